/*
 * Lists the accounts the signed-in member subscribes to, 20 per page, in a pull-to-refresh
 * swipe-menu list where each row's swipe menu holds a cancel item. Each onResume resets to page 1,
 * clears the list and reloads. Pull-down refresh and the failed-view retry also restart at page 1,
 * while load-more keeps the current page. On success, appendEntries merges the page into entities,
 * nextPage advances the page number when the server reports more, and finishLoading stops the list
 * indicators and saves the refresh time under "POA_MY_SUBSCRIPTION". Tapping a row opens the
 * account unless it is flagged black, and a swipe-cancel removes the row only when the server
 * returns 1.
 */
package com.drabetro.cloud.politicalofficialaccount.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import core.app.modules.poa.adapters.POASubscriptionAdapter;
import app.ui.module.poa.navigation.AccountRouter;
import app.news.base.stats.EventTracker;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.officialaccount.entity.PlatformCommon;
import com.drabetro.cloud.officialaccount.views.OfficialAccountTitleView;
import com.drabetro.cloud.politicalofficialaccount.entity.POADetailEntity;
import com.drabetro.cloud.politicalofficialaccount.entity.POAListEntity;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cnhubei.R;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.swipelistview.PullToRefreshSwipeMenuListView;
import com.drabetro.swipelistview.menu.listener.MenuItemClickListener;
import com.drabetro.swipelistview.menu.listener.SwipeMenuCreator;
import com.drabetro.swipelistview.menu.model.SwipeMenu;
import com.drabetro.swipelistview.menu.model.SwipeMenuItem;
import com.drabetro.swipelistview.refresh.listener.XListViewListener;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.TimerUtils;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.drabetro.ctmediacloud.util.XmlUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的订阅
 */

public class POAMySubscriptionActivity extends BaseFragmentActivity implements XListViewListener, AdapterView.OnItemClickListener {

    private OfficialAccountTitleView titleLayout;
    private PullToRefreshSwipeMenuListView listView;
    private POASubscriptionAdapter adapter;
    /**
     * The backing list shared with the adapter, which is given this same reference; it is changed
     * in place and followed by notifyDataSetChanged.
     */
    private List<POADetailEntity> entities;
    /**
     * Holds only the latest list request so onDestroy can cancel it; unsubscribe requests are not
     * stored here.
     */
    private OpenCmsClient apiRequest;
    private int pageSize = 20;
    /**
     * 1-based page to request next; nextPage advances it only when the server reports another
     * page.
     */
    private int page = 1;
    /**
     * Set once the server reports no next page; onLoadMore then just tells the list there is no
     * more data instead of sending a request.
     */
    private boolean noMoreData;
    private TextView moreIcon;
    private long lastRefreshTime;
    private LoadingView loadingView;


