/*
 * Turns a mostly vertical drag into a slide of the whole layout. onInterceptTouchEvent watches a
 * gesture from its down point and takes it over once it clearly moves up or down. onTouchEvent
 * then moves the content by translationY, fades the background and reports the distance. On
 * release the layout either reports itself closed or animates back. The down point and the sliding
 * flag are shared by both handlers, and lockSlide stops both.
 */
package com.drabetro.cloud.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Lets the user close a full-screen picture by sliding it up or down: the content follows the
 * finger and the background fades with the distance. Let go past a quarter of the height and
 * the layout reports it closed; otherwise it slides back. Sliding can be locked (while zoomed).
 */
public class SlideCloseLayout extends FrameLayout {

    public interface LayoutScrollListener {
        /** The content has slid distance px from its place (0 when it is back). */
        void onLayoutScrolled(int distance);

        void onLayoutClosed();
    }

    /**
     * The system distance in pixels a finger must move before it counts as a drag rather than a
     * tap, scaled for the screen density.
     */
    private final int touchSlop;
    private Drawable gradualBackground;
    private LayoutScrollListener listener;
    private boolean locked;
    private boolean sliding;
    private float downX;
    private float downY;

    public SlideCloseLayout(Context context) {
        this(context, null);
    }

    public SlideCloseLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** The background that fades out as the content slides away. */
    public void setGradualBackground(Drawable background) {
        this.gradualBackground = background;
    }

    public void setLayoutScrollListener(LayoutScrollListener listener) {
        this.listener = listener;
    }

    public void lockSlide() {
        locked = true;
    }

    public void unlockSlide() {
        locked = false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // A two-finger pinch is left to the child, such as a zoomable picture, and so is every
        // touch while locked.
        if (locked || ev.getPointerCount() > 1) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getRawX();
                downY = ev.getRawY();
                sliding = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getRawX() - downX);
                float dy = Math.abs(ev.getRawY() - downY);
                // Takes over only a clearly vertical move: past the touch slop and more than twice
                // the sideways distance. With dy 40, dx 15 slides, but dx 25 leaves the gesture to
                // the child.
                if (dy > touchSlop && dy > dx * 2) {
                    sliding = true;
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (locked) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getRawX();
                downY = ev.getRawY();
                return true;
            case MotionEvent.ACTION_MOVE:
                float offset = ev.getRawY() - downY;
                sliding = true;
                setTranslationY(offset);
                fade(Math.abs(offset));
                if (listener != null) {
                    listener.onLayoutScrolled((int) Math.abs(offset));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Closes past a quarter of the height. In a 1600 px tall layout the limit is 400,
                // so a release at 401 px either way closes, and at 400 px the content slides back.
                if (sliding && Math.abs(getTranslationY()) > getHeight() / 4f) {
                    if (listener != null) {
                        listener.onLayoutClosed();
                    }
                } else {
                    animate().translationY(0).setDuration(200).start();
                    fade(0);
                    if (listener != null) {
                        listener.onLayoutScrolled(0);
                    }
                }
                sliding = false;
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    private void fade(float distance) {
        if (gradualBackground != null) {
            float height = Math.max(getHeight(), 1);
            // Alpha falls linearly from 255 at rest to 0 at a full height away and stays 0 beyond
            // that. For example, 400 px in a 1600 px layout gives 191. The height is floored at 1
            // so an unmeasured layout never divides by zero.
            int alpha = (int) (255 * Math.max(0f, 1f - distance / height));
            gradualBackground.setAlpha(alpha);
        }
    }
}
