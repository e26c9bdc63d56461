/*
 * Shows a floating playback control for the current audio item: a round animated icon, a scrolling
 * title, a play/pause icon and a close icon. The bar slides between expanded and a collapsed state
 * that shows only the icon. Playback state arrives through EventBus while the view is attached, or
 * through bindData, and both go through onUpdateUI, which also overwrites type. The play tap, the
 * close tap and the end of the close animation post EBAudioVoiceActionEntity events carrying type
 * rather than calling a service. The collapsed flag is shared by toggleCollapse, animateToggle and
 * resetLayout.
 */
package com.drabetro.cloud.views;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.ShapeUtils;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.entities.EBAudioVoiceActionEntity;
import com.drabetro.cloud.entities.EBAudioVoiceVisiEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsItemEntity;
import com.drabetro.cloud.service.FiveAudioPlayService;
import com.drabetro.cloud.service.VoiceReadService;
import com.drabetro.cnhubei.R;
import com.drabetro.common.AudioVoiceStateEvent;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.ViewUtil;

import base.app.core.utils.ColorUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class AudioVoiceControlView extends RelativeLayout implements View.OnClickListener {

    private AppCompatTextView playText;
    private AppCompatTextView clearText;
    private AppCompatTextView titleText;
    private AppCompatImageView animImage;
    private View rootLayout;
    /**
     * True while the bar is collapsed or animating toward collapsed; flipped at the start of each
     * toggle and cleared by resetLayout.
     */
    private boolean collapsed = false;
    /**
     * Gates only the whole-view click that opens the detail page; the icon, play and close taps
     * ignore it.
     */
    private boolean clickEnabled = true;
    /**
     * Service selector read by bindData and the root click and sent with every posted action;
     * replaced by the type of each incoming state event.
     */
    private int type;

    /**
     * Left margin that pushes rootLayout so only the icon stays in view: measured width minus icon
     * width minus 4dp, e.g. 300 - 38 - 4 = 258 px; set in bindData and used by
     * setVoiceReadRootMarginLeft.
     */
    int leftOffset;
    /**
     * Theme color captured once in initView; reused at half alpha for the day-mode icon
     * background.
     */
    private int themeColor;


    public AudioVoiceControlView(Context context) {
        super(context);
        initView(context);
    }

    public AudioVoiceControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public AudioVoiceControlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered only while attached so state events reach onEventMainThread; paired with the
        // unregister on detach.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    public boolean isCollapsed() {
        return collapsed;
    }

    /**
     * Shows the item title as a marquee, derives the play state from the static isPlaying flag of
     * the service matching type, and applies it through the same path as an EventBus event.
     * leftOffset comes from measured sizes, so it matches the layout only once this view has been
     * measured.
     */
    public void bindData(EBAudioVoiceVisiEntity entity) {
        titleText.setText(entity.newItem.getTitle());
        ViewUtil.setMarqueeText(titleText);

        // State 1 when the matching service is playing, 2 otherwise; a type other than 101 or 102
        // always gives 2.
        int action = (type == 101 && FiveAudioPlayService.isPlaying)
                || (type == 102 &&  VoiceReadService.isPlaying) ? 1 : 2;
        // 同步EventBus
        onUpdateUI(new AudioVoiceStateEvent(action, type));

        leftOffset = getMeasuredWidth() - animImage.getMeasuredWidth() - getResources().getDimensionPixelSize(R.dimen.DIMEN_4DP);
    }


    public void setEnableClick(boolean clickEnabled) {
        this.clickEnabled = clickEnabled;
    }

    public void setType(int type){
        this.type = type;
    }

    /**
     * Adds the given margin to leftOffset and applies it as rootLayout's left margin, e.g. 258
     * plus 10 gives 268; bindData must have run first for leftOffset to hold a value.
     */
    public void setVoiceReadRootMarginLeft(int leftMargin) {
        leftMargin = leftOffset+leftMargin;
        RelativeLayout.LayoutParams lp = (LayoutParams) rootLayout.getLayoutParams();
        lp.setMargins(leftMargin, 0, 0, 0);
        requestLayout();
    }

    /**
     * EventBus delivers events to a method with this name on the main thread, so the UI changes in
     * onUpdateUI need no extra posting.
     */
    public void onEventMainThread(AudioVoiceStateEvent event) {
        onUpdateUI(event);
    }

    /**
     * State 1 shows the play icon text and starts the frame animation; states 2 and 3 show the
     * pause icon text and a static drawable; any other state only updates type.
     */
    public void onUpdateUI(AudioVoiceStateEvent event) {
        type = event.type;
        switch (event.state){
            case 1:
                BgTool.setTextColorAndIcon(getContext(), playText, R.string.text_icon_play2);
                animImage.setImageResource(R.drawable.voice_read_play_anim);
                // The cast relies on voice_read_play_anim being an animation list.
                AnimationDrawable drawable = (AnimationDrawable) animImage.getDrawable();
                drawable.start();
                break;
            case 2:
            case 3:
                BgTool.setTextColorAndIcon(getContext(), playText, R.string.text_icon_pause2);
                animImage.setImageResource(R.drawable.voice_read_play_anim4);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.audio_voice_play:
                //音频播放
                EventBus.getDefault().post(new EBAudioVoiceActionEntity(2, type));
                break;
            case R.id.audio_voice_clear:
                // Close runs the collapse animation with the shrink step, which ends by posting
                // action 4 and restoring the expanded layout.
                animateToggle(true);
                break;
        }
    }

    /**
     * Despite the name, this restyles the round icon background: in day mode both gradient stops
     * are the theme color at alpha 0x7F, giving a flat half-transparent circle; otherwise the
     * template's gradient theme colors are used.
     */
    public void setAudioPlayTextColor(boolean isDayMode) {
        int width = getResources().getDimensionPixelSize(R.dimen.DIMEN_38DP);
        final int npram = ColorUtils.withAlpha(0x7F, themeColor);
        int[] backgroundColor = isDayMode?
                (new int[]{npram, npram}): TemplateManager.getGradientThemeColor(getContext());
        GradientDrawable dayDrawable = ShapeUtils.createCircleGradientDrawable(width, width, backgroundColor, GradientDrawable.Orientation.LEFT_RIGHT);
        animImage.setBackground(dayDrawable);
    }

    /**
     * Inflates the layout into this view and wires its taps: the icon toggles collapse without
     * closing, the play and close texts go to onClick, and the whole view opens the detail page.
     */
    private void initView(final Context context) {
        int color = ActivityUtils.getThemeColor(context);
        this.themeColor = color;

        inflate(context, R.layout.audio_voice_control_view, this);
        rootLayout = findViewById(R.id.voice_root_layout);
        playText  = (AppCompatTextView) findViewById(R.id.audio_voice_play);
        playText.setOnClickListener(this);
        BgTool.setTextColorAndIcon(getContext(), playText, R.string.text_icon_play2);
        playText.setTextColor(color);
        clearText  = (AppCompatTextView) findViewById(R.id.audio_voice_clear);
        clearText.setOnClickListener(this);
        BgTool.setTextColorAndIcon(getContext(), clearText, R.string.text_icon_close);
        animImage = (AppCompatImageView) findViewById(R.id.audio_voice_anim);
        int width = getResources().getDimensionPixelSize(R.dimen.DIMEN_38DP);
        int[] backgroundColor = TemplateManager.getGradientThemeColor(context);
        GradientDrawable drawable = ShapeUtils.createCircleGradientDrawable(width, width, backgroundColor, GradientDrawable.Orientation.LEFT_RIGHT);
        animImage.setBackground(drawable);
        animImage.setImageResource(R.drawable.voice_read_play_anim4);
        animImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                animateToggle(false);
            }
        });
        titleText  = (AppCompatTextView) findViewById(R.id.audio_voice_title);

        // Opens the detail page for the item held by the service chosen by type, wrapped as a
        // one-item list at position 0 under the key "entity".
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!clickEnabled) {
                    return;
                }

                final NewsItemEntity itemEntity = new NewsItemEntity();
                // 102 selects VoiceReadService; any other type, 101 included, falls back to
                // FiveAudioPlayService.
                final NewItem newItem = type == 102 ?
                        VoiceReadService.currentItem : FiveAudioPlayService.currentItem;
                List<NewItem> list = new ArrayList<>();
                list.add(newItem);
                itemEntity.setLists(list);
                itemEntity.setPosition(0);
                Bundle bundle = new Bundle();
                bundle.putSerializable("entity", itemEntity);

                ActivityUtils.startNewsDetailActivity(context, new Intent(), bundle, newItem, true);
            }
        });
    }


    /**
     * Immediate, unanimated counterpart of animateToggle: flips collapsed, hides or shows the
     * texts and background, and moves rootLayout to the collapsed offset or back to 0. Unlike
     * animateToggle it leaves clickability unchanged.
     */
    public void toggleCollapse() {
        final int defMargin = getResources().getDimensionPixelSize(R.dimen.DIMEN_4DP);
        collapsed = !collapsed;
        int targetLeftMargin = collapsed ? getMeasuredWidth()
                - animImage.getMeasuredWidth() - defMargin : 0;
        playText.setVisibility(collapsed ? GONE : VISIBLE);
        clearText.setVisibility(collapsed ? GONE : VISIBLE);
        titleText.setVisibility(collapsed ? GONE : VISIBLE);

        if (collapsed) {
            rootLayout.setBackgroundColor(Color.TRANSPARENT);
        } else {
            rootLayout.setBackgroundResource(R.drawable.voice_read_control_shape);
        }

        RelativeLayout.LayoutParams lp = (LayoutParams) rootLayout.getLayoutParams();
        lp.setMargins(targetLeftMargin, 0, 0, 0);

        requestLayout();
    }

    /**
     * Animates rootLayout's left margin over 500 ms between 0 and the collapsed offset, e.g. width
     * 300, icon 38 and a 4 px margin give 0 to 258. collapsed is flipped before the animator
     * starts, so every frame reads the target state. When the slide ends, withCancel decides
     * whether the icon also shrinks away.
     */
    public void animateToggle(final boolean withCancel) {
        final int measuredWidth = getMeasuredWidth();
        final int animMeasuredWidth = animImage.getMeasuredWidth();
        final int defMargin = getResources().getDimensionPixelSize(R.dimen.DIMEN_4DP);

        collapsed = !collapsed;
        ValueAnimator animator;
        if (collapsed) {
            animator = ValueAnimator.ofInt(0, measuredWidth - animMeasuredWidth - defMargin);
        } else {
            animator = ValueAnimator.ofInt(measuredWidth - animMeasuredWidth - defMargin, 0);
        }
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                final int animatedValue = (int) animation.getAnimatedValue();

                if (collapsed) {
                    // Texts and background switch once the margin passes a point one extra margin
                    // short of the end, 300 - 38 - 8 = 254 in the example, so the bar hides just
                    // before the slide finishes; setClickable(false) keeps the root click from
                    // opening the detail page while collapsed.
                    if(animatedValue > (measuredWidth - animMeasuredWidth - defMargin*2)){
                        playText.setVisibility(GONE);
                        clearText.setVisibility(GONE);
                        titleText.setVisibility(GONE);
                        rootLayout.setBackgroundColor(Color.TRANSPARENT);
                        setClickable(false);
                    }
                } else {
                    // Reverse case: contents return as soon as the margin drops below the same
                    // threshold, early in the expand.
                    if (animatedValue < (measuredWidth - animMeasuredWidth - defMargin*2)) {
                        playText.setVisibility(VISIBLE);
                        clearText.setVisibility(VISIBLE);
                        titleText.setVisibility(VISIBLE);
                        rootLayout.setBackgroundResource(R.drawable.voice_read_control_shape);
                        setClickable(true);
                    }
                }

                // Each frame writes the margin into the existing params and relies on
                // requestLayout to apply it.
                RelativeLayout.LayoutParams lp = (LayoutParams) rootLayout.getLayoutParams();
                lp.setMargins(animatedValue, 0, 0, 0);

                requestLayout();
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                shrinkAnimImage(withCancel);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.setDuration(500);
        animator.start();
    }

    /**
     * Runs only on the close path. Over 500 ms the icon goes from full size to zero while its left
     * margin grows by half the shrink, e.g. at value 20 of 38 it is 18 px wide with a 10 px
     * margin, so its center stays fixed. At the end it posts action 4 and resets the layout.
     */
    private void shrinkAnimImage(final boolean withCancel) {
        if(!withCancel) return;
        final int size = getResources().getDimensionPixelSize(R.dimen.DIMEN_38DP);
        ValueAnimator animator = ValueAnimator.ofInt(0, size);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                final int animatedValue = (int) animation.getAnimatedValue();
                RelativeLayout.LayoutParams lp = (LayoutParams) animImage.getLayoutParams();
                lp.setMargins(animatedValue / 2, 0, 0, 0);
                lp.height = size - animatedValue;
                lp.width = size - animatedValue;
                animImage.setLayoutParams(lp);
                animImage.requestLayout();
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                EventBus.getDefault().post(new EBAudioVoiceActionEntity(4, type));
                resetLayout();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.setDuration(500);
        animator.start();
    }

    /**
     * Puts everything back to the expanded state with a full-size icon and zero margins, so the
     * next appearance starts expanded; collapsed is cleared to match.
     */
    private void resetLayout() {
        collapsed = false;
        RelativeLayout.LayoutParams lp = (LayoutParams) animImage.getLayoutParams();
        lp.setMargins(0, 0, 0, 0);
        lp.width = getResources().getDimensionPixelSize(R.dimen.DIMEN_38DP);
        lp.height = lp.width;
        animImage.setLayoutParams(lp);
        playText.setVisibility(VISIBLE);
        clearText.setVisibility(VISIBLE);
        titleText.setVisibility(VISIBLE);
        rootLayout.setBackgroundResource(R.drawable.voice_read_control_shape);
        setClickable(true);
        lp = (LayoutParams) rootLayout.getLayoutParams();
        lp.setMargins(0, 0, 0, 0);
        rootLayout.setLayoutParams(lp);

        requestLayout();
    }
}
