/*
 * Builds its children in code: a full-size thumbnail and a centred play mark that starts hidden.
 * The controller links itself through attach and then forwards every player state to
 * onPlayStateChanged, which switches the two views. A tap anywhere on the cover goes back to the
 * controller's togglePlay.
 */
package com.drabetro.cloud.tiktok.component;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.cmstopcloud.librarys.utils.BgTool;
import com.drabetro.cloud.tiktok.controller.TikTokController;
import com.drabetro.cnhubei.R;
import com.dueeeke.videoplayer.player.VideoView;

/**
 * The cover of one short-video page: the video's thumbnail (id iv_thumb) until it plays, and a
 * play mark while it is paused. A tap plays or pauses the page's video through the controller.
 */
public class TikTokView extends FrameLayout implements View.OnClickListener {

    private final ImageView thumbView;
    private final TextView playView;
    private TikTokController controller;

    public TikTokView(Context context) {
        this(context, null);
    }

    public TikTokView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TikTokView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        thumbView = new ImageView(context);
        // Setting the ID lets other code find the thumbnail view with R.id.iv_thumb.
        thumbView.setId(R.id.iv_thumb);
        thumbView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(thumbView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        playView = new TextView(context);
        playView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 48);
        playView.setTextColor(Color.WHITE);
        BgTool.setTextColorAndIcon(context, playView, R.string.text_icon_play, R.color.color_ffffff, true);
        // The play mark starts hidden and appears only on a pause.
        playView.setVisibility(GONE);
        addView(playView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // The whole cover is the tap target, not just the play mark.
        setOnClickListener(this);
    }

    /** Links this cover to the controller of the player now on its page. */
    public void attach(TikTokController controller) {
        this.controller = controller;
    }

    /** Shows the thumbnail before playing, nothing while playing, the play mark when paused. */
    public void onPlayStateChanged(int playState) {
        // States not listed here, such as completed, leave both views as they are.
        switch (playState) {
            case VideoView.STATE_IDLE:
            case VideoView.STATE_PREPARING:
            // On an error the thumbnail comes back, so the page is not left blank.
            case VideoView.STATE_ERROR:
                thumbView.setVisibility(VISIBLE);
                playView.setVisibility(GONE);
                break;
            case VideoView.STATE_PLAYING:
                thumbView.setVisibility(GONE);
                playView.setVisibility(GONE);
                break;
            case VideoView.STATE_PAUSED:
                thumbView.setVisibility(GONE);
                playView.setVisibility(VISIBLE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Taps before attach is called do nothing.
        if (controller != null) {
            controller.togglePlay();
        }
    }
}
