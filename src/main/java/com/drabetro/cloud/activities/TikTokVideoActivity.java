/*
 * Plays a pageable vertical feed of videos handed in through the "list" extra, moving one shared
 * VideoView into whichever page is selected. initData merges locally stored likes and comment
 * counts into the items, and initView wires up the pager, player, controller and per-item buttons.
 * afterViewInit starts playback once the first layout has put page holders on screen. Page changes
 * go through playVideoAt, which updates currentPosition, while the scroll state pauses or resumes
 * the play tracker's preloading around that position. Load-more fetches further pages of the
 * menu's news list, and the lifecycle callbacks pause and resume the player and the wake lock.
 */
package com.drabetro.cloud.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import app.news.share.NewsShareDialogs;
import app.news.core.utils.ViewUtils;
import app.news.core.video.VideoPlayTracker;

import com.drabetro.cloud.adapters.TikTokVideoAdapter;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.base.WakeLockManager;
import com.drabetro.cloud.entities.MenuChildEntity;
import com.drabetro.cloud.entities.MenuListEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsDetailEntity;
import com.drabetro.cloud.listener.LoginType;
import com.drabetro.cloud.tiktok.controller.TikTokController;
import com.drabetro.cloud.tiktok.render.TikTokRenderFactory;
import com.drabetro.cnhubei.R;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.utils.LocationUtils;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.drabetro.ctmediacloud.util.XmlUtils;
import com.dueeeke.videoplayer.player.VideoView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.zt.player.IjkVideoPlayerManager;

import java.util.ArrayList;
import java.util.List;

public class TikTokVideoActivity extends BaseActivity implements com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener {

