/*
 * Embeds a news video player: a VideoView with a loading spinner, a seek bar, time labels, a
 * quality picker, failure and replay overlays, an optional opening ad and a pause ad. setVideoData
 * either plays the opening ad first or goes straight to loadVideo. loadVideo picks a quality in
 * playQuality and hands an address to playUrl. Player callbacks become messages on handler, so
 * prepare, error and end are handled on the thread that built the view. A one-second progressTask
 * then drives resumeSeek and updateProgress. The host must forward activity pause and resume and
 * call releasePlayer last, after which videoView is null.
 */
package com.drabetro.cloud.views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import app.news.base.stats.EventTracker;

import com.drabetro.cloud.entities.AdEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsDetailEntity;
import com.drabetro.cloud.listener.AdVideoStateListener;
import com.drabetro.cnhubei.R;
import com.cmstopcloud.librarys.utils.AppUtil;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.DensityUtil;
import com.cmstopcloud.librarys.utils.DialogUtils;
import com.cmstopcloud.librarys.utils.HandlerUtil;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.cmstopcloud.librarys.utils.ViewUtil;
import com.zt.player.CTUtils;

/**
 * Listens to its own child views for clicks, to the ad view for ad state, and to the VideoView for
 * completion and buffering info.
 */
public class VideoDetailView extends RelativeLayout implements View.OnClickListener, AdVideoStateListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnInfoListener {
    private TextView playTimeView;
    private TextView totalTimeView;
    private ImageView playButton;
    private SeekBar seekBar;
    private View topLayout;
    private View bottomLayout;
    private LinearLayout controlLayout;
    private ImageView loadingIcon;
    private Animation loadingAnimation;
    private VideoView videoView;
    /**
     * Address currently given to the VideoView; null until loadVideo or playUrl sets it, and the
     * outer play button refuses to start while it is null.
     */
    private String videoUrl = null;
    private ImageView zoomView;
    private Context context;
    private RelativeLayout failLayout;
    private RelativeLayout videoContainer;
    /**
     * Millisecond position to restore. It is set by setVideoData and before a quality switch,
     * applied by startPlayback once the new source is prepared, and shown by updateProgress while
     * the player still reports position 0.
     */
    private int savedPosition;
    private ImageView playVideoView;
    private RelativeLayout resumeLayout;
    /**
     * Becomes false when the user declines the mobile-data dialog in updateProgress, and true
     * again once the device is on Wi-Fi.
     */
    private boolean wifiConfirmed = true;
    /**
     * Lets the mobile-data dialog show at most once; cleared when the dialog is shown or when the
     * user taps continue on the network tip.
     */
    private boolean autoPlayAllowed = true;
    /**
     * Set true by exitFullScreen and false by enterFullScreen; while true, the top bar takes part
     * in the show and hide animations.
     */
    private boolean fullScreen = false;
    /**
     * Screen width in pixels, used as the full-length reference when a horizontal drag is turned
     * into a seek.
     */
    private float screenWidth;
    private SharedPreferences preferences;
    /**
     * Editor kept for the whole life of the view; releasePlayer nulls it and preferences, which
     * turns off saving and restoring the position.
     */
    private SharedPreferences.Editor editor;
    private ImageButton lockButton;
    private TextView qualityView;
    private ImageView loadFailIcon;
    private String newsId;
    private String channelName;
    private String newsTitle;
    private String sourceName;
    private TextView titleView;
    private NewsDetailEntity newsEntity;
    private VideoADDetailView adView;
    private ImageView backView;
    /**
     * Created on the first quality click and reused afterwards.
     */
    private VideoQualityPopup qualityPopup;
    private RelativeLayout threeModeTopLayout;
    private TextView threeModeBackView;
    private TextView threeModeMoreView;
    private TextView threeModeTitleView;
    private ImageView failBackView;
    private LinearLayout networkTipLayout;
    private TextView continuePlayView;
    /**
     * Layout mode; value 3 uses the separate three-mode top bar instead of the bottom bar to
     * decide whether the controls are showing.
     */
    private int navType = 2;
    /**
     * When true, startPlayback clears it and clicks the play button once; set when the ad reports
     * its end, cleared by playUrl and playWhenReady.
     */
    private boolean playAfterAd;
    private AdEntity adEntity;
    /**
     * Counts buffering pauses that ended while the played percentage was still below the buffered
     * percentage; sent with the play statistics.
     */
    private int bufferingCount;
    private VideoPauseAdView pauseAdView;

