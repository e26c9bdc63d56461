/*
 * Shows a live event's chat as a reverse pull-to-refresh list, where pulling down fetches newer
 * messages and scrolling loads older ones. loadMessages sends requestLiveContent an anchor message
 * id and a direction flag, and its callbacks update the list state, the adapter and the loading
 * view. Every response, success or failure, schedules the next newer-message poll ten seconds
 * later, so polling continues until onDestroy clears the handler. An optional SelectionListener
 * receives state changes and the text of each new batch.
 */
package app.detail;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.drabetro.cloud.adapters.LiveChatAdapter;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.entities.LiveContentEntity;
import com.drabetro.cloud.entities.LiveMetaDataEntity;
import com.drabetro.cloud.listener.SelectionListener;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cnhubei.R;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsBackgroundSubscriber;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshBases;
import com.cmstopcloud.librarys.views.refresh.ReversePullToRefreshListView;

import java.util.Collections;

public class LiveChatFragment extends BaseFragment implements PullToRefreshBases.OnRefreshListener<ListView> {

    private OpenCmsClient requestClient;
    private LiveChatAdapter adapter;
    private ReversePullToRefreshListView listView;
    private LoadingView loadingView;
    private ListView refreshableView;
    private SelectionListener chatListener;
    private int liveId;
    private String shareSiteId;
    private Handler handler = new Handler();

    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            loadMessages(0);
        }
    };

    /**
     * Removing before posting keeps at most one poll pending, however often responses arrive.
     */
    private void scheduleRefresh() {
        handler.removeCallbacks(refreshRunnable);
        handler.postDelayed(refreshRunnable, 10000);
    }

    @Override
    public boolean isEnableLazyLoad() {
        return false;
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.live_chat_fragment;
    }

    @Override
    protected void initView(View currentView) {
        listView = (ReversePullToRefreshListView) findView(R.id.live_pull_listview);
        listView.setOnRefreshListener(this);
        listView.setLastUpdatedLabel("");
        // Older messages load by scrolling to the end of the list; pull-up gestures are turned
        // off.
        listView.setScrollLoadEnabled(true);
        listView.setPullLoadEnabled(false);
        loadingView = (LoadingView) findView(R.id.loading_view);
        loadingView.setFailedClickListener(new LoadingView.FailedClickListener() {
            @Override
            public void onFailedClick() {
                loadingView.hideLoading();
                loadMessages(0);
            }
        });


        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Whenever the first row is visible in a visible fragment, the listener gets state
                // 2 with false, the same signal scrollToTop sends.
                if (firstVisibleItem == 0 && getUserVisibleHint() && chatListener != null) {
                    chatListener.onItemStateChanged(2, false);
                }
            }
        });
        refreshableView = listView.getRefreshableView();
        refreshableView.setBackgroundResource(R.color.color_f0f0f0);
        adapter = new LiveChatAdapter(currentActivity, liveId);
        refreshableView.setAdapter(adapter);
        findView(R.id.pull_to_load_footer_content).setBackgroundResource(R.color.color_f0f0f0);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        liveId = getArguments().getInt("liveId");
        getArguments().getString("contentid");
        shareSiteId = getArguments().getString("shareSiteId");
    }

    @Override
    protected void afterViewInit() {
        // The first load is triggered by starting a pull refresh, which calls onPullDownToRefresh
        // and so loadMessages(0).
        listView.doPullRefreshing(true, 50);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        cancelApiRequest(requestClient);

        if (handler != null)
        {
            // Clearing every pending callback stops the ten-second poll, so no request starts
            // after destroy.
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBases<ListView> refreshView) {
        loadMessages(0);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBases<ListView> refreshView) {
        // With no items there is no anchor id for older messages, so the request falls back to a
        // newer-message load.
        if (adapter.getCount() == 0) {
            onPullDownToRefresh(refreshView);
        } else {
            loadMessages(1);
        }
    }

    /**
     * Returns the message texts in the batch's current order, which is already reversed when
     * called from appendMessages, or an empty array for no data.
     */
    private String[] extractTexts(LiveContentEntity entity) {
        if (entity == null || entity.getData() == null || entity.getData().size() == 0)
            return new String[0];
        String[] chats = new String[entity.getData().size()];
        for (int i = 0; i < entity.getData().size(); i++) {
            LiveMetaDataEntity obj = entity.getData().get(i);
            chats[i] = obj.getText();
        }
        return chats;
    }

    /**
     * guide 0 fetches newer messages and guide 1 older ones. The loading flag blocks overlapping
     * requests, including a poll that fires during a manual refresh.
     */
    private void loadMessages(final int guide) {
        if (loadingView.isLoading()) {
            return;
        }
        loadingView.setIsLoading(true);
        // Newer messages are requested after the last item, older ones before the first
        int min = 0;
        if (adapter.getCount() > 0)
            min = (guide == 0 ? adapter.getItem(adapter.getCount() - 1) : adapter.getItem(0)).getId(false);
        requestClient = CTMediaCloudRequest.getInstance().requestLiveContent(liveId, min, guide, shareSiteId, true, LiveContentEntity.class, new CmsBackgroundSubscriber<LiveContentEntity>(currentActivity) {
            @Override
            public void onSuccess(LiveContentEntity entity) {
                handleResult(entity, guide);
                if (isEmptyData(entity)) {
                    // An empty result shows the empty view only when the list has no messages;
                    // otherwise the existing list stays as it is.
                    if (adapter.getCount() == 0) {
                        loadingView.showEmptyView(R.drawable.no_data_chat, R.string.no_chat_data);
                    } else {
                        loadingView.hideLoading();
                    }
                } else {
                    loadingView.hideLoading();
                    appendMessages(entity, guide);
                }
                scheduleRefresh();
            }

            @Override
            public void onFailure(String error) {
                handleResult(null, guide);
                // A failure shows the failed view only when nothing has been loaded yet.
                if (adapter.getCount() == 0) {
                    loadingView.showLoadFailed();
                } else {
                    loadingView.hideLoading();
                }
                scheduleRefresh();
            }
        });
    }

    /**
     * Both pull states are completed on every response. The has-more flag is updated only after
     * loading older messages: a batch of fewer than 5, for example 3, ends further scroll loading.
     */
    private void handleResult(LiveContentEntity entity, int guide) {
        listView.onPullDownRefreshComplete();
        listView.onPullUpRefreshComplete();
        if (guide == 1) {
            if (isEmptyData(entity) || entity.getData().size() < 5) {
                listView.setHasMoreData(false);
            } else {
                listView.setHasMoreData(true);
            }
        }
    }

    private void appendMessages(LiveContentEntity entity, int guide) {
        if (isEmptyData(entity)) {
            return;
        }
        // The batch is reversed in place before it is added, so the adapter and extractTexts both
        // see the reversed order.
        Collections.reverse(entity.getData());
        if (guide == 0) {
            // A new batch of newer messages notifies the listener with state 2 and true before the
            // items are appended.
            if (chatListener != null)
                chatListener.onItemStateChanged(2, true);
            adapter.addItems(entity.getData());
        } else {
            // Older messages are inserted ahead of the existing items, keeping the list's first
            // item as the oldest.
            adapter.addItemsToFront(entity.getData());
        }
        if (chatListener != null) {
            chatListener.onItemsSelected(extractTexts(entity));
        }
    }

    public void scrollToTop() {
        if (chatListener != null)
            chatListener.onItemStateChanged(2, false);
        refreshableView.setSelection(0);
    }

    public void setChatListener(SelectionListener selectionListener) {
        this.chatListener = selectionListener;
    }

    private boolean isEmptyData(LiveContentEntity entity) {
        return entity == null || entity.getData() == null || entity.getData().size() == 0;
    }
}
