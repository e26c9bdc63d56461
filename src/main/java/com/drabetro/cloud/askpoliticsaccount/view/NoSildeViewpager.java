/*
 * A ViewPager whose swipe paging can be switched off at run time; while disabled it neither
 * intercepts nor handles touch events, so swipes reach its children and pages change only from
 * code.
 */
package com.drabetro.cloud.askpoliticsaccount.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class NoSildeViewpager extends ViewPager {
    private boolean pagingEnabled = true;

    public NoSildeViewpager(Context context) {
        super(context);

    }

    public NoSildeViewpager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // The && short-circuit keeps super from seeing the event at all while paging is off.
        return pagingEnabled && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return pagingEnabled && super.onTouchEvent(event);
    }

    public void setPagingEnabled(boolean pagingEnabled) {
        this.pagingEnabled = pagingEnabled;
    }

}
