/*
 * Passes touches on to PhotoViewPager only while paging is on; when it is off, both the intercept
 * and the touch handler return false, so a swipe never turns the page and touches stay with the
 * child views.
 */
package com.drabetro.cloud.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.drabetro.cloud.views.PhotoViewPager;

/**
 * The picture preview's pager (its last page is the text footer). Paging by swipe can be turned
 * off, for instance while a picture is zoomed.
 */
public class FooterViewPager extends PhotoViewPager {

    /**
     * Starts on, so a new pager pages normally until setPagingEnabled(false) is called.
     */
    private boolean pagingEnabled = true;

    public FooterViewPager(Context context) {
        super(context);
    }

    public FooterViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPagingEnabled(boolean enabled) {
        this.pagingEnabled = enabled;
    }

    public boolean isPagingEnabled() {
        return pagingEnabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return pagingEnabled && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return pagingEnabled && super.onTouchEvent(ev);
    }
}
