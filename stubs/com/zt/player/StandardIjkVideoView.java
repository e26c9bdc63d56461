// Stands in for the player library's StandardIjkVideoView: the player with its standard controls (top bar
// with back, title, share and list buttons; bottom bar with play, times, seek bar, quality, tiny-window
// and full-screen buttons; loading, replay and tiny-window controls), built in code. Playback as in
// BaseIjkVideoView.
package com.zt.player;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class StandardIjkVideoView extends BaseIjkVideoView {

    private static final int CONTROL_HIDE_DELAY = 4000;

    protected RelativeLayout videoRoot;
    protected LinearLayout topLayout;
    protected LinearLayout bottomLayout;
    protected LinearLayout videoProgressLayout;
    protected LinearLayout tinyLayout;
    protected ImageView thumbView;
    protected TextView titleView;
    protected TextView listBtn;
    protected TextView tinyWindowBtn;
    protected TextView tinyWindowBtnInFullScreen;
    protected TextView tinyCloseBtn;
    protected TextView tinyFullScreenBtn;
    protected TextView tinyStartBtn;
    protected TextView hd;
    protected LinearLayout hd_layout;
    protected PopupWindow hdPopupWindow;
    protected TextView currentTimeView;
    protected TextView totalTimeView;
    protected SeekBar seekBar;
    protected List<VideoQuality> qualities;
    protected int currentQuality;

    private final Runnable hideControlsTask = new Runnable() {
        @Override
        public void run() {
            timerControlView();
        }
    };
    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            updateProgress();
            postDelayed(this, 1000);
        }
    };

    public StandardIjkVideoView(Context context) {
        super(context);
        afterCreate();
    }

    public StandardIjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        afterCreate();
    }

    public StandardIjkVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        afterCreate();
    }

    private void afterCreate() {
        for (View v : new View[]{listBtn, tinyWindowBtn, tinyWindowBtnInFullScreen, tinyCloseBtn, tinyFullScreenBtn, tinyStartBtn}) {
            v.setOnClickListener(this);
        }
        listBtn.setVisibility(isSupportListBtn() ? VISIBLE : GONE);
        tinyWindowBtn.setVisibility(isSupportTinyWindow() ? VISIBLE : GONE);
        setPausedIcon();
        setFullScreenBtnZoomOutIcon();
        setBackBtnIcon();
    }

    @Override
    protected void createViews() {
        Context context = getContext();
        videoRoot = new RelativeLayout(context);
        videoRoot.setBackgroundColor(Color.BLACK);
        addView(videoRoot, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        surfaceContainer = new FrameLayout(context);
        surfaceContainer.setId(View.generateViewId());
        videoRoot.addView(surfaceContainer, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        thumbView = new ImageView(context);
        thumbView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        videoRoot.addView(thumbView, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        topLayout = new LinearLayout(context);
        topLayout.setGravity(Gravity.CENTER_VERTICAL);
        backBtn = button(topLayout, "<");
        titleView = new TextView(context);
        titleView.setId(androidx.core.R.id.title);
        titleView.setTextColor(Color.WHITE);
        titleView.setSingleLine(true);
        topLayout.addView(titleView, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        TextView share = button(topLayout, "share");
        int shareId = getResources().getIdentifier("share", "id", context.getPackageName());
        share.setId(shareId != 0 ? shareId : View.generateViewId());
        share.setVisibility(GONE);
        tinyWindowBtnInFullScreen = button(topLayout, "tiny");
        listBtn = button(topLayout, "list");
        RelativeLayout.LayoutParams topParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        topParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        videoRoot.addView(topLayout, topParams);

        bottomLayout = new LinearLayout(context);
        bottomLayout.setGravity(Gravity.CENTER_VERTICAL);
        playBtn = button(bottomLayout, "play");
        currentTimeView = button(bottomLayout, "00:00");
        seekBar = new SeekBar(context);
        seekBar.setMax(100);
        bottomLayout.addView(seekBar, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                if (fromUser && getDuration() > 0) {
                    seekTo((int) ((long) progress * getDuration() / 100));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
        totalTimeView = button(bottomLayout, "00:00");
        hd = button(bottomLayout, "");
        int hdId = getResources().getIdentifier("hd", "id", context.getPackageName());
        hd.setId(hdId != 0 ? hdId : View.generateViewId());
        hd.setVisibility(GONE);
        hdBtn = hd;
        tinyWindowBtn = button(bottomLayout, "tiny");
        fullScreenBtn = button(bottomLayout, "full");
        RelativeLayout.LayoutParams bottomParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        bottomParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        videoRoot.addView(bottomLayout, bottomParams);

        videoProgressLayout = new LinearLayout(context);
        videoProgressLayout.addView(new ProgressBar(context));
        videoProgressLayout.setVisibility(INVISIBLE);
        videoRoot.addView(videoProgressLayout, centered());

        replayView = new TextView(context);
        replayView.setId(View.generateViewId());
        ((TextView) replayView).setText("replay");
        ((TextView) replayView).setTextColor(Color.WHITE);
        replayView.setVisibility(GONE);
        videoRoot.addView(replayView, centered());

        tinyLayout = new LinearLayout(context);
        tinyStartBtn = button(tinyLayout, "play");
        tinyFullScreenBtn = button(tinyLayout, "full");
        tinyCloseBtn = button(tinyLayout, "close");
        tinyLayout.setVisibility(GONE);
        videoRoot.addView(tinyLayout, centered());

        videoLockedBtn = new TextView(context);
        videoLockedBtn.setVisibility(GONE);
        videoLockedBtn.setOnClickListener(this);
        videoRoot.addView(videoLockedBtn, new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    private TextView button(LinearLayout parent, String text) {
        TextView view = new TextView(getContext());
        view.setId(View.generateViewId());
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setPadding(12, 8, 12, 8);
        parent.addView(view, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        return view;
    }

    private static RelativeLayout.LayoutParams centered() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        return params;
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected int getSurfaceContainerId() {
        return surfaceContainer.getId();
    }

    @Override
    protected int getPlayBtnId() {
        return playBtn.getId();
    }

    @Override
    protected int getHdBtnId() {
        return hd.getId();
    }

    @Override
    protected int getBackBtnId() {
        return backBtn.getId();
    }

    @Override
    protected int getVideoLockedBtnId() {
        return videoLockedBtn.getId();
    }

    @Override
    public int getFullScreenBtnId() {
        return fullScreenBtn.getId();
    }

    @Override
    protected int getReplayViewLayoutId() {
        return replayView.getId();
    }

    @Override
    protected int getReplayViewId() {
        return replayView.getId();
    }

    @Override
    protected void setPausedIcon() {
        ((TextView) playBtn).setText("play");
    }

    @Override
    protected void setPlayingIcon() {
        ((TextView) playBtn).setText("pause");
    }

    protected void setTinyPlayingIcon() {
        tinyStartBtn.setText(isPlaying() || mTargetState == STATE_PLAYING ? "pause" : "play");
    }

    protected void setVideoUnlockIcon() {
        ((TextView) videoLockedBtn).setText("unlock");
    }

    @Override
    protected void setFullScreenBtnZoomInIcon() {
        ((TextView) fullScreenBtn).setText("exit full");
    }

    @Override
    protected void setFullScreenBtnZoomOutIcon() {
        ((TextView) fullScreenBtn).setText("full");
    }

    @Override
    protected void setBackBtnIcon() {
        ((TextView) backBtn).setText("<");
    }

    protected boolean isSupportListBtn() {
        return true;
    }

    protected boolean isSupportTinyWindow() {
        return true;
    }

    /** While true the cover stays over the video when it plays. */
    protected boolean isKeepThumbShow() {
        return false;
    }

    protected int getSelectQualityItemColor() {
        return Color.WHITE;
    }

    protected int getUnSelectQualityItemColor() {
        return Color.GRAY;
    }

    /** Moves the top bar below the status bar. */
    protected void setTopFitSystemStatusBar() {
        topLayout.setPadding(topLayout.getPaddingLeft(), CTUtils.getStatusBarHeight(getContext()),
                topLayout.getPaddingRight(), topLayout.getPaddingBottom());
    }

    /** Hands playing on to a floating window; the standard player has none. */
    protected void startFloatVideoService() {
    }

    /** Releases the player and whatever it cached. */
    public void clearCacheData() {
        onDestroy(true);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == listBtn || v == tinyWindowBtnInFullScreen || v == tinyCloseBtn) {
            if (v == tinyCloseBtn) {
                tinyLayout.setVisibility(GONE);
                pause();
            }
        } else if (v == tinyWindowBtn) {
            startFloatVideoService();
        } else if (v == tinyStartBtn) {
            handleStartBtnClick();
            setTinyPlayingIcon();
        } else if (v == tinyFullScreenBtn) {
            handleFullScreenBtnClick();
        }
        if (v != surfaceContainer && v != replayView) {
            restartControlTimer();
        }
    }

    @Override
    protected void surfaceContainerClick() {
        toggleControlView();
    }

    /** A tap on the video shows or hides the bars. */
    protected void toggleControlView() {
        toggleNormalControlView();
        if (bottomLayout.getVisibility() == VISIBLE) {
            restartControlTimer();
        } else {
            removeCallbacks(hideControlsTask);
        }
    }

    /** Shows the top and bottom bars when hidden, hides them when shown. */
    protected void toggleNormalControlView() {
        boolean show = bottomLayout.getVisibility() != VISIBLE;
        bottomLayout.setVisibility(show ? VISIBLE : INVISIBLE);
        topLayout.setVisibility(show ? VISIBLE : INVISIBLE);
    }

    /** The bars hide a while after the last touch while the video plays. */
    protected void timerControlView() {
        if (isPlaying()) {
            bottomLayout.setVisibility(INVISIBLE);
            topLayout.setVisibility(INVISIBLE);
        }
    }

    private void restartControlTimer() {
        removeCallbacks(hideControlsTask);
        postDelayed(hideControlsTask, CONTROL_HIDE_DELAY);
    }

    @Override
    protected void hideNormalControlView() {
        bottomLayout.setVisibility(INVISIBLE);
        topLayout.setVisibility(INVISIBLE);
    }

    @Override
    protected void hideTinyControlView() {
        tinyLayout.setVisibility(GONE);
    }

    @Override
    protected void changeUIWithState(int state) {
        switch (state) {
            case STATE_ERROR:
                videoProgressLayout.setVisibility(INVISIBLE);
                replayView.setVisibility(VISIBLE);
                break;
            case STATE_IDLE:
                videoProgressLayout.setVisibility(INVISIBLE);
                thumbView.setVisibility(VISIBLE);
                resetProgressAndTime();
                break;
            case STATE_PREPARING:
                replayView.setVisibility(GONE);
                videoProgressLayout.setVisibility(VISIBLE);
                break;
            case STATE_PREPARED:
                totalTimeView.setText(CTUtils.stringForTime(getDuration()));
                break;
            case STATE_PLAYING:
                videoProgressLayout.setVisibility(INVISIBLE);
                replayView.setVisibility(GONE);
                if (!isKeepThumbShow()) {
                    thumbView.setVisibility(GONE);
                }
                restartControlTimer();
                break;
            case STATE_COMPLETED:
                replayView.setVisibility(VISIBLE);
                bottomLayout.setVisibility(VISIBLE);
                topLayout.setVisibility(VISIBLE);
                removeCallbacks(hideControlsTask);
                break;
            default:
                break;
        }
    }

    @Override
    protected void startProgressTimer() {
        removeCallbacks(progressTask);
        post(progressTask);
    }

    @Override
    protected void cancelProgressTimer() {
        removeCallbacks(progressTask);
    }

    private void updateProgress() {
        int duration = getDuration();
        int position = getCurrentPosition();
        currentTimeView.setText(CTUtils.stringForTime(position));
        if (duration > 0) {
            seekBar.setProgress((int) ((long) position * 100 / duration));
            totalTimeView.setText(CTUtils.stringForTime(duration));
        }
    }

    @Override
    public void resetProgressAndTime() {
        seekBar.setProgress(0);
        currentTimeView.setText(CTUtils.stringForTime(0));
    }

    /** One source, no quality choice. */
    public void initHDData(String url) {
        List<VideoQuality> list = new ArrayList<>();
        list.add(new VideoQuality(url, null));
        initHDData(list);
    }

    /** The qualities to choose from; the first one is loaded. */
    public void initHDData(List<VideoQuality> list) {
        qualities = list;
        currentQuality = 0;
        hd_layout.removeAllViews();
        if (list == null || list.isEmpty()) {
            hd.setVisibility(GONE);
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            final int index = i;
            TextView item = new TextView(getContext());
            item.setText(list.get(i).name);
            item.setPadding(24, 12, 24, 12);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectQuality(index);
                }
            });
            hd_layout.addView(item);
        }
        hd.setText(list.get(0).name);
        setHdBtnVisi(list.size() > 1 ? VISIBLE : GONE);
        updateQualityColors();
        setVideoPath(list.get(0).url);
    }

    /** Shows or hides the quality button. */
    protected void setHdBtnVisi(int visi) {
        hd.setVisibility(visi);
    }

    private void selectQuality(int index) {
        hdPopupWindow.dismiss();
        if (index == currentQuality) {
            return;
        }
        currentQuality = index;
        hd.setText(qualities.get(index).name);
        updateQualityColors();
        int position = getCurrentPosition();
        boolean wasPlaying = isPlaying();
        setVideoPath(qualities.get(index).url);
        seekTo(position);
        if (wasPlaying) {
            start();
        }
    }

    private void updateQualityColors() {
        for (int i = 0; i < hd_layout.getChildCount(); i++) {
            ((TextView) hd_layout.getChildAt(i)).setTextColor(i == currentQuality ? getSelectQualityItemColor() : getUnSelectQualityItemColor());
        }
    }

    @Override
    protected void initHDPopupWindow() {
        hd_layout = new LinearLayout(getContext());
        hd_layout.setOrientation(LinearLayout.VERTICAL);
        hdPopupWindow = new PopupWindow(hd_layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        setHdPopupWindowAnimation();
    }

    protected void setHdPopupWindowAnimation() {
    }

    @Override
    protected void handleHDBtnClick() {
        if (qualities != null && qualities.size() > 1) {
            showHdPopupWindow();
        }
    }

    protected void showHdPopupWindow() {
        hdPopupWindow.showAsDropDown(hd);
    }
}
