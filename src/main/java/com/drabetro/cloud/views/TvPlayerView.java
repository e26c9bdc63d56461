/*
 * Specialises the IJK video view for TV broadcast items. Each constructor runs initViews, which
 * wires the share and list buttons to listeners that can be set later, sets the icons and
 * registers this view for completion events. bindItem stores the item, sets the title and optional
 * thumbnail, loads quality data and starts the floating video service. When a live stream ends,
 * onCompletion either switches to the item's control URL or restarts it from zero. Status bar
 * visibility follows the top control layout whenever the controls toggle or time out.
 */
package com.drabetro.cloud.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import base.app.common.utils.ImageLoaderHelper;
import app.news.share.PlayerCacheUtils;
import app.news.share.TvBroadcastControlHelper;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.entities.TvBroadcastItemEntity;
import com.drabetro.cloud.service.TvBroadcastFloatVideoService;
import com.drabetro.cnhubei.R;
import com.drabetro.common.CacheClearEvent;
import com.cmstopcloud.librarys.utils.BgTool;
import com.zt.player.CTUtils;
import com.zt.player.StandardIjkVideoView;
import com.zt.player.ijk.widget.media.IjkPlayerSettings;

import de.greenrobot.event.EventBus;
import tv.danmaku.ijk.media.player.IMediaPlayer;

public class TvPlayerView extends StandardIjkVideoView implements IMediaPlayer.OnCompletionListener {

    private TextView shareBtn;
    private OnClickListener shareClickListener, listClickListener;
    /**
     * This is the item set by bindItem; onCompletion and startFloatVideoService read it.
     */
    private TvBroadcastItemEntity broadcastItem;
    /**
     * This is true only after bindItem with view type 2, and isKeepThumbShow reports it to the
     * base class.
     */
    private boolean isThumbShown;
    private TvBroadcastControlHelper controlHelper;

    public TvPlayerView(Context context) {
        super(context);
        initViews();
    }

    @Override
    public void clearCacheData() {
        // The player is torn down first, then the control helper is released if one was set. The
        // player cache is cleared last, before a cache-clear event with code 1 is posted.
        onDestroy(true);
        if (null != controlHelper) controlHelper.release();
        PlayerCacheUtils.clearCache();
        EventBus.getDefault().post(new CacheClearEvent(1));
    }

    public void setOwner(String owner) {
    }

    public View getFullScreenBtn() {
        return fullScreenBtn;
    }

    @Override
    protected int getSelectQualityItemColor() {
        return getResources().getColor(R.color.color_2F9CF4);
    }

    @Override
    protected IjkPlayerSettings getSettings() {
        // Renders on a SurfaceView, with TextureView turned off.
        IjkPlayerSettings settings = new IjkPlayerSettings();
        settings.setEnableSurfaceView(true);
        settings.setEnableTextureView(false);
        return settings;
    }

    public View getTinyWindowBtn() {
        return tinyWindowBtn;
    }


    @Override
    protected int getUnSelectQualityItemColor() {
        return getResources().getColor(R.color.color_d5d5d5);
    }

    @Override
    protected boolean isKeepThumbShow() {
        return isThumbShown;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Runs after the base attach so the top bar can fit under the status bar.
        setTopFitSystemStatusBar();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // A tap on the title text, which bindItem wires to this view, acts like the back button.
        if (v.getId() == androidx.core.R.id.title) {
            backBtn.performClick();
        }
    }

