/*
 * Shows the signed-in asker's own questions as a paged list, fetched by the Mysuggests request
 * with the key stored under "askkey". initView wires up the loading view, the list that loads more
 * on scroll, and the adapter. afterViewInit makes the first request. Pull-down, scroll-up and the
 * failed view's retry all go through loadMyAsks. pageIndex is the one shared cursor: it is reset
 * to 1 for a fresh load and advanced after every successful page, and hasMoreData gates further
 * scroll loads. Each reply row is copied into a PlatformItem so the shared PlatformAdapter can
 * draw it, and a tap opens AskNewsDetailsActivity with the row's id.
 */
package com.drabetro.cloud.askpoliticsaccount.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.adapter.PlatformAdapter;

import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshBases;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshRecyclerView;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;
import com.cmstopcloud.librarys.views.refresh.RefreshItemListener;
import com.drabetro.cloud.askpoliticsaccount.entity.AskListEntity;
import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.officialaccount.entity.PlatformItem;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.cnhubei.R;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.ctmediacloud.util.XmlUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The questions the member has asked (the "mysuggests" list of the ask API, under the stored ask
 * key), page by page with their state; a tap opens the question's detail.
 */
public class MyAskActivity extends BaseFragmentActivity implements PullToRefreshBases.OnRefreshListener, RefreshItemListener.OnItemClickListener {

    private PlatformAdapter askAdapter;
    private LoadingView loadingView;
    private PullToRefreshRecyclerView pullRefreshView;
    /**
     * Holds the latest request handle so onDestroy can cancel it; each load overwrites it, so only
     * the last request is ever cancelled.
     */
    private OpenCmsClient listRequest;
    /**
     * Falls back to "" when the preference was never written, and that value is still sent with
     * the request.
     */
    private String askKey;
    /**
     * The 1-based page to ask for next; it moves on only after a success, so a failed page is
     * asked for again.
     */
    private int pageIndex = 1;
    /**
     * A reply shorter than this is taken as the last page.
     */
    private int pageSize = 20;
    private boolean hasMoreData;

    @Override
    protected int getLayoutId() {
        return R.layout.my_ask_question;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        askKey = XmlUtils.getInstance(activity).getKeyStringValue("askkey", "");
    }

    @Override
    protected void initView() {
        TitleView titleView = (TitleView) findView(R.id.title_view);
        titleView.setTitle("我的问政");
        // The layout is shared with SelectAreaActivity, so its ask_questions_rl block is hidden
        // here.
        findView(R.id.ask_questions_rl).setVisibility(View.GONE);
        loadingView = (LoadingView) findView(R.id.ask_politics_loading_view);
        loadingView.setFailedClickListener(new LoadingView.FailedClickListener() {
            @Override
            public void onFailedClick() {
                // A retry starts over from page 1, because the failed view is shown only while the
                // list is empty.
                pageIndex = 1;
                loadingView.showLoading();
                loadMyAsks();
            }
        });
        pullRefreshView = (PullToRefreshRecyclerView) findView(R.id.ask_politics);
        // The pull-up gesture is off; reaching the end of the list by scrolling is what calls
        // onPullUpToRefresh.
        pullRefreshView.setPullLoadEnabled(false);
        pullRefreshView.setScrollLoadEnabled(true);
        pullRefreshView.setOnRefreshListener(this);
        RecyclerViewWithHeaderFooter recyclerView = pullRefreshView.getRefreshableView();
        askAdapter = new PlatformAdapter(activity);
        askAdapter.setOnItemClickListener(this);
        recyclerView.setAdapter(askAdapter);
    }

    @Override
    protected void afterViewInit() {
        loadingView.showLoading();
        loadMyAsks();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cancelApiRequest(listRequest);
    }

    private void loadMyAsks() {
        listRequest = CTMediaCloudRequest.getInstance().Mysuggests(askKey, pageIndex, pageSize, AskListEntity.class, new CmsSubscriber<AskListEntity>(activity) {
            @Override
            public void onSuccess(AskListEntity entity) {
                // Both indicators are stopped, because this one callback serves refresh, load-more
                // and retry alike.
                finishRefreshing();
                List<PlatformItem> data = new ArrayList<>();
                // A null reply or list gives an empty page; on page 1 this ends in the no-data
                // view.
                if (entity != null && entity.app != null) {
                    for (AskListEntity item : entity.app) {
                        PlatformItem platformItem = new PlatformItem();
                        platformItem.setTitle(item.title);
                        platformItem.setThumb(item.attachments);
                        platformItem.setStatus_str(item.status_str);
                        platformItem.setStatus(item.cstatus);
                        platformItem.setTime(item.created_at);
                        platformItem.setContentId(item.id);
                        data.add(platformItem);
                    }
                }
                // Page 1 replaces the rows (refresh or retry); later pages are appended.
                if (pageIndex == 1) {
                    askAdapter.clear();
                }
                askAdapter.appendToList(data);
                // 20 rows with pageSize 20 leaves loading on; 7 rows ends it. A full last page
                // costs one more request, which then comes back empty.
                hasMoreData = data.size() >= pageSize;
                pullRefreshView.setHasMoreData(hasMoreData);
                pageIndex++;
                // The empty view depends on everything the adapter holds, not just this page.
                if (askAdapter.getDataSize() == 0) {
                    loadingView.showNoData();
                } else {
                    loadingView.hideLoading();
                }
            }

            @Override
            public void onFailure(String msg) {
                finishRefreshing();
                // Rows already shown are kept on failure; the failed view appears only over an
                // empty list, while the toast always shows.
                if (askAdapter.getDataSize() == 0) {
                    loadingView.showFailed();
                }
                ToastUtils.show(activity, msg);
            }
        });
    }

    private void finishRefreshing() {
        pullRefreshView.onPullDownRefreshComplete();
        pullRefreshView.onPullUpRefreshComplete();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBases pullToRefreshBase) {
        pageIndex = 1;
        loadMyAsks();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBases pullToRefreshBase) {
        if (hasMoreData) {
            loadMyAsks();
        } else {
            // With no more pages, the footer is only closed and no request is made.
            finishRefreshing();
            pullRefreshView.setHasMoreData(false);
        }
    }

    @Override
    public void onItemClick(int position, View view) {
        PlatformItem item = askAdapter.getItem(position);
        // A null item returns without opening anything.
        if (item == null) {
            return;
        }
        Intent intent = new Intent(activity, AskNewsDetailsActivity.class);
        intent.putExtra("id", item.getContentId());
        startActivity(intent);
        AnimationUtil.setActivityAnimation(activity, AnimationUtil.OPEN);
    }

    @Override
    public void onClick(View v) {
    }
}
