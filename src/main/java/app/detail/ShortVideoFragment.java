/*
 * Replaces a news channel's default tap handling: a tap on a row opens the full-screen video
 * player with the whole loaded list and the paging state.
 */
package app.detail;

import android.content.Intent;
import android.view.View;

import com.drabetro.cloud.activities.TikTokVideoActivity;
import com.drabetro.cloud.entities.NewItem;
import com.cmstopcloud.librarys.utils.AnimationUtil;

import java.util.ArrayList;

/**
 * A short-video channel: its videos page by page; a tap plays them full screen from the one
 * tapped, and the player goes on loading the channel's next pages.
 */
public class ShortVideoFragment extends DefaultFragment {

    @Override
    protected void onNewsItemClick(View view, int position) {
        // Positions outside the loaded items are ignored.
        if (position < 0 || position >= getNewsItemCount()) {
            return;
        }
        Intent intent = new Intent(currentActivity, TikTokVideoActivity.class);
        // A new ArrayList is passed, so the player gets a copy of the loaded items; page,
        // hasNextPage and total travel with it.
        intent.putExtra("list", new ArrayList<NewItem>(getNewsItems()));
        intent.putExtra("entity", menuChild);
        intent.putExtra("pos", position);
        intent.putExtra("page", page);
        intent.putExtra("hasNextPage", hasMoreData);
        intent.putExtra("menuId", menuChild == null ? 0 : menuChild.getMenuid());
        intent.putExtra("total", getNewsItemCount());
        startActivity(intent);
        AnimationUtil.setActivityAnimation(currentActivity, 0);
    }
}
