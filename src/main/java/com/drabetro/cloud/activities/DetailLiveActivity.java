/*
 * afterViewInit calls loadDetail, which asks the server for the live by the content and site ids
 * taken from the item. showDetail then stores the detail, works out the room id, binds the camera
 * shots and plays the current one. On the first success it builds both tab fragments with the same
 * arguments. Later shot changes go through play, which starts the player once and then only
 * switches its path. Writing runs through LiveReplyCommentActivity for result 500 and carries the
 * draft both ways. The chat reports through SelectionListener for the unread dot and the danmaku,
 * and the player pauses and is released with the screen.
 */
package com.drabetro.cloud.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.detail.LiveChatFragment;
import app.detail.LiveRoomFragment;

import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.BgTool;
import com.drabetro.cloud.adapters.FragmentPagerAdapterBase;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.LiveDetailItem;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.listener.SelectionListener;
import com.drabetro.cloud.views.LivePlayerView;
import com.drabetro.cloud.views.LiveShotView;
import com.drabetro.cloud.views.LiveTabLayout;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cnhubei.R;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;

/**
 * A live room, opened from a live item ("newItem" extra): the player with its camera angles on
 * top, then two tabs, the host's posts and the chat, and a bar to write in the chat. The live's
 * detail (state, streams or recordings, room id) comes from the server first; the tabs load once
 * it is in. What the user typed and did not send is kept as the draft for the next reply.
 */
