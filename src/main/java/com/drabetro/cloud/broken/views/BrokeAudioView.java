/*
 * Shows one audio clip with a play button, a seek bar, current and total time labels and an
 * optional delete button. Playback runs through an AudioIjkView. The player's state comes back as
 * UpdateEvent posts on EventBus, and only events whose path matches this view's are acted on.
 * While playing, a Handler runnable advances progress once a second, and user seeks push the new
 * position back to the player. bind must supply the path and duration before play is pressed. The
 * view registers with EventBus on attach and unregisters and destroys the player on detach.
 */
package com.drabetro.cloud.broken.views;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import base.app.core.utils.ColorUtils;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.ShapeUtils;
import com.drabetro.cnhubei.R;
import com.drabetro.common.UpdateEvent;
import com.cmstopcloud.librarys.utils.BgTool;
import com.zt.player.AudioIjkView;
import com.zt.player.CTUtils;

import de.greenrobot.event.EventBus;

public class BrokeAudioView extends LinearLayout implements View.OnClickListener {

    private TextView playButton;
    private TextView totalTimeView, currentTimeView;
    private ImageView deleteButton;
    private SeekBar seekBar;
    /**
     * progress and duration share the seek bar's units; duration becomes the seek bar maximum in
     * bind.
     */
    private int progress, duration;
    private Handler handler = new Handler();
    private int themeColor;
    /**
     * Each run adds one to progress and reposts itself a second later. It stops once progress
     * passes duration. With duration 5, the labels show 1 through 5, and on the sixth run progress
     * is 6, so it returns without reposting.
     */
    private Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            progress++;
            if (progress > duration) {
                return;
            }
            currentTimeView.setText(formatTime(progress));
            seekBar.setProgress(progress);
            handler.postDelayed(this, 1000);
        }
    };
    private OnDeleteClickListener deleteListener;
    private String path;
    private AudioIjkView player;
    private Context context;

    public BrokeAudioView(Context context) {
        this(context, null);
    }

    public BrokeAudioView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BrokeAudioView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }


    /**
     * true is passed while the player reports playing; false is passed on pause, on completion,
     * after bind and at startup.
     */
    private void setAudioIcon(boolean play) {
        if (play) {
            BgTool.setTextColorAndIcon(context, playButton, R.string.text_icon_play2);
        } else {
            BgTool.setTextColorAndIcon(context, playButton, R.string.text_icon_pause2);

        }
    }

    public String formatTime(int time) {
        return CTUtils.stringForTime(time, true);
    }

    private void initViews() {
        themeColor = ActivityUtils.getThemeColor(getContext());
        LayoutInflater.from(context).inflate(R.layout.broke_item_audio_layout, this);

        int color = getResources().getColor(R.color.color_f7f7f7);
        int radius = getResources().getDimensionPixelSize(R.dimen.DIMEN_4DP);
        findViewById(R.id.audio_content).setBackground(ShapeUtils.createRectangleGradientDrawable(radius, color));

        totalTimeView = (TextView) findViewById(R.id.audio_total);
        currentTimeView = (TextView) findViewById(R.id.audio_current);
        currentTimeView.setText(formatTime(0));
        playButton = (TextView) findViewById(R.id.audio_play);
        playButton.setTextColor(ActivityUtils.getThemeColor(context));
        playButton.setOnClickListener(this);
        setAudioIcon(false);

        deleteButton = (ImageView) findViewById(R.id.audio_delete);
        deleteButton.setVisibility(VISIBLE);
        deleteButton.setOnClickListener(this);
        // The player exists from construction, but it gets no source until bind calls
        // setVideoPath.
        player = new AudioIjkView(getContext());
        initSeekBar();
    }

    private void initSeekBar() {
        seekBar = (SeekBar) findViewById(R.id.audio_seekbar);
        // The progress drawable must be a LayerDrawable with at least three layers and the thumb
        // one with at least two, or the casts and getDrawable calls fail. The track layer gets a
        // fixed color, and the progress layers and the thumb get the theme color. The thumb's
        // outer layer uses alpha 127 of 255, about half opacity.
        LayerDrawable layerDrawable = (LayerDrawable) seekBar.getProgressDrawable();

        int color = getResources().getColor(R.color.color_19000000);
        layerDrawable.getDrawable(0).setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        layerDrawable.getDrawable(1).setColorFilter(themeColor, PorterDuff.Mode.SRC_ATOP);
        layerDrawable.getDrawable(2).setColorFilter(themeColor, PorterDuff.Mode.SRC_ATOP);
        LayerDrawable thumbDrawable = (LayerDrawable) seekBar.getThumb();
        thumbDrawable.getDrawable(0).setColorFilter(ColorUtils.withAlpha(127, themeColor), PorterDuff.Mode.SRC_ATOP);
        thumbDrawable.getDrawable(1).setColorFilter(themeColor, PorterDuff.Mode.SRC_ATOP);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Seek bar units are seconds and the player takes milliseconds, e.g. progress 12
                // seeks to 12000. This fires on programmatic changes too, including each timer
                // tick, so only changes made by the user seek the player.
                if (fromUser) {
                    BrokeAudioView.this.progress = progress;
                    player.seekTo(progress * 1000);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.audio_play:
                // The icon and timer do not change here; they change only when the player answers
                // with an UpdateEvent.
                player.handleStartBtnClick();
                break;
            case R.id.audio_delete:
                // Without a listener the press does nothing. With one, the player is destroyed
                // first so playback stops before the listener acts on the view.
                if (deleteListener != null) {
                    player.onDestroy(true);
                    deleteListener.onDeleteClick(view);
                }
                break;
        }

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.getDefault().register(this);
    }

    /**
     * EventBus delivers this on the main thread because of the onEventMainThread method name, so
     * views and the handler can be touched directly. Views with other paths ignore the event.
     */
    public void onEventMainThread(UpdateEvent event) {
        if (path != null && path.equals(event.path)) {
            switch (event.state) {
                case 1://playing
                    // Removing before posting keeps only one updater queued; repeated playing
                    // events would otherwise stack runnables and advance the time faster than once
                    // a second.
                    handler.removeCallbacks(progressUpdater);
                    handler.postDelayed(progressUpdater, 1000);
                    setAudioIcon(true);
                    break;
                case 2://pause
                    handler.removeCallbacks(progressUpdater);
                    setAudioIcon(false);
                    break;
                case 3: //completed
                    handler.removeCallbacks(progressUpdater);
                    // On completion the time label and seek bar go back to zero so the next play
                    // starts from the beginning of the display.
                    progress = 0;
                    currentTimeView.setText(formatTime(progress));
                    seekBar.setProgress(progress);
                    setAudioIcon(false);
                    break;
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregistering here balances the register in onAttachedToWindow, so a view that is
        // detached and attached again is registered once at a time.
        EventBus.getDefault().unregister(this);
        player.onDestroy(true);
    }


    /**
     * Sets the path used to filter events, so it must be called before events for this clip can
     * update the view. The duration is used as both the total label and the seek bar maximum.
     * hideDelete removes the delete button from layout with GONE rather than only hiding it.
     */
    public void bind(String path, int duration, boolean hideDelete) {
        this.duration = duration;
        this.path = path;
        if (hideDelete) {
            deleteButton.setVisibility(GONE);
        } else {
            deleteButton.setVisibility(VISIBLE);
        }
        totalTimeView.setText(formatTime(duration));
        seekBar.setMax(duration);
        player.setVideoPath(this.path);
        setAudioIcon(false);
    }

    public void setOnDeleteAudioClickListener(OnDeleteClickListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    public interface OnDeleteClickListener {
        void onDeleteClick(View view);
    }
}
