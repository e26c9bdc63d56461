/*
 * Shows the "more" list of services for one service type taken from the launching intent, in a
 * pull-to-refresh recycler list. The intent's "title" is wrapped by the more_s format string for
 * the title bar, and "typeId" picks the services to request. afterViewInit shows the loading state
 * and requests once; a pull-down or a retry tap requests again, and a successful load fills the
 * adapter from the first group in the response. The list is a single page, and tapping an item
 * hands the adapter's item to PoaServiceNavigator.
 */
package com.drabetro.cloud.politicalofficialaccount.activity;

import android.os.Bundle;
import android.view.View;

import app.ui.module.poa.adapter.POAServiceAdapter;
import app.ui.module.poa.navigation.PoaServiceNavigator;

import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.politicalofficialaccount.entity.POAServiceItemEntity;
import com.drabetro.cloud.politicalofficialaccount.entity.POAServiceListEntity;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.cnhubei.R;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsBackgroundSubscriber;
import com.cmstopcloud.librarys.utils.TimerUtils;
import com.drabetro.ctmediacloud.util.XmlUtils;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshBases;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshRecyclerView;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;
import com.cmstopcloud.librarys.views.refresh.RefreshItemListener;

public class POAMoreServiceActivity extends BaseActivity implements PullToRefreshBases.OnRefreshListener<RecyclerViewWithHeaderFooter>, LoadingView.FailedClickListener, RefreshItemListener.OnItemClickListener {

    private TitleView titleView;
    private String title;
    private PullToRefreshRecyclerView refreshRecyclerView;
    private RecyclerViewWithHeaderFooter recyclerView;
    private LoadingView loadingView;
    private POAServiceAdapter serviceAdapter;
    /**
     * Built in initData from the class name, used as the preference key for the last update time.
     */
    private String lastUpdateKey;
    private long lastUpdateTime;
    private int typeId;

    @Override
    protected int getLayoutId() {
        return R.layout.poa_more_service_activity;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // String.valueOf on a Class yields "class " followed by the full class name, which becomes
        // the key.
        lastUpdateKey = "" + String.valueOf(POAMoreServiceActivity.class);
        lastUpdateTime = XmlUtils.getInstance(this).getKeyLongValue(
                lastUpdateKey, 0);
        title = getIntent().getStringExtra("title");
        // Defaults to 0 when the intent carries no "typeId".
        typeId = getIntent().getIntExtra("typeId", 0);
        title = String.format(getString(R.string.more_s), title);
    }

    @Override
    protected void afterViewInit() {
        if (refreshRecyclerView != null) {
            String lastUpdateText = TimerUtils.formatFreshDateTime(lastUpdateTime * 1000);
            refreshRecyclerView.setLastUpdatedLabel(lastUpdateText);
        }
        // Skips a second request when a load is already shown as running.
        if (loadingView.isLoading()) return;
        loadingView.showLoading();
        loadServices();
    }

    @Override
    protected void initView() {
        titleView = (TitleView) findView(R.id.title_view);
        titleView.setTitle(title);
        loadingView = (LoadingView) findView(R.id.loading_view);
        loadingView.setFailedClickListener(this);
        refreshRecyclerView = (PullToRefreshRecyclerView) findView(R.id.pull_to_refresh_recycler_view);
        refreshRecyclerView.setFooterBackgroundColor(getResources().getColor(R.color.color_ffffff));
        recyclerView = refreshRecyclerView.getRefreshableView();
        recyclerView.setBackgroundColor(getResources().getColor(R.color.color_ffffff));
        // Scroll loading is turned on, but onPullUpToRefresh does nothing and each successful load
        // calls setHasMoreData(false), so no further pages are requested.
        refreshRecyclerView.setPullLoadEnabled(false);
        refreshRecyclerView.setScrollLoadEnabled(true);
        refreshRecyclerView.setOnRefreshListener(this);
        serviceAdapter = new POAServiceAdapter(this);
        serviceAdapter.setOnItemClickListener(this);
        recyclerView.setAdapter(serviceAdapter);
    }

    @Override
    public void onClick(View v) {

    }

    private void loadServices() {
        // Marks the view busy directly because pull-down calls this without going through
        // showLoading.
        loadingView.setIsLoading(true);
        CTMediaCloudRequest.getInstance().requestPOAService(
                typeId, POAServiceListEntity.class, new CmsBackgroundSubscriber<POAServiceListEntity>(this) {
                    @Override
                    public void onSuccess(POAServiceListEntity entity) {
                        refreshRecyclerView.onPullDownRefreshComplete();
                        // Only the first group's inner list is shown; any null or empty level
                        // gives the empty state. For example, two groups where the first holds 3
                        // services show exactly those 3.
                        if (null != entity && null != entity.getLists() && entity.getLists().size() > 0
                                && entity.getLists().get(0) != null
                                && entity.getLists().get(0).getLists() != null
                                && entity.getLists().get(0).getLists().size() > 0) {
                            serviceAdapter.setData(entity.getLists().get(0).getLists());
                            loadingView.showContent();
                            refreshRecyclerView.setHasMoreData(false);
                        } else {
                            loadingView.showEmpty();
                        }
                    }

                    @Override
                    public void onFailure(String reason) {
                        // The pull-down indicator is closed on failure as well, so it cannot stay
                        // spinning.
                        refreshRecyclerView.onPullDownRefreshComplete();
                        loadingView.showFailed();
                    }
                });
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBases<RecyclerViewWithHeaderFooter> refreshView) {
        loadServices();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBases<RecyclerViewWithHeaderFooter> recyclerViewPullToRefreshBase) {

    }

    @Override
    public void onFailedClick() {
        // Same guard as afterViewInit, so repeated retry taps start one request.
        if (loadingView.isLoading()) return;
        loadingView.showLoading();
        loadServices();
    }

    @Override
    public void onItemClick(int postion, View v) {
        // The position is read from the adapter's current data.
        PoaServiceNavigator.openService(this, serviceAdapter.getItem(postion));
    }

}
