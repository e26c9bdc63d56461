/*
 * Shows one account's paged items for a given category in a pull-to-refresh recycler, where new
 * pages come from scrolling to the end rather than from pulling down. loadPlatformData requests
 * the current page. Its success callback clears the adapter when page is 1, appends the items,
 * advances page and sets hasNoMore once the server reports no next page. onLoadMore, the
 * failed-view retry and notifyDataSetChanged all go through loadPlatformData; the latter two first
 * reset page to 1. Tapping an item marks it read and opens its detail screen, and pausing the
 * fragment or its tab pauses the shared video player.
 */
package app.platform;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.officialaccount.activity.PlatformNewsDetailActivity;
import com.drabetro.cloud.officialaccount.entity.PlatformItem;
import com.drabetro.cloud.officialaccount.entity.PlatformItemListEntity;
import com.drabetro.cloud.officialaccount.entity.PlatformMainEntity;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cnhubei.R;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.AppUtil;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshBases;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshRecyclerView;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;
import com.cmstopcloud.librarys.views.refresh.RefreshItemListener;
import com.zt.player.IjkVideoPlayerManager;
import com.zt.player.RecyclerViewVideoOnScrollListener;

import app.cloud.ui.platform.PlatformHomeAdapter;
import app.cloud.ui.util.ViewTransitionHelper;

import java.util.List;

public class PlatformHomeFragment extends BaseFragment implements PullToRefreshBases.OnRefreshListener,RefreshItemListener.OnItemClickListener{

    private PullToRefreshRecyclerView refreshView;
    private RecyclerViewWithHeaderFooter listView;
    private PlatformHomeAdapter adapter;
    private OpenCmsClient request;

    /**
     * Page to request next. It starts at 1 and advances only after a successful response that left
     * items in the adapter.
     */
    private int page = 1;
    private int pageSize = 20;
    /**
     * Set once a response reports no next page; only notifyDataSetChanged clears it again.
     */
    private boolean hasNoMore;
    /**
     * When true, each load shows the loading view and a second load is ignored while one is in
     * progress; when false, loads are not guarded this way.
     */
    private boolean lazyLoad;
    private String categoryId;
    private String accountId;

    private LoadingView loadingView;

    private void finishRefresh() {
        refreshView.onPullUpRefreshComplete();
        refreshView.onPullDownRefreshComplete();
    }

    /**
     * Runs after items are appended, so for a non-empty response the adapter holds data and page
     * moves on: a first page of 20 items leaves page at 2 for the next scroll load.
     */
    private void incrementPage() {
        if (hasData()) {
            page++;
        }
    }

    private boolean hasData() {
        return adapter != null && adapter.getDataSize() > 0;
    }

    private void loadPlatformData(){
        if (lazyLoad  ) {
            if (loadingView.isLoading())
                return;

            loadingView.showLoading();
        }

        // Only the latest request is kept in request, so onDestroy cancels just that one.
        request = CTMediaCloudRequest.getInstance().requestOAPersonalPage
                (AccountUtils.getMemberId(currentActivity), page, pageSize,
                        accountId, categoryId, PlatformMainEntity.class,
                        new CmsSubscriber<PlatformMainEntity>(currentActivity) {
                            @Override
                            public void onSuccess(final PlatformMainEntity platformMainEntity) {

                                finishRefresh();
                                // A null body, content or data list, or an empty list, shows the
                                // empty state and returns without touching page or hasNoMore; this
                                // holds for later pages as well as the first.
                                if (platformMainEntity == null
                                        || platformMainEntity.getContent() == null
                                        || platformMainEntity.getContent().getData() == null
                                        || !(platformMainEntity.getContent().getData().size() > 0)) {
                                    loadingView.showEmpty();
                                    return;
                                }

                                loadingView.showSuccess();
                                // The clear runs before showItems so a reload from page 1 replaces
                                // the list instead of appending to it.
                                if(page ==1)
                                adapter.clear();

                                showItems(platformMainEntity.getContent());
                                incrementPage();

                            }

                            @Override
                            public void onFailure(String error) {
                                // A failure keeps page as it was, so the next scroll load asks for
                                // the same page again.
                                loadingView.showFailed();
                                finishRefresh();
                            }
                        });


    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_platform_home;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Expects the fragment to have been given arguments; a missing key leaves accountId or
        // categoryId null, and that null is passed to the request.
        Bundle bundle = getArguments();
        accountId = bundle.getString("accountId");
        categoryId = bundle.getString("categoryId");
    }

