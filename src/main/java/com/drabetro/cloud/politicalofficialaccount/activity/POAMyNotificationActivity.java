/*
 * Shows a pull-to-refresh list of notifications with a loading view that covers the first load and
 * failure retries. initView wires up the title, loading view, recycler list and adapter, and
 * afterViewInit then sets the refresh label. Unless the loading view already reports loaded,
 * afterViewInit also shows loading and calls loadData. Pull-down, pull-up and the failure retry
 * (through a forced refreshIfStale) all end up at loadData, while item taps pass the adapter's
 * item to ConsultItemClickHelper.
 */
package com.drabetro.cloud.politicalofficialaccount.activity;

import android.os.Bundle;
import android.view.View;

import app.shared.modules.consult.utils.ConsultItemClickHelper;
import core.app.modules.poa.adapters.POANotificationAdapter;

import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.cnhubei.R;
import com.cmstopcloud.librarys.utils.TimerUtils;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshBases;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshRecyclerView;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;
import com.cmstopcloud.librarys.views.refresh.RefreshItemListener;

/**
 * 我的通知
 */
public class POAMyNotificationActivity extends BaseActivity implements LoadingView.FailedClickListener,
        PullToRefreshBases.OnRefreshListener<RecyclerViewWithHeaderFooter>,
        RefreshItemListener.OnItemClickListener {

    private TitleView titleView;
    /**
     * Time of the last refresh in seconds since the epoch; 0 means never refreshed, which
     * refreshIfStale always treats as stale.
     */
    protected long lastRefreshTime = 0;
    private LoadingView loadingView;
    private PullToRefreshRecyclerView listView;
    private POANotificationAdapter adapter;
    private RecyclerViewWithHeaderFooter refreshableView;

    @Override
    protected void afterViewInit() {
        if (listView != null) {
            // lastRefreshTime is kept in seconds, so it is multiplied by 1000 to give the
            // milliseconds the formatter receives.
            String lastUpdateTime = TimerUtils.formatFreshDateTime(lastRefreshTime * 1000);
            listView.setLastUpdatedLabel(lastUpdateTime);
        }
        // Skips the initial load when the loading view already reports its content as loaded, so
        // running this again does not reload.
        if (loadingView.isLoaded()) {
            return;
        }
        loadingView.showLoading();
        loadData();
    }

    @Override
    public void onFailedClick() {
        // Resetting to 0 and passing true makes refreshIfStale refresh whatever the age check
        // would say.
        lastRefreshTime = 0;
        loadingView.hide();
        refreshIfStale(true);
    }

    // Pull-refreshes when the data is older than five minutes, was never loaded, or a refresh is forced
    protected void refreshIfStale(boolean showDialog) {
        if (listView == null) {
            return;
        }
        long curTime = System.currentTimeMillis() / 1000;
        // Example: with the last refresh at 1000 s, a call at 1301 s gives 301 > 300 and
        // refreshes, while a call at 1200 s does not unless forced or never loaded.
        if (curTime - lastRefreshTime > 5 * 60 || lastRefreshTime == 0 || showDialog) {
            listView.doPullRefreshing(true, 50L);
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        getIntent().getStringExtra("accountId");
    }

    @Override
    protected void initView() {
        titleView = (TitleView) findViewById(R.id.title_view);
        titleView.setTitle(R.string.poa_consult_my_notification);

        loadingView = (LoadingView) findViewById(R.id.loading_view);
        loadingView.setFailedClickListener(this);

        listView = (PullToRefreshRecyclerView) findViewById(R.id.newslistview);
        listView.setPullLoadEnabled(false);
        listView.setScrollLoadEnabled(true);
        listView.setOnRefreshListener(this);

        refreshableView = listView.getRefreshableView();

        adapter = new POANotificationAdapter(this);
        adapter.setOnItemClickListener(this);
        refreshableView.setAdapter(adapter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.poa_my_notification_activity;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBases<RecyclerViewWithHeaderFooter> refreshView) {
        loadData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBases<RecyclerViewWithHeaderFooter> refreshView) {
        loadData();
    }

    @Override
    public void onItemClick(int position, View view) {
        // The click position is passed straight to adapter.getItem, so it must be a valid adapter
        // index.
        ConsultItemClickHelper.handleItemClick(this, adapter.getItem(position), view);
    }

    private void loadData() {
    }


}
