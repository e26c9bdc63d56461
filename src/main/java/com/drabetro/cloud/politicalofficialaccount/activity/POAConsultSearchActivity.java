/*
 * Runs a keyword search across three result kinds, with a default view shown before any search. At
 * start the search history is read from local storage off the main thread, and then recommended
 * and frequently used accounts are fetched for the default view. A search (IME search key or
 * history tap) sends one request. Depending on whether any section has items, the screen then
 * shows the result pager or the no-data view. The pager holds recommend, politics and information
 * pages in the same order as the indicator tabs. The last submitted keyword is kept in keyWord for
 * retries and for rerunning after a search in flight.
 */
package com.drabetro.cloud.politicalofficialaccount.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.ui.module.consult.adapter.ConsultPagerAdapter;
import app.news.common.poa.fragment.POAConsultSearchInformationFragment;
import app.news.common.poa.fragment.POAConsultSearchPoliticsFragment;
import app.news.common.poa.fragment.POAConsultSearchRecommendFragment;
import app.news.share.StatusBarHelper;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.politicalofficialaccount.entity.POAAccountEntity;
import com.drabetro.cloud.politicalofficialaccount.entity.POAConsultSearchEntity;
import com.drabetro.cloud.politicalofficialaccount.entity.POASearchResultListEntity;
import com.drabetro.cloud.politicalofficialaccount.view.ConsultIndicatorView;
import com.drabetro.cloud.politicalofficialaccount.view.POAAccountListModuleView;
import com.drabetro.cloud.politicalofficialaccount.view.POASearchHistoryView;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cnhubei.R;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsBackgroundSubscriber;
import com.cmstopcloud.librarys.utils.AppUtil;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 咨询搜索界面
 *
 */

public class POAConsultSearchActivity extends BaseFragmentActivity implements TextWatcher, TextView.OnEditorActionListener, POASearchHistoryView.SearchViewListener, ConsultIndicatorView.OnChangeTabListener, ViewPager.OnPageChangeListener {
    protected LoadingView loadingView;
    protected TextView searchIcon;
    protected EditText searchEdit;
    protected TextView cleanView;
    protected TextView cancelView;

    protected POASearchHistoryView historyView;
    /**
     * Null until the stored history has been read, and may stay null if nothing is stored.
     */
    protected List<String> historyList;
    protected POAAccountListModuleView oftenModule;
    protected POAAccountListModuleView recommendModule;

    protected View defaultView;
    protected View resultView;
    protected View noDataView;

    protected ConsultIndicatorView indicatorView;
    protected ViewPager viewPager;
    protected POAConsultSearchRecommendFragment recommendFragment;
    protected POAConsultSearchPoliticsFragment politicsFragment;
    protected POAConsultSearchInformationFragment informationFragment;
    /**
     * Created in initData and filled in initView, so initData has to run first.
     */
    protected List<BaseFragment> fragments;

    /**
     * Sent with both the recommend and the search requests.
     */
    protected String memberId;
    /**
     * The most recently submitted keyword. It can differ from the keyword of the request in
     * flight.
     */
    protected String keyWord;

    @Override
    protected int getLayoutId() {
        return R.layout.poa_consult_search_activity;
    }

    @Override
    protected void initView() {
        loadingView = findView(R.id.loading_view);

        searchIcon = findView(R.id.tv_search_icon);
        BgTool.setTextColorAndIcon(this, searchIcon, R.string.text_icon_search, com.drabetro.cnhubei.R.color.color_999999, true);

        cleanView = findView(R.id.search_clean);
        cleanView.setOnClickListener(this);
        BgTool.setTextColorAndIcon(this, cleanView, R.string.text_icon_clear, R.color.color_19000000, true);

        cancelView = findView(R.id.search_cancel);
        cancelView.setOnClickListener(this);

        searchEdit = findView(R.id.et_search);
        searchEdit.addTextChangedListener(this);
        searchEdit.setOnEditorActionListener(this);

        historyView = findView(R.id.search_history);
        historyView.setSearchViewListener(this);

        oftenModule = findView(R.id.poa_history);
        recommendModule = findView(R.id.poa_recommend);
        // Limits the recommended module to five accounts.
        recommendModule.setMaxSize(5);

        defaultView = findView(R.id.search_default_view);
        resultView = findView(R.id.search_result);
        noDataView = findView(R.id.no_data_layout);

        viewPager = findView(R.id.viewPager);
        indicatorView = findView(R.id.indicator_search);
        // Tab order must match the order of the fragments added below. Tab and page positions are
        // used interchangeably in onTabSelected and onPageSelected.
        indicatorView.setTabTextRes(R.string.recommed, R.string.politics_question, R.string.information);
        indicatorView.setOnChangeTabListener(this);

        ConsultPagerAdapter adapter = new ConsultPagerAdapter(getSupportFragmentManager());

        recommendFragment = new POAConsultSearchRecommendFragment();
        fragments.add(recommendFragment);

        politicsFragment = new POAConsultSearchPoliticsFragment();
        fragments.add(politicsFragment);

        informationFragment = new POAConsultSearchInformationFragment();
        fragments.add(informationFragment);
        adapter.setFragments(fragments);

        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Must exist before initView adds the three fragments to it.
        fragments = new ArrayList<BaseFragment>();
        memberId = AccountUtils.getMemberId(this);
        StatusBarHelper.setStatusBar(this, -1, true);
    }