    @Override
    protected void initView(View rootView) {
        refreshView = (PullToRefreshRecyclerView) findView(R.id.platform_home_recyclerview);
        // Loading is driven by scrolling to the end, which reaches onLoadMore; onRefresh is left
        // empty.
        refreshView.setPullLoadEnabled(false);
        refreshView.setScrollLoadEnabled(true);
        refreshView.setOnRefreshListener(this);
        listView = refreshView.getRefreshableView();
        refreshView.setOnScrollListener(new RecyclerViewVideoOnScrollListener(listView, imageLoader, true, true));
        adapter = new PlatformHomeAdapter(currentActivity,listView);
        adapter.setOnItemClickListener(this);
        listView.setAdapter(adapter);

        loadingView = (LoadingView) findView(R.id.loading_view);
        findView(R.id.pull_to_refresh_header_content).setBackgroundColor
                (getResources().getColor
                        (R.color.color_ffffff));
        findView(R.id.pull_to_load_footer_content).setBackgroundColor
                (getResources().getColor
                        (R.color.color_ffffff));
    }

    @Override
    protected void afterViewInit() {

        loadingView.setFailedClickListener(new LoadingView.FailedClickListener() {
            @Override
            public void onFailedClick() {
                // Retry starts over from the first page, so a successful response replaces the
                // list.
                page = 1;
                loadPlatformData();
            }
        });

        // Loads the first page only when the adapter holds no items yet.
        if (adapter.getDataSize() <= 0) {
            page = 1;
            loadPlatformData();
        }
    }



    @Override
    public void onRefresh(PullToRefreshBases refreshBase) {

    }

    @Override
    public void onLoadMore(PullToRefreshBases refreshBase) {
        // Once the end is reached, scroll loads only confirm the no-more-data state and send no
        // request.
        if (hasNoMore) {
            refreshView.setHasMoreData(false);
        } else {

            loadPlatformData();
        }
    }

    public void notifyDataSetChanged() {
        // Does nothing before initView has created the adapter; otherwise the old items stay until
        // the page-1 response succeeds with items.
        if (adapter != null) {
            hasNoMore = false;
            refreshView.setHasMoreData(true);
            page = 1;
            loadPlatformData();
        }
    }

    /**
     * 展示
     *
     * @param entity
     */
    private void showItems(PlatformItemListEntity entity) {
        // A null entity adds nothing and leaves hasNoMore unchanged.
        if (entity == null) {
            return;
        }

        List<PlatformItem> list = entity.getData();
        // Read flags are applied to the new items before they reach the adapter.
        AppUtil.setPlatformReadedProperty(currentActivity,list);
        adapter.addData(list);
        if (!entity.isNextpage()) {
            hasNoMore = true;
            refreshView.setHasMoreData(false);
            findView(R.id.pull_to_load_footer_content).setBackgroundColor
                    (getResources().getColor
                            (R.color.color_ffffff));
        }


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        cancelApiRequest(request);
    }


    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
        // Pauses the shared video player whenever the fragment itself or its tab is paused.
        IjkVideoPlayerManager.getInstance().onPause();
    }

    @Override
    public void onTabPauseFragment() {
        super.onTabPauseFragment();
        IjkVideoPlayerManager.getInstance().onPause();
    }

    @Override
    public void onClick(View v) {

    }


    @Override
    public void onItemClick(int position, View view) {
        // Marks the item read both on the entity and through ViewTransitionHelper under the key
        // PLATFORM plus its content id, then opens the detail.
        PlatformItem entity = adapter.getItem(position);
        if (entity != null) {
            entity.setIsReaded(1);
            ViewTransitionHelper.markRead(currentActivity,view,"PLATFORM"+entity.getContentId());
            openDetail(entity.getContentId());
        }
    }

    /**
     * 打开详情
     *
     * @param id
     */
    private void openDetail(String id) {
        Intent intent = new Intent(currentActivity, PlatformNewsDetailActivity.class);
        intent.putExtra("contentid", id);
        startActivity(intent);
        AnimationUtil.setActivityAnimation(currentActivity, 0);
    }
    /**
     * Must be set before the first load for the loading guard to cover it.
     */
    public void setLazyLoad(boolean lazyLoad) {
        this.lazyLoad = lazyLoad;
    }
}