    public VideoDetailView(Context context) {
        super(context);
        initView(context);
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        // Dispatches by view id, so a view that uses this listener but has no case here, such as
        // the lock button, falls to default.
        switch (v.getId()) {
            case R.id.play_btn:
                // Toggles playback: pausing shows the pause ad, starting hides it again.
                if (videoView != null) {
                    if (videoView.isPlaying()) {
                        videoView.pause();
                        playButton.setImageResource(R.drawable.video_pause);
                        pauseAdView.setVisible(true);
                    } else {
                        videoView.start();
                        playButton.setImageResource(R.drawable.video_paly);
                        pauseAdView.setVisible(false);
                    }
                }
                break;

            case R.id.playvideo://外面有个播放按钮
                // Without an address there is nothing to play, so a toast is shown and the click
                // ends here.
                if (videoUrl == null) {
                    ToastUtils.show(context, context.getString(R.string.no_access_to_resources));
                    break;
                }
                // With no network the click does nothing; otherwise it toggles the play button
                // first, warns when not on Wi-Fi, then starts or reloads through playWhenReady.
                if (AppUtil.isNetworkAvailable(context)) {
                    playButton.performClick();
                    showWifiTip();
                    playWhenReady();
                }
                break;
            case R.id.videoquality:
                // The popup is created once, with the file set of the entity loaded at that
                // moment; the listener reads newsEntity again on each selection.
                if (qualityPopup == null) {
                    qualityPopup = new VideoQualityPopup(context, qualityView, newsEntity == null ? null : newsEntity.getFile());
                    qualityPopup.setSelectListener(new VideoQualityPopup.QualitySelectListener() {
                        @Override
                        public void onQualitySelected(int id, TextView quality) {
                            // Remembers the current position so that startPlayback can seek back
                            // to it after the new address is prepared; 0 when the player is gone.
                            savedPosition = videoView == null ? 0 : videoView.getCurrentPosition();
                            // The tag holds the selected id, 0 standard, 1 high, 2 higher, and is
                            // handed back to the popup on the next open to mark the current
                            // choice.
                            qualityView.setTag(id);//把Id放上去
                            switch (id) {
                                //标清
                                case 0:
                                    qualityView.setText(R.string.video_standard);
                                    // Reloads only when the chosen address differs from the one
                                    // playing, so picking the current quality just updates the
                                    // label.
                                    if (!newsEntity.getFile().getSd().equals(videoUrl)) {
                                        videoView.pause();
                                        playUrl(newsEntity.getFile().getSd(), true);
                                    }
                                    break;
                                //高清
                                case 1:
                                    qualityView.setText(R.string.video_high);
                                    if (!newsEntity.getFile().getHd().equals(videoUrl)) {
                                        videoView.pause();
                                        playUrl(newsEntity.getFile().getHd(), true);
                                    }
                                    break;
                                //更高清
                                case 2:
                                    qualityView.setText(R.string.video_higher);
                                    if (!newsEntity.getFile().getEd().equals(videoUrl)) {
                                        videoView.pause();
                                        playUrl(newsEntity.getFile().getEd(), true);
                                    }
                                    break;
                            }
                        }
                    });
                }
                //把当前清晰度的ID传过去
                qualityPopup.show((Integer) qualityView.getTag());
                break;
            case R.id.continuePlay:
                // Continue on the mobile-data tip: loads the best available quality and clears
                // autoPlayAllowed so that updateProgress does not ask again.
                playQuality(videoUrl);
                autoPlayAllowed = false;
                networkTipLayout.setVisibility(GONE);
                break;
            default:
                break;
        }
    }

