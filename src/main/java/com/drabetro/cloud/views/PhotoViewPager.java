/*
 * A ViewPager that measures each gesture's horizontal travel from down to up. If the first page is
 * showing and the finger moved right by more than four times the touch slop, or the last page is
 * showing and it moved left by as much, all set listeners are told at once. Both touch entry
 * points feed the same tracking and swallow IllegalArgumentException from ViewPager's own
 * handling.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.viewpager.widget.ViewPager;

/**
 * The pager of a picture set. Swiping on past the first picture (direction 0) or the last one
 * (direction 1) is reported to the listeners, which close the viewer for direction 0.
 */
public class PhotoViewPager extends ViewPager {

    /** Hears a swipe past an end of the pictures: 0 before the first, 1 after the last. */
    public interface DirectListener {
        void onDirectAction(int direction);
    }

    /** The same, for screens that treat the swipe as a menu choice: 0 closes. */
    public interface MyDirectListener {
        void onMenuSelected(int menuID);
    }

    /** Hears a swipe past an end, with the position of the picture at that end. */
    public interface OnPageChangeListener {
        void onEdgeReached(int position);
    }

    /**
     * Each listener is optional. notifyEdge calls whichever are set, so one swipe can reach all
     * three.
     */
    private DirectListener directListener;
    private MyDirectListener myDirectListener;
    private OnPageChangeListener edgeListener;
    /**
     * X of the last down, compared with the X of the up.
     */
    private float downX;
    private final int touchSlop;

    public PhotoViewPager(Context context) {
        this(context, null);
    }

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Four times the system slop. With an 8px slop, a swipe must travel more than 32px to
        // count.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop() * 4;
    }

    public void setMyDirectListener(DirectListener listener) {
        this.directListener = listener;
    }

    public void setMyDirectListener(MyDirectListener listener) {
        this.myDirectListener = listener;
    }

    /**
     * An overload taking this class's own listener type. It only stores the edge listener and does
     * not touch ViewPager's page-change callbacks.
     */
    public void setOnPageChangeListener(OnPageChangeListener listener) {
        this.edgeListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Runs before ViewPager's handling, so the edge report does not depend on whether super
        // throws.
        trackEdge(ev);
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // A zoomed picture can hand the pager a pointer it no longer tracks; the event is dropped.
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        trackEdge(ev);
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    private void trackEdge(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                break;
            case MotionEvent.ACTION_UP:
                float dx = ev.getX() - downX;
                // With one page, last is 0 and that page is both ends: a right swipe reports 0 and
                // a left swipe reports 1.
                int last = getAdapter() == null ? 0 : getAdapter().getCount() - 1;
                // A positive dx is the finger moving right, toward earlier pages. The page checked
                // is the one showing when the finger lifts.
                if (getCurrentItem() == 0 && dx > touchSlop) {
                    notifyEdge(0, 0);
                } else if (getCurrentItem() == last && dx < -touchSlop) {
                    notifyEdge(1, last);
                }
                // Reset to the up's X. If the same up reaches trackEdge again, dx is 0 and no
                // second report goes out.
                downX = ev.getX();
                break;
            default:
                break;
        }
    }

    /**
     * direction is 0 or 1; position is 0 or the last index, whichever end was passed.
     */
    private void notifyEdge(int direction, int position) {
        if (directListener != null) {
            directListener.onDirectAction(direction);
        }
        if (myDirectListener != null) {
            myDirectListener.onMenuSelected(direction);
        }
        if (edgeListener != null) {
            edgeListener.onEdgeReached(position);
        }
    }
}
