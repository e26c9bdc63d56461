// Stands in for the player library's RecyclerViewVideoOnScrollListener: pauses image loading while the
// list scrolls or flings (as chosen) and releases the list player once its item leaves the screen.
package com.zt.player;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Release uses the first and last visible positions, so it happens only with a LinearLayoutManager
 * or subclass; the list passed to onScrolled is preferred over the stored one.
 */
public class RecyclerViewVideoOnScrollListener extends RecyclerView.OnScrollListener {

    private final RecyclerView recyclerView;
    private final ImageLoader imageLoader;
    private final boolean pauseOnScroll;
    private final boolean pauseOnFling;

    public RecyclerViewVideoOnScrollListener(RecyclerView recyclerView, ImageLoader imageLoader,
                                             boolean pauseOnScroll, boolean pauseOnFling) {
        this.recyclerView = recyclerView;
        this.imageLoader = imageLoader;
        this.pauseOnScroll = pauseOnScroll;
        this.pauseOnFling = pauseOnFling;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (imageLoader == null) {
            return;
        }
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            imageLoader.resume();
        } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING && pauseOnScroll
                || newState == RecyclerView.SCROLL_STATE_SETTLING && pauseOnFling) {
            imageLoader.pause();
        }
    }

    @Override
    public void onScrolled(RecyclerView view, int dx, int dy) {
        RecyclerView list = view != null ? view : recyclerView;
        if (list != null && list.getLayoutManager() instanceof LinearLayoutManager) {
            LinearLayoutManager manager = (LinearLayoutManager) list.getLayoutManager();
            IjkVideoPlayerManager.getInstance().releaseIfOutside(manager.findFirstVisibleItemPosition(),
                    manager.findLastVisibleItemPosition());
        }
    }
}
