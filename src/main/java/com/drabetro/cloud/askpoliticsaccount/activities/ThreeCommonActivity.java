/*
 * Shows a paged, pull-to-refresh list of news items for the menu id passed in the launching
 * Intent, under the title also passed there. initData reads the extras and picks a preference key
 * from the title, and initView wires the refresh view, adapter and listeners; afterViewInit needs
 * both done, since it reads listKey and refreshView to restore the last-update label and start the
 * first refresh. Each load sends the current page to requestNewsListData; on success page 1 clears
 * the adapter, the items are appended, and handleListResult stores the next-page flag and advances
 * page. Pull-up requests only run when the previous response set hasNextPage.
 */
package com.drabetro.cloud.askpoliticsaccount.activities;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.drabetro.cloud.adapters.MyPropertyAdapter;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.entities.MenuChildEntity;
import com.drabetro.cloud.entities.MenuListEntity;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.cnhubei.R;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.utils.LocationUtils;
import com.cmstopcloud.librarys.utils.TimerUtils;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.drabetro.ctmediacloud.util.XmlUtils;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshBases;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshRecyclerView;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;
import com.cmstopcloud.librarys.views.refresh.RefreshItemListener;
import com.zt.player.IjkVideoPlayerManager;
import com.zt.player.RecyclerViewVideoOnScrollListener;

public class ThreeCommonActivity extends BaseFragmentActivity implements PullToRefreshBases.OnRefreshListener, RefreshItemListener.OnItemClickListener {

    private TitleView titleView;
    private String title;
    private int contentId;
    private MenuChildEntity menuEntity;
    private LoadingView loadingView;
    private PullToRefreshRecyclerView refreshView;
    private RecyclerViewWithHeaderFooter recyclerView;
    private MyPropertyAdapter adapter;

    /**
     * 1-based page to request next; reset to 1 on pull-down and advanced only after a successful
     * response, so a failed load retries the same page.
     */
    private int page = 1;
    private int pageSize = 20;
    /**
     * Copied from the last response's isNextpage flag; false before the first success and when the
     * response or its list is null.
     */
    private boolean hasNextPage;
    private OpenCmsClient client;
    /**
     * Seconds, not milliseconds: stored as currentTimeMillis / 1000 and multiplied back by 1000
     * before formatting.
     */
    private long lastUpdateTime = 0L;
    /**
     * Preference key for lastUpdateTime, chosen by exact title match in initData.
     */
    protected String listKey;

    /**
     * Both header and footer animations are ended because one load method serves pull-down and
     * pull-up; only a successful load moves the update time, so a failure keeps the old label.
     */
    private void onRefreshComplete(boolean valid) {
        refreshView.onPullDownRefreshComplete();
        refreshView.onPullUpRefreshComplete();
        // 刷新成功才更新时间
        if (valid) {
            saveLastUpdateTime();
        }
    }

    /**
     * Example: at 12 345 ms the stored value is 12, while the label is formatted from the full
     * millisecond value.
     */
    private void saveLastUpdateTime() {
        String updateTime = TimerUtils.formatFreshDateTime(System.currentTimeMillis());
        lastUpdateTime = System.currentTimeMillis() / 1000;
        XmlUtils.getInstance(activity).saveKey(listKey, lastUpdateTime);
        refreshView.setLastUpdatedLabel(updateTime);
    }

    @Override
    protected void afterViewInit() {
        // Retrying from the failed state reloads the current page, which onFailure left unchanged.
        loadingView.setFailedClickListener(new LoadingView.FailedClickListener() {
            @Override
            public void onFailedClick() {
                loadNewsList(activity, menuEntity);
            }
        });

        // Falls back to 0 when nothing has been stored under listKey yet.
        lastUpdateTime = XmlUtils.getInstance(activity).getKeyLongValue(listKey, 0);
        if (refreshView!=null) {
            String updateTime = TimerUtils.formatFreshDateTime(lastUpdateTime * 1000);
            refreshView.setLastUpdatedLabel(updateTime);
        }
        // Starts the first load through the refresh header, so it goes through the same listener
        // as a user pull-down.
        refreshView.doPullRefreshing(true, 50);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The extra name is read as "tittle"; a missing extra becomes an empty string so the title
        // checks and setTitle get a non-null value.
        title = getIntent().getStringExtra("tittle") != null ? getIntent().getStringExtra("tittle") : "";
        // A missing contentid gives menu id 0.
        contentId = getIntent().getIntExtra("contentid", 0);
        // Only the menu id is filled in here; loadNewsList reads site, slider and content from
        // this same entity.
        menuEntity = new MenuChildEntity();
        menuEntity.setMenuid(contentId);

        // Three exact titles map to three keys; any other title leaves listKey at its prior value.
        if ("问政新闻".equals(title)){
            listKey = "ask_news_list";
        }else if ("问政报告".equals(title)){
            listKey = "ask_news_reply_list";
        }else if ("每日回复".equals(title)){
            listKey = "ask_every_reply_list";
        }
        lastUpdateTime = XmlUtils.getInstance(activity).getKeyLongValue(listKey, 0);
    }

