/*
 * Inline video block for an article: a LivePlayerView under a thumbnail and play icon, with a
 * title and a related-category area. bindVideo loads the title, thumbnail and source, and the play
 * icon hides the overlay and starts the player. The player calls back into this view on
 * full-screen switches, which enlarge or restore the video layout and notify the LandViewCallback.
 * It also calls back on completion, which reports play statistics; release reports too, before
 * destroying the player.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.news.base.stats.EventTracker;
import base.app.core.utils.ScreenUtils;

import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cnhubei.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zt.player.BaseIjkVideoView;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class VideoPendantView extends LinearLayout implements BaseIjkVideoView.FullScreenListener, IMediaPlayer.OnCompletionListener
{
    private LivePlayerView player;
    private int screenWidth;
    private ImageView playIconView;
    private TextView titleView;
    private View relatedCategoryLayout;
    private View videoLayout;
    private ImageView thumbView;
    private int videoWidth;
    private int videoHeight;
    private String newsId;
    private String newsTitle;
    private String newsUrl;
    private String videoUrl;
    private LandViewCallback landViewCallback;

    public VideoPendantView(Context context)
    {
        this(context, null);
    }

    public VideoPendantView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initView(context);
    }

    private void initView(final Context context)
    {
        screenWidth = ScreenUtils.getScreenWidth(context);
        LayoutInflater.from(getContext()).inflate(R.layout.video_pendant_layout, this);
        player = (LivePlayerView) findViewById(R.id.view_localVideo);
        // The video spans the screen minus 20dp, with a 16:9 height in integer pixels: a 1080 px
        // screen and a 60 px margin give 1020 by 573.
        videoWidth = screenWidth - getResources().getDimensionPixelSize(R.dimen.DIMEN_20DP);
        videoHeight = videoWidth * 9 / 16;
        RelativeLayout.LayoutParams playerParams = new RelativeLayout.LayoutParams(videoWidth, videoHeight);
        player.setLayoutParams(playerParams);
        player.setBackgroundColor(getResources().getColor(R.color.color_f4f4f4));
        player.setPlayerSize(videoWidth, videoHeight);
        // Completion and full-screen events come back to this view's overrides below.
        player.setOnCompletionListener(this);
        player.setFullScreenListener(this);

        thumbView = (ImageView) findViewById(R.id.thumb_view);
        RelativeLayout.LayoutParams thumbParams = new RelativeLayout.LayoutParams(videoWidth, videoHeight);
        thumbView.setLayoutParams(thumbParams);
        thumbView.setScaleType(ImageView.ScaleType.FIT_XY);

        playIconView = (ImageView) findViewById(R.id.play_icon_view);
        playIconView.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Nothing in this class shows the icon or thumbnail again.
                playIconView.setVisibility(GONE);
                thumbView.setVisibility(GONE);
                player.triggerStart();
            }
        });
        titleView = (TextView) findViewById(R.id.title);
        relatedCategoryLayout = findViewById(R.id.related_category_layout);
        videoLayout = findViewById(R.id.video_layout);
    }

    /**
     * Used only by reportPlayStatistics. Set these before playback ends or release, so reports
     * carry the article.
     */
    public void setStatisticsInfo(String newsId, String newsTitle, String newsUrl)
    {
        this.newsId = newsId;
        this.newsTitle = newsTitle;
        this.newsUrl = newsUrl;
    }

    /**
     * Sends the current position, play ratio and buffer count with the article and video
     * addresses; videoUrl is whatever bindVideo stored last.
     */
    private void reportPlayStatistics()
    {
        if (player != null)
        {
            EventTracker.getInstance().reportVideoPlay(getContext(), newsId, newsTitle, newsUrl, "news", videoUrl, "video", player.getCurrentPosition() + "",
                    player.getVideoPlayRation(), player.getBufferCount() + "");
        }
    }

    public void bindVideo(String title, String videoPath, String thumb)
    {
        // The back button stays hidden until beforeStartFullWindow shows it in full screen.
        player.setVideoBackVisibility(View.GONE);
        titleView.setText(title);
        ImageLoader.getInstance().displayImage(thumb, thumbView, ImageOptionsUtils.getListOptions(8));
        player.setVideoAndTitle(videoPath, title, false);
        videoUrl = videoPath;
    }

    public void release()
    {
        // Reports before onDestroy, so the position and counts are read from the live player.
        reportPlayStatistics();
        player.onDestroy(true);
    }

    public boolean isPlayerFullScreen()
    {
        return player != null && player.isFullScreen();
    }

    public void toggleFullScreen()
    {
        if (player != null)
        {
            player.handleFullScreenBtnClick();
        }
    }

    /**
     * The callback runs first. Then the video layout fills its parent and the title and related
     * area are hidden, leaving only the player.
     */
    @Override
    public void beforeStartFullWindow()
    {
        if (landViewCallback != null)
        {
            landViewCallback.onStartFullWindow();
        }
        ViewGroup.LayoutParams params = videoLayout.getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        videoLayout.setLayoutParams(params);
        relatedCategoryLayout.setVisibility(GONE);
        titleView.setVisibility(GONE);
        player.getBackBtn().setVisibility(VISIBLE);
    }

    @Override
    public void afterStartFullWindow()
    {

    }

    /**
     * Undoes beforeStartFullWindow; WRAP_CONTENT lets the layout shrink back to the fixed player
     * size.
     */
    @Override
    public void beforeExitFullWindow()
    {
        if (landViewCallback != null)
        {
            landViewCallback.onExitFullWindow();
        }
        ViewGroup.LayoutParams params = videoLayout.getLayoutParams();
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        videoLayout.setLayoutParams(params);
        relatedCategoryLayout.setVisibility(VISIBLE);
        titleView.setVisibility(VISIBLE);
        player.getBackBtn().setVisibility(GONE);
    }

    @Override
    public void afterExitFullWindow()
    {

    }

    public void pausePlayer()
    {
        player.pausePlayback();
    }

    @Override
    public void onCompletion(IMediaPlayer mp)
    {
        reportPlayStatistics();
    }

    public void setLandViewCallback(LandViewCallback callback)
    {
        landViewCallback = callback;
    }

    public interface LandViewCallback
    {
        void onStartFullWindow();

        void onExitFullWindow();
    }
}