    @Override
    protected void afterViewInit() {
        loadSearchHistory();
        loadingView.setFailedClickListener(new LoadingView.FailedClickListener() {
            @Override
            public void onFailedClick() {
                // Retry repeats whatever failed last: the default-view load when no keyword was
                // ever submitted, otherwise the search for keyWord.
                if (TextUtils.isEmpty(keyWord)) {
                    loadRecommend();
                } else {
                    searchKeyword(keyWord);
                }
            }
        });
        showSoftInput();
        // Asks the window to keep the keyboard visible, on top of the forced show just above.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_clean:
                // Refocuses the input and returns to the default view with all three result pages
                // cleared.
                showSoftInput();
                resetSearch();
                break;
            case R.id.search_cancel:
                closeKeyboard();
                finishActi(this, 0);
                break;
        }
    }

    @Override
    public void onItemClick(int position, View view) {
        // The position indexes the history view's own list, so a tapped entry is searched exactly
        // as stored.
        String keyword = historyView.getList().get(position);
        searchEdit.setText(keyword);
        // Puts the caret after the inserted text.
        searchEdit.setSelection(keyword.length());
        searchKeyword(keyword);
    }

    @Override
    public void onTabSelected(int position) {
        viewPager.setCurrentItem(position);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean result = false;
        // Other actions return false so the input keeps its default handling. An empty query also
        // returns false, after the toast.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            if (TextUtils.isEmpty(searchEdit.getText().toString().trim())) {
                ToastUtils.show(this, getResources().getString(R.string.input_search_content));
            } else {
                closeKeyboard();
                // Only the trimmed text is searched; for example, "  tax " is searched as "tax".
                searchKeyword(searchEdit.getText().toString().trim());
                result = true;
            }
        }
        return result;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        indicatorView.selectTab(position);

        // Pages 1 and 2 call loadData every time they are selected. Page 0 is not reloaded here
        // because searchKeyword hands it its data directly.
        if (position == 1) {
            politicsFragment.loadData();
        } else if (position == 2) {
            informationFragment.loadData();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Whitespace-only text counts as empty, so "   " hides the clear button.
        if (TextUtils.isEmpty(searchEdit.getText().toString().trim())) {
            cleanView.setVisibility(View.GONE);

        } else {
            cleanView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    protected void searchKeyword(String keyword) {
        closeKeyboard();
        // Each new search starts on the recommend page.
        viewPager.setCurrentItem(0);
        // Stored before the loading check, so a search submitted during a running load runs once
        // that load has succeeded, and is what retry searches for after a failure.
        keyWord = keyword;

        if (loadingView.isLoading() == true) return;

        loadingView.startLoading();
        CTMediaCloudRequest.getInstance().requestPOAConsultSearchResultRecommend(memberId, keyWord, POASearchResultListEntity.class, new CmsBackgroundSubscriber<POASearchResultListEntity>(this) {
            @Override
            public void onSuccess(POASearchResultListEntity data) {
                loadingView.stopLoading();
                // Records the keyword this request was made with, not the field, and records it
                // even when no section has results.
                historyView.addHistory(keyword);

                // Results are shown if at least one of the three sections has a non-null,
                // non-empty data list.
                if (data != null && ((data.getGov() != null && data.getGov().getData() != null && data.getGov().getData().size() > 0) ||
                        (data.getPolitics() != null && data.getPolitics().getData() != null && data.getPolitics().getData().size() > 0) ||
                        (data.getInformation() != null && data.getInformation().getData() != null && data.getInformation().getData().size() > 0))) {
                    defaultView.setVisibility(View.GONE);
                    noDataView.setVisibility(View.GONE);
                    resultView.setVisibility(View.VISIBLE);

                    Bundle bundle = new Bundle();
                    bundle.putString("keyWord", keyword);
                    bundle.putSerializable("entity", data);

                    // An attached recommend fragment is refreshed directly. One not yet attached
                    // gets the data through its arguments instead.
                    if (recommendFragment.isAdded()) {
                        recommendFragment.refreshData(data, keyword);
                    } else {
                        recommendFragment.setArguments(bundle);
                    }

                    // The politics and information fragments receive arguments only before they
                    // are attached. Once attached, they get nothing here and rely on loadData when
                    // their page is selected.
                    if (!politicsFragment.isAdded()) {
                        politicsFragment.setArguments(bundle);
                    }

                    if (!informationFragment.isAdded()) {
                        informationFragment.setArguments(bundle);
                    }

                    oftenModule.setSearchMode(true);
                    recommendModule.setSearchMode(true);
                } else {
                    defaultView.setVisibility(View.GONE);
                    resultView.setVisibility(View.GONE);
                    noDataView.setVisibility(View.VISIBLE);
                }
                // Reruns with the newest keyword if another one was submitted while this request
                // ran. For example, "a" is in flight, "b" is submitted and returns early, and then
                // "a" succeeds, so "b" is searched. stopLoading above clears the busy state so
                // this call is not rejected.
                if (!keyword.equals(keyWord)) {
                    searchKeyword(keyWord);
                }
            }

            @Override
            public void onFailure(String message) {
                // No rerun happens on failure. The retry handler searches keyWord, which already
                // holds the newest keyword.
                loadingView.showFailed();
            }
        });
    }

    protected void loadSearchHistory() {
        Observable.OnSubscribe<List<String>> onSubscribe = new Observable.OnSubscribe<List<String>>() {

            @Override
            public void call(Subscriber<? super List<String>> subscriber) {
                // Runs on an io thread. The stored object is cast unchecked to a string list and
                // may be null.
                List<String> dataList = (List<String>) AppUtil.loadDataFromLocate(activity, "CONSULT_SEARCH_HISTORY_FILE");
                subscriber.onNext(dataList);
            }
        };
        Observable.create(onSubscribe).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io())
                .subscribe(new Subscriber<List<String>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(List<String> list) {
                        historyList = list;
                        historyView.setHistory(list);
                        // The recommend load waits for the history because its module flags depend
                        // on whether any history exists.
                        loadRecommend();
                    }
                });
    }

    protected void loadRecommend() {
        resultView.setVisibility(View.GONE);
        noDataView.setVisibility(View.GONE);
        defaultView.setVisibility(View.VISIBLE);

        CTMediaCloudRequest.getInstance().requestPOAConsultSearchRecommend(memberId, POAConsultSearchEntity.class, new CmsBackgroundSubscriber<POAConsultSearchEntity>(this) {
            @Override
            public void onSuccess(POAConsultSearchEntity data) {
                loadingView.stopLoading();
                if (data == null) {
                    return;
                }
                // For example, with no history and two frequently used accounts, the often
                // module's flag is false and the recommend module's flag is true.
                oftenModule.setData(getString(R.string.common_poa), data.getOftens(), !isHistoryEmpty(historyList));
                recommendModule.setData(getString(R.string.recommend_poa), data.getRecommends(), !isHistoryEmpty(historyList) || !isAccountListEmpty(data.getOftens()));
            }

            @Override
            public void onFailure(String message) {

            }
        });
    }

    protected void resetSearch() {
        // Clears the busy state so the next search is not rejected. Emptying the text also fires
        // onTextChanged, which hides the clear button.
        loadingView.stopLoading();
        searchEdit.setText("");
        noDataView.setVisibility(View.GONE);
        resultView.setVisibility(View.GONE);
        defaultView.setVisibility(View.VISIBLE);
        politicsFragment.clear();
        informationFragment.clear();
        recommendFragment.clear();
    }

    public void showSoftInput() {
        searchEdit.setFocusable(true);
        searchEdit.setFocusableInTouchMode(true);
        searchEdit.requestFocus();
        InputMethodManager inputMgr = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Forces the keyboard to show, even when it was not opened by the user.
        inputMgr.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
    }

    /**
     * Null and size zero both count as empty.
     */
    protected boolean isAccountListEmpty(List<POAAccountEntity> list) {
        if (list == null || list.size() <= 0) {
            return true;
        }
        return false;
    }

    protected boolean isHistoryEmpty(List<String> list) {
        if (list == null || list.size() <= 0) {
            return true;
        }
        return false;
    }
}
