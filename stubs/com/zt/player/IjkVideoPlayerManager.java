// Stands in for the player library's IjkVideoPlayerManager: plays a list item's video in a player put
// into the item's container view, one at a time, and pauses, releases or leaves full screen on request.
package com.zt.player;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.ImageLoader;

public class IjkVideoPlayerManager {

    private static IjkVideoPlayerManager instance;

    private StandardIjkVideoView player;
    private ViewGroup playerParent;
    private int playingPosition = -1;

    public static synchronized IjkVideoPlayerManager getInstance() {
        if (instance == null) {
            instance = new IjkVideoPlayerManager();
        }
        return instance;
    }

    /** Plays url in the container containerId of the list row at position (rows before the headers). */
    public void listVideoPlayer(ListView listView, int containerId, int position, String url, String title,
                                String thumb, ImageLoader imageLoader, boolean isLive) {
        int row = position + listView.getHeaderViewsCount() - listView.getFirstVisiblePosition();
        View item = listView.getChildAt(row);
        play(listView.getContext(), item, containerId, position, url, title, thumb, imageLoader);
    }

    /** Plays url in the container containerId of the item at adapter position. */
    public void recyclerViewVideoPlayer(RecyclerView recyclerView, int containerId, int position, String url, String title,
                                        String thumb, ImageLoader imageLoader, boolean isLive) {
        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(position);
        play(recyclerView.getContext(), holder == null ? null : holder.itemView, containerId, position, url, title, thumb, imageLoader);
    }

    private void play(Context context, View item, int containerId, int position, String url, String title,
                      String thumb, ImageLoader imageLoader) {
        ViewGroup container = item == null ? null : (ViewGroup) item.findViewById(containerId);
        if (container == null) {
            return;
        }
        destory();
        player = new StandardIjkVideoView(context);
        playerParent = container;
        playingPosition = position;
        container.addView(player, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        player.titleView.setText(title);
        if (imageLoader != null && thumb != null && !thumb.isEmpty()) {
            imageLoader.displayImage(thumb, player.thumbView);
        }
        player.initHDData(url);
        player.handleStartBtnClick();
    }

    /** The player now playing in a list, or null. */
    public StandardIjkVideoView getPlayer() {
        return player;
    }

    public void onPause() {
        if (player != null) {
            player.pause();
        }
    }

    public void destory() {
        if (player != null) {
            StandardIjkVideoView old = player;
            player = null;
            old.onDestroy(true);
            if (playerParent != null) {
                playerParent.removeView(old);
            }
        }
        playerParent = null;
        playingPosition = -1;
    }

    /** Leaves full screen when the list player is in it; true when the back key was used so. */
    public boolean onBackKeyPressed() {
        return player != null && player.onBackPressed();
    }

    /** Releases the list player when its row is no longer between first and last. */
    void releaseIfOutside(int first, int last) {
        if (player != null && (playingPosition < first || playingPosition > last)) {
            destory();
        }
    }

    void forget(BaseIjkVideoView view) {
        if (view == player) {
            player = null;
            if (playerParent != null) {
                playerParent.removeView(view);
            }
            playerParent = null;
            playingPosition = -1;
        }
    }

    static int headerCount(AbsListView view) {
        return view instanceof ListView ? ((ListView) view).getHeaderViewsCount() : 0;
    }
}
