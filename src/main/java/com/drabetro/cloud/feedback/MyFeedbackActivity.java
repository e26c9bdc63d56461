/*
 * Lists the current member's feedback entries page by page, fifteen per request, in a
 * pull-to-refresh list. Tapping a row opens FeedbackDetailActivity with that entry. afterViewInit
 * reads the stored last-refresh time for the header label and starts a pull-down refresh, which
 * resets page to 1 and requests the list. Each non-empty response replaces the list on page 1 or
 * appends to it on later pages, then advances page. Scroll loading requests more only while the
 * server reported a next page. Every finished request, success or failure, closes both refresh
 * indicators and stores the current time.
 */
package com.drabetro.cloud.feedback;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.MyFeedbackEntity;
import com.drabetro.cloud.entities.MyFeedbackItemEntity;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.cnhubei.R;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.utils.TimerUtils;
import com.drabetro.ctmediacloud.util.XmlUtils;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshBases;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshListView;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

/**
 * 我的反馈、建议列表
 */
public class MyFeedbackActivity extends BaseActivity implements AdapterView.OnItemClickListener
{
    private MyFeedbackAdapter adapter;
    private PullToRefreshListView pullToRefreshListView;
    private ListView listView;
    private LoadingView loadingView;
    /**
     * Set from each non-empty response; gates the scroll-triggered load of the next page.
     */
    private boolean hasNextPage;
    private int pageSize = 15;
    /**
     * Next page to request. It starts at 0, but pull-down refresh and the retry click set it to 1
     * before the requests they trigger.
     */
    private int page;
    /**
     * Seconds since the epoch, as stored under MYFEEDBACK_REFRESH_TIME.
     */
    private long lastRefreshTime = 0;

    @Override
    protected int getLayoutId()
    {
        return R.layout.aty_my_suggestion;
    }

    @Override
    protected void initData(Bundle savedInstanceState)
    {
    }

    @Override
    protected void initView()
    {
        TitleView titleView = (TitleView) findView(R.id.title_view);
        titleView.setTitle(R.string.my_feedback);

        findView(R.id.title_left).setOnClickListener(this);

        loadingView = (LoadingView) findView(R.id.loading_view);
        pullToRefreshListView = (PullToRefreshListView) findView(R.id.pull_to_refresh_listView);
        // The pull-up gesture is turned off and loading on scroll is turned on, so more pages
        // arrive through onPullUpToRefresh when scrolling reaches the end.
        pullToRefreshListView.setPullLoadEnabled(false);
        pullToRefreshListView.setScrollLoadEnabled(true);
        pullToRefreshListView.setOnRefreshListener(new PullRefreshListener());
        // Pauses image loading of the shared image loader during both scroll and fling.
        pullToRefreshListView.setOnScrollListener(new PauseOnScrollListener(imageLoader, true, true));

        listView = pullToRefreshListView.getRefreshableView();
        // An empty drawable as the selector draws no row highlight.
        listView.setSelector(new BitmapDrawable());
        adapter = new MyFeedbackAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setVerticalScrollBarEnabled(false);
    }

    @Override
    protected void afterViewInit()
    {
        loadingView.setFailedClickListener(new LoadingView.FailedClickListener()
        {
            @Override
            public void onFailedClick()
            {
                // Retry after a failed load restarts from the first page. loadFirstPage ignores
                // the click while the loading view is already loading.
                page = 1;
                lastRefreshTime = 0;
                loadFirstPage();
            }
        });

        lastRefreshTime = XmlUtils.getInstance(this).getKeyLongValue(
                "MYFEEDBACK_REFRESH_TIME", 0);
        if (pullToRefreshListView != null)
        {
            // The stored value is in seconds, so it is multiplied back to milliseconds for
            // formatting.
            String label = TimerUtils.formatFreshDateTime(lastRefreshTime * 1000);
            pullToRefreshListView.setLastUpdatedLabel(label);
        }
        // Opening the screen goes through the pull-down refresh path rather than calling
        // requestFeedbackList directly.
        pullToRefreshListView.doPullRefreshing(true, 50);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.title_left:
                finishActi(activity, 1);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // The entry goes to the detail screen as a Serializable extra under the same key
        // FeedbackDetailActivity reads.
        MyFeedbackItemEntity item = adapter.getItem(position);
        Intent feedbackDetail = new Intent(activity, FeedbackDetailActivity.class);
        feedbackDetail.putExtra("MyFeedbackItemEntity", item);
        startActivity(feedbackDetail);
    }