    protected VideoView videoView;
    private List<NewItem> items = new ArrayList<>();
    private ViewPager2 viewPager;
    private RecyclerView recyclerView;
    private TikTokController controller;
    private VideoPlayTracker playTracker;
    private TikTokVideoAdapter videoAdapter;
    /**
     * Index of the page whose holder currently contains videoView; it starts at the "pos" extra.
     */
    private int currentPosition;
    /**
     * Next page number to request; it advances only after a successful response that reports
     * another page.
     */
    private int page = 1;
    private int pageSize = 20;
    private boolean isHorVideo = false;
    /**
     * Copy of the tapped item's liked flag, read again on every child click.
     */
    private boolean isLiked = false;
    private boolean hasNextPage = true;
    private SmartRefreshLayout refreshLayout;
    private WakeLockManager wakeLockManager;
    private int menuId = 0;
    private String listId;
    /**
     * total and loadedCount are used only when isHorVideo is set, to decide whether more items
     * remain.
     */
    private int total = 0;
    private int loadedCount = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_tiktok_video;
    }

    @Override
    protected void initData(Bundle bu) {
        if (getIntent() != null) {
            items = (List<NewItem>) getIntent().getSerializableExtra("list");
            for (int i = 0; i < items.size(); i++) {
                // Like and comment state are stored per member and content: the like flag under
                // the member id plus the content id, and an extra comment count under "comment"
                // plus the same pair.
                String memberId = AccountUtils.getMemberId(this) + items.get(i).getContentid();
                String commentKey = "comment" + AccountUtils.getMemberId(this) + items.get(i).getContentid();
                boolean isLike = XmlUtils.getInstance(this).getKeyBooleanValue(memberId, false);
                int commentNum = XmlUtils.getInstance(activity).getKeyIntValue(commentKey, 0);
                // A local like lifts a zero server count to 1 and marks the item liked; an item
                // whose count is already above 0 is left unchanged.
                if (items.get(i).getDigg() == 0 && isLike) {
                    items.get(i).setDigg(1);
                    items.get(i).setIs_digg(isLike);
                }
                // Locally stored comments are added to the server count, so 4 from the server plus
                // 2 stored gives 6.
                if (commentNum > 0) {
                    int comments = items.get(i).getComments();
                    items.get(i).setComments(comments + commentNum);
                }
            }
            MenuChildEntity entity = (MenuChildEntity) getIntent().getSerializableExtra("entity");
            isHorVideo = getIntent().getBooleanExtra("isHorVideo", false);
            currentPosition = getIntent().getIntExtra("pos", 0);
            page = getIntent().getIntExtra("page", 1);
            hasNextPage = getIntent().getBooleanExtra("hasNextPage", true);
            menuId = getIntent().getIntExtra("menuId", 0);
            listId = getIntent().getStringExtra("list_id");
            // An absent list id becomes an empty string, so listId is not null after this point.
            if (listId == null) {
                listId = "";
            }
            total = getIntent().getIntExtra("total", 0);
            if (items != null && items.size() > 0) {
                loadedCount = items.size();
            }
        }
        // Created even without an intent, since onResume and onPause use it without a check.
        wakeLockManager = new WakeLockManager(this);
    }

    @Override
    protected void initView() {
        ActivityUtils.setStatusBarTransparent(this);
        playTracker = VideoPlayTracker.getInstance(this);
        // 初始化刷新/加载
        refreshLayout = (SmartRefreshLayout) findView(R.id.smart_refresh_layout);
        refreshLayout.setOnRefreshLoadMoreListener(this);
        refreshLayout.setOnRefreshListener((com.scwang.smartrefresh.layout.listener.OnRefreshListener) this);
        // Pull-to-refresh is switched off, so the user can trigger only load-more.
        refreshLayout.setEnableRefresh(false);
        viewPager = (ViewPager2) findView(R.id.vp2);
        // Keeps up to 5 pages on each side bound, so neighbouring holders exist when playVideoAt
        // scans the RecyclerView's children.
        viewPager.setOffscreenPageLimit(5);
        viewPager.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // One player instance is shared by all pages and moved between their containers.
        videoView = new VideoView<>(this);
        videoView.setScreenScaleType(3);
        controller = new TikTokController(this);
        videoView.setRenderViewFactory(TikTokRenderFactory.create());
        videoView.setVideoController(controller);
        // Looping restarts each video instead of stopping at its end.
        videoView.setLooping(true);
        // 初始化数据
        videoAdapter = new TikTokVideoAdapter(this, R.layout.item_tiktok_video, items);
        viewPager.setAdapter(videoAdapter);
        // Jumps to the start page without animation; playback there begins in playOnLayout, not in
        // onPageSelected.
        viewPager.setCurrentItem(currentPosition, false); // 设置默认加载的位置
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            // reverse marks a backward swipe, found by comparing the page reported while scrolling
            // with the page that was current when the drag began.
            private boolean reverse;
            private int lastPosition;
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
                if(position == lastPosition){
                    return;
                }
                reverse = position < lastPosition;
            }

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Selecting the page that is already playing does nothing.
                if (position == currentPosition) return;
                // Posted so the swap runs after the pager has laid out the new page, because
                // playVideoAt finds only holders that are attached children.
                viewPager.post(new Runnable() {
                    @Override
                    public void run() {
                        playVideoAt(position);
                    }
                });
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
                if(state == ViewPager2.SCROLL_STATE_DRAGGING) {
                    lastPosition = viewPager.getCurrentItem();
                }
                // Preloading around currentPosition runs only while the pager is idle and is
                // paused during drags and settling.
                if(state == ViewPager2.SCROLL_STATE_IDLE) {
                    playTracker.resumePreload(currentPosition, reverse);
                } else {
                    playTracker.pausePreload(currentPosition, reverse);
                }
            }
        });
        // ViewPager2's first child is its internal RecyclerView, whose attached children
        // playVideoAt searches.
        recyclerView = (RecyclerView) viewPager.getChildAt(0);

        videoAdapter.bindToRecyclerView(recyclerView);
        videoAdapter.setOnItemChildClickListener(((adapter, view, position) -> {
            NewItem item = videoAdapter.getData().get(position);
            isLiked = item.isIs_digg();
            switch (view.getId()) {
                case R.id.iv_back:
                    finish();
                    break;
                case R.id.iv_share:
                case R.id.txt_share:
                    NewsShareDialogs.showShareDialog(this, toNewsDetail(item));
                    break;
                // Liking needs a logged-in user and an item that is not yet liked; if either check
                // fails, the tap ends without changes.
                case R.id.iv_like:
                    if (!AccountUtils.isLogin(activity)) {
                        ActivityUtils.startLoginActivity(activity, LoginType.LOGIN);
                        return;
                    }
                    if (isLiked) {
                        return;
                    }
                    if (!ActivityUtils.isLogin(TikTokVideoActivity.this)) {
                        ActivityUtils.startLoginActivity(TikTokVideoActivity.this, LoginType.LOGIN);
                        return;
                    }
                    isLiked = !isLiked;
                    // sendDigg marks the item as liked, and the views are then patched directly.
                    // The count shown is the stored digg plus 1, so 12 displays as 13, while the
                    // item's own digg value is left as it was.
                    sendDigg(item);
                    ((ImageView) videoAdapter.getViewByPosition(position, R.id.iv_like)).setImageResource(R.drawable.tiktoklike);
                    ((TextView) videoAdapter.getViewByPosition(position, R.id.txt_like_num)).setText(item.getDigg() + 1 + "");
                    ((TextView) videoAdapter.getViewByPosition(position, R.id.txt_like_num)).setTextColor(getResources().getColor(R.color.color_156de1));
                    break;
                case R.id.iv_comment:
                    // The video comment screen opens with request code 501, and only when system
                    // comments are enabled; otherwise a toast says comments are closed.
                    if (!ActivityUtils.isOpenSysComment(this)) {
                        ToastUtils.show(this, "评论功能已关闭");
                        return;
                    }
                    int appid = item.getAppid();
                    Intent intent = new Intent(this, ReplyVideoCommentActivity.class);
                    intent.putExtra("app_id", appid);
                    intent.putExtra("topicSourceId", item.getContentid());
                    intent.putExtra("share_site_id", item.getSiteid());
                    startActivityForResult(intent, 501);
                    overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                    break;
                case R.id.ll_comment:
                    // The comment row uses request code 500 and the isCanComment check instead.
                    if (ActivityUtils.isCanComment(this)) {
                        int appi = item.getAppid();
                        Intent intent2 = new Intent(this, ReplyCommentActivity.class);
                        intent2.putExtra("content_id", item.getContentid());
                        intent2.putExtra("app_id", appi);
                        intent2.putExtra("share_site_id", item.getSiteid());
                        startActivityForResult(intent2, 500);
                        overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                    } else {
                        showToast(getString(R.string.notcomment));
                    }
                    break;
                default:
                    break;
            }

        }));
    }

    private void sendDigg(NewItem item) {
        // The item keeps the like, so the next tap on it reads it as liked.
        item.setIs_digg(true);
        CTMediaCloudRequest.getInstance().requestDigg(item.getContentid(), item.getSiteid(), AccountUtils.getMemberId(this));
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * Finds the attached page holder whose position matches and detaches the shared player from
     * its old container. It points the player at the URL that playTracker gives for the item's
     * video and inserts it at index 0 of the new container, so the holder's other views stay above
     * it. If no attached holder matches, nothing changes and currentPosition keeps its old value.
     */
    private void playVideoAt(int position) {
        int childCount = recyclerView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            TikTokVideoAdapter.TikTokHolder holder = (TikTokVideoAdapter.TikTokHolder) recyclerView.getChildAt(i).getTag();
            if (holder.position == position) {
                videoView.release();
                ViewUtils.removeFromParent(videoView);
                NewItem item = videoAdapter.getData().get(position);
                String videoUrl = playTracker.getPlayUrl(item.getVideo());
                videoView.setUrl(videoUrl);
                controller.addControlComponent(holder.tikTokView, true);
                holder.videoContainer.addView(videoView, 0);
                videoView.start();
                ActivityUtils.getIntegarl(activity, "SYS_READ");
                currentPosition = position;
                break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The player manager and the tracker are released before the shared VideoView, and the
        // base class teardown runs last.
        IjkVideoPlayerManager.getInstance().destory();
        playTracker.release();
        videoView.release();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The wake lock is held only between onResume and onPause, while the player pauses in
        // onStop and resumes in onStart.
        wakeLockManager.releaseWakeLock();
    }

    @Override
    protected void onResume() {
        super.onResume();
        wakeLockManager.acquireWakeLock();
    }

    @Override
    protected void onStart() {
        super.onStart();
        videoView.resume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        videoView.pause();
    }

    @Override
    protected void afterViewInit() {
        playOnLayout();
    }

    /**
     * Waits for the first global layout, when the pager's RecyclerView has children, then plays
     * the start page; the listener removes itself, so this runs once.
     */
    private void playOnLayout() {
        viewPager.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                playVideoAt(currentPosition);
                viewPager.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Horizontal feeds never reload; the others restart at page 1, and the page-1 response
        // replaces the adapter data.
        if (!isHorVideo) {
            page = 1;
            requestNewsList();
        }
        // The indicator ends right away, not when the request returns.
        finishLoading();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // Horizontal feeds compare loadedCount with the "total" extra, while the others use
        // hasNextPage from the last response.
        if (isHorVideo) {
            if (loadedCount < total) {
                loadMoreHorizontal();
            }
        } else if (hasNextPage) {
            requestNewsList();
        }
        finishLoading();
    }

    private void loadMoreHorizontal() {
    }

    /**
     * Requests the menu's news list with a page size of 20; page 1 replaces the adapter data, and
     * later pages are appended. The first load-more after opening asks for the page number passed
     * in the "page" extra.
     */
    private void requestNewsList() {
        CTMediaCloudRequest.getInstance().requestNewsListData(menuId + "", page, pageSize,
                "", null, null, AccountUtils.getMemberId(this), LocationUtils.getInstance().getAreas(),
                MenuListEntity.class, new CmsSubscriber<MenuListEntity>(this) {
                    @Override
                    public void onSuccess(MenuListEntity menuListEntity) {
                        if (menuListEntity == null) return;
                        if (page == 1) {
                            videoAdapter.setNewData(menuListEntity.getList().getLists());
                        } else
                            videoAdapter.addData(menuListEntity.getList().getLists());
                        hasNextPage = menuListEntity.getList().isNextpage();
                        // page stays where it is when no further page exists, and hasNextPage set
                        // to false then stops onLoadMore from requesting again.
                        if (hasNextPage) {
                            page++;
                        }
                    }

                    @Override
                    public void onFailure(String s) {

                    }
                });
    }

    private void finishLoading() {
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }

    /**
     * Builds the share payload from the item: app id, content id, summary, share URL, the
     * thumbnail as the share image, and title.
     */
    private NewsDetailEntity toNewsDetail(NewItem newItem) {
        NewsDetailEntity entity = new NewsDetailEntity();
        entity.appId = newItem.getAppid();
        entity.setContentid(newItem.getContentid());
        entity.setSummary(newItem.getSummary());
        entity.setShare_url(newItem.getShare_url());
        entity.setShare_image(newItem.getThumb());
        entity.setTitle(newItem.getTitle());
        return entity;
    }
}
