/*
 * Searches news by keyword and lists the results in a scroll-loading list, with a hot-words panel
 * shown before any search. Searches start from the keyboard search action, the search icon, a hot
 * word or the failure retry, and every one goes through loadSearchPage. loadSearchPage hides the
 * hot words, shows the loading view and disables the input until the CTMediaCloudRequest callback
 * returns. Page 1 replaces the adapter's items and derives totalPages from the reported total.
 * Scrolling to the end requests pageNo + 1 and appends its items. Tapping a result stores the
 * current result list and position in NewsCacheManager, then opens the detail screen.
 */
package com.drabetro.cloud.activities;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.news.share.NewsCacheManager;
import app.news.base.stats.EventTracker;
import app.cloud.ui.util.ViewTransitionHelper;

import com.drabetro.cloud.adapters.SearchResultAdapter;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsItemEntity;
import com.drabetro.cloud.views.HotWordsView;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.cnhubei.R;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.utils.AppUtil;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshBases;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshListView;
import com.zt.player.ListVideoOnScrollListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 新闻搜索
 */
public class SearchNewsActivity extends BaseActivity implements PullToRefreshBases.OnRefreshListener<ListView>, TextWatcher, AdapterView.OnItemClickListener,TextView.OnEditorActionListener{
    /**
     * 加载更多(上拉加载)
     */
    protected PullToRefreshListView resultList;
    protected SearchResultAdapter resultAdapter;
    /**
     * Passed to the adapter by createAdapter.
     */
    protected List<NewItem> newsItems = new ArrayList<>();
    /**
     * 总页数
     */
    protected int totalPages;
    /**
     * pageNo is the last page that loaded successfully. pageSize is sent with every request and
     * also used to compute totalPages.
     */
    protected int pageNo = 1, pageSize = 15;
    protected EditText searchInput;
    protected ImageView cleanButton;
    private LoadingView loadingView;
    protected TextView searchButton;
    private HotWordsView hotWordsView;
    /**
     * The last submitted keyword, trimmed. Retries and later pages reuse it rather than the live
     * text in searchInput.
     */
    protected String keyword;

    protected int getLayoutId() {
        return R.layout.aty_search_news;
    }

    protected void initData(Bundle savedInstanceState) {

    }

    protected void afterViewInit() {

        // Both pull gestures are off. Only reaching the end of the list triggers
        // onPullUpToRefresh.
        resultList.setPullRefreshEnabled(false);
        resultList.setPullLoadEnabled(false);
        resultList.setScrollLoadEnabled(true);
        resultList.setOnRefreshListener(this);
        resultList.setOnScrollListener(new ListVideoOnScrollListener(imageLoader, true, true, resultList.getRefreshableView()));

        // Must run after initView, because createAdapter reads resultList. A subclass can override
        // createAdapter to supply another adapter.
        resultAdapter = createAdapter();
        resultList.getRefreshableView().setSelector(new BitmapDrawable());
        resultList.getRefreshableView().setAdapter(resultAdapter);
        resultList.getRefreshableView().setOnItemClickListener(this);
    }

    /**
     * Packs the tapped position and the adapter's full item list, as returned by getItems, into
     * one entity.
     */
    protected NewsItemEntity buildNewsEntity(int position) {
        NewsItemEntity entity = new NewsItemEntity();
        List<NewItem> newItems = resultAdapter.getItems();
        entity.setPosition(position);
        entity.setLists(newItems);
        return entity;
    }

