/*
 * Draws a horizontal bar with tickCount evenly spaced ticks, a text label above each tick, and a
 * round thumb the user drags to choose a tick index. A touch down on the thumb presses it, and
 * moves slide its center within the bar's two ends. Release picks the nearest tick, updates
 * currentIndex, and calls the OnIndexChangeListener only if the index changed, then slides the
 * thumb onto the tick over 80 ms. TickBar and Thumb are built from the current width and height in
 * onSizeChanged, or in onAttachedToWindow when missing, and are dropped on detach. onDraw
 * therefore needs a size to have been set since the view was attached. The first and last ticks,
 * and a thumb resting on them, are pulled inward by edgePadding.
 */
package com.drabetro.cloud.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.drabetro.cnhubei.R;

public class FontSliderBar extends View {

    /**
     * Static, so every instance shares the value written by the last initAttributes call; the
     * static adjustForEdge reads it.
     */
    private static int edgePadding;
    private OnIndexChangeListener listener;
    /**
     * Labels pair with ticks by index. A tick past the end of this array draws no label, and
     * entries past tickCount are never drawn.
     */
    private String[] labels;
    private int currentIndex;
    private boolean animateOnSettle;
    private int labelGap = 20;
    private int selectedLabelColor = -3355444;
    private int tickCount = 3;
    private float tickLength = 24.0f;
    private float strokeWidth = 3.0f;
    private int barColor = -3355444;
    private float thumbRadius = 20.0f;
    private int thumbColor = 0xFF33B5E5;
    private int thumbPressedColor = 0xFF33B5E5;
    private float thumbInnerRadius = 10.0f;
    private int thumbInnerColor = 0xFFFFFFFF;
    /**
     * A raw pixel size for Paint.setTextSize, so the labels do not scale with screen density;
     * tickLength, strokeWidth and the radii are raw pixels too.
     */
    private int labelSize = 16;
    private int labelColor = 0xFFCCCCCC;
    private TickBar tickBar;
    private Thumb thumb;
    private ValueAnimator animator;
    private int defaultWidth;

    public FontSliderBar(Context context) {
        super(context);
        // Used only when the width spec is UNSPECIFIED.
        defaultWidth = 500;
        currentIndex = 0;
        animateOnSettle = true;
        initAttributes(context);
    }

