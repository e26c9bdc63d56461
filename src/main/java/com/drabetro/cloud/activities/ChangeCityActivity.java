/*
 * Reuses the local city layout, hiding its local-city row, label and side bar, and inserts a
 * pinned-header tree after the search list at run time. loadCities fills groups, the list the
 * tree's adapter shares, and expands every province. Each text change runs search, which fills two
 * paired lists (names for the adapter, city objects for clicks) and swaps which list is visible.
 * Tree and search clicks both end in choose, and the city request is cancelled when the screen is
 * destroyed.
 */
package com.drabetro.cloud.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.news.util.PinyinHelper;

import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.BgTool;
import com.drabetro.cloud.adapters.CityExpandableAdapter;
import com.drabetro.cloud.adapters.CitySelectAdapter;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.CityEntity;
import com.drabetro.cloud.views.IphoneTreeView;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cnhubei.R;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Picks the weather city from the server's city list (weathercity), grouped by province in a tree
 * whose group header stays pinned while scrolling. Typing in the search box lists the cities whose
 * name, or its pinyin, contains the text. The chosen city goes back to the caller as the "City"
 * extra with RESULT_OK (the weather screen and the home's weather popup start this for result 502).
 */
public class ChangeCityActivity extends BaseActivity implements ExpandableListView.OnChildClickListener,
        AdapterView.OnItemClickListener, TextWatcher {

    private IphoneTreeView treeView;
    private CityExpandableAdapter cityAdapter;
    private ListView searchListView;
    private CitySelectAdapter searchAdapter;
    /**
     * Paired with searchCities: entry i here is the shown name of entry i there; search always
     * clears and fills both together, and onItemClick relies on that pairing.
     */
    private final List<String> searchNames = new ArrayList<>();
    private final List<CityEntity.CityGroup.City> searchCities = new ArrayList<>();
    /**
     * The list handed to the adapter; loadCities replaces its content in place and search walks
     * it.
     */
    private final List<CityEntity.CityGroup> groups = new ArrayList<>();
    private EditText searchEdit;
    private TextView searchCleanButton;
    private LoadingView loadingView;
    /**
     * Kept so onDestroy can cancel a request still running.
     */
    private OpenCmsClient requestClient;

    @Override
    protected int getLayoutId() {
        // The weather city picker shares the local city picker's layout: back, search box, list
        // and loading view; the grouped tree takes the place of the side bar's flat list.
        return R.layout.chagelocal_city;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void initView() {
        TextView back = (TextView) findView(R.id.back);
        BgTool.setTextColorAndIcon(this, back, R.string.text_icon_back, R.color.color_333333, true);
        back.setOnClickListener(this);
        // Hides the parts of the local city picker this screen doesn't use.
        findView(R.id.changcity_local).setVisibility(View.GONE);
        findView(R.id.tv_city).setVisibility(View.GONE);
        findView(R.id.sidrbar).setVisibility(View.GONE);
        searchEdit = (EditText) findView(R.id.et_search);
        searchEdit.addTextChangedListener(this);
        TextView searchIcon = (TextView) findView(R.id.tv_search_icon);
        BgTool.setTextColorAndIcon(this, searchIcon, R.string.text_icon_search, R.color.color_999999, true);
        searchCleanButton = (TextView) findView(R.id.search_clean);
        searchCleanButton.setOnClickListener(this);
        searchCleanButton.setVisibility(View.GONE);
        findView(R.id.search_cancel).setOnClickListener(this);

        searchListView = (ListView) findView(R.id.city_listview);
        searchAdapter = new CitySelectAdapter(this, searchNames);
        searchListView.setAdapter(searchAdapter);
        searchListView.setOnItemClickListener(this);
        // Hidden until a query is typed; the tree shows instead.
        searchListView.setVisibility(View.GONE);

        treeView = new IphoneTreeView(this);
        treeView.setGroupIndicator(null);
        treeView.setOnChildClickListener(this);
        // The tree is added in code right after the search list in the same parent, with zero
        // height and weight 1, the weighting of a LinearLayout parent, so it takes the space the
        // other children leave.
        ViewGroup parent = (ViewGroup) searchListView.getParent();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1);
        parent.addView(treeView, parent.indexOfChild(searchListView) + 1, params);
        cityAdapter = new CityExpandableAdapter(this, groups, treeView);
        treeView.setHeaderView(cityAdapter.createGroupView(this));
        treeView.setAdapter(cityAdapter);

        loadingView = (LoadingView) findView(R.id.loading_view);
        loadingView.setFailedClickListener(new LoadingView.FailedClickListener() {
            @Override
            public void onFailedClick() {
                loadCities();
            }
        });
    }

    @Override
    protected void afterViewInit() {
        loadCities();
    }

    private void loadCities() {
        // Keeps a retry tap from starting a second request while one is running.
        if (loadingView.isLoading()) {
            return;
        }
        loadingView.showLoading();
        requestClient = CTMediaCloudRequest.getInstance().requestCityList(CityEntity.class, new CmsSubscriber<CityEntity>(this) {
            @Override
            public void onSuccess(CityEntity entity) {
                // A null entity, a null list or an empty list all show the no-data state rather
                // than an empty tree.
                if (entity == null || entity.getList() == null || entity.getList().isEmpty()) {
                    loadingView.showNoData();
                    return;
                }
                loadingView.hideLoading();
                groups.clear();
                groups.addAll(entity.getList());
                cityAdapter.setGroups(groups);
                // Every province is expanded so all cities show at once; with 3 groups, groups 0,
                // 1 and 2 expand.
                for (int i = 0; i < groups.size(); i++) {
                    treeView.expandGroup(i);
                }
            }

            @Override
            public void onFailure(String msg) {
                loadingView.showFailed();
            }
        });
    }

    /** Cities whose name or its pinyin contains text, in list order. */
    private void search(String text) {
        searchNames.clear();
        searchCities.clear();
        // "  WuHan " becomes "wuhan", matching any city whose name or lowercased pinyin contains
        // it; text of only spaces gives an empty query, which leaves the results empty and brings
        // the tree back.
        String query = text.trim().toLowerCase(Locale.ROOT);
        if (!query.isEmpty()) {
            PinyinHelper pinyinHelper = PinyinHelper.getInstance();
            for (CityEntity.CityGroup group : groups) {
                // Groups without cities are skipped, and a null city name is matched as "".
                if (group.getCitys() == null) {
                    continue;
                }
                for (CityEntity.CityGroup.City city : group.getCitys()) {
                    String name = city.getName() == null ? "" : city.getName();
                    String pinyin = pinyinHelper.getPinyin(name);
                    if (name.toLowerCase(Locale.ROOT).contains(query)
                            || (pinyin != null && pinyin.toLowerCase(Locale.ROOT).contains(query))) {
                        searchNames.add(name);
                        searchCities.add(city);
                    }
                }
            }
        }
        // Notified even when nothing matched, so earlier results don't linger.
        searchAdapter.notifyDataSetChanged();
        boolean searching = !query.isEmpty();
        searchListView.setVisibility(searching ? View.VISIBLE : View.GONE);
        treeView.setVisibility(searching ? View.GONE : View.VISIBLE);
        // Follows the raw text, so with only spaces typed the clean button shows while the tree is
        // back.
        searchCleanButton.setVisibility(text.isEmpty() ? View.GONE : View.VISIBLE);
    }

    private void choose(CityEntity.CityGroup.City city) {
        if (city == null) {
            return;
        }
        Intent data = new Intent();
        data.putExtra("City", city);
        setResult(RESULT_OK, data);
        finishActi(this, 1);
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // Returning true marks the click as handled.
        choose((CityEntity.CityGroup.City) cityAdapter.getChild(groupPosition, childPosition));
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only positions that have a paired city are chosen.
        if (position < searchCities.size()) {
            choose(searchCities.get(position));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finishActi(this, 1);
                break;
            case R.id.search_clean:
            case R.id.search_cancel:
                // Setting the text runs afterTextChanged, so search("") hides the results and
                // restores the tree.
                searchEdit.setText("");
                break;
            default:
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        search(s.toString());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels a city request still running once the screen is gone.
        cancelApiRequest(requestClient);
    }
}
