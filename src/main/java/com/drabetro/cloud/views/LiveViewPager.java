/*
 * A ViewPager that ignores touch while swipeEnabled is false, so pages change only through
 * setCurrentItem.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class LiveViewPager extends ViewPager {
    /**
     * Nothing in this class sets it to true, so swiping stays off.
     */
    private boolean swipeEnabled = false;

    public LiveViewPager(Context context) {
        super(context);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (swipeEnabled) {
            return super.onInterceptTouchEvent(ev);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (swipeEnabled) {
            return super.onTouchEvent(ev);
        }
        return false;
    }

    public LiveViewPager(Context context, AttributeSet attr) {
        super(context, attr);
    }

}