    private int dpToPx(int dp) {
        // Converts dp to pixels using the screen density; for example, at density 2.0, dpToPx(120)
        // returns 240, which sets the swipe item width.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    @Override
    protected void afterViewInit() {
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem openItem = new SwipeMenuItem(POAMySubscriptionActivity.this);
                openItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F,
                        0x25)));
                openItem.setWidth(dpToPx(120));
                openItem.setTitle(POAMySubscriptionActivity.this.getString(R.string.attention_cancel));
                openItem.setTitleSize(18);
                openItem.setTitleColor(Color.WHITE);
                menu.addMenuItem(openItem);

            }
        };

        listView.setMenuCreator(creator);
        listView.setOnMenuItemClickListener(new MenuItemClickListener() {
            @Override
            public void onMenuItemClick(final int position, SwipeMenu menu, final int index) {
                // The swipe position is used unchanged as the index into entities in unsubscribe.
                unsubscribe(position);
            }
        });
        // Restores the time saved by updateRefreshTime, defaulting to 0; it is stored in seconds,
        // hence the multiplication by 1000 below.
        lastRefreshTime = XmlUtils.getInstance(this).getKeyLongValue("POA_MY_SUBSCRIPTION", 0L);
        String lastUpdateTime = TimerUtils.formatFreshDateTime(lastRefreshTime * 1000);
        listView.setRefreshTime(lastUpdateTime);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.poa_subscription_more) { //更多
            Intent intent = new Intent(this, POAMoreActivity.class);
            startActivity(intent);
            AnimationUtil.setActivityAnimation(this, 0);
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        entities = new ArrayList<>();
    }

    @Override
    protected void initView() {
        titleLayout = (OfficialAccountTitleView) findView(R.id.title_layout);
        titleLayout.setHeadTitle(getResources().getString(R.string.my_subscribtion));
        findView(R.id.poa_subscription_more).setOnClickListener(this);
        moreIcon = (TextView) findView(R.id.more_icon);
        BgTool.setTextColorAndIcon(this, moreIcon, R.string.text_icon_public_platform_subscribe_more);
        listView = (PullToRefreshSwipeMenuListView) findView(R.id.listView);

        adapter = new POASubscriptionAdapter(this, entities);
        listView.setAdapter(adapter);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(true);
        listView.setFastScrollEnabled(false);
        listView.setXListViewListener(this);
        listView.setOnItemClickListener(this);
        loadingView = (LoadingView) findView(R.id.loading_view);
        loadingView.setLoadingViewBackgroundColor(getResources().getColor(R.color.color_ffffff));
        loadingView.setFailedClickListener(new LoadingView.FailedClickListener() {

            @Override
            public void onFailedClick() {
                // A retry after failure always restarts from the first page; appendEntries then
                // replaces the list instead of appending to it.
                page = 1;
                loadSubscriptions();
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels only the most recent list request held in apiRequest.
        cancelApiRequest(apiRequest);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
        // pos is shifted down by one before indexing entities, so list position 1 maps to entities
        // index 0; accounts with isblack 1 only show a toast.
        if (entities.get(pos - 1).getIsblack() == 1) {
            ToastUtils.show(this, getResources().getString(R.string.poa_isblack));
        } else {
            // The account id is joined with an empty string to pass it as a String.
            AccountRouter.openAccount(activity, "" + entities.get(pos - 1).getAccountId());
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.poa_my_subscription_activity;
    }

    @Override
    public void onLoadMore() {
        if (!noMoreData) {
            loadSubscriptions();
        } else {
            listView.setHasMoreData(false);
        }
    }

    @Override
    public void onRefresh() {
        page = 1;
        loadingView.showLoading();
        loadSubscriptions();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every return to this screen clears the rows and reloads from page 1, so the list
        // reflects the current subscriptions.
        page = 1;
        entities.clear();
        adapter.notifyDataSetChanged();
        loadingView.showLoading();
        loadSubscriptions();
    }

    private void loadSubscriptions() {
        apiRequest = CTMediaCloudRequest.getInstance().requestPOAMySubscribe(AccountUtils.getMemberId(this)
                , page, pageSize, "", POAListEntity.class, new CmsSubscriber<POAListEntity>(this) {

                    @Override
                    public void onSuccess(POAListEntity result) {
                        // finishLoading runs before the result is checked, so even an empty
                        // response records a new refresh time.
                        finishLoading(true);
                        // A null or empty data list shows the empty state whatever page was
                        // requested; nextPage is skipped then, so page does not advance.
                        if (result == null || result.getData() == null
                                ||result.getData().size()<=0) {
                                loadingView.showEmpty();
                        }else{
                            loadingView.hide();
                            // Records a tracking event for each non-empty page received.
                            EventTracker.getInstance().trackEvent(POAMySubscriptionActivity.this, "search", "", "10001", "", "", 700, null);
                            appendEntries(result);
                            nextPage(result);
                        }

                    }

                    @Override
                    public void onFailure(String msg) {
                        finishLoading(false);
                        loadingView.showFailed();
                    }

                });
    }

    private void appendEntries(POAListEntity result) {
        List<POADetailEntity> tmp = result.getData();
        if (tmp != null) {
            // Page 1 replaces the list and later pages append; this works because nextPage runs
            // only after appendEntries, so page still holds the number just loaded.
            if (page == 1) {
                entities.clear();
            }
            entities.addAll(tmp);
            adapter.notifyDataSetChanged();
            noMoreData = false;
        }
        // When the server reports no next page, this marks the end both here and on the list.
        if (!result.isNextpage()) {
            noMoreData = true;
            listView.setHasMoreData(false);
        }
    }

    private void finishLoading(boolean success) {
        // Both indicators are stopped whichever one started the load.
        listView.stopRefresh();
        listView.stopLoadMore();
        if (success) {
            updateRefreshTime();
        }

    }

    private void updateRefreshTime() {
        String lastUpdateTime = TimerUtils.formatFreshDateTime(System.currentTimeMillis());
        // The label is formatted from milliseconds, but the saved value is in seconds to match how
        // afterViewInit reads it back.
        lastRefreshTime = System.currentTimeMillis() / 1000;
        XmlUtils.getInstance(this).saveKey("POA_MY_SUBSCRIPTION", lastRefreshTime);
        listView.setRefreshTime(lastUpdateTime);

    }

    private void nextPage(POAListEntity result) {
        // Example: a page 1 response with a next page moves page to 2, so the next onLoadMore
        // requests page 2.
        if (result.isNextpage()) {
            page++;
        }
    }


    /**
     * 取消订阅
     */
    private void unsubscribe(final int position) {
        // The position is read when the swipe happens and indexes entities directly.
        POADetailEntity detail = entities.get(position);
        CTMediaCloudRequest.getInstance().unSubscribePOA(AccountUtils.getMemberId(this), detail.getAccountId() + "", PlatformCommon.class, new CmsSubscriber<PlatformCommon>(this) {

            @Override
            public void onSuccess(PlatformCommon result) {
                onUnsubscribeResult(result, position);
            }

            @Override
            public void onFailure(String msg) {
                showToast(R.string.attention_cancel_fail);
            }


        });

    }

    private void onUnsubscribeResult(PlatformCommon result, int position) {
        // Only a data value of 1 counts as success; any other value keeps the row and shows the
        // failure toast.
        if (result.getData() == 1) {
            // Removes by the position captured when the swipe happened, after the request has
            // returned.
            entities.remove(position);
            adapter.notifyDataSetChanged();
            showToast(R.string.attention_cancel_success);
        } else {
            showToast(R.string.attention_cancel_fail);
        }
    }
}
