/*
 * Shows the member's collected news as a paged list with pull-down refresh and loading on scroll.
 * Each resume and each pull-down resets to page 1, and requestCollectList fetches pageNum with
 * page size 20. Page 1 replaces the adapter contents and later pages are appended. pageNum
 * advances only when the server reports a next page. The last refresh time is saved in seconds
 * under a fixed key and shown as the pull label, and tapping an item opens news detail over the
 * whole loaded list.
 */
package com.drabetro.cloud.activities;

import android.os.Bundle;
import android.view.View;

import app.news.share.CollectionApi;
import app.cloud.ui.util.ViewTransitionHelper;

import com.drabetro.cloud.adapters.MyPropertyAdapter;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsItemEntity;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.cnhubei.R;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.utils.TimerUtils;
import com.drabetro.ctmediacloud.util.XmlUtils;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshBases;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshRecyclerView;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;
import com.cmstopcloud.librarys.views.refresh.RefreshItemListener;

public class FiveCollectsNewsActivity extends BaseActivity implements RefreshItemListener.OnItemClickListener {
    protected PullToRefreshRecyclerView pullToRefreshView;
    protected RecyclerViewWithHeaderFooter recyclerView;
    protected MyPropertyAdapter adapter;
    protected LoadingView loadingView;
    /**
     * Held in seconds. It is multiplied by 1000 before formatting and divided by 1000 before
     * saving.
     */
    protected long lastRefreshTime = 0;
    /**
     * The page the next request will fetch. A value of 1 means the results replace the list.
     */
    protected int pageNum = 1;
    protected int pageSize = 20;
    /**
     * Stays true until the first non-empty response and is never set back. While true, each
     * request forces page 1, shows the loading view, and a failure shows the failed view.
     */
    private boolean isFirstPage = true;

    @Override
    protected void afterViewInit() {
        // The saved value defaults to 0 when nothing has been stored yet, and that 0 is still
        // formatted into the label.
        lastRefreshTime = XmlUtils.getInstance(this).getKeyLongValue("COLLECT_NEWS_LIST_REFRESH_KEY",0);
        String latelyTime = TimerUtils.formatFreshDateTime(lastRefreshTime * 1000);
        pullToRefreshView.setLastUpdatedLabel(latelyTime);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.five_aty_collect;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void initView() {
        TitleView titleView = findView(R.id.title_view);
        titleView.setTitle(R.string.my_collect);
        pullToRefreshView = findView(R.id.newslistview);
        pullToRefreshView.setOnTouchListener(this);
        // Later pages come from scroll loading rather than a pull-up gesture.
        pullToRefreshView.setPullLoadEnabled(false);
        pullToRefreshView.setScrollLoadEnabled(true);
        pullToRefreshView.setOnRefreshListener(new RefreshListener());
        recyclerView = pullToRefreshView.getRefreshableView();
        adapter = new MyPropertyAdapter(this, recyclerView);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        loadingView = findView(R.id.loading_view);
        loadingView.setFailedClickListener(new LoadingView.FailedClickListener() {
            @Override
            public void onFailedClick() {
                // Retrying from the failed view goes through the same request path as a refresh.
                requestCollectList();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume reloads page 1, so the list is replaced on returning from a detail screen.
        pageNum = 1;
        requestCollectList();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onItemClick(int position, View view) {
        NewItem item = adapter.getItem(position);
        ViewTransitionHelper.prepareTransition(this, view, item);
        // The page source is set on the tapped item before the detail screen opens.
        item.setPageSource(getResources().getString(R.string.search));
        // The whole loaded list and the tapped position are passed so the detail screen can move
        // between items.
        ActivityUtils.startNewsDetailActivity(this, position, adapter.getData());
    }

    private class RefreshListener implements PullToRefreshBases.OnRefreshListener<RecyclerViewWithHeaderFooter> {
        @Override
        public void onPullDownToRefresh(PullToRefreshBases<RecyclerViewWithHeaderFooter> refreshView) {
            pageNum = 1;
            requestCollectList();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBases<RecyclerViewWithHeaderFooter> refreshView) {
            // Loading more uses the current pageNum, which updatePagingState has already advanced.
            requestCollectList();
        }
    }

    private void finishRefresh(boolean isSave) {
        // Both completions are called because the finishing request may have come from either
        // direction.
        pullToRefreshView.onPullDownRefreshComplete();
        pullToRefreshView.onPullUpRefreshComplete();
        if (isSave) {
            saveRefreshTime();
        }
    }

    private void requestCollectList() {
        // No new request starts while the loading view reports it is loading, e.g. a retry tap
        // during the first load.
        if (loadingView.isLoading()) {
            return;
        }
        // On the first page the loading view covers the list. Later pages load behind the visible
        // list.
        if (isFirstPage) {
            pageNum = 1;
            loadingView.showLoading();
        } else {
            loadingView.setVisibility(View.GONE);
        }
        CollectionApi.requestCollectNews(AccountUtils.getMemberId(this), pageNum, pageSize,
                new CmsSubscriber<NewsItemEntity>(this) {
                    @Override
                    public void onSuccess(NewsItemEntity data) {
                        // The refresh time is saved before the empty check, so an empty reply
                        // still updates the label.
                        finishRefresh(true);
                        // An empty response shows the empty state only on page 1, and leaves
                        // pageNum and the more-data flag unchanged.
                        if (data == null || data.getLists() == null || data.getLists().size() == 0) {
                            if (pageNum == 1) {
                                loadingView.showEmpty();
                            }
                            return;
                        }
                        isFirstPage = false;
                        loadingView.showContent();
                        showNewsList(data);
                        updatePagingState(data);
                    }

                    @Override
                    public void onFailure(String message) {
                        // Before any data has loaded, a failure shows the retry view. After that,
                        // it only ends the refresh spinners.
                        if (isFirstPage) {
                            loadingView.showFailed();
                        } else {
                            finishRefresh(false);
                        }
                    }
                });
    }

    protected void showNewsList(NewsItemEntity data) {
        // Page 1 clears the adapter even if the list is null. Later pages append only a non-null
        // list.
        if (pageNum == 1) {
            if (data.getLists() != null) {
                adapter.clearData();
                adapter.appendData(data.getLists());
            } else {
                adapter.clearData();
            }
        } else {
            if (data.getLists() != null) {
                adapter.appendData(data.getLists());
            }
        }
    }

    protected void updatePagingState(NewsItemEntity data) {
        // For example, page 1 with nextpage true sets pageNum to 2 and keeps loading enabled. A
        // last page leaves pageNum unchanged and disables loading.
        if (data.isNextpage()) {
            pageNum++;
            pullToRefreshView.setHasMoreData(true);
        } else {
            pullToRefreshView.setHasMoreData(false);
        }
    }

    private void saveRefreshTime() {
        // The label is formatted from milliseconds, while the stored value is seconds.
        String latelyTime = TimerUtils.formatFreshDateTime(System.currentTimeMillis());
        lastRefreshTime = System.currentTimeMillis() / 1000;
        XmlUtils.getInstance(this).saveKey("COLLECT_NEWS_LIST_REFRESH_KEY",lastRefreshTime);
        pullToRefreshView.setLastUpdatedLabel(latelyTime);
    }

}
