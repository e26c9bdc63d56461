/*
 * Draws one line of text and scrolls it by posting a tick Runnable every 16ms to the view's own
 * queue. Each tick measures the text against the view's width. Text that fits is parked at x 0 and
 * the run stops. Otherwise the x offset moves left by speed dp, and once the text has fully left
 * the left edge it restarts from the right edge and a completion is reported. setText and
 * attaching to a window start the run; detaching stops it.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * One line of text that scrolls from right to left when it is wider than the view. After each
 * full pass (or at once, for text that fits) the listener hears that the marquee completed.
 */
public class MarqueeView extends View {

    public interface OnMarqueeCompleteListener {
        void onMarqueeComplete();
    }

    /**
     * About one frame at 60 frames per second.
     */
    private static final long FRAME_MS = 16;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String text = "";
    private float speed = 1f;
    /**
     * The x at which the text is drawn: 0 at the left edge, negative while the text slides out.
     */
    private float offset;
    /**
     * Checked by each tick, so a tick that runs after a stop does nothing and does not post again.
     */
    private boolean running;
    private OnMarqueeCompleteListener listener;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            // Measured on every tick, so a new text size or view width takes effect on the next
            // frame.
            float textWidth = paint.measureText(text);
            // Empty text measures 0 and always fits, so it completes on the first tick. Before
            // layout the width is 0, so any non-empty text scrolls.
            if (textWidth <= getWidth()) {
                offset = 0;
                running = false;
                invalidate();
                notifyComplete();
                return;
            }
            // Speed is in dp per tick. At speed 1 and density 3, the text moves 3px every 16ms.
            offset -= speed * getResources().getDisplayMetrics().density;
            // For text 300px wide, the restart happens once offset drops below -300. The text then
            // reappears from the right edge, and the listener hears once per pass.
            if (offset < -textWidth) {
                offset = getWidth();
                notifyComplete();
            }
            invalidate();
            postDelayed(this, FRAME_MS);
        }
    };

    public MarqueeView(Context context) {
        this(context, null);
    }

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The default size is 14sp; scaledDensity includes the user's font scale.
        paint.setTextSize(14 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    /** The text size in px. */
    public void setTextSize(float size) {
        paint.setTextSize(size);
        invalidate();
    }

    /** How many dp the text moves per frame. */
    public void setTextSpeed(float speed) {
        this.speed = speed;
    }

    public void setTextColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void setText(String text) {
        // null is stored as empty text. That fits any width, so it completes on the first tick.
        this.text = text == null ? "" : text;
        offset = 0;
        invalidate();
        start();
    }

    public String getText() {
        return text;
    }

    public void setOnMarqueeCompleteListener(OnMarqueeCompleteListener listener) {
        this.listener = listener;
    }

    private void start() {
        // Any queued tick is removed first, so a restart never leaves two ticks running.
        removeCallbacks(tick);
        running = true;
        postDelayed(tick, FRAME_MS);
    }

    private void notifyComplete() {
        if (listener != null) {
            listener.onMarqueeComplete();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        start();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the loop. A later attach starts it again from the current offset.
        running = false;
        removeCallbacks(tick);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // Centres the text vertically. Ascent is negative, so subtracting half of ascent plus
        // descent moves the baseline down. For example, height 40, ascent -14 and descent 4 give
        // 20 + 5 = 25.
        float baseline = getHeight() / 2f - (metrics.ascent + metrics.descent) / 2f;
        canvas.drawText(text, offset, baseline, paint);
    }
}
