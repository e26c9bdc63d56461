/*
 * Lets the user pick a nearby city and returns the chosen name to the caller as the activity
 * result. afterViewInit reads coordinates from the intent. With both coordinates it requests the
 * city list from the server; without them it loads the list last cached for the same category on a
 * background thread. Both paths end in showLocalCity, which builds a pinyin-sorted list in
 * cityList. The search box and the letter side bar then work on that list: the box filters it into
 * the adapter and the side bar jumps to a letter's first row. A successful request is also written
 * to the cache for later visits without location.
 */
package com.drabetro.cloud.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.news.share.StatusBarHelper;

import app.news.util.PinyinHelper;

import com.drabetro.cloud.adapters.CityListAdapter;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.CityModel;
import com.drabetro.cloud.entities.LocalCityEntity;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.views.SideBar;
import com.drabetro.cnhubei.R;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.utils.AppUtil;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 本地城市，用于定位
 *
 */
public class ChangeLocalCityActivity extends BaseActivity implements SideBar.LetterChangedListener, TextWatcher,
        AdapterView.OnItemClickListener,EditText.OnEditorActionListener {
    private LoadingView loadingView;
    private CityListAdapter cityAdapter;
    private ListView cityListView;
    private SideBar sideBar;
    private String longitude, latitude, catId;
    private TextView cityTextView; //显示定位定位名称的地方
    private RelativeLayout localCityLayout;
    /**
     * Full, unfiltered city list from the last shown result; filterCities always filters from it,
     * so a new query never narrows an already narrowed list. It stays null until data arrives.
     */
    private List<CityModel> cityList;
    private PinyinHelper pinyinHelper;
    private CityModel.PinyinComparator pinyinComparator;
    /**
     * Kept so onDestroy can cancel the pending city request.
     */
    private OpenCmsClient requestClient;
    private EditText searchEdit;
    private TextView searchCleanButton;
    /**
     * Built in afterViewInit from the category id, so each category has its own cached city list.
     */
    private String cacheKey;

    @Override
    protected void initView() {
        localCityLayout = (RelativeLayout) findView(R.id.changcity_local);
        pinyinHelper = PinyinHelper.getInstance();
        pinyinComparator = new CityModel.PinyinComparator();
        cityTextView = (TextView) findView(R.id.tv_city);
        cityListView = (ListView) findView(R.id.city_listview);
        cityListView.setOnItemClickListener(this);
        sideBar = (SideBar) findViewById(R.id.sidrbar);
        sideBar.setOnTouchingLetterChangedListener(this);
        StatusBarHelper.setStatusBarColor(this, Color.WHITE, true);
        TextView back = (TextView) findView(R.id.back);
        BgTool.setTextColorAndIcon(this, back, R.string.text_icon_back, R.color.color_333333, true);
        back.setOnClickListener(this);
        searchEdit = (EditText) findView(R.id.et_search);
        searchEdit.addTextChangedListener(this);
        searchEdit.setOnEditorActionListener(this);
        TextView searchIcon = (TextView) findViewById(R.id.tv_search_icon);
        BgTool.setTextColorAndIcon(this, searchIcon, R.string.text_icon_search, com.drabetro.cnhubei.R.color.color_999999, true);
        searchCleanButton = (TextView) findViewById(R.id.search_clean);
        searchCleanButton.setOnClickListener(this);
        BgTool.setTextColorAndIcon(this,searchCleanButton, R.string.text_icon_clear, R.color.color_19000000, true);

        findView(R.id.search_cancel).setOnClickListener(this);

        loadingView = (LoadingView) findView(R.id.loading_view);
        loadingView.setFailedClickListener(new LoadingView.FailedClickListener() {
            @Override
            public void onFailedClick() {
                // The loading check keeps repeated taps on the failed view from starting
                // overlapping requests.
                if (!loadingView.isLoading()) {
                    loadingView.showLoading();
                    requestLocalCity();
                }
            }
        });
    }


    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void afterViewInit() {
        final Intent intent = getIntent();
        // The extra keys must match what the starting screen sends, spelled exactly as here.
        longitude = intent.getStringExtra("longitue");
        latitude = intent.getStringExtra("latitude");
        catId = intent.getStringExtra("strCatID");
        cacheKey = "lbs_local_city_" + catId;
        loadingView.showLoading();
        // Both coordinates are needed for the server request; if either is missing, the user is
        // told location failed and the cached list for this category is shown instead, or nothing
        // if none was cached.
        if (longitude != null && latitude != null) {
            requestLocalCity();
        } else {
            ToastUtils.show(this, getResources()
                    .getString(R.string.cannot_location));
            loadCachedCity();
        }

        // The adapter is created after loading starts; the cache path delivers through the
        // main-thread handler, which only runs after this method returns, so cityAdapter exists by
        // then.
        cityAdapter = new CityListAdapter(this, new ArrayList<CityModel>());
        cityListView.setAdapter(cityAdapter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.chagelocal_city;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
            case R.id.search_cancel:
                finishActi(this, 1);
                break;
            case R.id.search_clean:
                // Clearing the text fires onTextChanged, which hides this button and restores the
                // full list.
                searchEdit.setText("");
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cancelApiRequest(requestClient);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the keyboard search action is handled; for any other action this returns false so
        // default handling still runs.
        boolean needFilter = false;
        switch (actionId) {
            case EditorInfo.IME_ACTION_SEARCH:
                needFilter = true;
                String searchValue = searchEdit.getText().toString().trim();
                // An empty query is rejected with a toast and the action is not consumed; text of
                // only spaces counts as empty because of trim.
                if (TextUtils.isEmpty(searchValue)) {
                    ToastUtils.show(this, getResources().getString(R.string.input_search_content));
                    return false;
                }
                closeKeyboard();
                break;
        }
        if (needFilter) {
            String filterString = searchEdit.getText().toString().trim();
            filterCities(filterString);
        }
        // Returns true only after a search ran, consuming the action.
        return needFilter;
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Filtering runs on every edit, so the list follows the box as the user types; the clear
        // button shows only while there is text.
        searchCleanButton.setVisibility(TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE);
        filterCities(s.toString());
    }

    private void filterCities(String filterString) {
        // Before any data has arrived there is nothing to filter, and the adapter is left as it
        // is.
        if (cityList == null || cityList.isEmpty()) {
            return;
        }

        List<CityModel> filterList = new ArrayList<CityModel>();

        if (TextUtils.isEmpty(filterString)) {
            // An empty query shows the whole list again; it is the same cityList object, so the
            // sort below re-sorts it in place.
            filterList = cityList;
        } else {
            filterList.clear();
            for (CityModel city : cityList) {
                String name = city.getName();
                // A city matches if its name contains the query or its pinyin starts with it; both
                // tests compare exactly, without changing case.
                if (name.contains(filterString) || pinyinHelper.getPinyin(name).startsWith(filterString)) {
                    filterList.add(city);
                }
            }
        }

        // 根据a-z进行排序
        Collections.sort(filterList, pinyinComparator);
        // The side bar is rebuilt from the filtered rows, so it only offers letters that are
        // present.
        cityAdapter.setCities(filterList);
        updateSideBarLetters(filterList);
    }

    private void loadCachedCity() {
        // The cache is read on a one-shot HandlerThread to keep disk access off the main thread;
        // the result is posted back to handler, and the thread quits after its single message.
        HandlerThread queryThread = new HandlerThread("query");
        queryThread.start();
        Handler queryHandler = new Handler(queryThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                LocalCityEntity localCityEntity = (LocalCityEntity) AppUtil.loadDataFromLocate(ChangeLocalCityActivity.this, cacheKey);
                // The entity is null when nothing was cached; showLocalCity handles that case.
                handler.obtainMessage(1, localCityEntity).sendToTarget();
                queryThread.quit();
            }
        };
        queryHandler.sendEmptyMessage(1);
    }

    /**
     * Created during construction, so it is bound to the main looper and runs showLocalCity on the
     * main thread whichever thread posted; msg.what is not checked.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            LocalCityEntity localCityEntity = (LocalCityEntity) msg.obj;
            showLocalCity(localCityEntity);
        }
    };

    private void requestLocalCity() {
        requestClient = CTMediaCloudRequest.getInstance().requestLocalCityList(longitude, latitude, LocalCityEntity.class,
                new CmsSubscriber<LocalCityEntity>(this) {
                    @Override
                    public void onSuccess(LocalCityEntity localCityEntity) {
                        // The list is shown first and then cached in the background, so a later
                        // visit without coordinates can fall back to it.
                        showLocalCity(localCityEntity);
                        saveCachedCity(localCityEntity);
                    }

                    @Override
                    public void onFailure(String msg) {
                        showToast(R.string.dataisfail);
                        // The failed view's click listener set in initView retries the request.
                        loadingView.showFailed();
                    }
                });
    }

    private void saveCachedCity(final LocalCityEntity localCityEntity) {
        // Same one-shot thread pattern as loadCachedCity: the final entity is written under
        // cacheKey, then the thread quits.
        HandlerThread saveThread = new HandlerThread("save");
        saveThread.start();
        Handler querySave = new Handler(saveThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                AppUtil.saveDataToLocate(ChangeLocalCityActivity.this, cacheKey, localCityEntity);
                saveThread.quit();
            }
        };
        querySave.sendEmptyMessage(1);
    }

    private void showLocalCity(LocalCityEntity localCityEntity) {
        // With nothing to show, only the loading flag is cleared: the view is not switched to
        // success or failed, and the list and local city header stay empty and hidden.
        if(localCityEntity==null){
            loadingView.setIsLoading(false);
            return;
        }
        cityList = buildCityList(localCityEntity.getAreaname());
        cityAdapter.setCities(cityList);
        updateSideBarLetters(cityList);
        // The header shows the area the server reports as current, apart from the list; its layout
        // becomes visible only once data arrived.
        cityTextView.setText(localCityEntity.getNowarea());
        loadingView.showSuccess();
        localCityLayout.setVisibility(View.VISIBLE);
    }

    /**
     * @param data 源数据
     * @return 已排序的城市实体list
     */
    public List<CityModel> buildCityList(String[] data) {
        List<CityModel> cityModels = new ArrayList<CityModel>();
        // Each name gets a section letter from the upper-cased first character of its pinyin:
        // pinyin starting with "s" gives "S", and one starting with a digit or symbol gives "#".
        // The result is sorted with the same comparator filtering uses.
        for (int i = 0; i < data.length; i++) {
            CityModel cityModel = new CityModel();
            cityModel.setName(data[i]);// 城市名字
            String pinyin = pinyinHelper.getPinyin(data[i]);
            // 汉字转换成拼音
            String sortString = pinyin.substring(0, 1).toUpperCase();
            // 正则表达式，判断首字母是否是英文字母
            if (sortString.matches("[A-Z]")) {
                cityModel.setSortLetters(sortString.toUpperCase());
            } else {
                cityModel.setSortLetters("#");
            }

            cityModels.add(cityModel);
        }
        // 根据a-z进行排序源数据
        Collections.sort(cityModels, pinyinComparator);

        return cityModels;
    }

    private void updateSideBarLetters(List<CityModel> list) {
        // Letters are collected once each, in the order their rows appear; rows lettered A, A, B,
        // B, C give A, B, C. An empty or null list clears the side bar by passing null.
        if (list != null && list.size() != 0) {
            List<String> letters = new ArrayList<String>();
            for (int i = 0; list != null && i < list.size(); i++) {
                String letter = list.get(i).getSortLetters();
                if (!containsLetter(letters, letter)) {
                    letters.add(letter);
                }
            }
            sideBar.setLetters(letters.toArray(new String[letters.size()]));
        } else {
            sideBar.setLetters(null);
        }
    }

    @Override
    public void onLetterSelected(String s) {
        // 该字母首次出现的位置
        int position = cityAdapter.getPositionForSection(s.charAt(0));
        // A position of -1 means no row has that letter, and the list is left where it is.
        if (position != -1) {
            cityListView.setSelection(position);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // 这里要利用adapter.getItem(position)来获取当前position所对应的对象
        String cityName = ((CityModel) cityAdapter.getItem(position)).getName();
        // The clicked name goes back as the "cityName" extra with RESULT_OK, and the screen
        // closes; getItem reads the adapter, so this also works while a filter is active.
        Intent intent = new Intent();
        intent.putExtra("cityName", cityName);
        setResult(RESULT_OK, intent);
        finish();
    }

    private boolean containsLetter(List<String> letters, String letter) {
        // A null letter is reported as absent; otherwise this is a linear equality scan.
        if (letters == null || letters.size() == 0 || letter == null) {
            return false;
        }
        for (String s : letters) {
            if (letter.equals(s)) {
                return true;
            }
        }
        return false;
    }

}
