/*
 * Paged list base: initView wires the pull-to-refresh view, the adapter and the failed-view retry.
 * afterViewInit triggers the first load. page and hasMore are the shared paging state. refresh
 * resets them to page 1, load sends the current page, and onPageLoaded either replaces or appends
 * the items, then advances page only while more are promised. Scroll loading calls onLoadMore,
 * which asks for the next page only while hasMore holds. Failures keep what is shown and show the
 * failed view only for an empty list.
 */
package app.column;

import android.os.Bundle;
import android.view.View;

import com.cmstopcloud.librarys.views.refresh.PullToRefreshBases;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshRecyclerView;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;
import com.cmstopcloud.librarys.views.refresh.RefreshItemListener;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cnhubei.R;
import com.drabetro.ctmediacloud.OpenCmsClient;

import java.util.List;

/**
 * A paged list of T from the server: the first page loads when the fragment is first shown, a
 * pull reloads from page 1 and a scroll to the end asks for the next page while the server says
 * there is one. Subclasses make the adapter, send the page request and handle taps.
 */
public abstract class RefreshListFragment<T> extends BaseFragment
        implements PullToRefreshBases.OnRefreshListener<RecyclerViewWithHeaderFooter>, RefreshItemListener.OnItemClickListener {

    /**
     * Every page request asks for 20 items.
     */
    protected static final int PAGE_SIZE = 20;

    protected PullToRefreshRecyclerView refreshView;
    protected RecyclerViewWithHeaderFooter listView;
    protected LoadingView loadingView;
    protected RefreshItemListener<T> adapter;
    /**
     * The request in flight; kept so a new load or onDestroy can hand it to cancelApiRequest.
     */
    protected OpenCmsClient request;
    /**
     * The next page to request, starting at 1; it only moves forward after a page arrives with
     * more promised.
     */
    protected int page = 1;
    protected boolean hasMore = true;

    /** The adapter that shows the rows. */
    protected abstract RefreshItemListener<T> createAdapter(RecyclerViewWithHeaderFooter listView);

    /** Sends the request for page; its answer goes to onPageLoaded or onPageFailed. */
    protected abstract OpenCmsClient requestPage(int page, int pageSize);

    /** A tap on item, which sits in the row view. */
    protected abstract void onItemClicked(T item, int position, View view);

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_platform_home;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void initView(View rootView) {
        refreshView = (PullToRefreshRecyclerView) findView(R.id.platform_home_recyclerview);
        refreshView.setPullRefreshEnabled(true);
        // Loading more is triggered by scrolling to the end, not by a pull-up gesture.
        refreshView.setPullLoadEnabled(false);
        refreshView.setScrollLoadEnabled(true);
        refreshView.setOnRefreshListener(this);
        listView = refreshView.getRefreshableView();
        adapter = createAdapter(listView);
        adapter.setOnItemClickListener(this);
        listView.setAdapter(adapter);
        loadingView = (LoadingView) findView(R.id.loading_view);
        // Retrying after a failure starts again from page 1.
        loadingView.setFailedClickListener(() -> refresh());
    }

    @Override
    protected void afterViewInit() {
        // Loads only when nothing is shown yet, with the loading view up until the first answer.
        if (adapter.getDataSize() == 0) {
            loadingView.showLoading();
            refresh();
        }
    }

    /** Loads page 1 again; its items replace the list. */
    public void refresh() {
        page = 1;
        hasMore = true;
        load();
    }

    protected void load() {
        // The previous request is passed to cancelApiRequest first, so an older page's answer is
        // not applied after a newer request starts.
        cancelApiRequest(request);
        request = requestPage(page, PAGE_SIZE);
    }

    protected void onPageLoaded(List<T> items, boolean nextPage) {
        // The pull indicators stop first, whatever the answer holds.
        finishRefresh();
        if (page == 1) {
            // Page 1 replaces the list, so a pull refresh drops old items; later pages are
            // appended.
            adapter.setList(items);
        } else {
            adapter.appendList(items);
        }
        if (adapter.getDataSize() == 0) {
            loadingView.showNoData();
        } else {
            loadingView.hideLoading();
        }
        // An empty page ends paging even if the server promises more. Example: page 1 returns 20
        // items with nextPage true, so page becomes 2 and the next scroll asks for page 2.
        hasMore = nextPage && items != null && !items.isEmpty();
        if (hasMore) {
            page++;
        }
        refreshView.setHasMoreData(hasMore);
    }

    /**
     * page is not changed, so a later scroll or retry asks for the same page again; items already
     * shown stay.
     */
    protected void onPageFailed() {
        finishRefresh();
        if (adapter.getDataSize() == 0) {
            loadingView.showFailed();
        }
    }

    private void finishRefresh() {
        refreshView.onPullDownRefreshComplete();
        refreshView.onPullUpRefreshComplete();
    }

    @Override
    public void onRefresh(PullToRefreshBases<RecyclerViewWithHeaderFooter> refreshBase) {
        refresh();
    }

    @Override
    public void onLoadMore(PullToRefreshBases<RecyclerViewWithHeaderFooter> refreshBase) {
        if (hasMore) {
            load();
        } else {
            // With nothing left, the footer is stopped and set to no-more instead of sending a
            // request.
            finishRefresh();
            refreshView.setHasMoreData(false);
        }
    }

    @Override
    public void onItemClick(int position, View view) {
        // A null item, such as a position outside the list, is ignored.
        T item = adapter.getItem(position);
        if (item != null) {
            onItemClicked(item, position, view);
        }
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any pending page request after the fragment is destroyed, so no answer is
        // applied to it.
        cancelApiRequest(request);
    }
}