    @Override
    protected void initView() {
        // The layout's own text title is hidden because TitleView shows the title instead.
        TextView title_text = (TextView) findViewById(R.id.tittle);
        title_text.setVisibility(View.GONE);
        titleView = (TitleView) findView(R.id.title_view);
        titleView.setTitle(title);

        loadingView = (LoadingView) findView(R.id.ask_politics_loading_view);
        loadingView.setLoadingViewBackgroundColor(getResources().getColor(R.color.color_ffffff));
        refreshView = (PullToRefreshRecyclerView) findView(R.id.ask_politics);
        refreshView.setFooterBackgroundColor(getResources().getColor(R.color.color_ffffff));
        recyclerView = refreshView.getRefreshableView();
        // Enables pulling and scrolling at the end to load more; loading more reaches
        // onPullUpToRefresh.
        refreshView.setPullLoadEnabled(true);
        refreshView.setScrollLoadEnabled(true);
        refreshView.setOnRefreshListener(this);//上下拉刷新列表
        refreshView.setOnScrollListener(new RecyclerViewVideoOnScrollListener(recyclerView,imageLoader,true,true));
        adapter = new MyPropertyAdapter(activity, recyclerView);
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
        findView(R.id.pull_to_refresh_header_content).setBackgroundColor(getResources().getColor(R.color.color_f4f4f4));
        findView(R.id.pull_to_load_footer_content).setBackgroundColor(getResources().getColor(R.color.color_f4f4f4));
    }


    @Override
    public void onClick(View v) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels whatever request client holds once the screen is gone.
        cancelApiRequest(client);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the shared player instance when the screen leaves the foreground.
        IjkVideoPlayerManager.getInstance().onPause();
    }


    @Override
    public void onPullDownToRefresh(PullToRefreshBases refreshView) {
        // Restarting at page 1 makes the success handler clear the adapter before appending.
        page = 1;
        loadNewsList(activity, menuEntity);
    }

    private void loadNewsList(final Context context, MenuChildEntity entity) {
        String menuId = String.valueOf(entity.getMenuid());
        String uniqueId = String.valueOf(entity.getSiteid());
        // Slider and content ids go out as null when absent, otherwise as their ids in string
        // form.
        String sliderId = entity.getSlider() == null ? null : entity.getSlider().getId() + "";
        String contentId = entity.getContent() == null ? null : entity.getContent().getId() + "";
        String userId = AccountUtils.getMemberId(context);
        CTMediaCloudRequest.getInstance().requestNewsListData(menuId, page, pageSize, uniqueId, sliderId,
                contentId, userId, LocationUtils.getInstance().getAreas(), MenuListEntity.class, new CmsSubscriber<MenuListEntity>(context) {
                    @Override
                    public void onSuccess(MenuListEntity entity) {
                        loadingView.hideLoading();
                        onRefreshComplete(true);
                        if (entity != null) {
                            // Page 1 replaces the list contents; later pages are appended after
                            // the existing items.
                            if (page == 1) {
                                adapter.clear();
                            }
                            if (entity.getList() != null) {
                                adapter.appendToList(entity.getList().getLists());
                            }
                        }
                        // Called even for a null entity, which sets hasNextPage to false and marks
                        // no more data.
                        handleListResult(entity);
                    }

                    @Override
                    public void onFailure(String errorMsg) {
                        // page is not advanced, so the retry button or the next pull requests the
                        // same page again.
                        onRefreshComplete(false);
                        loadingView.showFailed();
                        ToastUtils.show(activity, getString(R.string.load_fail));
                    }
                });
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBases bases) {
        // With no next page, no request is sent: both animations are stopped and the footer is
        // told there is no more data.
        if (hasNextPage) {
            loadNewsList(activity, menuEntity);
        } else {
            refreshView.onPullDownRefreshComplete();
            refreshView.onPullUpRefreshComplete();
            refreshView.setHasMoreData(false);
        }
    }

    @Override
    public void onItemClick(int position, View view) {
        // Passes the clicked position together with the adapter's whole list to the detail screen.
        ActivityUtils.startNewsDetailActivity(activity, position, adapter.getList());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.my_ask_question;
    }

    private void handleListResult(MenuListEntity entity) {
        // Example: loading page 1 returns isNextpage true, so hasNextPage becomes true and page
        // becomes 2, and the next pull-up asks for page 2.
        hasNextPage = entity==null || entity.getList()==null? false: entity.getList().isNextpage();
        page++;
        refreshView.setHasMoreData(hasNextPage);

    }

}
