/*
 * Shows a two-column, pull-to-refresh grid of content items, fetched page by page from the CMS for
 * the module menu and content id passed in the launching intent. initData reads the intent extras,
 * initView wires the grid, adapter and loading view, and afterViewInit restores the saved refresh
 * time and starts the first load. Every load goes through loadData with a type (1 first load, 2
 * pull-down refresh, 3 load more). Every response, success or failure, comes back to
 * onRequestResult, which updates the shared page counter, the adapter and the footer's has-more
 * flag. The loading view's busy flag keeps only one request in flight.
 */
package com.drabetro.cloud.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.drabetro.cloud.adapters.ReadmeVideoAdapter;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.ReadmeNewsItemEntity;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.cnhubei.R;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.utils.TimerUtils;
import com.drabetro.ctmediacloud.util.XmlUtils;
import com.cmstopcloud.librarys.views.refresh.GridViewWithHeaderAndFooter;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshBases;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshGridView;

import java.util.ArrayList;

public class ReadmeVideoNewsActvity extends BaseActivity implements PullToRefreshBases.OnRefreshListener<GridViewWithHeaderAndFooter>, AdapterView.OnItemClickListener {
    private String moduleMenuId, contentId;
    private OpenCmsClient contentRequest;
    private ReadmeVideoAdapter adapter;
    private GridViewWithHeaderAndFooter gridView;
    private PullToRefreshGridView refreshView;
    private String title;
    private LoadingView loadingView;
    private ArrayList<String> readIdList;
    /**
     * Next page to request on load more; starts at 1 and moves only after successful, non-empty
     * responses.
     */
    private int page = 1;
    private int menuId;
    /**
     * Last refresh time in seconds since the epoch, kept across launches under a fixed preference
     * key.
     */
    private long lastFreshTime;
    private String pageSource;

    // type: 1 = first load, 2 = pull-down refresh, 3 = load more
    private void loadData(final int type) {
        // Drops the call while another request is running, so a pull during a load starts no
        // second request; onRequestResult clears the flag.
        if (loadingView.isLoading()) return;
        // Only the first load shows the full loading screen; refresh and load more just mark the
        // view busy, so the current grid stays visible.
        if (type != 1) {
            loadingView.setIsLoading(true);
        } else {
            loadingView.showLoading();
        }
        // Load more uses the stored page, while first load and refresh always ask for page 1. For
        // example, after two successful loads page is 3, so load more requests 3 but a refresh
        // still requests 1.
        int requestPage = page;
        if (type == 1 || type == 2) {
            requestPage = 1;
        }
        // The returned client is kept so onDestroy can pass it to cancelApiRequest.
        contentRequest = CTMediaCloudRequest.getInstance().requestReadmeContentList(moduleMenuId, contentId, requestPage, ReadmeNewsItemEntity.class, new CmsSubscriber<ReadmeNewsItemEntity>(this) {
            @Override
            public void onSuccess(ReadmeNewsItemEntity data) {
                onRequestResult(true, type, data, null);
            }

            @Override
            public void onFailure(String message) {
                onRequestResult(false, type, null, message);
            }
        });
    }

    private void updateRefreshTime() {
        String label = TimerUtils.formatFreshDateTime(System.currentTimeMillis());
        // Stored in seconds; afterViewInit multiplies by 1000 to get milliseconds back for
        // formatting.
        lastFreshTime = System.currentTimeMillis() / 1000;
        XmlUtils.getInstance(this).saveKey("readme_content_fresh_time", lastFreshTime);
        if (refreshView != null) {
            refreshView.setLastUpdatedLabel(label);
        }
    }