public class DetailLiveActivity extends BaseActivity implements LiveTabLayout.LiveTabListener, SelectionListener {
    private NewItem newItem;
    private String contentId;
    private String shareSiteId;
    private LiveDetailItem detailItem;
    /**
     * The room id for the fragments and the writing screen; 0 means unknown, and then openWrite
     * does nothing.
     */
    private int liveId;
    private String draft = "";
    private LivePlayerView playerView;
    private LiveShotView shotView;
    private LiveTabLayout tabLayout;
    private LoadingView loadingView;
    private TextView titleView;
    private TextView writeView;
    private LiveRoomFragment roomFragment;
    private LiveChatFragment chatFragment;
    private OpenCmsClient detailClient;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_detail_live;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        newItem = (NewItem) getIntent().getSerializableExtra("newItem");
        if (newItem != null) {
            contentId = newItem.getContentid();
            shareSiteId = newItem.getSiteid();
        }
    }

    @Override
    protected void initView() {
        TextView backView = (TextView) findView(R.id.title_left);
        BgTool.setTextColorAndIcon(this, backView, R.string.text_icon_back);
        backView.setOnClickListener(this);
        titleView = (TextView) findView(R.id.title_middle);
        // The item's title shows until the detail brings its own.
        titleView.setText(newItem == null ? "" : newItem.getTitle());
        playerView = (LivePlayerView) findView(R.id.live_player_view);
        shotView = (LiveShotView) findView(R.id.live_shot_view);
        shotView.setCallback(new LiveShotView.ShotUrlCallback() {
            @Override
            public void onShotUrlChanged(String url) {
                play(url);
            }
        });
        tabLayout = (LiveTabLayout) findView(R.id.live_tab_layout);
        tabLayout.setLiveTabCallback(this);
        writeView = (TextView) findView(R.id.live_write);
        writeView.setOnClickListener(this);
        loadingView = (LoadingView) findView(R.id.loading_view);
        loadingView.setFailedClickListener(new LoadingView.FailedClickListener() {
            @Override
            public void onFailedClick() {
                loadDetail();
            }
        });
    }

    @Override
    protected void afterViewInit() {
        loadDetail();
    }

    private void loadDetail() {
        // Without a content id there is nothing to request, so no data shows at once.
        if (TextUtils.isEmpty(contentId)) {
            loadingView.showNoData();
            return;
        }
        loadingView.showLoading();
        detailClient = CTMediaCloudRequest.getInstance().requestLiveVideoDetail(contentId, shareSiteId, LiveDetailItem.class, new CmsSubscriber<LiveDetailItem>(this) {
            @Override
            public void onSuccess(LiveDetailItem item) {
                if (item == null) {
                    loadingView.showNoData();
                    return;
                }
                loadingView.hideLoading();
                showDetail(item);
            }

            @Override
            public void onFailure(String message) {
                loadingView.showFailed();
            }
        });
    }

    private void showDetail(LiveDetailItem item) {
        detailItem = item;
        liveId = item.getLiveid();
        // The detail's liveid wins; when it is 0, the content id is tried as the number, so "1234"
        // gives 1234 and "abc" leaves 0.
        if (liveId == 0) {
            try {
                liveId = Integer.parseInt(contentId);
            } catch (NumberFormatException e) {
                liveId = 0;
            }
        }
        // An empty title in the detail keeps the one already shown.
        if (!TextUtils.isEmpty(item.getTitle())) {
            titleView.setText(item.getTitle());
        }
        shotView.bindData(item);
        // Plays the shot the shot view selected after binding; an empty URL hides the player.
        play(shotView.getCurrentShotUrl());
        // Fragments and pager are built only on the first successful load, so they keep the room
        // id and title of that load.
        if (roomFragment == null) {
            Bundle args = new Bundle();
            args.putInt("liveId", liveId);
            args.putString("contentid", contentId);
            args.putString("title", titleView.getText().toString());
            args.putString("shareSiteId", shareSiteId);
            roomFragment = new LiveRoomFragment();
            roomFragment.setArguments(args);
            chatFragment = new LiveChatFragment();
            // The chat gets a copy of the arguments rather than the same Bundle object.
            chatFragment.setArguments(new Bundle(args));
            chatFragment.setChatListener(this);
            tabLayout.setViewPagerAdapter(new FragmentPagerAdapterBase(getSupportFragmentManager()) {
                @Override
                public Fragment createItem(int position) {
                    return position == 0 ? roomFragment : chatFragment;
                }

                @Override
                public int getCount() {
                    return 2;
                }

                @Override
                public CharSequence getPageTitle(int position) {
                    return getString(position == 0 ? R.string.live : R.string.comment);
                }
            });
            tabLayout.setOffscreenPageLimit(2);
        }
    }

    private void play(String url) {
        if (TextUtils.isEmpty(url)) {
            playerView.setVisibility(View.GONE);
            return;
        }
        playerView.setVisibility(View.VISIBLE);
        // A null path means the player has never been set up, so it gets the URL and title here.
        // After that a different URL only switches the path, and the same URL is left playing.
        if (playerView.getVideoPath() == null) {
            // The danmaku layer is on, for the chat's lines to run over the picture.
            playerView.setVideoAndTitleWithOptions(url, titleView.getText().toString(), true, true);
        } else if (!url.equals(playerView.getVideoPath())) {
            playerView.changeVideoPath(url);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left:
                finishActi(this, 1);
                break;
            case R.id.live_write:
                openWrite();
                break;
            default:
                break;
        }
    }

    /** Opens the writing screen for a new chat line, with what was left unsent. */
    private void openWrite() {
        // Until the detail yields a room id there is nowhere to post.
        if (liveId == 0) {
            return;
        }
        Intent intent = new Intent(this, LiveReplyCommentActivity.class);
        intent.putExtra("liveid", liveId);
        intent.putExtra("share_site_id", shareSiteId);
        intent.putExtra("draft", getDraft());
        // Request 500; onActivityResult reads the draft back from it.
        startActivityForResult(intent, 500);
        AnimationUtil.setActivityAnimation(this, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 500 && resultCode == RESULT_OK && data != null) {
            // An empty or missing draft puts the placeholder back on the write bar.
            draft = data.getStringExtra("draft");
            writeView.setText(TextUtils.isEmpty(draft) ? getString(R.string.write_comment) : draft);
            // A line just sent shows at once rather than at the next refresh.
            if (TextUtils.isEmpty(draft) && chatFragment != null && chatFragment.isAdded()) {
                chatFragment.onPullDownToRefresh(null);
            }
        }
    }

    /** The text the user typed and did not send, handed to the next writing screen. */
    public String getDraft() {
        // Null, as a missing "draft" extra gives, is handed on as "".
        return draft == null ? "" : draft;
    }

    public LiveDetailItem getDetailItem() {
        return detailItem;
    }

    public int getLiveId() {
        return liveId;
    }

    @Override
    public void onTabReselected(int position) {
        // Tapping the chat tab again scrolls it to the top; the host's tab ignores reselection.
        if (position == 1 && chatFragment != null) {
            chatFragment.scrollToTop();
        }
    }

    @Override
    public void onTabSelected(int position) {
        // Selecting a tab hides its unread dot.
        tabLayout.setTabIndicatorVisible(position, false);
    }

    @Override
    public void onSpreadToggled(boolean isExpanded) {
        // The shot picker hides on expand only once a detail exists; before that it stays visible.
        shotView.setVisibility(isExpanded && detailItem != null ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onSelectionCleared() {
    }

    /** The chat says whether it has lines the user has not seen (index 2 is its tab's dot). */
    @Override
    public void onItemStateChanged(int position, boolean isSelected) {
        if (tabLayout != null) {
            tabLayout.setTabIndicatorVisible(1, isSelected);
        }
    }

    /** The chat's new lines, shown on the player as danmaku. */
    @Override
    public void onItemsSelected(String[] texts) {
        for (String text : texts) {
            // Each new line goes to the player in the order the chat gave them.
            playerView.sendDanmaku(text, false);
        }
    }

    @Override
    public void onBackPressed() {
        // The player gets first use of back; the screen closes only when it returns false.
        if (playerView != null && playerView.onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Playback stops when the screen leaves the foreground.
        if (playerView != null && playerView.isPlaying()) {
            playerView.pause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels a detail request still running and releases the player.
        cancelApiRequest(detailClient);
        if (playerView != null) {
            playerView.onDestroy();
        }
    }
}