    /**
     * 播放完成回调
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        //统计
        reportPlayStats();
    }

    /**
     * Shows the spinner when buffering starts. When buffering ends, it hides the spinner and
     * counts the stall only if the played percentage is below the buffered one: 30 s of 120 s
     * gives 25, so with 40 percent buffered the count rises. Returning false reports the info as
     * not handled.
     */
    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            showControlBar();
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
            if (videoView != null && videoView.getCurrentPosition() * 100 / videoView.getDuration() < videoView.getBufferPercentage()) {
                bufferingCount++;
                hideControlBar();
            }
        }
        return false;
    }

    /**
     * Routes the zoom, lock, back, more and ad view buttons to the host's listener; this replaces
     * the listener that bindViews set on the lock button.
     */
    public void setOnViewListenter(View.OnClickListener listenter) {
        zoomView.setOnClickListener(listenter);
        lockButton.setOnClickListener(listenter);
        adView.setOnViewListenter(listenter);
        backView.setOnClickListener(listenter);
        failBackView.setOnClickListener(listenter);
        threeModeBackView.setOnClickListener(listenter);
        threeModeMoreView.setOnClickListener(listenter);
    }

    /**
     * Touch state for videoTouchListener: the down point decides whether a gesture was a tap, and
     * the last point gives the step of each drag move.
     */
    private int downX;
    private int downY;
    private float lastTouchX;
    private float lastTouchY;
    /**
     * Movement threshold, 18 dp converted to pixels in initContext.
     */
    private int touchSlop;
    /**
     * A seek to a point not yet buffered is held here, as a percentage and in milliseconds, until
     * resumeSeek sees the buffer pass it.
     */
    private int pendingSeekPercent;
    private int pendingSeekPosition;

    private void setOnVideoADDetailViewListenter(OnClickListener listenter) {
        if (adView != null) {
            adView.setOnViewListenter(listenter);
        }
    }

    /**
     * Integer percentage of the played position, e.g. 45000 of 180000 ms gives 25; 0 when the
     * player has been released.
     */
    public int getProgress() {
        if (videoView != null) {
            return videoView.getCurrentPosition() * 100 / videoView.getDuration();
        }
        return 0;
    }

    //    隐藏视屏播放的上边和下边控制条，逐渐下面控制条。
    private void hideControlsAnimated() {
        // The top bar leaves only while fullScreen is set and the replay overlay is hidden; the
        // bottom bar stays put while the loading bar is visible.
        if (fullScreen && resumeLayout.getVisibility() != View.VISIBLE) {
            ViewUtil.LeaveFromTop(context, topLayout);
        }
        if (!fullScreen && navType == 3) {
            ViewUtil.LeaveFromTop(context, threeModeTopLayout);
        }
        if (qualityPopup != null) {
            qualityPopup.dismiss();
        }
        if (controlLayout.getVisibility() != View.VISIBLE) {
            ViewUtil.LeaveFromButtom(context, bottomLayout);
        }
    }

    /**
     * Hides both the failure and the replay overlays without touching the loading bar.
     */
    private void hideOverlay() {
        failLayout.setVisibility(INVISIBLE);
        resumeLayout.setVisibility(INVISIBLE);
    }

    /**
     * Hides the loading bar and stops the spinning animation that showControlBar starts.
     */
    private void hideControlBar() {
        controlLayout.setVisibility(INVISIBLE);
        loadingIcon.clearAnimation();
    }

    /**
     * Hides the loading bar and both overlays; bindLoadingViews calls it so the video area starts
     * bare.
     */
    public void hideControls() {
        controlLayout.setVisibility(INVISIBLE);
        hideOverlay();
    }

    /**
     * Hands the stored ad to the pause ad view; adEntity is set only when setVideoData received an
     * ad.
     */
    private void showPauseAd() {
        pauseAdView.bindAd(adEntity);
    }

    /**
     * Replaces every other overlay with the failure panel and clears playerPrepared, so taps on
     * the video stop toggling the controls until a new source is prepared.
     */
    private void showLoadError() {
        hideControlBar();
        hideOverlay();
        failLayout.setVisibility(VISIBLE);
        loadFailIcon.setBackgroundResource(com.drabetro.cnhubei.R.drawable.videoloadfail);
        failLayout.setBackgroundColor(context.getResources().getColor(android.R.color.black));
        playerPrepared = false;
    }

    /**
     * Sends the position in ms, the played fraction from 0 to 1 (60000 of 240000 gives 0.25) and
     * the buffering count, all as strings, together with the news identifiers.
     */
    private void reportPlayStats() {
        //统计
        if (videoView != null) {
            EventTracker.getInstance().trackVideo(getContext(), newsId, newsTitle, channelName, sourceName, videoUrl, "video", videoView.getCurrentPosition() + "", videoView.getCurrentPosition() / (float) videoView.getDuration() + "", bufferingCount + "");
        }
    }

    /**
     * Counterpart of hideControlsAnimated, except that the top bar enters whenever fullScreen is
     * set, whatever the replay overlay shows.
     */
    private void showControlsAnimated() {
        if (fullScreen) {
            ViewUtil.EntryFromTop(context, topLayout);
        }

        if (!fullScreen && navType == 3) {
            ViewUtil.EntryFromTop(context, threeModeTopLayout);
        }
        if (controlLayout.getVisibility() != View.VISIBLE) {
            ViewUtil.EntryFromButtom(context, bottomLayout);
        }
    }

    private void showOverlay() {
        failLayout.setVisibility(VISIBLE);
        resumeLayout.setVisibility(VISIBLE);
    }

    /**
     * Only shows a toast; playback is not stopped.
     */
    private void showWifiTip() {
        if (!AppUtil.isWifi(context)) {
            ToastUtils.show(context, getResources().getString(R.string.notwifi));
        }
    }

    /**
     * Decides by the bar the current mode shows: the three-mode top bar for navType 3, the bottom
     * bar otherwise.
     */
    private void toggleControls() {
        if (navType == 3) {
            if (threeModeTopLayout.getVisibility() == View.VISIBLE) {
                hideControlsAnimated();
            } else {
                showControlsAnimated();
            }
        } else {
            if (bottomLayout.getVisibility() == View.VISIBLE) {
                hideControlsAnimated();
            } else {
                showControlsAnimated();
            }
        }
    }

    private void showControlBar() {
        controlLayout.setVisibility(VISIBLE);
        loadingIcon.startAnimation(loadingAnimation);
    }

    /**
     * Makes this whole view visible, since rootView is the view itself after inflating into it.
     */
    private void startPlayback() {
        rootView.setVisibility(View.VISIBLE);
        if (videoView != null) {
            videoView.requestFocus();
            videoView.start();
            // Seeks after start so that a restored or quality-switch position takes effect;
            // position 0 means play from the beginning.
            if (savedPosition != 0) {
                videoView.seekTo(savedPosition);
            }
            playButton.setImageResource(R.drawable.video_paly);
            // The duration is read here, after preparation, so the total time label is filled only
            // once a source is prepared.
            totalTimeView.setText(CTUtils.stringForTime(videoView.getDuration()));
            // Starts the one-second progress ticks, which run until onPlayEnded or releasePlayer
            // removes them.
            handler.post(progressTask);
            if (playAfterAd) {
                playAfterAd = false;
                playButton.performClick();
            }
        }
    }

    /**
     * Resumes at once when the whole source is buffered. Otherwise it reloads the address, but
     * only on Wi-Fi; on mobile data it shows the network tip and waits for continue.
     */
    private void playWhenReady() {
        if (videoView != null) {
            if ((videoView.getBufferPercentage() != 100)) {
                if (!AppUtil.isWifi(context)) {
                    networkTipLayout.setVisibility(VISIBLE);
                } else {
                    showControlBar();
                    //开始播放
                    playUrl(videoUrl, true);
                }
            } else {
                playAfterAd = false;
                handler.post(progressTask);
                videoView.start();
            }
            showControlsAnimated();
            hideOverlay();
        }
    }

    /**
     * The inflated layout root; because inflate attaches the layout into this view, it is this
     * view itself.
     */
    private View rootView;

    /**
     * Returns whether a pause actually happened, so the caller can tell whether playback was
     * running.
     */
    public boolean pauseIfPlaying() {
        if (videoView != null && videoView.isPlaying()) {
            videoView.pause();
            return true;
        }
        return false;
    }

    /**
     * initContext must run before bindViews, because the binding step uses context and the screen
     * metrics to build layout params and load the animation.
     */
    private void initView(Context context) {
        rootView = LayoutInflater.from(context).inflate(R.layout.view_video, this);
        initContext(context);
        bindViews(rootView);
    }

    /**
     * Asks the activity to follow the sensor for orientation, so getContext() must be an Activity.
     * It clears fullScreen, shows the zoom button and sizes the container to the size from
     * updateVideoSize, or to 200 dp high when no height is known yet.
     */
    public void enterFullScreen() {
        ((Activity) getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        if (navType == 3) {
            threeModeTopLayout.setVisibility(View.VISIBLE);
        }
        fullScreen = false;
        zoomView.setVisibility(VISIBLE);
        zoomView.setImageResource(R.drawable.video_zoomout);
        if (videoHeight != 0) {
            videoContainer.setLayoutParams(new RelativeLayout.LayoutParams(videoWidth, videoHeight));
        } else {
            videoContainer.setLayoutParams(new RelativeLayout.LayoutParams(videoWidth, (int) getResources()
                    .getDimension(R.dimen.DIMEN_200DP)));
        }
        lockButton.setVisibility(INVISIBLE);
        topLayout.setVisibility(INVISIBLE);
        if (qualityPopup != null) {
            qualityPopup.dismiss();
        }
        // The failure panel's back button is hidden in this state; exitFullScreen shows it again.
        if (failLayout.getVisibility() == VISIBLE) {
            failBackView.setVisibility(INVISIBLE);
        }
        adView.enterFullScreen();
    }

    /**
     * Opens the private preferences file "data" (mode 0), in which onActivityPause and
     * onActivityResume keep the position under the key "item".
     */
    private void initContext(Context context) {
        this.context = context;
        screenWidth = DensityUtil.getWidthInPx(context);
        touchSlop = DensityUtil.dip2px(context, 18);
        preferences = this.context.getSharedPreferences("data", 0);
        editor = preferences.edit();
    }

    private void bindViews(View rootView) {
        videoContainer = (RelativeLayout) rootView.findViewById(R.id.rl_videoview);
        videoContainer.setDrawingCacheEnabled(false);
        videoContainer.setOnTouchListener(videoTouchListener);
        videoView = (VideoView) rootView.findViewById(R.id.videoview);
        playTimeView = (TextView) rootView.findViewById(R.id.play_time);
        totalTimeView = (TextView) rootView.findViewById(R.id.total_time);
        playButton = (ImageView) rootView.findViewById(R.id.play_btn);
        seekBar = (SeekBar) rootView.findViewById(R.id.seekbar);
        topLayout = rootView.findViewById(R.id.top_layout);
        bottomLayout = rootView.findViewById(R.id.bottom_layout);
        zoomView = (ImageView) rootView.findViewById(R.id.viewzoom);
        failLayout = (RelativeLayout) rootView.findViewById(R.id.failelinear);
        loadFailIcon = (ImageView) rootView.findViewById(R.id.videoback);
        resumeLayout = (RelativeLayout) rootView.findViewById(R.id.video_resume);
        playVideoView = (ImageView) rootView.findViewById(R.id.playvideo);
        titleView = (TextView) rootView.findViewById(R.id.videotitle);
        failBackView = (ImageView) rootView.findViewById(R.id.iv_fail_videoback);
        bindLoadingViews(rootView);
        playButton.setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(seekBarListener);
        lockButton = (ImageButton) rootView.findViewById(R.id.ib_lock_button);
        playVideoView.setOnClickListener(this);
        lockButton.setOnClickListener(this);
        qualityView = (TextView) rootView.findViewById(R.id.videoquality);
        qualityView.setVisibility(VISIBLE);
        qualityView.setOnClickListener(this);
        adView = (VideoADDetailView) rootView.findViewById(R.id.videoview_ad);
        backView = (ImageView) rootView.findViewById(R.id.iv_videoback);
        threeModeTopLayout = (RelativeLayout) rootView.findViewById(R.id.top_layout_threemode);
        threeModeBackView = (TextView) rootView.findViewById(R.id.three_newsdetail_top_back);
        BgTool.setTextBgIcon(context, threeModeBackView, R.string.txicon_top_back_48, R.color.color_ffffff);
        threeModeMoreView = (TextView) rootView.findViewById(R.id.three_newsdetail_top_more);
        BgTool.setTextBgIcon(context, threeModeMoreView, R.string.txicon_three_more, R.color.color_ffffff);
        threeModeTitleView = (TextView) rootView.findViewById(R.id.three_newsdetailtitle);
        threeModeTitleView.setVisibility(VISIBLE);

        networkTipLayout = (LinearLayout) rootView.findViewById(R.id.networkTip);
        continuePlayView = (TextView) rootView.findViewById(R.id.continuePlay);
        continuePlayView.setOnClickListener(this);

        // Starts at 16:9 of the screen width, e.g. 1080 px wide gives 607 px high, until
        // updateVideoSize or the full-screen methods resize it.
        videoContainer.setLayoutParams(new RelativeLayout.LayoutParams((int) DensityUtil.getWidthInPx(context), (int) DensityUtil.getWidthInPx(context) * 9 / 16));
        // Reports statistics on completion until playUrl installs its own completion listener,
        // which replaces this one on the same VideoView.
        videoView.setOnCompletionListener(this);
        // VideoView accepts an info listener only from API 17, so buffering events are not seen on
        // older versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            videoView.setOnInfoListener(this);
        }

        // Looked up on this view, which holds the same tree as rootView.
        pauseAdView = (VideoPauseAdView) findViewById(R.id.pause_ad_view);
    }

    private void bindLoadingViews(View rootView) {
        controlLayout = (LinearLayout) rootView.findViewById(R.id.linelayout);
        loadingIcon = (ImageView) rootView.findViewById(R.id.imgdialog);
        loadingAnimation = AnimationUtils.loadAnimation(context, R.anim.rotate_video_loading);
        // Must run after failLayout and resumeLayout are bound, since hideControls touches both.
        hideControls();
    }

    public VideoDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public VideoDetailView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    //    播放具体的url 播放器
    private void playUrl(final String url, final boolean autoPlay) {
        //播放链接的地址
        this.videoUrl = url;
        // Shows the spinner and sets the new source. The listeners are registered again on each
        // call and only post messages, so the real work happens in handleMessage on the handler's
        // thread.
        if (videoView != null) {
            //显示加载动画
            showControlBar();
            playAfterAd = false;
            videoView.setVideoPath(url);

            // 报告错误
            videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {

                @Override
                public boolean onError(MediaPlayer arg0, int arg1, int arg2) {
                    // Returning true marks the error as handled, so the player does not also call
                    // its completion listener.
                    HandlerUtil.sendMessages(handler, MSG_PLAY_FAILED, 0);
                    return true;
                }
            });

            // 播放器准备好之后（报告）
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                // Passes autoPlay along; handlePrepared reads it back from msg.obj.
                @Override
                public void onPrepared(MediaPlayer arg0) {
                    // 开始播放
                    HandlerUtil.sendMessages(handler, MSG_PLAY_START, 0, autoPlay);
                }

            });

            //播放完成之后
            videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mp) {
                    // The end of playback now goes to onPlayEnded instead of the statistics report
                    // set in bindViews.
                    HandlerUtil.sendMessages(handler, MSG_PLAY_END, 0);
                }
            });
        }
    }

    /**
     * savedPosition takes the caller's position so that the first prepare resumes there. With an
     * ad whose opening banner is enabled (value 1), the video area is hidden and the ad plays
     * first, and the ad view's callbacks load the video later. Otherwise the video loads at once.
     */
    public void setVideoData(NewsDetailEntity entity, AdEntity ad, View.OnClickListener listener, int position) {
        setOnVideoADDetailViewListenter(listener);
        this.newsEntity = entity;
        this.savedPosition = position;
        if (ad != null) {
            this.adEntity = ad;
            // 开启了片头广告时先播放广告
            if (ad.getBanner().getBegin().getEnable() == 1) {
                videoContainer.setVisibility(INVISIBLE);
                adView.setVisibility(VISIBLE);
                adView.setADVideoStateCallBack(this);
                adView.setnavType(navType);
                adView.playBeginAd(ad);
            } else {
                showVideoLayer(entity);
            }
        } else {
            showVideoLayer(entity);
        }
    }

    // ---------------------- 视频播放状态处理--------------------------

    private static final int MSG_PLAY_FAILED = 0;
    /**
     * Message codes posted by the player callbacks and progressTask; handleMessage maps each code
     * to one UI step.
     */
    private static final int MSG_DISMISS_UI = 1;
    private static final int MSG_PLAY_START = 2;
    private static final int MSG_UPDATE_TIME = 3;
    private static final int MSG_PLAY_END = 5;

    /**
     * 定时隐藏选项条
     */
    private Runnable hideControlsTask = new Runnable() {

        // Posted 3 s after the user lets go of the seek bar; toggling at that point hides controls
        // that are showing.
        @Override
        public void run() {
            toggleControls();
        }
    };

    /**
     * 更新进度
     */
    private Runnable progressTask = new Runnable() {

        // Posts an update message and schedules itself again, giving one tick every 1000 ms until
        // it is removed.
        @Override
        public void run() {
//            更新进度条设置
            handler.sendEmptyMessage(MSG_UPDATE_TIME);
            handler.postDelayed(this, 1000);
        }
    };

    /**
     * Created on the thread that builds the view and uses its looper; every player callback ends
     * up here.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int waht = msg.what;
            switch (waht) {
                case MSG_PLAY_START:
                    // The spinner is hidden before handlePrepared, which may still swap in the
                    // failure panel.
                    hideControlBar();
                    handlePrepared(msg);
                    break;
                case MSG_DISMISS_UI:
                    hideControlBar();
                    break;
                case MSG_UPDATE_TIME:
                    // Each tick either finishes a pending seek or, when none is pending, refreshes
                    // the time and the bar.
                    resumeSeek();
                    break;
                case MSG_PLAY_FAILED:
                    showLoadError();
                    break;
                case MSG_PLAY_END:
                    onPlayEnded();
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * True while a user seek waits for buffered data; updateProgress is skipped during that time.
     */
    private boolean seekPending = false;

    //seekbar改变的时候
    private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onStopTrackingTouch(SeekBar sb) {
            // Schedules the auto-hide 3 s after the drag ends; the start of the next drag cancels
            // any pending one.
            handler.postDelayed(hideControlsTask, 3000);
        }

        @Override
        public void onStartTrackingTouch(SeekBar sb) {
            handler.removeCallbacks(hideControlsTask);
        }

        @Override
        public void onProgressChanged(SeekBar sb, int progress, boolean fromUser) {
            // For user moves, the target is that percentage of the duration: 40 of 300000 ms gives
            // 120000. If that point is buffered it seeks at once. Otherwise the bar and time show
            // the target, the spinner runs and resumeSeek performs the seek later. Changes made by
            // updateProgress only hide the spinner.
            if (videoView != null) {
                if (fromUser) {
                    int position = videoView.getDuration() * progress / 100;
                    if (progress <= videoView.getBufferPercentage()) {
                        hideControlBar();
                        videoView.seekTo(position);
                    } else {
                        showControlBar();
                        seekBar.setProgress(progress);
                        playTimeView.setText(CTUtils.stringForTime(position));
                        pendingSeekPercent = progress;
                        pendingSeekPosition = progress * videoView.getDuration() / 100;
                        seekPending = true;
                    }
                } else {
                    hideControlBar();
                }
            }
        }
    };

    /**
     * Cleared on release when the finger ended farther than touchSlop from the down point, and
     * reset to true after every release.
     */
    private boolean touchTapValid = true;
    /**
     * Set once a prepared source has a duration and cleared by showLoadError; taps toggle the
     * controls only while it is true.
     */
    private boolean playerPrepared = false;

    private OnTouchListener videoTouchListener = new OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            float x = event.getX();
            float y = event.getY();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    lastTouchX = x;
                    lastTouchY = y;
                    //按下的点
                    downX = (int) x;
                    downY = (int) y;
                    break;
                case MotionEvent.ACTION_MOVE:
                    //是否作行为判断的标识。横向还是纵向
                    boolean mGestureCheck = false;
                    //与上一次的间隔
                    float distX = x - lastTouchX;
                    float distY = y - lastTouchY;
                    // Steps are measured from the last handled point. In the cases that the
                    // branches below do not handle, such as neither axis passing touchSlop, the
                    // event returns before that point is updated, so small moves add up until one
                    // axis crosses it.
                    float absX = Math.abs(distX);
                    float absY = Math.abs(distY);
                    //两个方向都超出阈值时，取位移大的方向
                    if (absX > touchSlop && absY > touchSlop) {
                        // When both axes pass the threshold the larger one wins; a vertical move
                        // is recognised but only updates the last point.
                        if (absX < absY) {
                            mGestureCheck = true;
                        }
                    } else if (absX < touchSlop && absY > touchSlop) {
                        mGestureCheck = true;
                    } else if (!(absX > touchSlop && absY < touchSlop)) {
                        return true;
                    }

                    //true 表示上下，false 表示左右
                    if (!mGestureCheck) {
                        //左右滑动调整进度
                        if (distX > 0) {
                            // Horizontal drags seek in proportion to the screen: dragging across
                            // the full width moves by the whole duration.
                            fastForward(absX);
                        } else if (distX < 0) {
                            rewind(absX);
                        }
                    }
                    lastTouchX = x;
                    lastTouchY = y;
                    break;
                case MotionEvent.ACTION_UP:

                    // A release farther than touchSlop from the down point on either axis counts
                    // as a drag, not a tap.
                    if (Math.abs(x - downX) > touchSlop || Math.abs(y - downY) > touchSlop) {
                        touchTapValid = false;
                    }
                    lastTouchX = 0;
                    lastTouchY = 0;
                    downX = 0;

                    if (touchTapValid) {
                        // Taps toggle the controls only after preparation and while the replay
                        // overlay is hidden.
                        if (playerPrepared && resumeLayout.getVisibility() == INVISIBLE) {
                            toggleControls();
                        }
                    }
                    //重置属性
                    touchTapValid = true;
                    break;
                default:
                    break;
            }
            // Consumes every event so the whole gesture stays with this listener.
            return true;
        }

    };

    /**
     * Saves the position under "item" and pauses, but only while playing, so resume restores
     * playback only if it was running. The ad view is paused in either case.
     */
    public void onActivityPause() {
        if (videoView != null && videoView.isPlaying()) {
            if (videoView.isPlaying()) {
                if (editor != null) {
                    editor.putInt("item", videoView.getCurrentPosition());
                    editor.apply();
                }
                videoView.pause();
                playButton.setImageResource(R.drawable.video_pause);
            }
        }
        adView.pauseVideo();
    }

    /**
     * -1 means no saved position. Resume is skipped after playback has ended and after
     * releasePlayer has nulled the preferences. Otherwise it seeks, then starts if needed, hiding
     * the pause ad and the replay overlay.
     */
    public void onActivityResume() {
        if (videoView != null && preferences != null) {
            int position = preferences.getInt("item", -1);
            if (position != -1 && videoView != null && !stoppedByUser) {
                showControlBar();
                videoView.seekTo(position);
                if (!videoView.isPlaying()) {
                    videoView.start();
                    pauseAdView.setVisible(false);
                    playButton.setImageResource(R.drawable.video_paly);
                    if (resumeLayout.getVisibility() == VISIBLE) {
                        resumeLayout.setVisibility(INVISIBLE);
                    }
                }
            }
        }
        adView.resumeVideo();
    }

    /**
     * Moves forward by the dragged share of the screen width times the duration: 108 px of a 1080
     * px screen on a 600000 ms video adds 60000 ms. The bar and the time label follow the new
     * position.
     */
    private void fastForward(float distX) {
        int curPosition = videoView.getCurrentPosition();
        int position = curPosition + (int) (distX / screenWidth * videoView.getDuration());
        videoView.seekTo(position);
        seekBar.setProgress(position * 100 / videoView.getDuration());
        playTimeView.setText(CTUtils.stringForTime(position));
    }

    /**
     * Container size computed by updateVideoSize; both stay 0 until it is called.
     */
    private int videoWidth;
    private int videoHeight;

    /**
     * Same scale as fastForward, applied in the other direction.
     */
    private void rewind(float distX) {
        int curPosition = videoView.getCurrentPosition();
        int position = curPosition - (int) (distX / screenWidth * videoView.getDuration());
        videoView.seekTo(position);
        seekBar.setProgress(position * 100 / videoView.getDuration());
        playTimeView.setText(CTUtils.stringForTime(position));
    }

    @SuppressLint("CommitPrefEdits")
    public void releasePlayer() {
        // Final teardown: reports statistics, stops the player, detaches it and nulls videoView,
        // which every later null check relies on.
        if (videoView != null) {
            reportPlayStats();
            if (videoView.isPlaying()) {
                videoView.stopPlayback();
            }
            removeView(videoView);
            videoView = null;
        }
        if (handler != null) {
            // Drops all pending handler work, including progressTask and hideControlsTask.
            handler.removeCallbacksAndMessages(null);
        }
        if (editor != null) {
            // clear() empties the whole "data" file, not only "item"; nulling both fields stops
            // later pause and resume calls from using it.
            editor.clear();
            editor.apply();
            editor = null;
            preferences = null;
        }
        if (adView != null) {
            adView.release();
        }
    }

    /**
     * 播放是否已结束
     */
    private boolean stoppedByUser;

    /**
     * Completion path from playUrl's listener: resets the time and the bar to zero, shows the
     * replay overlay and the top bar, stops the progress ticks and hides the other controls.
     */
    private void onPlayEnded() {
        playButton.setImageResource(R.drawable.video_pause);
        playTimeView.setText("00:00");
        seekBar.setProgress(0);
        resumeLayout.setVisibility(VISIBLE);
        failLayout.setVisibility(INVISIBLE);
        topLayout.setVisibility(VISIBLE);
        handler.removeCallbacks(progressTask);
        // Marks playback as finished, which keeps onActivityResume from restarting it.
        stoppedByUser = true;
        hideControlsAnimated();
    }

    /**
     * True when the entity or its file set is missing or at least two of the three addresses are
     * empty, meaning fewer than two qualities exist; with only hd set, sd and ed are both empty
     * and the result is true.
     */
    private boolean isQualityMissing(NewsDetailEntity entity) {
        return (entity == null || entity.getFile() == null) || (StringUtils.isEmpty(entity.getFile().getSd()) && StringUtils.isEmpty(entity.getFile().getEd())) || (StringUtils.isEmpty(entity.getFile().getSd()) && StringUtils.isEmpty(entity.getFile().getHd())) || (StringUtils.isEmpty(entity.getFile().getEd()) && StringUtils.isEmpty(entity.getFile().getHd()));
    }

    /**
     * With fewer than two qualities, it plays the given address and labels it auto with tag 0.
     * Otherwise it prefers high, then standard, then higher. When isQualityMissing is false at
     * least two addresses exist, so one branch always runs and sets the tag.
     */
    private void playQuality(String url) {
        //自动
        if (isQualityMissing(newsEntity)) {
            qualityView.setText(R.string.video_auto);
            qualityView.setTag(0);
            // A transparent drawable replaces the label's right-side drawable in auto mode.
            qualityView.setCompoundDrawables(null, null, new ColorDrawable(Color.TRANSPARENT), null);
            playUrl(url, true);
        } else if (!StringUtils.isEmpty(newsEntity.getFile().getHd())) {
            qualityView.setText(R.string.video_high);
            qualityView.setTag(1);
            playUrl(newsEntity.getFile().getHd(), true);
        } else if (!StringUtils.isEmpty(newsEntity.getFile().getSd())) {
            qualityView.setText(R.string.video_standard);
            qualityView.setTag(0);
            playUrl(newsEntity.getFile().getSd(), true);
        } else if (!StringUtils.isEmpty(newsEntity.getFile().getEd())) {
            qualityView.setText(R.string.video_higher);
            qualityView.setTag(2);
            playUrl(newsEntity.getFile().getEd(), true);
        }
    }

    /**
     * Takes the video address from the entity; a null entity, an empty address or no network shows
     * the failure panel. Only addresses containing .mp4 or .m3u8 are played, and others fail
     * through the handler. On mobile data it shows the tip and waits for continue; on Wi-Fi it
     * chooses a quality.
     */
    public void loadVideo(final NewsDetailEntity newsitem) {
        if (newsitem != null) {
            videoUrl = newsitem.getVideo();
            if ("".equals(videoUrl)) {
                showLoadError();
            } else {
                titleView.setText(newsitem.getTitle());
                if (newsitem != null) {
                    if (AppUtil.isNetworkAvailable(context)) {
                        if (videoUrl.contains(".mp4") || videoUrl.contains(".m3u8")) {
                            showWifiTip();
                            if (!AppUtil.isWifi(context)) {
                                networkTipLayout.setVisibility(VISIBLE);
                            } else {
                                playQuality(videoUrl);
                            }
                        } else {
                            HandlerUtil.sendMessages(handler, MSG_PLAY_FAILED, 0);
                        }
                    } else {
                        showLoadError();
                    }
                }
            }
        } else {
            showLoadError();
        }
    }

    /**
     * Hides the pause ad first. A duration of 0 after preparation counts as a failure; otherwise
     * autoPlay decides between starting at once and showing the overlays, and playerPrepared is
     * set in both cases.
     */
    private void handlePrepared(Message msg) {
        pauseAdView.setVisible(false);
        boolean autoPlay = (boolean) msg.obj;
        if (videoView != null) {
            if (videoView.getDuration() != 0) {
                //自动播放
                if (autoPlay) {
                    hideOverlay();
                    //可以播放
                    startPlayback();
                } else {
                    showOverlay();
                }
                playerPrepared = true;
            } else {
                showLoadError();
            }
        }
    }

    /**
     * Runs each tick only while playing. Off Wi-Fi, the first tick with both flags set shows a
     * single dialog: confirming keeps playing, declining stops the player and shows the network
     * tip on black.
     */
    private void updateProgress() {
        if (videoView != null && videoView.isPlaying()) {
            if (videoView != null) {
                if (!AppUtil.isWifi(context)) {
                    if (wifiConfirmed && autoPlayAllowed) {
                        autoPlayAllowed = false;
                        DialogUtils.showIsWifi(context, getResources().getString(R.string.warm_prompt), context.getString(R.string.ts_wifi), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                wifiConfirmed = true;
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                wifiConfirmed = false;
                                videoView.stopPlayback();
                                networkTipLayout.setVisibility(VISIBLE);
                                networkTipLayout.setBackgroundColor(Color.BLACK);
                            }
                        });
                    }
                } else {
                    if (!wifiConfirmed) {
                        wifiConfirmed = true;
                    }
                }
            }
            // Writes the position and its percentage, with the buffered percentage as secondary
            // progress. Within the last 100 ms the display resets to zero ahead of completion.
            if (videoView.getCurrentPosition() > 0) {
                playTimeView.setText(CTUtils.stringForTime(videoView.getCurrentPosition()));
                int progress = videoView.getCurrentPosition() * 100 / videoView.getDuration();
                seekBar.setPressed(true);

                seekBar.setProgress(progress);
                seekBar.setSecondaryProgress(videoView.getBufferPercentage());
                if (progress <= videoView.getBufferPercentage() || videoView.isPlaying()) {
                    hideControlBar();
                }
                if (videoView.getCurrentPosition() > videoView.getDuration() - 100) {
                    playTimeView.setText("00:00");
                    seekBar.setProgress(0);
                }
            } else {
                // While the player still reports 0, for example just after starting, it shows the
                // saved position instead.
                playTimeView.setText(CTUtils.stringForTime(savedPosition));
                seekBar.setProgress(savedPosition * 100 / videoView.getDuration());
            }
        }
    }

    /**
     * A pending seek runs only once the buffered percentage is strictly above the target
     * percentage, so a target of 60 waits for 61. Then it seeks, starts, and resets the pending
     * state.
     */
    private void resumeSeek() {
        if (seekPending) {
            if (videoView != null && pendingSeekPercent < videoView.getBufferPercentage()) {
                hideControlBar();
                videoView.seekTo(pendingSeekPosition);
                videoView.start();
                seekPending = false;
                pendingSeekPercent = 0;
                pendingSeekPosition = 0;
            }
        } else {
            updateProgress();
        }
    }

    /**
     * Ad view callback: loads the video and binds the pause ad.
     */
    @Override
    public void onAdReady(String time) {
        showVideoLayer(newsEntity);
        showPauseAd();
    }

    /**
     * Mode 3 shows the three-mode top bar and its more button; other values only store the mode.
     */
    public void setNavType(NewItem item, int type) {
        navType = type;
        if (type == 3) {
            threeModeTopLayout.setVisibility(View.VISIBLE);
            threeModeMoreView.setVisibility(VISIBLE);
        }
    }


    /**
     * An "end" status sets the video to be clicked once it starts and hides the ad and the outer
     * play button; any other status loads the video and binds the pause ad.
     */
    @Override
    public void onAdStatus(String status) {
        if ("end".equals(status)) {
            playAfterAd = true;
            adView.setVisibility(INVISIBLE);
            playVideoView.setVisibility(INVISIBLE);
        } else {
            playAfterAd = false;
            showVideoLayer(newsEntity);
            showPauseAd();
        }
    }

    private void setADIsEnable(int isEnable) {

    }

    /**
     * Swaps the ad view for the video area and loads the entity when one is given.
     */
    private void showVideoLayer(NewsDetailEntity entity) {
        videoContainer.setVisibility(VISIBLE);
        adView.setVisibility(INVISIBLE);
        if (entity != null) {
            loadVideo(entity);
        }
    }

    /**
     * Keeps the screen width and scales the height by the video's aspect ratio, e.g. 1920x1080 on
     * a 1080 px screen gives 607 px. A computed height of 0 leaves the layout unchanged.
     */
    public void updateVideoSize(int width, int height) {
        videoWidth = (int) DensityUtil.getWidthInPx(context);
        float ratio = ((float) height / width);
        videoHeight = (int) (screenWidth * ratio);
        if (videoHeight != 0) {
            videoContainer.setLayoutParams(new RelativeLayout.LayoutParams(videoWidth, videoHeight));
            videoContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fills the full screen size, sets fullScreen and shows the lock button and the top bar; while
     * the failure panel is showing, its back button replaces the lock button.
     */
    public void exitFullScreen() {
        if (navType == 3) {
            threeModeTopLayout.setVisibility(View.GONE);
        }
        topLayout.setVisibility(VISIBLE);
        fullScreen = true;
        int width = (int) DensityUtil.getWidthInPx(context);
        int height = (int) DensityUtil.getHeightInPx(context);
        videoContainer.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
        lockButton.setVisibility(VISIBLE);
        if (qualityPopup != null) {
            qualityPopup.dismiss();
        }
        if (failLayout.getVisibility() == VISIBLE) {
            failBackView.setVisibility(VISIBLE);
            lockButton.setVisibility(INVISIBLE);
        }
        adView.exitFullScreen();
    }
}
