/*
 * Shows the current member's subscribed accounts in a pull-to-refresh, load-more list, where an
 * optional search key filters the same paged request. Every load goes through requestList: its
 * success callback hands the items to appendData and then advances the counters in updatePaging,
 * while finishRefresh stops both list indicators and stores the refresh time in seconds. page,
 * savedPage, searchKey and lastPage are shared state. Page 1 replaces the list and later pages
 * append, and savedPage remembers how far the unsearched list had paged so that leaving search can
 * resume from there. Each onResume resets to page 1 and reloads. Tapping an item shows a toast for
 * an account with isblack 1 and otherwise opens its detail screen.
 */
package com.drabetro.cloud.officialaccount.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.drabetro.cloud.adapters.PlatformDetailAdapter;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.officialaccount.entity.PlatformDetailEntity;
import com.drabetro.cloud.officialaccount.entity.PlatformListEntity;
import com.drabetro.cloud.officialaccount.views.MySubscribeSearchView;
import com.drabetro.cloud.officialaccount.views.OfficialAccountTitleView;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cnhubei.R;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.swipelistview.PullToRefreshSwipeMenuListView;
import com.drabetro.swipelistview.view.listener.IXListViewListener;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.TimerUtils;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.drabetro.ctmediacloud.util.XmlUtils;
import app.news.base.stats.EventTracker;

import java.util.ArrayList;
import java.util.List;

/**
 * 我订阅的
 */
