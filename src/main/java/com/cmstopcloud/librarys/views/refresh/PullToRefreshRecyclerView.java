/*
 * Drives a RecyclerViewWithHeaderFooter from the refresh base. The load-more footer goes in as a
 * footer row, and scroll state changes trigger the base's end-of-list handling. Extra scroll
 * listeners are added beside the one set up here and never replace it.
 */
package com.cmstopcloud.librarys.views.refresh;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/** A RecyclerViewWithHeaderFooter that refreshes on a pull and, with scroll-load on, loads more at its end. */
public class PullToRefreshRecyclerView extends PullToRefreshBases<RecyclerViewWithHeaderFooter> {

    public PullToRefreshRecyclerView(Context context) {
        this(context, null);
    }

    public PullToRefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // refreshableView is already built by the super constructor at this point, so the listener
        // can be attached here.
        refreshableView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // The check runs when the list comes to rest or settles after a fling, not on
                // every scrolled pixel.
                if (newState == RecyclerView.SCROLL_STATE_IDLE || newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    onScrolledToEnd();
                }
            }
        });
    }

    @Override
    protected RecyclerViewWithHeaderFooter createRefreshableView(Context context, AttributeSet attrs) {
        RecyclerViewWithHeaderFooter recyclerView = new RecyclerViewWithHeaderFooter(context);
        // No edge glow when the list hits either end.
        recyclerView.setOverScrollMode(OVER_SCROLL_NEVER);
        return recyclerView;
    }

    @Override
    protected void showLoadMoreFooter(LoadingLayout footer, boolean show) {
        if (show) {
            // addFooterView ignores a footer that is already shown, so nothing needs removing
            // first.
            refreshableView.addFooterView(footer);
        } else {
            refreshableView.removeFooterView(footer);
        }
    }

    /** Scroll events of the list, besides the refresh view's own. */
    public void setOnScrollListener(RecyclerView.OnScrollListener listener) {
        // Null is ignored, and each call adds one more listener.
        if (listener != null) {
            refreshableView.addOnScrollListener(listener);
        }
    }
}
