/*
 * Runs a keyword search over ask-politics posts and shows the results in pages with
 * pull-to-refresh. onSearch and pull-down reset pageIndex to 1 and call searchAsk, while load-more
 * calls it only while hasMoreData is set. Each success maps the returned AskListEntity items to
 * PlatformItem rows, clears the adapter on page 1 before appending, then advances the page. The
 * keyword, page counter and hasMoreData are shared across these callbacks. The last refresh time
 * is saved in seconds under cacheKey so the header label persists between launches.
 */
package com.drabetro.cloud.askpoliticsaccount.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import app.cloud.ui.util.ViewTransitionHelper;
import app.adapter.PlatformAdapter;
import app.news.share.StatusBarHelper;

import com.drabetro.cloud.askpoliticsaccount.entity.AskListEntity;
import com.drabetro.cloud.askpoliticsaccount.view.AskSearchView;
import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.officialaccount.entity.PlatformItem;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cnhubei.R;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.TimerUtils;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.drabetro.ctmediacloud.util.XmlUtils;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshBases;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshRecyclerView;
import com.cmstopcloud.librarys.views.refresh.RecyclerBaseAdapter;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;
import com.zt.player.RecyclerViewVideoOnScrollListener;

import java.util.ArrayList;
import java.util.List;

public class AskSearchActivity extends BaseFragmentActivity implements PullToRefreshBases.OnRefreshListener, RecyclerBaseAdapter.OnItemClickListener, AskSearchView.SearchViewListener {

    private LoadingView loadingView;
    private PullToRefreshRecyclerView refreshView;
    private RecyclerViewWithHeaderFooter recyclerView;
    /**
     * Seconds since the epoch; multiplied by 1000 wherever it is formatted as a label.
     */
    private long lastRefreshTime = 0;
    protected String cacheKey;
    private PlatformAdapter searchAdapter;

    /**
     * Next page to request; a value of 1 means the next response replaces the adapter contents
     * instead of appending to them.
     */
    private int pageIndex = 1;
    private int pageSize = 20;
    /**
     * Set from the last successful response: true when that page held at least one item.
     */
    private boolean hasMoreData;
    /**
     * Holds only the most recent request, since each searchAsk overwrites it; onDestroy cancels
     * that one.
     */
    private OpenCmsClient searchRequest;
    private AskSearchView searchView;
    /**
     * Starts empty, so a refresh or retry before the first search sends an empty keyword.
     */
    private String keyword = "";

    @Override
    protected int getLayoutId() {
        return R.layout.ask_searck_activity;
    }

    @Override
    protected void initView() {
        loadingView = (LoadingView) this.findView(R.id.ask_politics_loading_view);
        loadingView.setLoadingViewBackgroundColor(getResources().getColor(R.color.color_ffffff));
        refreshView = (PullToRefreshRecyclerView) this.findView(R.id.ask_politics);
        refreshView.setFooterBackgroundColor(getResources().getColor(R.color.color_ffffff));
        recyclerView = refreshView.getRefreshableView();
        refreshView.setPullLoadEnabled(false);
        refreshView.setScrollLoadEnabled(true);
        refreshView.setOnRefreshListener(this);
        refreshView.setOnScrollListener(new RecyclerViewVideoOnScrollListener(recyclerView, imageLoader, true, true));
        searchAdapter = new PlatformAdapter(activity);
        searchAdapter.setOnItemClickListener(this);
        recyclerView.setAdapter(searchAdapter);
        this.findView(R.id.pull_to_refresh_header_content).setBackgroundColor(getResources().getColor(R.color.color_f4f4f4));
        this.findView(R.id.pull_to_load_footer_content).setBackgroundColor(getResources().getColor(R.color.color_f4f4f4));
        searchView = (AskSearchView) findView(R.id.search_view);
        searchView.setSearchViewListener(this);
        searchView.bindList(recyclerView, searchAdapter);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        StatusBarHelper.setStatusBar(activity, Color.WHITE, true);
        cacheKey = "ask_my_search_list";
        // Reads the saved refresh time, or 0 when none has been saved; afterViewInit still formats
        // that value into a label.
        lastRefreshTime = XmlUtils.getInstance(activity).getKeyLongValue(cacheKey, 0);
    }

