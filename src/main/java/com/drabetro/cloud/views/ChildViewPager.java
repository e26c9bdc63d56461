/*
 * Extends ViewPager with timed auto-advance, single-tap reporting and touch handling for use
 * inside another scrolling parent. autoScrollRunnable moves forward one page, wraps from itemCount
 * - 1 to 0, and posts itself again. A touch down cancels it and a touch up restarts it with the
 * stored delay. Callers must supply itemCount through setTopNum and the current page through
 * setCurrentIt, because the wrap and the tap callback read these fields rather than the adapter.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import com.drabetro.cloud.listener.IndexListener;

public class ChildViewPager extends ViewPager {

    private IndexListener singleTouchListener;
    private int currentIndex;
    private int itemCount;
    PointF downPoint = new PointF();
    PointF currentPoint = new PointF();
    private long autoScrollDelay = 0;
    /**
     * Posts itself again on each run, so a single removeCallbacks stops the whole cycle; with
     * itemCount 3 the pages go 0, 1, 2, 0.
     */
    private Runnable autoScrollRunnable = new Runnable() {
        @Override
        public void run() {
            if (getCurrentItem() == itemCount - 1) {
                setCurrentItem(0);
            } else {
                setCurrentItem(getCurrentItem() + 1);
            }
            postDelayed(this, autoScrollDelay);
        }
    };
    public ChildViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChildViewPager(Context context) {
        super(context);
    }

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		// With only one child, move events go back to the parent, which may intercept again, and
		// the pager does not handle the move.
		if (action != MotionEvent.ACTION_DOWN && action != MotionEvent.ACTION_UP) {
			if (action == MotionEvent.ACTION_MOVE && getChildCount() == 1) {
				getParent().requestDisallowInterceptTouchEvent(false);
				return false;
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	public void pauseAutoScroll() {
		stopAutoScroll();
	}

	public void resumeAutoScroll() {
		startAutoScroll(autoScrollDelay);
	}

	/**
	 * When the delay is 0, startAutoScroll posted nothing, so removal is skipped.
	 */
	public void stopAutoScroll() {
		if (autoScrollDelay > 0) {
			removeCallbacks(autoScrollRunnable);
		}
	}

	@Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // A single child is never intercepted, so its touches reach the child.
        return getChildCount() != 1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        currentPoint.x = ev.getX();
        currentPoint.y = ev.getY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                stopAutoScroll();
                downPoint.x = ev.getX();
                downPoint.y = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downPoint.x;
                float dy = ev.getY() - downPoint.y;
                // A mostly horizontal drag stops the parent from intercepting while the tracked
                // index is below itemCount.
                if (Math.abs(dx) > Math.abs(dy)) {
                    if (currentIndex < itemCount) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    } else {
                        if (currentIndex == 0) {
                            setCurrentItem(currentIndex - 1);
                        } else if (currentIndex == itemCount - 1) {
                            setCurrentItem(0);
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // Lifting the finger always restarts auto-scroll with the last delay and releases
                // the parent.
                startAutoScroll(autoScrollDelay);
                getParent().requestDisallowInterceptTouchEvent(false);
                float xdx = ev.getX() - downPoint.x;
                // Horizontal movement under 10 pixels counts as a tap and reports currentIndex,
                // which is the value from setCurrentIt and not getCurrentItem.
                if (Math.abs(xdx) < 10) {
                    if (Math.abs(xdx) < 10) {
                        if (singleTouchListener != null) {
                            singleTouchListener.onIndexChanged(currentIndex);
                        }
                    }
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    public void setCurrentIt(int index) {
        currentIndex = index;
    }

    public void setOnSingleTouchListener(IndexListener indexListener) {
        singleTouchListener = indexListener;
    }

    public void setTopNum(int count) {
        itemCount = count;
    }

    public void startAutoScroll(long delay) {
		// Clearing any pending run first keeps at most one cycle queued; a delay of 0 or less only
		// stops it.
		removeCallbacks(autoScrollRunnable);
        autoScrollDelay = delay;
        if (autoScrollDelay > 0) {
            postDelayed(autoScrollRunnable, autoScrollDelay);
        }
    }
}