    @Override
    protected void afterViewInit() {

        // Defaults to 0 when no refresh has been saved yet, and that 0 is formatted as is.
        lastFreshTime = XmlUtils.getInstance(this).getKeyLongValue("readme_content_fresh_time", 0);
        String label = TimerUtils.formatFreshDateTime(lastFreshTime * 1000);
        refreshView.setLastUpdatedLabel(label);
        loadData(1);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBases<GridViewWithHeaderAndFooter> refreshView) {
        loadData(2);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        if (getIntent() != null) {
            moduleMenuId = getIntent().getStringExtra("module_menu_id");
            contentId = getIntent().getStringExtra("content_id");
            title = getIntent().getStringExtra("title");
            readIdList = getIntent().getStringArrayListExtra("readIdList");
            // -2 is used when the extra is absent; the value is only forwarded to the adapter
            // along with the read id list.
            menuId = getIntent().getIntExtra("menu_id", -2);
            pageSource = getIntent().getStringExtra("pageSource");
        }
    }

    @Override
    protected void initView() {
        TitleView titleView = (TitleView) findView(R.id.title_view);
        titleView.setTitle(title);

        refreshView = (PullToRefreshGridView) findView(R.id.pull_grid_view);
        refreshView.setOnRefreshListener(this);
        // More items load when the user scrolls to the end, not through an explicit pull-up.
        refreshView.setScrollLoadEnabled(true);
        refreshView.setPullLoadEnabled(false);
        adapter = new ReadmeVideoAdapter(this, pageSource);
        gridView = refreshView.getRefreshableView();
        gridView.setOnItemClickListener(this);
        gridView.setNumColumns(2);

        gridView.setVerticalSpacing(getResources().getDimensionPixelSize(R.dimen.DIMEN_10DP));
        gridView.setHorizontalSpacing(getResources().getDimensionPixelSize(R.dimen.DIMEN_10DP));
        gridView.setAdapter(adapter);
        loadingView = (LoadingView) findView(R.id.loading_view);
        loadingView.setFailedClickListener(new LoadingView.FailedClickListener() {
            @Override
            public void onFailedClick() {
                loadData(1);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cancelApiRequest(contentRequest);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Greys the tapped cell's title at once, if the cell has a view with that id, before the
        // adapter records the click.
        TextView title = ((TextView) view.findViewById(androidx.core.R.id.title));
        if (title != null) {
            title.setTextColor(getResources().getColor(com.drabetro.cnhubei.R.color.color_999999));
        }
        adapter.onItemClick(position);
    }

    private void onRequestResult(boolean success, int loadType, ReadmeNewsItemEntity entity, String msg) {
        // Clears the busy flag first, so a later pull or retry is accepted whatever the outcome.
        loadingView.setIsLoading(false);
        switch (loadType) {
            case 1: // first load
                if (success) {
                    // An empty first page shows the empty state and leaves page at 1.
                    if (isEmptyResult(entity)) {
                        loadingView.showEmpty();
                    } else {
                        // Page 1 was just loaded, so page moves from 1 to 2 for the next load
                        // more.
                        page++;
                        loadingView.showContent();
                        adapter.setItems(this, entity.getLists());
                        adapter.setReadData(readIdList, menuId);
                    }
                } else {
                    loadingView.showFailed();
                }
                break;
            case 2: // refresh
                // A failed or empty refresh keeps the current items and page unchanged.
                if (success && !isEmptyResult(entity)) {
                    // page 1 has been loaded, the next load requests page 2
                    page = 2;
                    adapter.clear();
                    adapter.setItems(this, entity.getLists());
                }
                break;
            case 3: // loadmore
                if (success && !isEmptyResult(entity)) {
                    // A failed load more leaves page unchanged, so the same page is requested
                    // again on the next scroll.
                    page++;
                    adapter.addItems(entity.getLists());
                }
                break;
        }

        // Runs for every outcome, failures included, so the label and the stored time move even
        // when nothing loaded.
        updateRefreshTime();
        refreshView.onPullDownRefreshComplete();
        refreshView.onPullUpRefreshComplete();
        // On failure entity is null, and the footer keeps its previous has-more state.
        if (entity != null) {
            refreshView.setHasMoreData(entity.isNextpage());
        }
    }

    private boolean isEmptyResult(ReadmeNewsItemEntity entity) {
        return entity == null || entity.getLists() == null || entity.getLists().size() == 0;
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBases<GridViewWithHeaderAndFooter> refreshView) {
        loadData(3);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.readme_video_aty_layout;
    }


}
