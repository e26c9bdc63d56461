/*
 * A pager that reports vertical swipes and drag offsets to a listener while still paging, and
 * whose own drag paging can be switched off. dispatchTouchEvent copies the down event, measures
 * moves and the lift against it, then passes every event to the base pager. The scroll flag gates
 * onInterceptTouchEvent and onTouchEvent.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class SlideViewPager extends ViewPager {
    /**
     * Up and move handling read this, so a down must arrive first.
     */
    private MotionEvent downEvent;
    private boolean scanScrollEnabled = true;
    private SlideScrollListener scrollListener;

    public SlideViewPager(Context context) {
        super(context);
    }

    public SlideViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface SlideScrollListener {
        void onScroll(float dx, float dy);

        void onSwipeDown();

        void onSwipeUp();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Codes are MotionEvent's down 0, up 1 and move 2; other actions skip the checks.
        switch (event.getAction()) {
            case 0:
                downEvent = MotionEvent.obtain(event);
                break;
            case 1:
                float upXValue = event.getX();
                float upYValue = event.getY();
                // A vertical swipe needs more than 10 px vertical travel, at least the horizontal
                // travel: down (100,200), up (110,260) gives 60 against 10, a swipe down.
                if (Math.abs(upYValue - downEvent.getY()) > 10.0f
                        && Math.abs(upYValue - downEvent.getY()) >= Math.abs(upXValue - downEvent.getX())) {
                    if (upYValue > downEvent.getY()) {
                        if (scrollListener != null) {
                            scrollListener.onSwipeDown();
                        }
                    } else {
                        if (scrollListener != null) {
                            scrollListener.onSwipeUp();
                        }
                    }
                }
                break;
            case 2:
                if (scrollListener != null) {
                    // Offsets are from the down point, not the previous move.
                    scrollListener.onScroll(event.getX() - downEvent.getX(), event.getY() - downEvent.getY());
                    break;
                }
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When off, the pager neither intercepts nor handles drags; an exception from the base
        // pager is printed and counts as unhandled.
        if (this.scanScrollEnabled) {
            try {
                return super.onInterceptTouchEvent(ev);
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        } else {
            return false;
        }
    }

    public boolean onTouchEvent(MotionEvent ev) {
        if (this.scanScrollEnabled) {
            try {
                return super.onTouchEvent(ev);
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        } else {
            return false;
        }
    }

    public void setOnScrollListener(SlideScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    public void setScanScroll(boolean isCanScroll) {
        this.scanScrollEnabled = isCanScroll;
    }

}
