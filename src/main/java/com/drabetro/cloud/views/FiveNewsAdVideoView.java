/*
 * Plays a pre-roll ad, either a video or an image, with a countdown in seconds, then reuses the
 * same player for the main video. bindAd reads the ad's begin banner and starts the countdown, and
 * countdownTask with handler drives tickCountdown once a second. When the count runs out, the
 * AdVideoCallback is told the ad is finished, while player errors or unknown ad types report
 * onAdError. playAd then switches the player to the news video once, guarded by adStarted, which
 * also changes how pauseAd, resumeAd and isAdActive behave.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import base.app.core.utils.ScreenUtils;

import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.entities.AdEntity;
import com.drabetro.cloud.entities.NewsDetailEntity;
import com.drabetro.cnhubei.R;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zt.player.BaseIjkVideoView;
import com.zt.player.CTUtils;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class FiveNewsAdVideoView extends RelativeLayout implements
        View.OnClickListener {

    private FiveNewsVideoView videoView;
    private ImageView thumbView;
    private TextView countText, detailButton, zoomButton;
    /**
     * Seconds left in the ad, set from the banner length in bindAd.
     */
    private int countdown = 0;
    /**
     * paused freezes the countdown only during the ad; adStarted becomes true once playAd has
     * switched the player to the main video.
     */
    private boolean paused = false, adStarted;
    private AdEntity adEntity;
    private FiveNewsDetailTopView detailTopView;
    private Context context;

    /**
     * Bound to the looper of the constructing thread, normally the main thread, so tickCountdown
     * can update views.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            tickCountdown();
        }
    };
    /**
     * Reposts itself every 1000ms until removeCallbacks is called in tickCountdown or release.
     */
    private Runnable countdownTask = new Runnable() {

        @Override
        public void run() {
            // The tick goes through message 0, which release drops together with the reposted
            // task.
            handler.sendEmptyMessage(0);
            handler.postDelayed(this, 1000);
        }
    };
    private AdVideoCallback callback;

    public interface AdVideoCallback {
        void onAdFinished();

        void onAdError();
    }

    public FiveNewsAdVideoView(Context context) {
        this(context, null);
    }

    public FiveNewsAdVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FiveNewsAdVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    private void initViews(Context context) {
        this.context = context;
        View view = RelativeLayout.inflate(context, R.layout.five_news_ad_video_view, this);
        thumbView = (ImageView) view.findViewById(R.id.ad_thumb_view);
        countText = (TextView) view.findViewById(R.id.video_ad_count);
        detailButton = (TextView) view.findViewById(R.id.video_ad_detail);
        detailButton.setOnClickListener(this);
        videoView = (FiveNewsVideoView) view.findViewById(R.id.video_ad_view);
        videoView.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(IMediaPlayer mp) {
                // Called when either the ad video or the main video completes; after playAd,
                // completion also shows the detail top view.
                if (callback != null)
                    callback.onAdFinished();
                if (adStarted)
                    detailTopView.setVisibility(VISIBLE);

            }
        });
        videoView.setOnErrorListener(new IMediaPlayer.OnErrorListener() {

            @Override
            public boolean onError(IMediaPlayer mp, int what, int extra) {
                if (callback != null)
                    callback.onAdError();
                // Returning false reports the error to the player as not handled.
                return false;
            }
        });

        int width = CTUtils.getScreenWidth(this.context);
        // 16:9 height; for example, a screen 1080 px wide gives (int) 607.5 = 607 px.
        int height = (int) (width * 0.5625f);
        videoView.setOriginWidth(width);
        videoView.setOriginHeight(height);

        zoomButton = (TextView) findViewById(R.id.video_ad_zoom);
        setZoomOutIcon();
        zoomButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                toggleFullScreen();
            }
        });
        adStarted = false;

        LayoutParams thumbParams = (RelativeLayout.LayoutParams) thumbView.getLayoutParams();

        thumbParams.width = width;
        thumbParams.height = height;
        thumbView.setLayoutParams(thumbParams);

    }

    public void bindAd(AdEntity adEntity) {
        this.adEntity = adEntity;
        int restype = adEntity.getBanner().getBegin().getRestype();
        // len is a string parsed as whole seconds; a non-numeric value throws
        // NumberFormatException here.
        countdown = Integer.valueOf(adEntity.getBanner().getBegin().getLen());
        countText.setText("" + countdown);
        // restype 0 plays the ad as a video and 1 shows it as an image; any other value reports an
        // error, and no countdown starts.
        switch (restype) {
            case 0:
                videoView.setVisibility(View.VISIBLE);
                zoomButton.setVisibility(View.INVISIBLE);
                videoView.updateDisplay(3, null);
                videoView.setVideoPath(adEntity.getBanner().getBegin()
                        .getRessource());
                videoView.handleStartBtnClick();
                // For a video ad the countdown starts only once the player is prepared, so loading
                // time does not count against the ad length.
                videoView.setmOnPreparedListener(new IMediaPlayer.OnPreparedListener() {

                    @Override
                    public void onPrepared(IMediaPlayer mp) {
                        handler.post(countdownTask);
                    }
                });
                break;
            case 1:
                zoomButton.setVisibility(View.VISIBLE);
                videoView.setVisibility(View.GONE);
                thumbView.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(
                        adEntity.getBanner().getBegin().getRessource(), thumbView,
                        ImageOptionsUtils.getListOptions(2));
                // An image ad starts counting right away.
                handler.post(countdownTask);
                break;
            default:
                if (callback != null)
                    callback.onAdError();
                break;
        }
    }

    public void playAd(NewsDetailEntity entity, final AdEntity adEntity, final int seekPosition) {
        // Runs before the guard, so repeated calls still refresh the display with the news
        // thumbnail.
        videoView.updateDisplay(1, entity.getThumb());

        if (adStarted)
            return;
        // Set first so that a second call returns early; from now on isAdActive, pauseAd and
        // resumeAd treat the player as showing the main video.
        adStarted = true;
        detailButton.setVisibility(View.GONE);
        countText.setVisibility(View.GONE);
        zoomButton.setVisibility(View.GONE);

        // Tears down the ad playback before the news video path is loaded into the same player.
        videoView.onDestroy();
        videoView.updateDisplay(1, null);
        videoView.initQualities(entity);
        videoView.showAd(adEntity);
        videoView.setVideoPath(entity.getVideo());
        videoView.handleStartBtnClick();
        videoView.setmOnPreparedListener(new IMediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(IMediaPlayer mp) {
                // Resumes the news video at the given position, for example one read earlier from
                // getCurrentPosition.
                videoView.seekTo(seekPosition);

            }
        });
    }

    /**
     * A tick is skipped while paused, while a video ad is not actually playing, or while the
     * player state is 6, so the count advances only while the ad is being shown.
     */
    private void tickCountdown() {
        if (paused)
            return;
        if (!videoView.isPlaying()
                && adEntity.getBanner().getBegin().getRestype() == 0)
            return;
        if (videoView.getCurrentState() == 6)
            return;
        // Post-decrement: the label shows the new value, but the finish check uses the old one, so
        // with len 3 the label reads 2, 1, 0 and the ad finishes on the fourth tick.
        int currentCount = countdown--;
        countText.setText("" + countdown);
        if (currentCount == 0) {
            thumbView.setVisibility(GONE);
            videoView.setVisibility(View.VISIBLE);
            if (callback != null) {
                // Stops the repeating task before notifying, so no more ticks run after
                // onAdFinished.
                handler.removeCallbacks(countdownTask);
                callback.onAdFinished();
            }
        }
    }

    public void setAdVideoCallback(AdVideoCallback callback) {
        this.callback = callback;
    }

    public void setFullScreenListener(final BaseIjkVideoView.FullScreenListener listener) {
        if (listener == null)
            return;
        // Wraps the caller's listener so this view resizes after entering or leaving full screen
        // before the caller is told; a null listener registers nothing.
        videoView.setFullScreenListener(new BaseIjkVideoView.FullScreenListener() {

            @Override
            public void afterExitFullWindow() {
                updateLayoutForScreen();
                listener.afterExitFullWindow();
            }

            @Override
            public void afterStartFullWindow() {
                updateLayoutForScreen();
                listener.afterStartFullWindow();
            }

            @Override
            public void beforeExitFullWindow() {
                listener.beforeExitFullWindow();
            }

            @Override
            public void beforeStartFullWindow() {
                listener.beforeStartFullWindow();
            }
        });
    }

    /**
     * Returns -1 when there is no player.
     */
    public int getCurrentPosition() {
        if (this.videoView != null)
            return videoView.getCurrentPosition();
        return -1;
    }

    /**
     * Removes the pending task and any queued tick, so tickCountdown cannot run against the
     * destroyed player.
     */
    public void release() {
        handler.removeCallbacks(countdownTask);
        handler.removeMessages(0);
        this.videoView.onDestroy(true);
    }

    @Override
    public void onClick(View v) {
        // When StringUtils.isHttp accepts the ad link, it is opened with an ACTION_VIEW intent;
        // otherwise an error toast is shown.
        if (v.getId() == R.id.video_ad_detail) {
            String urlString = adEntity.getBanner().getBegin().getUrl();
            if (StringUtils.isHttp(urlString)) {
                Uri uri = Uri.parse(urlString);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                context.startActivity(intent);
            } else
                ToastUtils.show(context, context.getString(R.string.errorurl));

        }
    }

    public void setDetailTopView(FiveNewsDetailTopView detailTopView) {
        this.detailTopView = detailTopView;
        videoView.setDetailTopView(detailTopView);
        // Sizes the player to the half-screen 16:9 box.
        setVideoLayoutParams(videoView);
    }

    public void toggleFullScreen() {
        videoView.toggleFullScreen();
        updateLayoutForScreen();
    }

    public void onBackPressed() {
        videoView.onBackPressed();
    }

    /**
     * Full screen stretches this view to match its parent and shows the zoom-in icon. Otherwise
     * the view returns to screen width by 9/16 of that width, with the zoom-out icon.
     */
    private void updateLayoutForScreen() {
        if (videoView.isFullScreen()) {
            android.view.ViewGroup.LayoutParams params = getLayoutParams();
            setZoomInIcon();
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            setLayoutParams(params);
        } else {
            setVideoLayoutParams(this);
            setZoomOutIcon();
        }
    }

    /**
     * After playAd the flag is left alone, so pausing only stops the player and does not freeze
     * any countdown.
     */
    public void pauseAd() {
        this.videoView.pause();
        if (!adStarted)
            this.paused = true;
    }

    public void resumeAd() {
        this.videoView.start();
        if (!adStarted)
            this.paused = false;
    }

    /**
     * During the ad, active means seconds are left; after playAd, it means the main video is
     * playing.
     */
    public boolean isAdActive() {
        if (adStarted)
            return videoView.isPlaying();
        return countdown > 0;
    }

    private void setVideoLayoutParams(View videoView) {
        android.view.ViewGroup.LayoutParams videoLayout = videoView
                .getLayoutParams();
        // 半屏
        videoLayout.width = ScreenUtils.getScreenWidth(getContext());
        // Uses the same 0.5625 ratio as initViews, with the width taken from ScreenUtils rather
        // than CTUtils.
        videoLayout.height = (int) (videoLayout.width * 0.5625f);
        videoView.setLayoutParams(videoLayout);
    }

    protected void setZoomInIcon() {
        BgTool.setTextColorAndIcon(getContext(), zoomButton,
                R.string.text_icon_video_zoom_in, android.R.color.white, true);
    }

    protected void setZoomOutIcon() {
        BgTool.setTextColorAndIcon(getContext(), zoomButton,
                R.string.text_icon_video_zoom_out, android.R.color.white, true);
    }

}
