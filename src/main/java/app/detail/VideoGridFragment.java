/*
 * Shows a list of videos in a grid and marks those found in a separate selected list. setVideos
 * copies the videos and setSelectedVideos redraws. The adapter reads both lists on every getView,
 * so a new selection shows at the next redraw without rebuilding the grid. Taps and scrolls are
 * only forwarded as positions, and the listener decides what a toggle changes.
 */
package app.detail;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.base.common.fragment.GridFragment;

import com.drabetro.cloud.entities.VideoEntity;
import com.drabetro.cnhubei.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The video picker's grid of one album's videos: thumbnail, length and a select mark. A tap on a
 * cell toggles it through MediaSelector.Listener.onItemToggle; scrolling is reported too.
 */
public class VideoGridFragment extends Fragment {

    private MediaSelector.Listener listener;
    private final List<VideoEntity> videos = new ArrayList<>();
    /**
     * Not final, because setSelectedVideos swaps in the caller's list itself rather than a copy.
     */
    private List<VideoEntity> selectedVideos = new ArrayList<>();
    private final VideoAdapter adapter = new VideoAdapter();

    public void setListener(MediaSelector.Listener listener) {
        this.listener = listener;
    }

    public void setVideos(List<VideoEntity> videos, List<VideoEntity> selected) {
        // The given list is copied, so later changes by the caller are not seen; null leaves the
        // grid empty.
        this.videos.clear();
        if (videos != null) {
            this.videos.addAll(videos);
        }
        setSelectedVideos(selected);
    }

    public void setSelectedVideos(List<VideoEntity> selected) {
        // null becomes an empty list, so isSelected never iterates null.
        this.selectedVideos = selected == null ? new ArrayList<VideoEntity>() : selected;
        adapter.notifyDataSetChanged();
    }

    private boolean isSelected(VideoEntity video) {
        for (VideoEntity entity : selectedVideos) {
            // Matches by path, so the same file in a different VideoEntity object counts as
            // selected; selected entries with a null path never match. Each call scans the whole
            // selected list.
            if (entity.getPath() != null && entity.getPath().equals(video.getPath())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The grid and its cells come from GridFragment; the adapter is created with the fragment,
        // so it exists before onCreateView.
        GridView gridView = GridFragment.newGrid(inflater.getContext(), adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    listener.onItemToggle(position);
                }
            }
        });
        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (listener != null) {
                    // Called on every scroll callback, so the listener gets repeated calls with
                    // the same firstVisibleItem.
                    listener.onItemScrolled(firstVisibleItem);
                }
            }
        });
        return gridView;
    }

    private class VideoAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return videos.size();
        }

        @Override
        public Object getItem(int position) {
            return videos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Context context = parent.getContext();
            // A recycled view is reused as is. The length TextView was added when the cell was
            // first built, so it is child 2, and the code reads newCell's children 0 and 1 as
            // thumbnail and mark.
            FrameLayout cell = (FrameLayout) convertView;
            if (cell == null) {
                cell = GridFragment.newCell(context, context.getResources().getDimensionPixelSize(R.dimen.DIMEN_100DP));
                TextView length = new TextView(context);
                length.setTextColor(context.getResources().getColor(R.color.color_ffffff));
                cell.addView(length, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.RIGHT));
            }
            VideoEntity video = videos.get(position);
            ImageView thumb = (ImageView) cell.getChildAt(0);
            ImageView mark = (ImageView) cell.getChildAt(1);
            TextView length = (TextView) cell.getChildAt(2);
            if (video.getBitmap() != null) {
                thumb.setImageBitmap(video.getBitmap());
            } else {
                // Without a bitmap the image is cleared, so a recycled cell does not keep another
                // video's thumbnail.
                thumb.setImageDrawable(null);
            }
            // Duration is taken in milliseconds: 125000 gives 125 s, shown as 02:05. Minutes are
            // not wrapped into hours, so 3725000 gives 62:05.
            long seconds = video.getDuration() / 1000;
            length.setText(String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60));
            mark.setImageResource(isSelected(video) ? R.drawable.picture_selected : R.drawable.picture_no_selected);
            return cell;
        }
    }
}
