/*
 * Loads a list of services with a single requestPOAService(0, ...) call into a pull-to-refresh
 * RecyclerView, and a LoadingView covers the loading, empty and error states. A load starts in
 * afterViewInit, on retry from the error view, and when scrolling reaches the bottom. A pull-down
 * only ends the gesture. Each success saves the current time in seconds under a per-class key
 * through XmlUtils, and that time is shown as the refresh label on the next visit. The title bar's
 * back button finishes the screen and its search button opens POAServiceSearchActivity.
 */
package com.drabetro.cloud.politicalofficialaccount.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.news.share.StatusBarHelper;
import app.news.base.poa.adapter.PoaServiceAdapter;

import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.politicalofficialaccount.entity.POAServiceListEntity;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cnhubei.R;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsBackgroundSubscriber;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.TimerUtils;
import com.drabetro.ctmediacloud.util.XmlUtils;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshBases;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshRecyclerView;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;
import com.zt.player.RecyclerViewVideoOnScrollListener;

public class POAServiceActivity extends BaseActivity implements PullToRefreshBases.OnRefreshListener<RecyclerViewWithHeaderFooter>,
        LoadingView.FailedClickListener {

    private TextView leftButton;
    private TextView rightButton;
    private PullToRefreshRecyclerView refreshView;
    private RecyclerViewWithHeaderFooter recyclerView;
    private PoaServiceAdapter adapter;
    private LoadingView loadingView;

    /**
     * 频道上次刷新时间缓存key
     */
    private String cacheKey;
    /**
     * Time of the last successful load in seconds, or 0 when none was saved; it is multiplied by
     * 1000 before it is formatted.
     */
    private long lastUpdateTime;


    /**
     *  初始化标题
     */
    private void initTitleBar() {
        leftButton = findView(R.id.title_left);
        leftButton.setOnClickListener(this);
        BgTool.setTextColorAndIcon(this, leftButton, R.string.text_icon_back, R.color.color_333333, true);

        rightButton = findView(R.id.title_right);
        rightButton.setVisibility(View.VISIBLE);
        // The right title button shows a search icon and opens the search screen from onClick.
        BgTool.setTextColorAndIcon(this, rightButton, R.string.text_icon_search, R.color.color_333333, true);
        rightButton.setOnClickListener(this);
    }

    /**
     *  加载所有数据
     */
    private void loadData() {
        // Marks a request as in progress; afterViewInit and onFailedClick read this flag and skip
        // starting a second load.
        loadingView.setIsLoading(true);
        CTMediaCloudRequest.getInstance().requestPOAService(0, POAServiceListEntity.class, new CmsBackgroundSubscriber<POAServiceListEntity>(this) {
            @Override
            public void onSuccess(POAServiceListEntity result) {
                // Runs before the result is checked, so an empty answer still ends the gestures
                // and saves the new refresh time.
                onLoadComplete();
                if (result != null && result.getLists() != null && result.getLists().size() > 0) {
                    adapter.setData(result.getLists());
                    // The whole list comes back in one response, so scroll-loading is turned off
                    // after the first success; otherwise each scroll to the bottom would fetch the
                    // same list again.
                    refreshView.setHasMoreData(false);
                } else {
                    loadingView.showEmpty();
                }
            }

            @Override
            public void onFailure(String msg) {
                // A failure saves no time and keeps the old adapter data; the error view's retry
                // goes to onFailedClick.
                loadingView.showError();
            }
        });
    }

    @Override
    protected void afterViewInit() {
        if (refreshView != null) {
            // The label wants milliseconds, so the stored seconds are scaled, e.g. 1700000000
            // becomes 1700000000000.
            String label = TimerUtils.formatFreshDateTime(lastUpdateTime * 1000);
            refreshView.setLastUpdatedLabel(label);
        }
        // Skips a second request if one is already running.
        if (loadingView.isLoading()) return;
        loadingView.showLoading();
        loadData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.poa_service_activity;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        StatusBarHelper.setStatusBarColor(this, 0xffffffff, true);
        // Concatenating a Class gives its toString(), "class " plus the full class name, so the
        // key is unique to this activity.
        cacheKey = "" + String.valueOf(POAServiceActivity.class);
        lastUpdateTime = XmlUtils.getInstance(this).getKeyLongValue(cacheKey, 0);
    }

    @Override
    protected void initView() {
        loadingView = (LoadingView) findView(R.id.loading_view);
        loadingView.setFailedClickListener(this);
        initTitleBar();

        refreshView = (PullToRefreshRecyclerView) findView(R.id.pull_to_refresh_recycler_view);
        refreshView.setFooterBackgroundColor(getResources().getColor(R.color.color_ffffff));

        recyclerView = refreshView.getRefreshableView();
        recyclerView.setBackgroundColor(getResources().getColor(R.color.color_ffffff));
        // 设置上拉更多
        refreshView.setPullLoadEnabled(false);
        refreshView.setScrollLoadEnabled(true);
        refreshView.setOnRefreshListener(this);
        refreshView.setOnScrollListener(new RecyclerViewVideoOnScrollListener(
                recyclerView, imageLoader, true, true));

        adapter = new PoaServiceAdapter(this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left: {
                finishActi(this, 1);
                break;
            }

            case R.id.title_right: {
                startActivity(new Intent(this, POAServiceSearchActivity.class));
                AnimationUtil.setActivityAnimation(this, 0);
                break;
            }
        }
    }

    protected void onLoadComplete() {
        loadingView.hideLoading();
        refreshView.onPullDownRefreshComplete();
        refreshView.onPullUpRefreshComplete();
        // 保存时间
        String label = TimerUtils.formatFreshDateTime(System.currentTimeMillis());
        // Stored in seconds, while the label on the line above is formatted from milliseconds.
        lastUpdateTime = System.currentTimeMillis() / 1000;
        XmlUtils.getInstance(this).saveKey(cacheKey,
                lastUpdateTime);
        refreshView.setLastUpdatedLabel(label);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBases<RecyclerViewWithHeaderFooter> view) {
        // 下拉刷新
        // 暂不支持
        refreshView.onPullUpRefreshComplete();
        // No request is made on pull-down; both refresh states are ended at once so the header
        // does not stay in the refreshing state.
        refreshView.onPullDownRefreshComplete();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBases<RecyclerViewWithHeaderFooter> view) {
        // 上拉刷新
        loadData();
    }

    @Override
    public void onFailedClick() {
        // Retrying while a load is running would send a second request, so the tap is ignored.
        if (loadingView.isLoading()) {
            return;
        }
        loadingView.showLoading();
        loadData();
    }
}