    private void requestFeedbackList()
    {
        CTMediaCloudRequest.getInstance().requestMyFeedback(AccountUtils.getMemberId(this), page,
                pageSize, MyFeedbackEntity.class, new CmsSubscriber<MyFeedbackEntity>(this)
                {
                    @Override
                    public void onSuccess(MyFeedbackEntity myFeedback)
                    {

                        // A null response or a total of 0 shows the no-data layout and leaves page
                        // unchanged.
                        if (myFeedback != null && myFeedback.getTotal() > 0)
                        {
                            loadingView.stopLoading();
                            hasNextPage = myFeedback.isNextpage();
                            // Page 1 replaces the adapter content, which covers pull-down refresh
                            // and retry; later pages append.
                            if (page == 1)
                            {
                                adapter.setItems(activity, myFeedback.getInfos());
                            } else
                            {
                                adapter.addItems(myFeedback.getInfos());
                            }
                            // Advances only after a non-empty response, so a failed request asks
                            // for the same page again next time.
                            page++;
                        } else
                        {
                            loadingView.setNoDataLayout(R.string.no_feedback_data);
                        }
                        // Also runs for empty results, so the refresh time is recorded either way.
                        finishRefresh();
                    }

                    @Override
                    public void onFailure(String msg)
                    {
                        loadingView.loadFailed();
                        finishRefresh();
                    }
                });
    }

    private void loadFirstPage()
    {
        // Prevents a second first-page request while the loading view already shows progress.
        if (loadingView.isLoading()) return;
        loadingView.startLoading();
        requestFeedbackList();
    }

    private void saveRefreshTime()
    {
        String label = TimerUtils.formatFreshDateTime(System.currentTimeMillis());
        // Stored in seconds; afterViewInit multiplies by 1000 when reading it back, while the
        // label uses the millisecond time directly.
        lastRefreshTime = (System.currentTimeMillis()) / 1000;

        XmlUtils.getInstance(this).saveKey("MYFEEDBACK_REFRESH_TIME",
                lastRefreshTime);
        pullToRefreshListView.setLastUpdatedLabel(label);
    }

    private void finishRefresh()
    {
        pullToRefreshListView.onPullDownRefreshComplete();
        pullToRefreshListView.onPullUpRefreshComplete();
        saveRefreshTime();
    }

    /**
     * 下拉刷新，加载更多
     */
    private class PullRefreshListener implements PullToRefreshBases.OnRefreshListener<ListView>
    {

        @Override
        public void onPullUpToRefresh(PullToRefreshBases<ListView> refreshView)
        {
            // With no next page, closes both indicators and marks the list as having no more data
            // instead of sending a request.
            if (hasNextPage)
            {
                requestFeedbackList();
            } else
            {
                pullToRefreshListView.onPullDownRefreshComplete();
                pullToRefreshListView.onPullUpRefreshComplete();
                pullToRefreshListView.setHasMoreData(false);
            }
        }

        @Override
        public void onPullDownToRefresh(PullToRefreshBases<ListView> refreshView)
        {
            // Resets to the first page and re-enables more data before requesting, so a list that
            // reached its end can page again after a refresh.
            page = 1;
            refreshView.setHasMoreData(true);
            requestFeedbackList();
        }
    }
}