    public FontSliderBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        defaultWidth = 500;
        currentIndex = 0;
        animateOnSettle = true;
        initAttributes(context);
    }

    public FontSliderBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        defaultWidth = 500;
        currentIndex = 0;
        animateOnSettle = true;
        initAttributes(context);
    }

    /** Pulls the first and last positions inwards so the end ticks are not clipped. */
    private static float adjustForEdge(float translate, int index, int count) {
        // Example: with 3 ticks and an edgePadding of 45 px, index 0 moves right by 45, index 2
        // moves left by 45, and index 1 stays put.
        if (index == 0) {
            translate += edgePadding;
        } else if (index == count - 1) {
            translate -= edgePadding;
        }
        return translate;
    }

    private void initThumb() {
        // Float division, since getBarLength is a float. For a width of 600 and thumbRadius 20,
        // the bar is 560 long with 280 per step, so index 1 starts at x = 20 + 280 = 300.
        float translate = getBarLength() / (tickCount - 1) * currentIndex;
        // Uses the same edge shift as TickBar.snapPosition, so a new thumb sits exactly where a
        // snapped one would.
        float centerX = adjustForEdge(getXCoordinate() + translate, currentIndex, tickCount);
        float centerY = getYCoordinate();
        thumb = new Thumb(centerX, centerY, thumbColor, thumbPressedColor, thumbRadius, thumbInnerRadius, thumbInnerColor);
    }

    /**
     * Runs on detach. onSizeChanged or onAttachedToWindow rebuilds tickBar and thumb.
     */
    private void releaseResources() {
        // Stops any running snap animation first, so it no longer moves the thumb or redraws after
        // the view is detached.
        cancelAnimation();
        if (tickBar != null) {
            tickBar.release();
            tickBar = null;
        }
        if (thumb != null) {
            thumb.releaseResources();
            thumb = null;
        }
    }

    private boolean isAnimating() {
        return animator != null && animator.isRunning();
    }

    private void cancelAnimation() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    private float getBarLength() {
        // The bar runs from thumbRadius to width minus thumbRadius, so a thumb at either end is
        // not cut off.
        return getWidth() - getXCoordinate() * 2.0f;
    }

    private float getFontHeight() {
        Paint p = new Paint();
        p.setTextSize(labelSize);
        p.measureText(getContext().getString(R.string.big));
        Paint.FontMetrics fm = p.getFontMetrics();
        // The label height comes only from font metrics: descent minus ascent at labelSize.
        return fm.descent - fm.ascent;
    }

    private int getMinHeight() {
        // Stacks the label height, the gap and the thumb's diameter; with the defaults, that is
        // the font height plus 20 plus 40.
        return (int) (getFontHeight() + labelGap + thumbRadius * 2.0f);
    }

    private float getXCoordinate() {
        return thumbRadius;
    }

    private float getYCoordinate() {
        // The bar's center line sits thumbRadius above the bottom edge; labels are drawn above it.
        return getHeight() - thumbRadius;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Rebuilds only when something is missing and a width is already known; at zero width the
        // bar length would be negative.
        if ((tickBar == null || thumb == null) && getWidth() > 0) {
            initTickBar();
            initThumb();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        releaseResources();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Both fields must be non-null here; they are rebuilt by onSizeChanged or
        // onAttachedToWindow after detach cleared them.
        tickBar.draw(canvas);
        thumb.draw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // An UNSPECIFIED width falls back to defaultWidth.
        if (widthSpecMode != MeasureSpec.AT_MOST && widthSpecMode != MeasureSpec.EXACTLY) {
            width = defaultWidth;
        }
        // AT_MOST limits the minimum height to the space offered, UNSPECIFIED uses the minimum
        // height, and EXACTLY keeps the given height.
        if (heightSpecMode == MeasureSpec.AT_MOST) {
            height = Math.min(getMinHeight(), height);
        } else if (heightSpecMode != MeasureSpec.EXACTLY) {
            height = getMinHeight();
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Both objects hold positions taken from the old size, so each size change rebuilds them;
        // currentIndex carries the selection over.
        initTickBar();
        initThumb();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While the view is disabled or the 80 ms snap is running, touches are refused by
        // returning false.
        if (!isEnabled() || isAnimating()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                return onTouchDown(event.getX(), event.getY());
            case MotionEvent.ACTION_MOVE:
                // Once a drag starts, the parent is asked not to intercept the gesture; the
                // request is lifted on up or cancel.
                getParent().requestDisallowInterceptTouchEvent(true);
                return dragTo(event.getX());
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                return onTouchRelease(event.getX(), event.getY());
        }
        return true;
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Any visibility other than VISIBLE, which is 0, stops the snap animation and leaves the
        // thumb wherever it was.
        if (visibility != 0) {
            cancelAnimation();
        }
    }

    private void initAttributes(Context context) {
        labels = new String[]{context.getString(R.string.little), context.getString(R.string.middle),
                context.getString(R.string.big), context.getString(R.string.huge)};
        // Overwrites the shared static padding for every FontSliderBar.
        edgePadding = context.getResources().getDimensionPixelSize(R.dimen.DIMEN_15DP);
    }

    private void initTickBar() {
        tickBar = new TickBar(getXCoordinate(), getYCoordinate(), getBarLength(), tickCount, tickLength, strokeWidth, barColor, labelColor, selectedLabelColor, labelSize, labelGap, labels);
        tickBar.setSelectedIndex(currentIndex);
    }

    private boolean onTouchRelease(float x, float y) {
        // Only a thumb that was pressed on touch down gets snapped; a release anywhere else
        // changes nothing.
        if (thumb.isPressed()) {
            releaseThumb(thumb);
        }
        return true;
    }

    private boolean onTouchDown(float x, float y) {
        // The hit area is a square reaching hitRadius each way from the thumb's center.
        if (!thumb.isPressed() && thumb.hitTest(x, y)) {
            pressThumb(thumb);
        }
        return true;
    }

    private void releaseThumb(Thumb thumb) {
        // Index comes from where the thumb was let go; the listener fires only when it differs
        // from the stored currentIndex.
        int index = tickBar.indexOf(thumb);
        if (index != currentIndex) {
            currentIndex = index;
            tickBar.setSelectedIndex(currentIndex);
            if (listener != null) {
                listener.onIndexChanged(this, currentIndex);
            }
        }
        float fromX = thumb.getCenterX();
        // The target is the edge-adjusted tick x for the same index that was just stored.
        float toX = tickBar.snapPosition(thumb);
        if (animateOnSettle) {
            animateThumb(thumb, fromX, toX);
        } else {
            thumb.setCenterX(toX);
            invalidate();
        }
        // The pressed state clears right away while the animation keeps running; isAnimating
        // blocks new touches until it ends.
        thumb.release();
    }

    private boolean dragTo(float x) {
        if (thumb.isPressed()) {
            dragThumbTo(thumb, x);
        }
        return true;
    }

    private void pressThumb(Thumb thumb) {
        thumb.press();
        invalidate();
    }

    private void animateThumb(final Thumb thumb, float originalX, float destX) {
        // Any earlier animator is cancelled and replaced, so only one snap runs at a time.
        cancelAnimation();
        animator = ValueAnimator.ofFloat(new float[]{originalX, destX});
        animator.setDuration(80);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame moves the thumb to the animated x between fromX and toX and redraws.
                float destX = (Float) animation.getAnimatedValue();
                thumb.setCenterX(destX);
                invalidate();
            }
        });
        animator.start();
    }

    private void dragThumbTo(Thumb thumb, float destX) {
        // Moves outside startX to endX are ignored rather than clamped, so the thumb stays at its
        // last in-range position.
        if (!(destX < tickBar.getStartX()) && !(destX > tickBar.getEndX())) {
            thumb.setCenterX(destX);
            invalidate();
        }
    }

    public interface OnIndexChangeListener {
        void onIndexChanged(FontSliderBar fontSliderBar, int i);
    }

    /**
     * A filled circle with a smaller inner circle on top; the pressed state only switches the
     * outer circle's paint.
     */
    private static class Thumb {

        private final float centerY;
        private final float hitRadius;
        private int normalColor;
        private int pressedColor;
        private float radius;
        private float centerX;
        private Paint normalPaint;
        private Paint pressedPaint;
        private boolean pressed;
        private Paint innerPaint;
        private float innerRadius;

        public Thumb(float x, float y, int normalColor, int pressedColor, float radius, float innerRadius, int innerColor) {
            this.radius = radius;
            this.normalColor = normalColor;
            this.pressedColor = pressedColor;
            this.innerRadius = innerRadius;
            innerPaint = new Paint();
            innerPaint.setColor(innerColor);
            innerPaint.setAntiAlias(true);
            normalPaint = new Paint();
            normalPaint.setColor(this.normalColor);
            normalPaint.setAntiAlias(true);
            pressedPaint = new Paint();
            pressedPaint.setColor(this.pressedColor);
            pressedPaint.setAntiAlias(true);
            // The touch area is at least 50 px around the center: with the default radius of 20,
            // hitRadius is 50. The int cast drops any fraction.
            hitRadius = (int) Math.max(50.0f, radius);
            centerX = x;
            centerY = y;
        }

        public void setCenterX(float centerX) {
            this.centerX = centerX;
        }

        public float getCenterX() {
            return centerX;
        }

        public boolean isPressed() {
            return pressed;
        }

        public void press() {
            pressed = true;
        }

        public void release() {
            pressed = false;
        }

        public boolean hitTest(float x, float y) {
            return Math.abs(x - centerX) <= hitRadius && Math.abs(y - centerY) <= hitRadius;
        }

        public void draw(Canvas canvas) {
            if (pressed) {
                canvas.drawCircle(centerX, centerY, radius, pressedPaint);
            } else {
                canvas.drawCircle(centerX, centerY, radius, normalPaint);
            }
            canvas.drawCircle(centerX, centerY, innerRadius, innerPaint);
        }

        /**
         * Only clears the paints; FontSliderBar also clears its thumb field, and a new Thumb is
         * built before the next draw.
         */
        public void releaseResources() {
            if (normalPaint != null) {
                normalPaint = null;
            }
            if (pressedPaint != null) {
                pressedPaint = null;
            }
            if (innerPaint != null) {
                innerPaint = null;
            }
        }
    }

    /**
     * Holds the bar's geometry and maps x positions to tick indexes and back; all x values include
     * the bar's startX offset.
     */
    private static class TickBar {

        private final float endX;
        private final float startX;
        private final float centerY;
        private final float tickTop;
        private final float tickBottom;
        private Paint textPaint;
        private Paint linePaint;
        private float tickSpacing;
        private int labelColor;
        private int selectedLabelColor;
        private String[] labels;
        private float labelOffset;
        private int selectedIndex;
        private final float tickLength;
        private int lastIndex;

        public TickBar(float startX, float centerY, float length, int tickCount, float tickLength,
                       float strokeWidth, int barColor, int labelColor, int selectedLabelColor, int labelTextSize,
                       int labelOffset, String[] labels) {
            this.startX = startX;
            endX = startX + length;
            this.centerY = centerY;
            this.labelOffset = labelOffset;
            lastIndex = tickCount - 1;
            // Even spacing between ticks: a length of 560 with 3 ticks gives 280.
            tickSpacing = length / lastIndex;
            this.tickLength = tickLength;
            // Each tick is centered on the bar line; a length of 24 reaches 12 above and 12 below.
            tickTop = centerY - tickLength / 2.0f;
            tickBottom = centerY + tickLength / 2.0f;
            linePaint = new Paint();
            linePaint.setColor(barColor);
            linePaint.setStrokeWidth(strokeWidth);
            linePaint.setAntiAlias(true);
            this.labelColor = labelColor;
            this.selectedLabelColor = selectedLabelColor;
            textPaint = new Paint();
            textPaint.setColor(labelColor);
            textPaint.setTextSize(labelTextSize);
            textPaint.setAntiAlias(true);
            this.labels = labels;
        }

        public void draw(Canvas canvas) {
            drawBar(canvas);
            drawTicks(canvas);
        }

        public float getStartX() {
            return startX;
        }

        public float getEndX() {
            return endX;
        }

        private void drawTicks(Canvas canvas) {
            for (int index = 0; index <= lastIndex; index++) {
                // Uses the same edge shift as snapPosition, so a snapped thumb lands exactly on
                // its tick.
                float x = adjustForEdge(startX + index * tickSpacing, index, lastIndex + 1);
                canvas.drawLine(x, tickTop, x, tickBottom, linePaint);
                String label = index < labels.length ? labels[index] : "";
                // One paint is shared by all labels, so its color is set again for each tick to
                // mark the selected one.
                textPaint.setColor(selectedIndex == index ? selectedLabelColor : labelColor);
                if (!TextUtils.isEmpty(label)) {
                    // The label is centered on the tick, with its baseline labelOffset above the
                    // tick's top.
                    canvas.drawText(label, x - measureLabel(label) / 2.0f, tickTop - labelOffset, textPaint);
                }
            }
        }

        public int indexOf(Thumb thumb) {
            return indexAt(thumb.getCenterX());
        }

        private void drawBar(Canvas canvas) {
            canvas.drawLine(startX, centerY, endX, centerY, linePaint);
        }

        public void setSelectedIndex(int index) {
            selectedIndex = index;
        }

        public float snapPosition(Thumb thumb) {
            int index = indexOf(thumb);
            return adjustForEdge(startX + index * tickSpacing, index, lastIndex + 1);
        }

        public int indexAt(float x) {
            x -= startX;
            // Rounds to the nearest tick. With startX 20 and spacing 280, x = 170 gives (150 +
            // 140) / 280 = 1.03, so index 1, while x = 150 gives 270 / 280, so index 0. Since a
            // drag stays between startX and endX, the result stays within 0 to lastIndex.
            return (int) ((x + tickSpacing / 2.0f) / tickSpacing);
        }

        float measureLabel(String text) {
            return textPaint.measureText(text);
        }

        /**
         * Drops the paints; FontSliderBar then discards this TickBar and builds a new one before
         * drawing again.
         */
        public void release() {
            if (linePaint != null) {
                linePaint = null;
            }
            if (textPaint != null) {
                textPaint = null;
            }
        }
    }
}
