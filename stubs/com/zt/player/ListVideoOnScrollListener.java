// Stands in for the player library's ListVideoOnScrollListener: pauses image loading while the list
// scrolls or flings (as chosen) and releases the list player once its row leaves the screen.
package com.zt.player;

import android.widget.AbsListView;
import android.widget.ListView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * onScroll subtracts headers to get adapter positions: first 3, 4 visible and 1 header give rows 2
 * to 5; with nothing visible nothing is released.
 */
public class ListVideoOnScrollListener implements AbsListView.OnScrollListener {

    private final ImageLoader imageLoader;
    private final boolean pauseOnScroll;
    private final boolean pauseOnFling;
    private final ListView listView;

    public ListVideoOnScrollListener(ImageLoader imageLoader, boolean pauseOnScroll, boolean pauseOnFling, ListView listView) {
        this.imageLoader = imageLoader;
        this.pauseOnScroll = pauseOnScroll;
        this.pauseOnFling = pauseOnFling;
        this.listView = listView;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (imageLoader == null) {
            return;
        }
        if (scrollState == SCROLL_STATE_IDLE) {
            imageLoader.resume();
        } else if (scrollState == SCROLL_STATE_TOUCH_SCROLL && pauseOnScroll
                || scrollState == SCROLL_STATE_FLING && pauseOnFling) {
            imageLoader.pause();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (visibleItemCount == 0) {
            return;
        }
        int headers = IjkVideoPlayerManager.headerCount(view != null ? view : listView);
        IjkVideoPlayerManager.getInstance().releaseIfOutside(firstVisibleItem - headers,
                firstVisibleItem + visibleItemCount - 1 - headers);
    }
}
