/*
 * Wraps an IJK video view as a live or on-demand player with custom top and bottom bars, a danmaku
 * overlay, a failure and replay screen, and an audio-only mode. Each constructor calls initViews,
 * which finds the child views, configures the danmaku context and sizes the player to 16:9 of the
 * screen width. The base class reports playback state codes through changeUIWithState, which
 * switches loading, error, replay and control layouts. isLive is set by
 * setVideoAndTitleWithOptions and recomputed from the duration in state 2. It decides whether the
 * once-a-second progress loop runs and whether the seek bar shows. Danmaku pause and resume follow
 * pause and start of playback.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.base.ShapeUtils;
import com.drabetro.cnhubei.R;
import com.drabetro.common.AudioVoiceStateEvent;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.DialogUtils;
import com.cmstopcloud.librarys.utils.ViewUtil;
import com.zt.player.BaseIjkVideoView;
import com.zt.player.CTUtils;
import com.zt.player.ijk.widget.media.IjkPlayerSettings;

import base.app.common.utils.ImageLoaderHelper;
import base.app.core.utils.ScreenUtils;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.ui.widget.DanmakuView;

public class LivePlayerView extends BaseIjkVideoView {

    private FrameLayout rootLayout;
    private LinearLayout loadingLayout;
    private LinearLayout bottomLayout;
    private LinearLayout seekBarLayout;
    private RelativeLayout topLayout;
    private RelativeLayout failLayout;

    private TextView videoTitle;
    private TextView playTime;
    private TextView totalTime;
    private SeekBar seekBar;

    private TextView danmakuSwitch;
    private ImageView audioImage;

    private int screenWidth;

    private FrameLayout surfaceFrame;

    /**
     * Starts true, so the progress loop and seek bar stay off until setVideoAndTitleWithOptions or
     * state 2 in changeUIWithState sets it from the stream.
     */
    private boolean isLive = true;
    /**
     * Enables danmaku for the current video and gates sendDanmaku, pauseDanmaku and resumeDanmaku.
     * The user's own on/off choice is kept separately in the switch view's tag.
     */
    private boolean danmakuOn = false;
    /**
     * Incremented on each state 7 in changeUIWithState and reset to zero for each new video in
     * setVideoAndTitleWithOptions.
     */
    private int bufferCount;
    private DanmakuView danmakuView;
    private DanmakuContext danmakuContext;
    /**
     * The parser yields an empty collection, so the danmaku view starts with no items and every
     * item shown comes from sendDanmaku.
     */
    private BaseDanmakuParser parser = new BaseDanmakuParser() {
        @Override
        protected master.flame.danmaku.danmaku.model.IDanmakus parse() {
            return new master.flame.danmaku.danmaku.model.android.Danmakus();
        }
    };
    /**
     * Returned by playWithNoUI and set together with the surface and image visibility in
     * setAudioMode.
     */
    private boolean audioMode = false;

    public LivePlayerView(Context context) {
        super(context);
        initViews(context);
    }

    private void initViews(Context context) {
        // Orientation changes and the base class's touch gestures are turned off, so taps on the
        // surface are handled only by surfaceTouchListener.
        orientationHelper.setOrientationEnable(false);
        setIsTouchWiget(false);
        setIsTouchWigetFull(false);
        rootLayout = (FrameLayout) findViewById(R.id.root_layout);
        audioImage = findViewById(R.id.audio_image);
        screenWidth = ScreenUtils.getScreenWidth(context);
        surfaceFrame = findViewById(R.id.surface_container);
        surfaceFrame.setOnTouchListener(surfaceTouchListener);
        failLayout = (RelativeLayout) findViewById(R.id.fail_layout);

        loadingLayout = (LinearLayout) findViewById(R.id.loading_progress_layout);
        bottomLayout = (LinearLayout) findViewById(R.id.bottom_layout);
        seekBarLayout = (LinearLayout) findViewById(R.id.ll_seekbar);
        topLayout = (RelativeLayout) findViewById(R.id.top_layout);
        videoTitle = (TextView) findViewById(R.id.videotitle);
        playTime = (TextView) findViewById(R.id.play_time);
        totalTime = (TextView) findViewById(R.id.total_time);
        seekBar = (SeekBar) findViewById(R.id.seekbar);
        seekBar.setOnSeekBarChangeListener(seekBarListener);
        seekBar.setPressed(true);
        initDanmaku();

        // Height is 9/16 of the width with integer division. For example, a width of 1080 gives
        // 9720 / 16 = 607. setPlayerSize also records this as the origin size that
        // changeToNormalScreen restores.
        setPlayerSize(screenWidth, screenWidth * 9 / 16);

    }

    private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Only user drags seek. The setProgress calls from updateProgress also fire this
            // callback, but fromUser is false for them.
            if (fromUser) {
                // Treats progress as a percentage of the duration. For example, progress 25 with a
                // duration of 200000 gives position 50000.
                int position = progress * getDuration() / 100;
                seekBar.setProgress(progress);
                seekTo(position);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    };
    /**
     * Consumes every touch by returning true. On finger-up it shows or hides the bars, but not
     * while the replay view is visible.
     */
    private OnTouchListener surfaceTouchListener = new OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (replayView.getVisibility() != View.VISIBLE) {
                    toggleControls();
                }
            }
            return true;
        }
    };

    private void initDanmaku() {
        danmakuSwitch = (TextView) findViewById(R.id.danmaku_switch);
        // The tag holds the user's danmaku choice and starts as true. Each click flips it,
        // setDanmakuVisi and updateDanmakuIcon read it, and the casts require it to stay a
        // Boolean.
        danmakuSwitch.setTag(true);
        updateDanmakuIcon();
        danmakuSwitch.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean next = !(Boolean) danmakuSwitch.getTag();
                danmakuSwitch.setTag(next);
                danmakuView.setVisibility(next ? View.VISIBLE : View.GONE);
                updateDanmakuIcon();
            }
        });

        danmakuView = findViewById(R.id.danmuku_view);
        danmakuView.enableDanmakuDrawingCache(true);
        // Keyed by danmaku type. Type 1, the type sendDanmaku creates, is limited to five lines
        // and has overlap prevention enabled below.
        HashMap<Integer, Integer> maxLines = new HashMap<>();
        maxLines.put(1, 5);

        HashMap<Integer, Boolean> overlappingEnablePair = new HashMap<>();
        overlappingEnablePair.put(1, true);
        overlappingEnablePair.put(5, true);
        danmakuContext = DanmakuContext.create();
        danmakuContext.setDanmakuStyle(2, 3.0f);
        danmakuContext.setDuplicateMergingEnabled(false);
        danmakuContext.setScrollSpeedFactor(2.0f);
        danmakuContext.setScaleTextSize(1.2f);
        danmakuContext.setMaximumLines(maxLines);
        danmakuContext.preventOverlapping(overlappingEnablePair);
        danmakuContext.setDanmakuMargin(40);

        // The danmaku view is prepared asynchronously. Once ready it starts drawing at once, but
        // it is paused straight away when allowPlayState is 3, matching startPlayback, which skips
        // resuming in that case.
        danmakuView.setCallback(new DrawHandler.Callback() {
            @Override
            public void prepared() {
                danmakuView.start();
                if (allowPlayState == 3) danmakuView.pause();
            }

            @Override
            public void drawingFinished() {
            }

            @Override
            public void danmakuShown(BaseDanmaku danmaku) {
            }

            @Override
            public void updateTimer(master.flame.danmaku.danmaku.model.DanmakuTimer timer) {
            }
        });
    }


    @Override
    protected void setPausedIcon() {
        BgTool.setTextColorAndIcon(getContext(), (TextView) playBtn, R.string.text_icon_pause2);
    }

    @Override
    protected void setPlayingIcon() {
        BgTool.setTextColorAndIcon(getContext(), (TextView) playBtn, R.string.text_icon_play2);
    }

    @Override
    protected int getReplayViewLayoutId() {
        return R.id.video_replay_layout;
    }

    @Override
    protected int getReplayViewId() {
        return R.id.video_replay;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.live_player_view_layout;
    }

    @Override
    protected int getSurfaceContainerId() {
        return R.id.surface_container;
    }

    @Override
    protected int getPlayBtnId() {
        return R.id.play_btn;
    }

    @Override
    protected int getHdBtnId() {
        // Returning 0 supplies no view id, because this player has no HD or lock button. The
        // matching HD handlers below do nothing.
        return 0;
    }

    @Override
    protected int getBackBtnId() {
        return R.id.back;
    }

    @Override
    protected int getVideoLockedBtnId() {
        return 0;
    }

    @Override
    public int getFullScreenBtnId() {
        return R.id.viewzoom;
    }

    @Override
    protected void startProgressTimer() {
        // Only on-demand streams poll progress. The task is removed before posting, so repeated
        // starts do not stack several one-second loops.
        if (!isLive) {
            removeCallbacks(progressTask);
            post(progressTask);
        }
    }

    @Override
    protected void cancelProgressTimer() {
        // The posted task is removed only when the stream is not live.
        if (!isLive) {
            removeCallbacks(progressTask);
        }
    }

    @Override
    protected void handleHDBtnClick() {
        // do nothing
    }

    @Override
    protected void initHDPopupWindow() {
        // do nothing
    }

    @Override
    protected void setBufferProgress(int percent) {
        // do nothing
    }

    @Override
    protected void hideNormalControlView() {
        // do nothing
    }

    @Override
    protected void hideTinyControlView() {
        // do nothing
    }

    @Override
    protected void surfaceContainerClick() {
        // do nothing
    }

    @Override
    public void resetProgressAndTime() {
        seekBar.setProgress(0);
        playTime.setText("00:00");
    }

    private void updateSeekBarLayout() {
        // INVISIBLE rather than GONE keeps the bottom bar's height the same for live streams.
        seekBarLayout.setVisibility(isLive ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * Runs once a second from ProgressUpdater. Progress is a percentage: for example, position
     * 30000 of 120000 gives 3000000 / 120000 = 25. A position of 0 or less resets the time and bar
     * instead of dividing.
     */
    private void updateProgress() {
        if (!isLive) {
            if (getCurrentPosition() > 0) {
                playTime.setText(CTUtils.stringForTime(getCurrentPosition()));
                int progress = getCurrentPosition() * 100 / getDuration();
                seekBar.setProgress(progress);
                seekBar.setSecondaryProgress(getBufferedPercentage());
            } else {
                playTime.setText("00:00");
                seekBar.setProgress(0);
            }
        }
    }

    @Override
    public void changeToFullScreen() {
        // Both the inner root layout and this view are stretched to fill their parents.
        ViewGroup.LayoutParams params = rootLayout.getLayoutParams();
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        rootLayout.setLayoutParams(params);
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        setLayoutParams(layoutParams);
    }

    @Override
    public void changeToNormalScreen() {
        // Restores the inner root to the origin size stored by setPlayerSize, while this view
        // wraps it.
        ViewGroup.LayoutParams params = rootLayout.getLayoutParams();
        params.width = originWidth;
        params.height = originHeight;
        rootLayout.setLayoutParams(params);
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        setLayoutParams(layoutParams);
    }

    @Override
    protected void setFullScreenBtnZoomInIcon() {
        BgTool.setTextColorAndIcon(getContext(), (TextView) fullScreenBtn, R.string.text_icon_video_zoom_in);
    }

    @Override
    protected void setFullScreenBtnZoomOutIcon() {
        BgTool.setTextColorAndIcon(getContext(), (TextView) fullScreenBtn, R.string.text_icon_video_zoom_out);
    }

    @Override
    protected void setBackBtnIcon() {
        BgTool.setTextColorAndIcon(getContext(), (TextView) backBtn, R.string.text_icon_contribution_back);
    }

    @Override
    protected void changeUIWithState(int state) {
        // The base class handles the state first. The switch below only adjusts this view's own
        // layouts; codes without a case change nothing here.
        super.changeUIWithState(state);
        switch (state) {
            case -1:
                changeUIWithError();
                break;
            case 1:
                changeUIWithPreparing();
                break;
            case 2:
                surfaceContainer.setVisibility(View.VISIBLE);
                // a stream without a known duration is treated as live
                isLive = getDuration() <= 0;
                // The seek bar follows the duration-based isLive above, overriding whatever value
                // setVideoAndTitleWithOptions was given.
                updateSeekBarLayout();
                showControlsWithDuration();
                break;
            case 3:
                hideLoading();
                hideReplayView();
                break;
            case 5:
                showCompletedState();
                break;
            case 6:
                showLoading();
                break;
            case 7:
                hideLoading();
                // State 6 shows the loading layout, and state 7 hides it again and counts one more
                // occurrence.
                bufferCount++;
                break;
        }
    }

    private void showControlsWithDuration() {
        topLayout.setVisibility(View.VISIBLE);
        bottomLayout.setVisibility(View.VISIBLE);
        if (!isLive) totalTime.setText(CTUtils.stringForTime(getDuration()));
    }

    private void showCompletedState() {
        // Reports SYS_READ through ActivityUtils, then shows the replay view. While it is visible,
        // surface taps and updateControlVisibility leave the bars alone.
        ActivityUtils.getIntegarl(getContext(), "SYS_READ");
        replayView.setVisibility(View.VISIBLE);
        showTopControls();
        setPausedIcon();
        resetProgressAndTime();
    }

    /**
     * Clears the replay and fail layouts left over from a previous completion or error before
     * loading the new stream.
     */
    private void changeUIWithPreparing() {
        showLoading();
        hideReplayView();
        hideFailLayout();
    }

    private void changeUIWithError() {
        // The fail layout stays visible until the next state 1, and while it shows,
        // updateControlVisibility does nothing. The surface is hidden and only the top bar is
        // kept.
        failLayout.setVisibility(View.VISIBLE);
        pausePlayback();
        onDestroy();
        showTopControls();
        hideBottomControls();
        hideLoading();
        surfaceContainer.setVisibility(View.GONE);
    }

    public View getTopLayout() {
        return topLayout;
    }

    public int getTopLayoutVisible() {
        return topLayout.getVisibility();
    }

    /**
     * Like the one-argument constructor, it depends on super having made the child views available
     * before initViews looks them up.
     */
    public LivePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public LivePlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public void hideBottomControls() {
        bottomLayout.setVisibility(View.GONE);
    }

    public void showBottomControls() {
        bottomLayout.setVisibility(View.VISIBLE);
    }

    private void hideLoading() {
        // Uses INVISIBLE, keeping its space, whereas hideLoadingLayout uses GONE.
        loadingLayout.setVisibility(View.INVISIBLE);
    }

    private void showLoading() {
        loadingLayout.setVisibility(View.VISIBLE);
    }

    public void hideTopControls() {
        topLayout.setVisibility(View.GONE);
    }

    public void showTopControls() {
        topLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Besides resizing the root, it stores the size as the origin that changeToNormalScreen
     * restores.
     */
    public void setPlayerSize(int width, int height) {
        ViewGroup.LayoutParams layoutParams = rootLayout.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        rootLayout.setLayoutParams(layoutParams);
        setOriginWidth(width);
        setOriginHeight(height);
    }

    /**
     * Routed through startPlayback so the danmaku overlay resumes along with the video.
     */
    @Override
    public void start() {
        startPlayback();
    }

    /**
     * One listener is shared by the surface, the danmaku overlay and the fail layout, so touches
     * reach it whichever of them is on top.
     */
    public void setSurfaceViewListener(OnTouchListener onTouchListener) {
        surfaceContainer.setOnTouchListener(onTouchListener);
        danmakuView.setOnTouchListener(onTouchListener);
        failLayout.setOnTouchListener(onTouchListener);
    }

    @Override
    protected void showDisallowDialog() {
        // The flag keeps a second tip dialog from opening while one is shown. Both buttons clear
        // it. The first sets allowPlayState to 1 and starts playback. The second sets it to 2,
        // hides loading and pauses.
        if (isWifiTipDialogShowed) {
            return;
        }
        isWifiTipDialogShowed = true;
        DialogUtils.showIsWifi(getContext(), getContext().getString(R.string.ts), getContext().getString(R.string.ts_wifi), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                isWifiTipDialogShowed = false;
                allowPlayState = 1;
                start();
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                isWifiTipDialogShowed = false;
                allowPlayState = 2;
                hideLoadingLayout();
                setPausedIcon();
                pause();
            }
        });
    }

    public void setVideoBackVisibility(int visibility) {
        backBtn.setVisibility(visibility);
    }

    // Refreshes the progress once a second while the view is still referenced.
    private static class ProgressUpdater implements Runnable {
        /**
         * A weak reference lets the view be collected while a run is still queued. Once it is
         * gone, run neither updates nor reposts, so the loop ends.
         */
        private WeakReference<LivePlayerView> viewRef;

        private ProgressUpdater(LivePlayerView livePlayerView) {
            this.viewRef = new WeakReference<>(livePlayerView);
        }

        @Override
        public void run() {
            LivePlayerView view = viewRef.get();
            if (view != null) {
                view.updateProgress();
                view.postDelayed(this, 1000);
            }
        }
    }

    /**
     * One shared instance, so removeCallbacks in startProgressTimer and cancelProgressTimer
     * matches exactly what was posted.
     */
    private Runnable progressTask = new ProgressUpdater(this);

    public void setVideoAndTitle(String mpUri, String title, boolean isLive) {
        setVideoAndTitleWithOptions(mpUri, title, isLive, false);
    }

    /**
     * Sets the source, title and flags for the next video. The danmaku view is prepared only once,
     * because the isPrepared check skips it on later videos. The buffer counter restarts at zero.
     */
    public void setVideoAndTitleWithOptions(String mpUri, String title, boolean isLive, boolean danmakuOn) {
        setVideoPath(mpUri);
        setPlayingIcon();
        videoTitle.setText(title);
        this.isLive = isLive;
        this.danmakuOn = danmakuOn;
        setDanmakuVisi(danmakuOn);
        if (!danmakuView.isPrepared()) {
            danmakuView.prepare(parser, danmakuContext);
        }
        bufferCount = 0;
    }

    public void setDanmakuOn(boolean danmakuVisi) {
        danmakuOn = danmakuVisi;
        setDanmakuVisi(danmakuVisi);
    }

    private void setDanmakuVisi(boolean danmakuOn) {
        // Guards calls made before initDanmaku has assigned the views or after releaseDanmaku has
        // cleared danmakuView.
        if (danmakuSwitch == null || danmakuView == null) return;
        danmakuSwitch.setVisibility(danmakuOn ? View.VISIBLE : View.GONE);
        // The overlay shows only when danmaku is enabled for the video and the user's switch tag
        // is also true. The switch button itself shows whenever danmaku is enabled.
        danmakuView.setVisibility(danmakuOn && (boolean) danmakuSwitch.getTag() ? View.VISIBLE : View.GONE);
    }

    public void sendDanmaku(String content, boolean isSelf) {
        // Silently drops the item when danmaku is off, the view was released, or the text is null
        // or empty.
        if (!danmakuOn || danmakuView == null || danmakuContext == null || TextUtils.isEmpty(content)) {
            return;
        }
        BaseDanmaku danmaku = danmakuContext.mDanmakuFactory.createDanmaku(1);
        if (danmaku == null) return;
        danmaku.text = content;
        danmaku.padding = 5;
        danmaku.textSize = getResources().getDimensionPixelSize(R.dimen.DIMEN_14DP);
        danmaku.textColor = Color.WHITE;
        // Stamping the item with the view's current time makes it appear immediately rather than
        // at a later timeline point.
        danmaku.setTime(danmakuView.getCurrentTime());
        // The viewer's own messages get a green border; others have none.
        if (isSelf) {
            danmaku.borderColor = Color.GREEN;
        }
        danmakuView.addDanmaku(danmaku);
    }

    public int getBufferCount() {
        return bufferCount;
    }

    public String getVideoPlayRation() {
        // Returns the played fraction as text, for example 30000 of 120000 gives "0.25". A zero
        // duration returns "0" instead of dividing by zero.
        return getDuration() == 0 ? "0" : "" + ((float) getCurrentPosition() / getDuration());
    }

    public void hideLoadingLayout() {
        loadingLayout.setVisibility(View.GONE);
    }

    @Override
    public void onDestroy(boolean onDestroy) {
        super.onDestroy(onDestroy);
        // The danmaku view is released only when the flag is true, so a call with false keeps the
        // overlay usable.
        if (onDestroy) releaseDanmaku();
    }

    public void releaseDanmaku() {
        if (danmakuView != null) {
            // After release the field is nulled, so pauseDanmaku, resumeDanmaku, sendDanmaku and
            // setDanmakuVisi skip it from then on.
            danmakuView.release();
            danmakuView = null;
        }
    }

    @Override
    protected IjkPlayerSettings getSettings() {
        IjkPlayerSettings settings = new IjkPlayerSettings();
        // Video renders into a TextureView instead of a SurfaceView.
        settings.setEnableSurfaceView(false);
        settings.setEnableTextureView(true);
        return settings;
    }

    @Override
    public void pause() {
        super.pause();
        // Pausing playback also freezes the overlay, but only when danmaku is enabled and the view
        // is prepared.
        pauseDanmaku();
    }

    public void pauseDanmaku() {
        if (danmakuOn && danmakuView != null && danmakuView.isPrepared()) {
            danmakuView.pause();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration is paired with unregistering on detach, so onEventMainThread receives
        // events only while the view is attached.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(AudioVoiceStateEvent event) {
        // State 1 of the event pauses video and danmaku; other states are ignored.
        if (event.state == 1) pausePlayback();
    }


    private void showTitleAndTop() {
        ViewUtil.setMarqueeText(videoTitle);
        ViewUtil.EntryFromTop(getContext(), topLayout);
    }

    private void showControls() {
        ViewUtil.setMarqueeText(videoTitle);
        ViewUtil.EntryFromButtom(getContext(), bottomLayout);
        ViewUtil.EntryFromTop(getContext(), topLayout);
    }

    private void hideControls() {
        ViewUtil.LeaveFromButtom(getContext(), bottomLayout);
        ViewUtil.LeaveFromTop(getContext(), topLayout);
    }


    public void triggerStart() {
        onStartClicked();
    }

    private void updateDanmakuIcon() {
        BgTool.setTextColorAndIcon(getContext(), danmakuSwitch, (boolean) danmakuSwitch.getTag() ? R.string.text_icon_danmaku_on : R.string.text_icon_danmaku_off);
    }

    private void toggleControls() {
        // Bottom bar visibility decides the direction, and both bars animate together.
        if (bottomLayout.getVisibility() == View.VISIBLE) {
            hideControls();
        } else {
            showControls();
        }
    }


    private void performStartClick() {
        handleStartBtnClick();
    }

    private void onStartClicked() {
        performStartClick();
    }

    private void startPlayback() {
        super.start();
        // Skips resuming the overlay when allowPlayState is 3, matching the danmaku prepared
        // callback.
        if (allowPlayState != 3) resumeDanmaku();
    }

    public void resumeDanmaku() {
        if (danmakuOn && danmakuView != null && danmakuView.isPrepared()) {
            // Resume is called only on a paused view, so a running overlay is left alone.
            if (danmakuView.isPaused()) {
                danmakuView.resume();
            }
        }
    }

    public void pausePlayback() {
        pause();
    }

    public void updateControlVisibility(boolean showTitle, boolean showControl) {
        // Does nothing while the replay or fail screen is showing.
        if (replayView.getVisibility() == View.VISIBLE || failLayout.getVisibility() == View.VISIBLE)
            return;
        // A GONE top bar is taken to mean the bars are hidden. The two flags then pick which bars
        // animate in or out.
        if (topLayout.getVisibility() == View.GONE) {
            if (showTitle) showTitleAndTop();
            if (showControl) showBottomLayout();
        } else {
            if (showTitle) hideTopLayout();
            if (showControl) hideBottomLayout();
        }
    }

    private void hideBottomLayout() {
        ViewUtil.LeaveFromButtom(getContext(), bottomLayout);
    }

    private void hideFailLayout() {
        failLayout.setVisibility(View.GONE);
    }

    private void hideReplayView() {
        replayView.setVisibility(View.GONE);
    }


    private void showBottomLayout() {
        ViewUtil.EntryFromButtom(getContext(), bottomLayout);
    }

    private void hideTopLayout() {
        ViewUtil.LeaveFromTop(getContext(), topLayout);
    }


    public void setVideoStatusVisi(int visibility) {
        View live = findViewById(R.id.video_status);
        live.setVisibility(visibility);
        live.setBackground(ShapeUtils.createRectangleGradientDrawable(getResources().getDimensionPixelSize(R.dimen.DIMEN_2DP), getResources().getColor(R.color.color_c80404)));
        // Assumes the live_dot background is an AnimationDrawable and starts it each time this is
        // called.
        AnimationDrawable background = (AnimationDrawable) ((TextView) findViewById(R.id.live_dot)).getBackground();
        background.start();
    }

    public void setPvCount(int count) {
        int cornerRadius = getResources().getDimensionPixelSize(R.dimen.DIMEN_20DP);
        int color = getResources().getColor(R.color.color_66000000);
        TextView pvCount = findViewById(R.id.pv_count);
        pvCount.setBackground(ShapeUtils.createRectangleGradientDrawable(cornerRadius, color));
        // The count is formatted by FiveNewsItemBottomView.formatCount and followed by the
        // take_part_in string.
        pvCount.setText(FiveNewsItemBottomView.formatCount(getContext(), count) + getResources().getString(R.string.take_part_in));
    }

    public void setAudioMode(boolean isOn, String imageUrl) {
        this.audioMode = isOn;
        // Audio mode swaps the video surface for a still image and hides the full-screen button.
        // The image is loaded only when turning the mode on, with a fallback drawable for
        // failures.
        surfaceFrame.setVisibility(isOn ? GONE : VISIBLE);
        audioImage.setVisibility(isOn ? VISIBLE : GONE);
        fullScreenBtn.setVisibility(isOn ? GONE : VISIBLE);
        if (isOn)
            ImageLoaderHelper.loadImage(getContext(), imageUrl, audioImage, R.drawable.loadfail_big_default_bg, ImageOptionsUtils.getListOptions(2));
    }

    @Override
    protected boolean playWithNoUI() {
        // Lets the base class play with no video UI while audio mode is on.
        return audioMode;
    }
}