    protected void initView() {

        ((TitleView) findView(R.id.title_view)).setTitle(R.string.search_news);
        findView(R.id.title_left).setOnClickListener(this);
        searchInput = (EditText) findView(R.id.searchnews_input);
        searchInput.addTextChangedListener(this);
        searchInput.setOnEditorActionListener(this);
        searchButton = (TextView) findView(R.id.tv_search_icon);
        BgTool.setTextBgIcon(this, searchButton, R.string.txicon_search, com.drabetro.cnhubei.R.color.color_999999);
        searchButton.setOnClickListener(this);
        cleanButton = (ImageView) findView(R.id.searchnews_clean);
        cleanButton.setOnClickListener(this);
        cleanButton.setVisibility(View.GONE);
        resultList = (PullToRefreshListView) findView(R.id.searchnews_listview);
        resultList.setVisibility(View.GONE);
        loadingView = (LoadingView)this.findView(R.id.loading_view);
        loadingView.setFailedClickListener(new LoadingView.FailedClickListener() {
            @Override
            public void onFailedClick() {
                // Retries page 1 with the last submitted keyword.
                loadSearchPage(true, 1);
            }
        });
        hotWordsView = (HotWordsView) findView(R.id.hot_words_view);
        hotWordsView.setOnSearchItemClickListener(new HotWordsView.SearchItemClickListener() {
            @Override
            public void onSearchItemClick(String keyword) {
                SearchNewsActivity.this.keyword = keyword;
                // setText fires onTextChanged, which shows the clean button for the new text.
                searchInput.setText(SearchNewsActivity.this.keyword);
                loadSearchPage(true, 1);
            }
        });
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.title_left:
                closeKeyboard();
                finishActi(this, 1);
                break;
            case R.id.searchnews_clean:
                // Clearing returns to the hot-words panel. The keyword and the adapter's items are
                // kept.
                searchInput.setText("");
                hotWordsView.setHotWordsViewVisible(View.VISIBLE);
                resultList.setVisibility(View.GONE);
                break;
            case R.id.tv_search_icon:
                // The search icon takes the same path as the keyboard search action.
                onEditorAction(searchInput, EditorInfo.IME_ACTION_SEARCH, null);
                break;
            default:
                break;
        }
    }

    public boolean onEditorAction(TextView arg, int id, KeyEvent event) {
        if (id == EditorInfo.IME_ACTION_SEARCH) {
            // Blank or whitespace-only input gives a toast and returns false, leaving the action
            // unhandled.
            if (searchInput.getText().toString().trim().equals("")) {
                showToast(R.string.input_search_content);
                return false;
            }
            keyword = searchInput.getText().toString().trim();
            closeKeyboard();
            loadSearchPage(true, 1);
            return true;
        }
        return false;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Without network, only a toast is shown and no detail screen opens.
        if (AppUtil.isNetworkAvailable(this)) {
            NewItem newItem = (NewItem) parent.getAdapter().getItem(position);
            ViewTransitionHelper.handleItemClick(this, view, newItem);
            // The entity is stored before the detail activity starts, so it is in place when that
            // screen opens.
            NewsCacheManager.getInstance().setNewsItemEntity(buildNewsEntity(position));
            ActivityUtils.startNewsDetailActivity(this, new Intent(), new Bundle(), newItem, true);
        } else {
            showToast(R.string.nonet);
        }
    }

    public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
        // The clean button is shown only when the trimmed text is non-empty.
        if (searchInput.getText().toString().trim().equals("")) {
            cleanButton.setVisibility(View.GONE);
        } else {
            cleanButton.setVisibility(View.VISIBLE);
        }

    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    public void afterTextChanged(Editable text) {

    }

    /**
     * Empty, because pull-down refresh is disabled in afterViewInit.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBases<ListView> refreshView) {
    }

    protected SearchResultAdapter createAdapter() {
        return new SearchResultAdapter(this, newsItems, resultList.getRefreshableView());
    }

    private void loadSearchPage(final boolean isRefresh, final int page) {
        hotWordsView.setHotWordsViewVisible(View.GONE);
        resultList.setVisibility(View.VISIBLE);
        // The panels switch before this check, but a search started while another is loading sends
        // no request.
        if (loadingView.isLoading()) return;
        loadingView.startLoading();
        // Input and clean button stay disabled until resetLoadingState runs in either callback.
        searchInput.setEnabled(false);
        cleanButton.setEnabled(false);
        CTMediaCloudRequest.getInstance().searchNewsListData(page, pageSize,
                keyword, NewsItemEntity.class, new CmsSubscriber<NewsItemEntity>(this) {

                    @Override
                    public void onSuccess(NewsItemEntity data) {

                        // 统计
                        EventTracker.getInstance().trackEvent(activity, "search", keyword, "10001", "", "", 0, null);

                        resetLoadingState();
                        // pageNo changes only on success, so a failed page is retried on the next
                        // scroll.
                        pageNo = page;
                        if (isRefresh) {
                            // Ceiling division. For example, total 31 with pageSize 15 gives 31 /
                            // 15 = 2 with remainder 1, so 3 pages.
                            totalPages = data.getTotal() % pageSize == 0 ? data.getTotal() / pageSize : data.getTotal() / pageSize + 1;
                            // More data is re-enabled after every new search, even with a single
                            // page. onPullUpToRefresh then reports the end.
                            resultList.setHasMoreData(true);
                            if (data.getLists() != null && data.getLists().size()>0) {
                                // Old results are cleared only when the new page has items. An
                                // empty result hides the list and shows the no-data view.
                                resultAdapter.clearItems();
                                List<NewItem> newsItems = data.getLists();
                                resultAdapter.addItems(newsItems);
                                resultList.setVisibility(View.VISIBLE);
                                loadingView.stopLoading();
                            }else{
                                resultList.setVisibility(View.GONE);
                                loadingView.showNoData();
                            }
                        } else {
                            loadingView.stopLoading();
                            // A later page appends its items, and a null list adds nothing.
                            if (data.getLists() != null) {
                                List<NewItem> newsItems = data.getLists();
                                resultAdapter.addItems(newsItems);
                            }
                        }
                    }

                    @Override
                    public void onFailure(String message) {
                        resetLoadingState();
                        // A failure shows the failed layout, whose click retries, and toasts the
                        // returned message.
                        loadingView.showFailed();
                        showToast(message);
                    }
                });
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBases<ListView> refreshView) {

        // For example, with totalPages 3, pages 2 and 3 are requested as pageNo goes from 1 to 2.
        // At pageNo 3 the end is reported.
        if (pageNo < totalPages) {
            loadSearchPage(false, pageNo+1);
        } else {
            resultList.onPullDownRefreshComplete();
            resultList.onPullUpRefreshComplete();
            resultList.setHasMoreData(false);
            showToast(R.string.dataisover);
        }
    }

    /**
     * Re-enables input and stops both pull indicators. It runs on both success and failure.
     */
    private void resetLoadingState() {
        searchInput.setEnabled(true);
        cleanButton.setEnabled(true);
        resultList.onPullDownRefreshComplete();
        resultList.onPullUpRefreshComplete();
    }
}
