/*
 * Loads a live room's posts in two directions over one adapter kept newest first. loadPosts takes
 * the id of the top or bottom post as its cursor, cancels the request still running and adds the
 * answer to the front or the back. afterViewInit starts with a newer-load, a pull repeats it, and
 * scrolling to the end asks for older posts. The loading view covers the list only while nothing
 * is shown: an empty answer gives the no-data state and a failure gives the retry state, whose tap
 * loads again.
 */
package app.detail;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.cmstopcloud.librarys.views.refresh.PullToRefreshBases;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshListView;
import com.drabetro.cloud.adapters.LiveListAdapter;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.entities.LiveContentEntity;
import com.drabetro.cloud.entities.LiveMetaDataEntity;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cnhubei.R;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsBackgroundSubscriber;

/**
 * The host's posts of a live room, newest first: a pull loads the posts newer than the top one,
 * scrolling to the end loads older ones. Arguments "liveId", "contentid", "title" and "shareSiteId".
 */
public class LiveRoomFragment extends BaseFragment implements PullToRefreshBases.OnRefreshListener<ListView> {
    /** Fewer posts than this in an older page means there are no more. */
    private static final int PAGE_SIZE = 10;
    private PullToRefreshListView listView;
    private LoadingView loadingView;
    private LiveListAdapter adapter;
    private OpenCmsClient requestClient;
    private int liveId;
    private String contentId;
    private String title;
    private String shareSiteId;

    @Override
    protected int getLayoutId() {
        return R.layout.live_room_fragment;
    }

    @Override
    public boolean isEnableLazyLoad() {
        return false;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // getArguments() is read without a null check, so the fragment must be created with
        // arguments; a missing liveId reads as 0 and missing strings as null.
        liveId = getArguments().getInt("liveId");
        contentId = getArguments().getString("contentid");
        title = getArguments().getString("title");
        shareSiteId = getArguments().getString("shareSiteId");
    }

    @Override
    protected void initView(View currentView) {
        listView = (PullToRefreshListView) findView(R.id.live_room_listview);
        listView.setOnRefreshListener(this);
        // Pulling up is off, so older pages come only from scroll loading at the list end, which
        // calls onPullUpToRefresh.
        listView.setPullLoadEnabled(false);
        listView.setScrollLoadEnabled(true);
        loadingView = (LoadingView) findView(R.id.loading_view);
        loadingView.setFailedClickListener(new LoadingView.FailedClickListener() {
            @Override
            public void onFailedClick() {
                loadPosts(0);
            }
        });
        adapter = new LiveListAdapter(currentActivity, liveId, title, shareSiteId, contentId);
        listView.getRefreshableView().setAdapter(adapter);
    }

    @Override
    protected void afterViewInit() {
        loadingView.showLoading();
        loadPosts(0);
    }

    @Override
    public void onClick(View view) {
    }

    /** guide 0 asks for posts newer than the newest shown, 1 for posts older than the oldest. */
    private void loadPosts(final int guide) {
        // The cursor stays 0 when the list is empty, as on the first load or a retry after a
        // failure; otherwise guide 0 takes the top post's id and guide 1 the bottom post's.
        int lastId = 0;
        if (adapter.getCount() > 0) {
            lastId = adapter.getItem(guide == 0 ? 0 : adapter.getCount() - 1).getId(true);
        }
        // Only the latest request is kept: the one still in flight goes to cancelApiRequest before
        // requestClient is replaced, so a pull during a scroll load drops the older-page request.
        cancelApiRequest(requestClient);
        requestClient = CTMediaCloudRequest.getInstance().requestLiveRoomContent(liveId, lastId, guide, shareSiteId,
                LiveContentEntity.class, new CmsBackgroundSubscriber<LiveContentEntity>(currentActivity) {
                    @Override
                    public void onSuccess(LiveContentEntity entity) {
                        // Both indicators are finished whichever direction asked, so neither stays
                        // spinning.
                        listView.onPullDownRefreshComplete();
                        listView.onPullUpRefreshComplete();
                        boolean empty = entity == null || entity.getData() == null || entity.getData().isEmpty();
                        if (!empty) {
                            if (guide == 0) {
                                adapter.addItemsToFront(entity.getData());
                            } else {
                                adapter.addItems(entity.getData());
                            }
                        }
                        // Only older pages decide whether more exist: 7 posts is below PAGE_SIZE
                        // and ends scroll loading, while 10 keeps it on; newer-loads never change
                        // it.
                        if (guide == 1) {
                            listView.setHasMoreData(!empty && entity.getData().size() >= PAGE_SIZE);
                        }
                        if (adapter.getCount() == 0) {
                            loadingView.showNoData();
                        } else {
                            loadingView.hideLoading();
                        }
                    }

                    @Override
                    public void onFailure(String error) {
                        listView.onPullDownRefreshComplete();
                        listView.onPullUpRefreshComplete();
                        // With posts already on screen, a failure leaves them visible and shows no
                        // error.
                        if (adapter.getCount() == 0) {
                            loadingView.showFailed();
                        }
                    }
                });
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBases<ListView> refreshView) {
        loadPosts(0);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBases<ListView> refreshView) {
        // An empty list has no bottom post to count back from, so it loads the newest posts
        // instead.
        loadPosts(adapter.getCount() == 0 ? 0 : 1);
    }

    /** The posts shown, newest first. */
    public LiveListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        cancelApiRequest(requestClient);
        // adapter is still null if the view was never built.
        if (adapter != null) {
            adapter.unregisterEvents();
        }
    }
}