public class MySubscriptionActivity extends BaseFragmentActivity implements
        IXListViewListener, AdapterView.OnItemClickListener, MySubscribeSearchView.MySubscribeSearchViewListener {

    private OfficialAccountTitleView titleView;
    private PullToRefreshSwipeMenuListView listView;

    private MySubscribeSearchView searchView;
    private LoadingView loadingView;

    /**
     * Sent with every request. It starts as null, and onRefresh and onSearchCancel set it to
     * empty.
     */
    private String searchKey;
    private List<PlatformDetailEntity> subscriptions;
    /**
     * Holds only the latest request, so onDestroy and onSearch cancel that one alone.
     */
    private OpenCmsClient request;
    // 当前页
    private int page = 1;
    private int pageSize = 20;
    /**
     * Set by appendData from the reply's nextpage flag; onLoadMore requests nothing while it is
     * true.
     */
    private boolean lastPage;
    private long lastRefreshTime;
    // 保存后退时候刷新列表的page
    private int savedPage = 1;
    // 当前可用列表
    private PlatformDetailAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_my_subscription;
    }

    @Override
    protected void initView() {
        titleView = (OfficialAccountTitleView) findView(R.id.title_layout);
        titleView.setHeadTitle(getResources().getString(
                R.string.jcw_my_subscribtion));
        listView = (PullToRefreshSwipeMenuListView) findView(R.id.listView);
        // The adapter is given the subscriptions list, which appendData and onResume change in
        // place before calling notifyDataSetChanged.
        adapter = new PlatformDetailAdapter(this, subscriptions);
        listView.setAdapter(adapter);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(true);
        listView.setFastScrollEnabled(false);
        listView.setXListViewListener(this);
        listView.setOnItemClickListener(this);
        searchView = (MySubscribeSearchView) findView(R.id.search_view);
        searchView.bindListView(listView, adapter);
        searchView.setSearchViewListener(this);

        loadingView = (LoadingView) findView(R.id.loading_view);
        loadingView.setLoadingViewBackgroundColor(getResources().getColor(R.color.color_ffffff));
        loadingView.setFailedClickListener(new LoadingView.FailedClickListener() {
            @Override
            public void onFailedClick() {
                // Retry after a failure starts again from page 1, so a successful reply replaces
                // the list.
                page = 1;
                requestList();
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        subscriptions = new ArrayList<PlatformDetailEntity>();
    }

    @Override
    protected void afterViewInit() {
        lastRefreshTime = XmlUtils.getInstance(this).getKeyLongValue("PLATFORM_MY_SUBSCRIPTION", 0);
        // The value is stored in seconds, so it is multiplied by 1000 to give the formatter
        // milliseconds, matching what saveRefreshTime passes.
        String timerString = TimerUtils.formatFreshDateTime(lastRefreshTime * 1000L);
        listView.setRefreshTime(timerString);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cancelApiRequest(request);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows are offset by one from subscriptions, so position 1 maps to the first entry.
        if (subscriptions.get(position - 1).getIsblack()==1){
           ToastUtils.show(this,getResources().getString(R.string.platform_isblack));
        }else {
            Intent intent = new Intent(this, PublicPlatformDetailActivity.class);
            intent.putExtra("accountid", subscriptions.get(position - 1).getAccountId());
            startActivity(intent);
            AnimationUtil.setActivityAnimation(this, 0);
        }
    }

    /**
     * 刷新list回调
     */
    @Override
    public void onRefresh() {
        // A pull refresh drops any search key and reloads from page 1.
        page = 1;
        searchKey = "";
        loadingView.showLoading();
        requestList();
    }

    @Override
    public void onLoadMore() {
        if (!lastPage) {
            requestList();
        } else {
            listView.setHasMoreData(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 重置当前页
        page = 1;
        // Every resume, the first one included, clears the list and both page counters, then
        // reloads page 1 with the loading view shown.
        savedPage = 1;
        subscriptions.clear();
        adapter.notifyDataSetChanged();
        loadingView.showLoading();
        requestList();

    }

    /**
     * 搜索关键字改变时回调
     */
    @Override
    public void onSearch(String key) {
        searchKey = key;
        // Cancels the request still pending for the earlier key before page 1 of the new key is
        // requested.
        cancelApiRequest(request);
        page = 1;
        requestList();
    }

    @Override
    public void onSearchCancel() {
        // The full list is back, so paging goes on from the page it had reached, without the key.
        searchKey = "";
        page = savedPage;
    }

    /**
     * 退出搜索时恢复之前的页码
     */
    @Override
    public void onSearchStart() {
        // The content view comes back only if the search view still holds a non-empty previous
        // list.
        if (searchView.getPreList().size() > 0) {
            loadingView.showContent();
        }
        page = savedPage;
    }

    private void requestList() {
        // The request is built from page and searchKey as they are at this moment; the callbacks
        // read page again when the reply arrives.
        request = CTMediaCloudRequest.getInstance().requestOAMySubscribe(
                AccountUtils.getMemberId(this), page, pageSize, searchKey, PlatformListEntity.class,
                new CmsSubscriber<PlatformListEntity>(this) {

                    @Override
                    public void onFailure(String arg0) {
                        // Any failure, on the first page or a later one, switches to the failed
                        // view, and the refresh time is not saved.
                        finishRefresh(false);
                        loadingView.showFailed();

                    }

                    @Override
                    public void onSuccess(PlatformListEntity platformListEntity) {
                        finishRefresh(true);
                        // A reply with no items, on any page, shows the empty view and leaves
                        // page, savedPage and lastPage untouched.
                        if (platformListEntity != null && platformListEntity.getData() != null && platformListEntity.getData().size() > 0) {
                            loadingView.showContent();
                            EventTracker.getInstance().trackEvent(
                                    MySubscriptionActivity.this, "search",
                                    searchKey, "10001", "", "", 308, null);
                            // appendData must run before updatePaging. It checks page == 1 to
                            // decide whether to clear the list, and updatePaging may then raise
                            // page to 2.
                            appendData(platformListEntity);
                            updatePaging(platformListEntity);
                        } else {
                            loadingView.showEmpty();
                        }
                    }
                });
    }

    /**
     * 更新paging信息
     */
    private void updatePaging(PlatformListEntity entity) {
        // Example: two unsearched pages with nextpage leave page and savedPage at 3. A search then
        // resets page to 1, and its first page raises page to 2 only, so cancelling the search
        // restores page 3.
        if (entity.isNextpage()) {
            page++;
            if (TextUtils.isEmpty(searchKey)) {
                savedPage = page;
            }
        }
    }

    /**
     * 添加元素
     */
    private void appendData(PlatformListEntity entity) {
        ArrayList<PlatformDetailEntity> addedList = entity.getData();
        if (addedList != null) {
            // 不是加载更多，清空列表
            if (page == 1) {
                subscriptions.clear();
            }
            subscriptions.addAll(addedList);
            adapter.notifyDataSetChanged();
            // A non-null batch first marks more data as available; the nextpage check below can
            // then overturn it.
            lastPage = false;
            listView.setHasMoreData(true);
        }
        // 判断nextpage是否为真
        if (!entity.isNextpage()) {
            lastPage = true;
            listView.setHasMoreData(false);
        }
    }

    private void finishRefresh(boolean refreshTime) {
        // Both indicators are stopped because the same callback serves both pull refresh and load
        // more.
        listView.stopRefresh();
        listView.stopLoadMore();
        if (refreshTime) {
            saveRefreshTime();
        }
    }

    private void saveRefreshTime() {
        String timerString = TimerUtils.formatFreshDateTime(System.currentTimeMillis());
        // Reached only from successful loads, through finishRefresh(true).
        lastRefreshTime = System.currentTimeMillis() / 1000;
        XmlUtils.getInstance(this).saveKey("PLATFORM_MY_SUBSCRIPTION", lastRefreshTime);
        listView.setRefreshTime(timerString);
    }
}
