/*
 * Connects an AbsListView's scroll events to the refresh base. Whenever scrolling comes to rest or
 * starts a fling, the base checks whether the list is at its end and should load the next page.
 * The view keeps itself as the list's scroll listener and passes events on to one outside
 * listener.
 */
package com.cmstopcloud.librarys.views.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;

/** A list or grid that refreshes on a pull and, with scroll-load on, loads more at its end. */
public abstract class PullToRefreshAbsListView<T extends AbsListView> extends PullToRefreshBases<T>
        implements AbsListView.OnScrollListener {
    private AbsListView.OnScrollListener scrollListener;

    public PullToRefreshAbsListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Setting the list's listener directly would replace this one and end scroll-load, so
        // callers use this class's setOnScrollListener instead.
        refreshableView.setOnScrollListener(this);
    }

    /** Scroll events of the list, passed on after the refresh view has seen them. */
    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        this.scrollListener = listener;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE || scrollState == SCROLL_STATE_FLING) {
            onScrolledToEnd();
        }
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }
}
