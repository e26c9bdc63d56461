/*
 * Runs a keyword search over news: the history and hot-word view reports a submitted keyword
 * through onSearch, and loadSearchResults requests pages of 15 results for it. Successful results
 * are tagged with the search text for highlighting, then either replace or extend the adapter
 * list, and updateLoadState advances pageNumber. An empty first page brings back the search box
 * with its history. The loading view's busy flag keeps loads from overlapping, and tapping a
 * result opens the detail screen with the whole result list.
 */
package com.drabetro.cloud.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import app.cloud.ui.util.ViewTransitionHelper;
import app.news.share.StatusBarHelper;

import com.drabetro.cloud.adapters.MyPropertyAdapter;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsItemEntity;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.views.SearchHistoryHotView;
import com.drabetro.cnhubei.R;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshBases;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshRecyclerView;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;
import com.cmstopcloud.librarys.views.refresh.RefreshItemListener;
import com.zt.player.RecyclerViewVideoOnScrollListener;

/**
 * 五代搜索界面
 */
public class FiveSearchNewsActivity extends BaseActivity
        implements SearchHistoryHotView.SearchViewListener,
        PullToRefreshBases.OnRefreshListener<RecyclerViewWithHeaderFooter>,
        LoadingView.FailedClickListener,
        RefreshItemListener.OnItemClickListener {

    private PullToRefreshRecyclerView refreshView;
    private LoadingView loadingView;
    private RecyclerViewWithHeaderFooter listView;
    private SearchHistoryHotView searchHistoryView;
    private MyPropertyAdapter adapter;

    /**
     * Next page to request; reset to 1 for a new search or pull-down and incremented in
     * updateLoadState after each page that reports another.
     */
    private int pageNumber = 1;
    /**
     * Last submitted keyword, reused by pull-down, load-more and retry.
     */
    private String keyword;
    private View dividerLine;

    /**
     * Called on both success and failure so the search input works again and neither pull
     * indicator keeps spinning.
     */
    private void finishRefresh() {
        searchHistoryView.enableSearch();
        refreshView.onPullDownRefreshComplete();
        refreshView.onPullUpRefreshComplete();
    }

    /**
     * Unlike onClear, this also shows the history list, so an empty search leads straight back to
     * past keywords.
     */
    private void showEmptyState() {
        refreshView.setVisibility(View.GONE);
        dividerLine.setVisibility(View.GONE);
        loadingView.stopLoading();
        searchHistoryView.showSearch();
        searchHistoryView.showHistoryList();
    }


    @Override
    protected int getLayoutId() {
        return R.layout.aty_five_search_news;
    }

    @Override
    protected void afterViewInit() {
        searchHistoryView.focusAndShowKeyboard();
        // Keeps the keyboard visible whenever the window gets focus, in addition to the explicit
        // focus call above.
        activity.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
        );
    }

    @Override
    public void onClear(boolean back) {
        // A back request closes the screen; otherwise the results are hidden and only the search
        // box is shown, without the history list.
        if (back) {
            finishActi(this, 1);
        } else {
            refreshView.setVisibility(View.GONE);
            dividerLine.setVisibility(View.GONE);
            loadingView.setVisibility(View.GONE);
            searchHistoryView.showSearch();
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        StatusBarHelper.setStatusBarColor(this, Color.WHITE, true);
    }

    @Override
    protected void initView() {
        loadingView = (LoadingView) findView(R.id.loading_view);
        loadingView.setFailedClickListener(this);
        refreshView = (PullToRefreshRecyclerView) findView(R.id.pull_to_recyclerview);
        refreshView.setOnRefreshListener(this);
        // More results load when the list is scrolled to its end, not by a pull-up gesture.
        refreshView.setScrollLoadEnabled(true);
        refreshView.setPullLoadEnabled(false);
        refreshView.setPullRefreshEnabled(true);
        refreshView.setLastUpdatedLabel("");
        listView = refreshView.getRefreshableView();

        searchHistoryView = (SearchHistoryHotView) findView(R.id.search_history_hot_view);
        searchHistoryView.setSearchViewListener(this);
        dividerLine = findView(R.id.divider_line);

        adapter = new MyPropertyAdapter(this, listView);
        listView.setAdapter(adapter);

        adapter.setOnItemClickListener(this);
        refreshView.setOnScrollListener(
                new RecyclerViewVideoOnScrollListener(
                        listView, imageLoader, true, true));
    }

    @Override
    public void onHistoryCleared() {

    }

    @Override
    public void onPullDownToRefresh(
            PullToRefreshBases<RecyclerViewWithHeaderFooter> pullToRefreshBase) {
        // Pull-down reruns the search from page 1 with the full-screen loader, which hides the
        // list until the response arrives.
        loadSearchResults(true, false);
    }

    private void highlightSearchWords(NewsItemEntity model) {
        if (model == null || model.getLists() == null) {
            return;
        }
        for (NewItem itemModel : model.getLists()) {
            // Uses the text currently in the search box when the response arrives, not the keyword
            // field that was sent.
            itemModel.highlightWord = searchHistoryView.getSearchKeyWord();
        }
    }

    @Override
    public void onSearch(String keyword) {
        this.keyword = keyword;
        loadSearchResults(true, false);
    }

    @Override
    public void onPullUpToRefresh(
            PullToRefreshBases<RecyclerViewWithHeaderFooter> pullToRefreshBase) {
        loadSearchResults(false, true);
    }

    private void loadSearchResults(
            final boolean showFullLoading, final boolean isLoadMore) {
        // Any call made while a load is running returns without requesting.
        if (loadingView.isLoading()) {
            return;
        }
        // A full load hides the list and divider behind the loader; load-more only marks the view
        // busy and keeps the list visible.
        if (showFullLoading) {
            loadingView.startLoading();
            refreshView.setVisibility(View.GONE);
            dividerLine.setVisibility(View.GONE);
        } else {
            loadingView.setIsLoading(true);
        }
        if (!isLoadMore) {
            pageNumber = 1;
        }
        searchHistoryView.hideSearch();
        CTMediaCloudRequest.getInstance().searchNewsListData(pageNumber, 15,
                keyword, NewsItemEntity.class, new CmsSubscriber<NewsItemEntity>(FiveSearchNewsActivity.this) {
                    @Override
                    public void onSuccess(NewsItemEntity result) {
                        finishRefresh();
                        // An empty first page falls back to the search and history view, while an
                        // empty load-more only stops loading and leaves the list and the more-data
                        // flag unchanged.
                        if (result == null || result.getLists() == null
                                || result.getLists().size() == 0) {
                            if (showFullLoading) {
                                showEmptyState();
                            } else {
                                loadingView.stopLoading();
                            }
                            return;
                        }
                        loadingView.stopLoading();
                        onSearchLoaded(result, showFullLoading, isLoadMore);
                    }

                    @Override
                    public void onFailure(String err) {
                        finishRefresh();
                        if (showFullLoading) {
                            loadingView.showFailedView();
                        } else {
                            loadingView.stopLoading();
                        }
                    }
                });
    }

    @Override
    public void onFailedClick() {
        loadSearchResults(true, false);
    }

    /**
     * Every caller here passes either (true, false), which replaces the list, or (false, true),
     * which appends to it.
     */
    private void onSearchLoaded(NewsItemEntity result, boolean isRefresh,
                                boolean isLoadMore) {
        updateLoadState(result);
        highlightSearchWords(result);
        if (isRefresh) {
            adapter.setList(result.getLists());
        } else if (isLoadMore) {
            adapter.appendList(result.getLists());
        }
    }

    protected void updateLoadState(NewsItemEntity result) {
        refreshView.setVisibility(View.VISIBLE);
        dividerLine.setVisibility(View.VISIBLE);
        // For example, page 1 reporting a next page sets pageNumber to 2 for the next load-more;
        // without one, pageNumber stays and scroll-loading is switched off.
        if (result.isNextpage()) {
            pageNumber++;
            refreshView.setHasMoreData(true);
        } else {
            refreshView.setHasMoreData(false);
        }
    }

    @Override
    public void onItemClick(int position, View view) {
        NewItem item = adapter.getItem(position);
        ViewTransitionHelper.prepareTransition(this, view, item);
        item.setPageSource(getResources().getString(R.string.search));
        // Unlike the important-news screen, the detail screen receives the whole result list with
        // the tapped position.
        ActivityUtils.startNewsDetailActivity(this,
                position, adapter.getList());
    }

    @Override
    public void onClick(View v) {

    }
}
