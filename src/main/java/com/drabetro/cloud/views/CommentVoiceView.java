/*
 * Shows a round voice-input button whose taps switch between recording and idle. Each tap flips
 * the recording flag, starts or stops the frame animation with the matching status texts, and then
 * tells the registered callback. The button's backdrop is a two-ring gradient built from the
 * template's theme colors.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.cloud.base.ShapeUtils;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cnhubei.R;

public class CommentVoiceView extends RelativeLayout implements View.OnClickListener {
  private ImageView voiceImage;
  private TextView inputStatusText;
  private TextView actionStatusText;
  private AnimationDrawable animationDrawable;
  /**
   * Flipped by each tap on the button; it starts false, so the first tap begins recording.
   */
  private boolean recording = false;
  private CommentViewCallback callback;

  public CommentVoiceView(Context context) {
    this(context, null);
  }

  public CommentVoiceView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public CommentVoiceView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initView(context);
  }

  private void initView(Context context) {
    RelativeLayout.inflate(context, R.layout.comment_voice_layout, this);
    View rl = findViewById(R.id.comment_voice_layout);
    rl.setBackground(createBackground(context));
    voiceImage = (ImageView) findViewById(R.id.comment_voice);
    voiceImage.setOnClickListener(this);
    // Sets the animated drawable so animationDrawable is assigned before stopAnimation can run.
    voiceImage.setBackgroundResource(R.drawable.comment_voice_anim);
    animationDrawable = (AnimationDrawable) voiceImage.getBackground();
    inputStatusText = (TextView) findViewById(R.id.comment_voice_input_status);
    actionStatusText = (TextView) findViewById(R.id.comment_voice_action_status);
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.comment_voice:
        recording = !recording;
        if (recording) {
          startAnimation();
          // The callback is optional; without one a tap only changes the display.
          if (callback != null) {
            callback.onStartRecord();
          }
        } else {
          stopAnimation();
          if (callback != null) {
            callback.onStopRecord();
          }
        }
        break;
    }
  }

  public void setCommentViewCallback(CommentViewCallback callback) {
    this.callback = callback;
  }

  public interface CommentViewCallback {
    void onStartRecord();

    void onStopRecord();
  }

  private void startAnimation() {
    // stopAnimation swaps in a static drawable, so the animated one is set again and read back
    // before starting.
    voiceImage.setBackgroundResource(R.drawable.comment_voice_anim);
    animationDrawable = (AnimationDrawable) voiceImage.getBackground();
    animationDrawable.start();
    inputStatusText.setVisibility(View.VISIBLE);
    actionStatusText.setText(R.string.click_to_pause_voice_input);
  }

  /**
   * Public so callers can reset the display; it does not notify the callback.
   */
  public void stopAnimation() {
    inputStatusText.setVisibility(View.GONE);
    actionStatusText.setText(R.string.click_to_start_voice_input);
    animationDrawable.stop();
    voiceImage.setBackgroundResource(R.drawable.comment_voice);
  }

  /**
   * An outer DIMEN_110DP circle at alpha 255 / 5 = 51, about one fifth opaque, sits under an
   * opaque DIMEN_100DP circle inset by DIMEN_5DP on every side, both with the same left-to-right
   * gradient.
   */
  private Drawable createBackground(Context ctx) {
    int iconSize = ctx.getResources().getDimensionPixelSize(R.dimen.DIMEN_110DP);
    int voiceSize = ctx.getResources().getDimensionPixelSize(R.dimen.DIMEN_100DP);
    int breadthSize = ctx.getResources().getDimensionPixelSize(R.dimen.DIMEN_5DP);

    int[] colors = TemplateManager.getGradientThemeColor(ctx);
    GradientDrawable transparentBackground = ShapeUtils.createCircleGradientDrawable(iconSize, iconSize, colors, GradientDrawable.Orientation.LEFT_RIGHT);
    transparentBackground.setAlpha(255 / 5);
    GradientDrawable gradientDrawable = ShapeUtils.createCircleGradientDrawable(voiceSize, voiceSize, colors, GradientDrawable.Orientation.LEFT_RIGHT);
    LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{transparentBackground, gradientDrawable});
    layerDrawable.setLayerInset(1, breadthSize, breadthSize, breadthSize, breadthSize);
    return layerDrawable;
  }
}
