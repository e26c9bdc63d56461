/*
 * Shows one property's page: a summary header on top and a paged news list below it, with a
 * compact header that fades in as the list scrolls. On start, loadContent calls loadSummary(true),
 * which binds both headers and then calls loadPropertyList; each list response goes through
 * showNewsItems, which decides between the empty view and content and advances page. A
 * PropertyEntity event on the EventBus calls loadSummary(false), which rebinds only the headers.
 * Whichever request started last is kept in request so onDestroy can cancel it.
 */
package com.drabetro.cloud.activities;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.drabetro.cloud.adapters.MyPropertyAdapter;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsItemEntity;
import com.drabetro.cloud.entities.PropertyEntity;
import com.drabetro.cloud.entities.PropertySummaryEntity;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.views.PropertyTinyViewHeader;
import com.drabetro.cloud.views.PropertyViewHeader;
import com.drabetro.cnhubei.R;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshBases;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshRecyclerView;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;
import com.cmstopcloud.librarys.views.refresh.RefreshItemListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zt.player.RecyclerViewVideoOnScrollListener;

import app.cloud.ui.util.ViewTransitionHelper;
import de.greenrobot.event.EventBus;

public class DetailPropertyActivity extends BaseFragmentActivity implements PullToRefreshBases.OnRefreshListener<RecyclerViewWithHeaderFooter>, RefreshItemListener.OnItemClickListener {
    private PullToRefreshRecyclerView pullToRefresh;
    private RecyclerViewWithHeaderFooter recyclerView;
    private MyPropertyAdapter adapter;
    private LoadingView loadingView;
    private PropertyViewHeader propertyHeader;

    private PropertyTinyViewHeader tinyHeader;
    private PropertyEntity property;
    private int page = 1;
    /**
     * Overwritten by every summary or list call, so it holds only the most recent request.
     */
    private OpenCmsClient request;//数据请求
    /**
     * Copied onto every loaded list item; it is 0 when the intent has no "rootMenuId" extra.
     */
    private int rootMenuId;


    /**
     * Fetches the summary for the current member and property. isShowProperty is true only for the
     * first load, so the list is fetched after the headers are bound. Event-driven refreshes pass
     * false and leave the list alone. A failure shows the failed view in both cases.
     */
    private void loadSummary(final boolean isShowProperty) {
        request = CTMediaCloudRequest.getInstance().requestPropertyInfo(AccountUtils.getMemberId(DetailPropertyActivity.this), property.propertyid, PropertySummaryEntity.class, new CmsSubscriber<PropertySummaryEntity>(DetailPropertyActivity.this) {
            @Override
            public void onSuccess(PropertySummaryEntity summaryEntity) {
                propertyHeader.bindData(summaryEntity, isShowProperty);
                tinyHeader.bindData(summaryEntity);
                if (isShowProperty) {
                    loadPropertyList();
                }
            }

            @Override
            public void onFailure(String message) {
                loadingView.showFailed();

            }
        });
    }

    private void finishRefresh() {
        pullToRefresh.finishRefreshing();
        pullToRefresh.finishLoadingMore();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        if (getIntent() != null) {
            // May stay null when the extra is missing; loadContent checks for that before any
            // request uses property.propertyid.
            property = (PropertyEntity) getIntent().getSerializableExtra("property");
            rootMenuId = getIntent().getIntExtra("rootMenuId", 0);
        }
        ActivityUtils.setStatusBarTransparent(this);
    }

    @Override
    protected void initView() {
        tinyHeader = (PropertyTinyViewHeader) findView(R.id.category_tiny_header);
        pullToRefresh = (PullToRefreshRecyclerView) findView(R.id.pull_to_recyclerview);
        // Pull-to-refresh and pull-to-load are off; only scroll loading is on, with this activity
        // as the refresh listener.
        pullToRefresh.setPullRefreshEnabled(false);
        pullToRefresh.setPullLoadEnabled(false);
        pullToRefresh.setScrollLoadEnabled(true);
        pullToRefresh.setOnRefreshListener(this);
        recyclerView = pullToRefresh.getRefreshableView();
        recyclerView.setBackgroundColor(0xffffffff);
        // Both pause flags are true. The same listener also drives the fade of the compact header.
        pullToRefresh.setOnScrollListener(new HeaderAlphaScrollListener(recyclerView, ImageLoader.getInstance(), true, true));
        loadingView = (LoadingView) findView(R.id.loading_view);

        loadingView.setFailedClickListener(new LoadingView.FailedClickListener() {
            @Override
            public void onFailedClick() {
                // Retries through loadContent, so it goes through the same null and already-loaded
                // checks as the first load.
                loadContent();
            }
        });
        propertyHeader = new PropertyViewHeader(this);
        recyclerView.addHeaderView(propertyHeader);
        adapter = new MyPropertyAdapter(this, recyclerView);
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
    }

