/*
 * Adapts the inherited IJK video player for a news detail page. Each constructor calls
 * setupPlayerViews after super; it hides the list and tiny-window controls and adds a pause ad
 * view centered over the surface, which pause shows and start hides. updateDisplay records
 * displayState, which changeUIWithState and onClick use to keep the progress layout hidden or to
 * show the bottom bar. After control toggles, clicks and leaving fullscreen, updateStatusBar
 * copies the controls' visibility to the detail top view and shows or hides the status bar to
 * match. initQualities fills the quality picker from the entity's files.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.drabetro.cloud.entities.AdEntity;
import com.drabetro.cloud.entities.NewsDetailEntity;
import com.drabetro.cnhubei.R;
import com.zt.player.CTUtils;
import com.zt.player.StandardIjkVideoView;
import com.zt.player.VideoQuality;
import com.zt.player.ijk.widget.media.IjkPlayerSettings;

import java.util.ArrayList;
import java.util.List;

public class FiveNewsVideoView extends StandardIjkVideoView {
    // 记录未播放UI状态
    protected int displayState;
    /**
     * isKeepThumbShow returns this flag; updateDisplay clears it for states 1 and 3.
     */
    private boolean keepThumb;
    /**
     * Created in setupPlayerViews, so it is non-null once any constructor returns.
     */
    private VideoPauseAdView pauseAdView;
    /**
     * Optional. Until setDetailTopView is called, updateStatusBar does nothing.
     */
    private FiveNewsDetailTopView detailTopView;

    public FiveNewsVideoView(Context context) {
        super(context);
        setupPlayerViews();
    }

    /**
     * State 1 hides the thumbnail and shows the progress layout. State 3 hides the thumbnail and
     * makes the progress layout INVISIBLE, so it keeps its space. Any other state only records
     * displayState and sets the thumbnail scale type.
     */
    public void updateDisplay(int state, String thumb) {
        displayState = state;
        thumbView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        if (state == 1) {
            keepThumb = false;
            thumbView.setVisibility(GONE);
            videoProgressLayout.setVisibility(VISIBLE);
        } else if (state == 3) {
            keepThumb = false;
            thumbView.setVisibility(GONE);
            videoProgressLayout.setVisibility(INVISIBLE);
        }
    }

    @Override
    protected void changeUIWithState(int state) {
        // Runs after super so that, in display state 3, the progress layout stays invisible
        // whatever the base class just set.
        super.changeUIWithState(state);
        if (displayState == 3) {
            videoProgressLayout.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public boolean isKeepThumbShow() {
        return keepThumb;
    }

    @Override
    public void onClick(View v) {
        // After the base click handling, the top bar is always hidden, and in state 3 the bottom
        // bar is shown. A click on the replay view skips the status bar update.
        super.onClick(v);
        topLayout.setVisibility(View.GONE);
        if (displayState == 3) {
            bottomLayout.setVisibility(View.VISIBLE);
        }
        if (v.getId() != getReplayViewLayoutId()) {
            updateStatusBar();
        }
    }

    protected void updateStatusBar() {
        if (detailTopView == null || bottomLayout == null)
            return;

        // Only in a playback state does the top view follow the bottom controls; otherwise it
        // keeps its current visibility. The status bar then mirrors the top view.
        if (isInPlaybackState()) {
            detailTopView.setVisibility(bottomLayout.getVisibility());
        }

        if (detailTopView.getVisibility() == View.VISIBLE) {
            CTUtils.showStatusBar(CTUtils.getActivity(getContext()));
        } else {
            CTUtils.hideStatusBar(CTUtils.getActivity(getContext()));
        }
    }

    @Override
    protected void showHdPopupWindow() {
        // measure(0, 0) passes UNSPECIFIED specs, which gives the popup content's natural size
        // before it is shown. The popup is centered over the hd button with its bottom 6 dp above
        // the button's top. For a button at x 500 that is 100 wide and a popup 200 wide, x is 500
        // + 50 - 100 = 450.
        hd_layout.measure(0, 0);
        int layoutHeight = hd_layout.getMeasuredHeight();
        int layoutWidth = hd_layout.getMeasuredWidth();
        int[] location = new int[2];
        hd.getLocationOnScreen(location);
        hdPopupWindow.showAtLocation(hd, Gravity.NO_GRAVITY, location[0] + hd.getWidth() / 2 - layoutWidth / 2,
                location[1] - layoutHeight - (int) getContext().getResources().getDimension(R.dimen.DIMEN_6DP));
    }

    @Override
    protected void setHdPopupWindowAnimation() {
        hdPopupWindow.setAnimationStyle(R.style.AnimBottom);
    }

    /**
     * 初始化画质列表(可选画质少于两种时只使用自动画质)
     */
    public void initQualities(NewsDetailEntity newsDetailEntity) {
        // When several options exist, non-empty URLs are added in sd, hd, ed order.
        List<VideoQuality> list = new ArrayList<>();
        if (hasNoQualityOptions(newsDetailEntity)) {
            list.add(new VideoQuality(newsDetailEntity.getVideo(), getResources().getString(R.string.video_auto)));
        } else {
            if (!TextUtils.isEmpty(newsDetailEntity.getFile().getSd())) {
                list.add(new VideoQuality(newsDetailEntity.getFile().getSd(), getResources().getString(R.string.video_standard)));
            }
            if (!TextUtils.isEmpty(newsDetailEntity.getFile().getHd())) {
                list.add(new VideoQuality(newsDetailEntity.getFile().getHd(), getResources().getString(R.string.video_high)));
            }
            if (!TextUtils.isEmpty(newsDetailEntity.getFile().getEd())) {
                list.add(new VideoQuality(newsDetailEntity.getFile().getEd(), getResources().getString(R.string.video_higher)));
            }
        }
        initHDData(list);
    }

    /**
     * True when the entity or its file is null, or when any two of sd, hd and ed are empty, so
     * that at most one option exists. With only hd set, sd and ed are both empty and the list
     * holds just the automatic entry from getVideo. With sd and hd set, the list gets standard and
     * then high.
     */
    private boolean hasNoQualityOptions(NewsDetailEntity newsDetailEntity) {
        return newsDetailEntity == null
                || newsDetailEntity.getFile() == null
                || (TextUtils.isEmpty(newsDetailEntity.getFile().getSd())
                && TextUtils.isEmpty(newsDetailEntity.getFile().getEd()))
                || (TextUtils.isEmpty(newsDetailEntity.getFile().getSd())
                && TextUtils.isEmpty(newsDetailEntity.getFile().getHd()))
                || (TextUtils.isEmpty(newsDetailEntity.getFile().getEd())
                && TextUtils.isEmpty(newsDetailEntity.getFile().getHd()));
    }

    @Override
    public void exitWindowFullscreen(int type) {
        super.exitWindowFullscreen(type);
        // Leaving fullscreen changes which controls are shown, so the status bar is resynced.
        updateStatusBar();
    }

    public FiveNewsVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupPlayerViews();
    }

    public FiveNewsVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupPlayerViews();
    }

    /**
     * Called by every constructor after super, which creates the inherited buttons and
     * surfaceContainer. It adds the pause ad view to surfaceContainer's parent, which the cast
     * requires to be a RelativeLayout; the ad view is centered and starts GONE.
     */
    protected void setupPlayerViews() {
        backBtn.setVisibility(GONE);
        listBtn.setVisibility(GONE);
        tinyCloseBtn.setVisibility(GONE);
        tinyFullScreenBtn.setVisibility(GONE);
        tinyStartBtn.setVisibility(GONE);
        tinyWindowBtn.setVisibility(GONE);
        tinyWindowBtnInFullScreen.setVisibility(GONE);
        mTargetState = 0;
        setPlayingIcon();
        setVideoUnlockIcon();
        setFullScreenBtnZoomOutIcon();
        pauseAdView = new VideoPauseAdView(getContext());
        RelativeLayout surfaceParent = (RelativeLayout) surfaceContainer.getParent();
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        surfaceParent.addView(pauseAdView, layoutParams);
        pauseAdView.setVisibility(GONE);
    }


    /**
     * Both this and isSupportTinyWindow return false, matching the list and tiny-window buttons
     * hidden in setupPlayerViews.
     */
    @Override
    protected boolean isSupportListBtn() {
        return false;
    }

    @Override
    protected boolean isSupportTinyWindow() {
        return false;
    }

    /**
     * Only fills in the ad content; pause and start decide whether it is shown.
     */
    public void showAd(AdEntity adEntity) {
        pauseAdView.bindAd(adEntity);
    }

    /**
     * Toggling or timing out the controls can change bottomLayout's visibility, which
     * updateStatusBar copies to the top view.
     */
    @Override
    protected void toggleControlView() {
        super.toggleControlView();
        updateStatusBar();
    }

    @Override
    protected void timerControlView() {
        super.timerControlView();
        updateStatusBar();
    }

    @Override
    protected IjkPlayerSettings getSettings() {
        // Renders through a TextureView instead of a SurfaceView.
        IjkPlayerSettings settings = new IjkPlayerSettings();
        settings.setEnableSurfaceView(false);
        settings.setEnableTextureView(true);
        return settings;
    }

    /**
     * start hides the pause ad and pause shows it, so the ad appears only while playback is
     * paused.
     */
    @Override
    public void start() {
        super.start();
        pauseAdView.setVisible(false);
    }

    @Override
    public void pause() {
        super.pause();
        pauseAdView.setVisible(true);
    }

    public void setDetailTopView(FiveNewsDetailTopView detailTopView) {
        this.detailTopView = detailTopView;
    }

    /**
     * Takes the same path as tapping the full-screen button.
     */
    public void toggleFullScreen() {
        handleFullScreenBtnClick();
    }
}
