/*
 * Shows the member's property items in a paged recycler list, with pull-down refresh and scroll
 * loading. requestList fetches page by page, 20 items at a time, and showList either replaces the
 * items (page 1) or appends them. The page number goes up only when the reply has a next page;
 * otherwise the footer is told there is no more data. The running client is kept in request so
 * onDestroy can cancel it. Tapping an item opens the news detail screen with the whole loaded list
 * and the tapped position.
 */
package com.drabetro.cloud.activities;

import android.os.Bundle;
import android.view.View;

import app.cloud.ui.util.ViewTransitionHelper;
import com.drabetro.cloud.adapters.MyPropertyAdapter;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.entities.NewsItemEntity;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.cnhubei.R;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.utils.TimerUtils;
import com.drabetro.ctmediacloud.util.XmlUtils;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshBases;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshRecyclerView;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;
import com.cmstopcloud.librarys.views.refresh.RefreshItemListener;

public class MyDetailPropertyActivity extends BaseFragmentActivity
        implements PullToRefreshBases.OnRefreshListener<RecyclerViewWithHeaderFooter>,
        RefreshItemListener.OnItemClickListener {

    private PullToRefreshRecyclerView refreshView;
    private RecyclerViewWithHeaderFooter recyclerView;
    private MyPropertyAdapter adapter;
    private LoadingView loadingView;
    /**
     * Most recent request client, replaced on each requestList call.
     */
    private OpenCmsClient request;
    /**
     * Next page to request; reset to 1 by pull-down refresh.
     */
    private int page = 1;

    private void finishRefresh() {
        refreshView.onPullUpRefreshComplete();
        refreshView.onPullDownRefreshComplete();
    }

    /**
     * Skips the request while the loading view already shows loading, so repeated retry taps do
     * not start overlapping loads.
     */
    private void refresh() {
        if (loadingView.isLoading()) {
            return;
        }
        loadingView.showLoading();
        requestList();
    }

    private void requestList() {
        request = CTMediaCloudRequest.getInstance().requestMyPropertyList(
                AccountUtils.getMemberId(this), page, 20,
                NewsItemEntity.class,
                new CmsSubscriber<NewsItemEntity>(this) {
                    @Override
                    public void onSuccess(NewsItemEntity returnData) {
                        // Both indicators are ended because one request path serves pull-down and
                        // scroll loading.
                        finishRefresh();
                        showList(returnData);
                    }

                    @Override
                    public void onFailure(String msg) {
                        finishRefresh();
                        loadingView.showFailed();
                    }
                });
    }

    /**
     * Stores the time in seconds under a fixed key and shows it as the list's last-updated label.
     */
    private void saveRefreshTime() {
        String time = TimerUtils.formatFreshDateTime(System.currentTimeMillis());
        long timeMillis = System.currentTimeMillis() / 1000;
        XmlUtils.getInstance(this).saveKey("my_property_refresh_time_key", timeMillis);
        refreshView.setLastUpdatedLabel(time);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.aty_my_detail_property;
    }

    @Override
    protected void initView() {
        TitleView titleView = findView(R.id.title_view);
        titleView.setTitle(R.string.my_attention);
        refreshView = findView(R.id.pull_to_recyclerview);
        refreshView.setPullRefreshEnabled(true);
        refreshView.setPullLoadEnabled(false);
        refreshView.setScrollLoadEnabled(true);
        refreshView.setOnRefreshListener(this);
        recyclerView = refreshView.getRefreshableView();
        recyclerView.setBackgroundColor(0xffffffff);
        loadingView = findView(R.id.loading_view);
        loadingView.setFailedClickListener(new LoadingView.FailedClickListener() {
            @Override
            public void onFailedClick() {
                refresh();
            }
        });
        adapter = new MyPropertyAdapter(this, recyclerView);
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void afterViewInit() {
        refresh();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cancelApiRequest(request);

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBases<RecyclerViewWithHeaderFooter> refreshView) {
        page = 1;
        // Called on the view passed to the listener; re-enables loading more after an earlier last
        // page.
        refreshView.setHasMoreData(true);
        requestList();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBases<RecyclerViewWithHeaderFooter> refreshView) {
        requestList();
    }

    private void showList(NewsItemEntity returnData) {
        // An empty or null reply shows the empty view on any page, not only the first.
        if (returnData == null || returnData.getLists() == null || returnData.getLists().size() == 0) {
            loadingView.showEmpty();
        } else {
            loadingView.showSuccess();
            saveRefreshTime();
            // Page 1 replaces the adapter's items, so a pull-down refresh discards older pages.
            if (page == 1) {
                adapter.setItems(returnData.getLists());
            } else {
                adapter.addItems(returnData.getLists());
            }
            // page stays put when there is no next page, so a later scroll load would ask for the
            // same page again.
            if (returnData.isNextpage()) {
                page++;
            } else {
                refreshView.setHasMoreData(false);
            }
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onItemClick(int position, View view) {
        // Prepares the shared-element transition from the tapped view before the detail activity
        // starts.
        ViewTransitionHelper.prepareTransition(this, view, adapter.getItem(position));
        ActivityUtils.startNewsDetailActivity(this, position, adapter.getItems());
    }
}