    @Override
    protected void afterViewInit() {
        loadingView.setFailedClickListener(new LoadingView.FailedClickListener() {

            @Override
            public void onFailedClick() {

                // Retries with the current keyword and pageIndex; because pageIndex only advances
                // on success, the failed page is requested again rather than skipped.
                searchAsk(keyword);
            }
        });
        lastRefreshTime = XmlUtils.getInstance(activity).getKeyLongValue(cacheKey, 0);
        if (refreshView != null) {
            String label = TimerUtils.formatFreshDateTime(lastRefreshTime * 1000);
            refreshView.setLastUpdatedLabel(label);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        cancelApiRequest(searchRequest);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBases refreshView) {
        // Resetting to 1 makes addItems clear the old results when this response arrives.
        pageIndex = 1;
        searchAsk(keyword);

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBases refreshView) {
        if (hasMoreData) {
            searchAsk(keyword);
        } else {
            // With no more data, the header and footer are closed and marked finished without
            // sending a request.
            this.refreshView.onRefreshComplete();
            this.refreshView.onLoadComplete();
            this.refreshView.setHasMoreData(false);
        }

    }

    @Override
    public void onItemClick(int position, View view) {
        // Ignores clicks while the adapter holds no items.
        if (searchAdapter == null || searchAdapter.getItems() == null || searchAdapter.getItems().size() <= 0) {
            return;
        }
        PlatformItem item = searchAdapter.getItems().get(position);
        item.setIsReaded(1);
        // The transition name joins a fixed prefix with the content id, so rows with different ids
        // get different shared-element names.
        ViewTransitionHelper.setTransitionName(activity, view, "PLATFORM" + item.getContentId());
        openDetail(item.getContentId());
    }

    private void openDetail(String id) {
        Intent intent = new Intent(activity, AskNewsDetailsActivity.class);
        // The detail screen receives the content id under the key "id".
        intent.putExtra("id", id);
        startActivity(intent);
        AnimationUtil.setActivityAnimation(activity, 0);
    }

    private void searchAsk(String keyword) {

        searchRequest = CTMediaCloudRequest.getInstance().AskSearch(keyword, pageIndex, pageSize, AskListEntity.class, new CmsSubscriber<AskListEntity>(activity) {
            @Override
            public void onSuccess(AskListEntity entity) {
                // A null body shows the empty state and returns before paging changes, leaving
                // pageIndex and hasMoreData as they were.
                if (entity == null) {
                    loadingView.showEmpty();
                    return;
                }
                loadingView.showContent();
                finishRefresh(true);
                List<PlatformItem> objects = new ArrayList<PlatformItem>();
                // The null check sits in the loop condition, so a missing app list yields an empty
                // page rather than an exception.
                for (int i = 0; entity.app != null && i < entity.app.size(); i++) {
                    PlatformItem item = new PlatformItem();
                    AskListEntity contentListWrapper = entity.app.get(i);
                    item.setTitle(contentListWrapper.title);
                    item.setThumb(contentListWrapper.attachments);
                    item.setStatus_str(contentListWrapper.status_str);
                    item.setStatus(contentListWrapper.cstatus);
                    item.setTime(contentListWrapper.created_at);
                    item.setContentId(contentListWrapper.id);
                    objects.add(item);
                }
                // addItems must run before updatePaging, because it checks pageIndex == 1 to
                // decide whether to clear and updatePaging increments pageIndex. Example: a new
                // search with 20 results clears, appends 20, sets hasMoreData and moves to page 2;
                // if page 2 returns none, nothing is added and hasMoreData becomes false.
                addItems(objects);
                updatePaging(entity);
            }

            @Override
            public void onFailure(String msg) {
                // The refresh time is not saved on failure, so the header keeps showing the last
                // successful time.
                finishRefresh(false);
                loadingView.showError();
                ToastUtils.show(AskSearchActivity.this.activity, getString(R.string.load_fail));
            }
        });
    }


    /**
     * Closes both the pull-down header and the load-more footer, whichever one started the
     * request.
     */
    private void finishRefresh(boolean saveRefreshTime) {
        refreshView.onRefreshComplete();
        refreshView.onLoadComplete();
        if (saveRefreshTime)
            saveRefreshTime();

    }

    private void saveRefreshTime() {
        String label = TimerUtils.formatFreshDateTime(System.currentTimeMillis());
        // Stored in seconds, matching how initData and afterViewInit read it back.
        lastRefreshTime = System.currentTimeMillis() / 1000;
        XmlUtils.getInstance(activity).saveKey(cacheKey, lastRefreshTime);

        refreshView.setLastUpdatedLabel(label);
    }


    private void addItems(List<PlatformItem> decotreItem) {
        // A null list leaves the adapter untouched, even on page 1.
        if (decotreItem != null) {
            if (pageIndex == 1) {
                searchAdapter.clearItems();
            }
            searchAdapter.appendItems(decotreItem);
        }

    }

    private void updatePaging(AskListEntity contentListWrapper) {
        // Any non-empty page counts as more data, so paging ends only after one extra request
        // returns zero items.
        hasMoreData = contentListWrapper.app != null && contentListWrapper.app.size() > 0;
        pageIndex++;
        if (!hasMoreData) {
            refreshView.setHasMoreData(false);
        } else {
            refreshView.setHasMoreData(true);
        }
    }

    @Override
    public void onSearch(String keyword) {
        // The keyword is stored before the request so that later refreshes, load-more calls and
        // retries repeat this same search.
        this.keyword = keyword;
        pageIndex = 1;
        searchAsk(keyword);

    }

    @Override
    public void onEnterSearch() {

    }

    @Override
    public void onCancelSearch() {

    }
}