    /**
     * 收到属性更新事件时刷新头部信息
     */
    public void onEventMainThread(PropertyEntity propertyEntity) {
        loadSummary(false);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.aty_detail_property;
    }

    @Override
    protected void afterViewInit() {
        // Registered here and unregistered in onDestroy, so header refresh events arrive only
        // while the activity exists.
        EventBus.getDefault().register(this);
        loadContent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Cancels only the request last stored in the field.
        cancelApiRequest(request);
    }

    /**
     * 加载数据
     */
    private void loadContent() {
        // A null property shows the empty view and stops here, before loadSummary.
        if (property == null) {
            loadingView.showEmpty();
            return;
        }
        // Once the loading view reports it is loaded, a retry or second call does not reload.
        if (loadingView.isLoaded()) return;
        loadingView.showLoading();
        loadSummary(true);
    }

    /**
     * 加载列表数据
     */
    private void loadPropertyList() {
        // Requests the current page with 20 items. On success, showNewsItems advances page when
        // more data exists. A failure after content has loaded keeps the content instead of
        // switching to the failed view.
        request = CTMediaCloudRequest.getInstance().requestPropertyList(property.propertyid, page, 20, NewsItemEntity.class, new CmsSubscriber<NewsItemEntity>(this) {
            @Override
            public void onSuccess(NewsItemEntity newsItem) {
                finishRefresh();
                showNewsItems(newsItem);
            }

            @Override
            public void onFailure(String message) {
                finishRefresh();
                if (!loadingView.isLoaded()) {
                    loadingView.showFailed();
                }
            }
        });
    }

    /**
     * Called only after showNewsItems has confirmed the list is non-null and non-empty. It clears
     * each item's propertyName and stamps rootMenuId on every item.
     */
    private void applyRootMenuId(NewsItemEntity entity) {
        for (NewItem items : entity.getLists()) {
            PropertyEntity property = items.getProperty();
            if (property != null) {
                property.propertyName = null;
            }
            items.setRootMenuId(rootMenuId);
        }
    }

    private void showNewsItems(NewsItemEntity newsItem) {
        boolean isEmpty = newsItem == null || newsItem.getLists() == null || newsItem.getLists().size() == 0;
        //请求数据为空，栏目头部为空时显示展位图
        if (isEmpty && this.propertyHeader.isDetailEmpty()) {
            loadingView.showEmpty();
            return;
        }
        loadingView.showContent();
        // If the list is empty but the header has details, the content view stays with just the
        // header, and page is not changed.
        if (isEmpty) {
            return;
        }
        applyRootMenuId(newsItem);
        adapter.addData(newsItem.getLists());
        // Example: page 1 returns isNextpage true, so page becomes 2 and the next onRefresh asks
        // for page 2. A false flag turns off further loading.
        if (newsItem.isNextpage()) {
            page++;
        } else {
            pullToRefresh.setHasMoreData(false);
            pullToRefresh.setPullLoadEnabled(false);
        }

    }

    @Override
    public void onRefresh(PullToRefreshBases<RecyclerViewWithHeaderFooter> refreshView) {
        loadPropertyList();
    }

    @Override
    public void onLoadMore(PullToRefreshBases<RecyclerViewWithHeaderFooter> refreshView) {
    }

    @Override
    public void onItemClick(int position, View view) {
        // Prepares the transition from the tapped view, then opens the detail with the full
        // adapter list and the tapped position.
        ViewTransitionHelper.prepareTransition(this, view, adapter.getItem(position));
        ActivityUtils.startNewsDetailActivity(this, position, adapter.getList());
    }

    @Override
    public void onClick(View view) {
    }

    class HeaderAlphaScrollListener extends RecyclerViewVideoOnScrollListener {

        public HeaderAlphaScrollListener(RecyclerView recyclerView, ImageLoader imageLoader, boolean pauseOnScroll, boolean pauseOnFling) {
            super(recyclerView, imageLoader, pauseOnScroll, pauseOnFling);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            int y1 = propertyHeader.getCategorySubscribeY();
            int y2 = propertyHeader.getOriginSubscribeLocation();
            // Alpha is 255*(y2-y1)/y2, cut to an int. Example: y2=200, y1=100 gives 127; y1=200
            // gives 0; y1=0 gives 255. When y1 exceeds y2, the previous alpha is kept.
            if (y2 >= y1) {
                tinyHeader.setAlphaStatus((int) (255f * ((float) (y2 - y1) / y2)));
            }
            propertyHeader.refreshSubscribeStyle();
        }
    }

}