    @Override
    public void onCompletion(IMediaPlayer iMediaPlayer) {
        // With no item bound, nothing happens. For a live item, a controlled stream switches to
        // its control URL; otherwise playback seeks to 0 and restarts, so the live stream loops.
        if (null != broadcastItem) {
            if (broadcastItem.isPlayBack()) {//回放
            } else {//直播
                if (broadcastItem.isControled()) {//已经调控
                    changeVideoPath(broadcastItem.getControl_url());
                } else {
                    seekTo(0);
                    handleStartBtnClick();
                }
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    protected void setHdPopupWindowAnimation() {
        hdPopupWindow.setAnimationStyle(R.style.AnimBottom);
    }

    public void setListBtnOnClickListener(OnClickListener listener) {
        listClickListener = listener;
    }

    public void setShareBtnOnClickListener(OnClickListener listener) {
        shareClickListener = listener;
    }

    public void setTvBroadcastControlHelperNew(TvBroadcastControlHelper helperNew) {
        this.controlHelper = helperNew;
    }

    @Override
    protected void showHdPopupWindow() {
        // measure(0, 0) passes UNSPECIFIED specs to get the popup's natural size before it is
        // shown. It is centred over the quality button and raised by its height plus 6dp; with the
        // button at x = 100 and 60 wide and the popup 80 wide, x = 100 + 30 - 40 = 90.
        hd_layout.measure(0, 0);
        int measuredHeight = hd_layout.getMeasuredHeight();
        int measuredWidth = hd_layout.getMeasuredWidth();
        int[] positions = new int[2];
        hd.getLocationOnScreen(positions);
        hdPopupWindow.showAtLocation(hd, Gravity.NO_GRAVITY, positions[0] + hd.getWidth() / 2 - measuredWidth / 2,
                positions[1] - measuredHeight - (int) getContext().getResources().getDimension(R.dimen.DIMEN_6DP));
    }

    @Override
    protected void startFloatVideoService() {
        // Passes the bound item to the floating video service, so bindItem sets the item before
        // calling this.
        Intent serviceIntent = new Intent(getContext(), TvBroadcastFloatVideoService.class);
        serviceIntent.putExtra("itemEntity", broadcastItem);
        getContext().startService(serviceIntent);
    }

    @Override
    protected void timerControlView() {
        super.timerControlView();
        // After the base class shows or hides the controls, the status bar is shown or hidden to
        // match the top layout. The context must be an Activity.
        if (topLayout.getVisibility() == View.VISIBLE) {
            CTUtils.showStatusBar((Activity) getContext());
        } else {
            CTUtils.hideStatusBar((Activity) getContext());
        }
    }

    @Override
    protected void toggleControlView() {
        super.toggleControlView();
        if (topLayout.getVisibility() == View.VISIBLE) {
            CTUtils.showStatusBar((Activity) getContext());
        } else {
            CTUtils.hideStatusBar((Activity) getContext());
        }
    }

    private void initViews() {
        // The listener field is read at click time, so setShareBtnOnClickListener can be called
        // after construction; with none set, a tap does nothing.
        shareBtn = (TextView) findView(com.drabetro.cnhubei.R.id.share);
        shareBtn.setVisibility(VISIBLE);
        shareBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != shareClickListener) {
                    shareClickListener.onClick(v);
                }
            }
        });
        BgTool.setTextColorAndIcon(getContext(), shareBtn, R.string.text_icon_five_share, android.R.color.white, true);
        listBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list button forwards clicks only in full screen and only when a listener is
                // set.
                if (isFullScreen) {
                    if (null != listClickListener) {
                        listClickListener.onClick(v);
                    }
                }
            }
        });
        mTargetState = 3;
        setPlayingIcon();
        setTinyPlayingIcon();
        setVideoUnlockIcon();
        setFullScreenBtnZoomOutIcon();
        // Registers this view so onCompletion handles the end of every stream.
        setOnCompletionListener(this);
    }

    public TvPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public TvPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * View type 2 shows and loads the item's thumbnail and keeps it shown; any other type clears
     * that flag. Every bind also loads the quality data and starts the floating video service.
     */
    public void bindItem(TvBroadcastItemEntity broadcastItem, int itemViewType) {
        this.broadcastItem = broadcastItem;
        TextView nameText = (TextView) findView(androidx.core.R.id.title);
        nameText.setText(broadcastItem.getName());
        nameText.setOnClickListener(this);
        if (itemViewType == 2) {
            isThumbShown = true;
            thumbView.setVisibility(VISIBLE);
            ImageLoaderHelper.displayImage(broadcastItem.getThumb(), thumbView,
                    ImageOptionsUtils.getListOptions(2));
        } else {
            isThumbShown = false;
        }
        // The quality options are built from the item's video data.
        initHDData(broadcastItem.getVideo());
        startFloatVideoService();
    }
}
