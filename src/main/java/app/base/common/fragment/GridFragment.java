/*
 * Shows one folder's pictures in a three-column grid and reports taps by position, leaving
 * selection to the caller. setData copies the paths but keeps a reference to the caller's selected
 * list. After onPhotoSelect changes that list, the adapter's refresh redraws the marks from it.
 * newGrid and newCell are static and use no fragment state, and getView relies on newCell's child
 * order.
 */
package app.base.common.fragment;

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

import androidx.fragment.app.Fragment;

import com.drabetro.cnhubei.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * The gallery's grid of one folder's pictures, three to a row. Each cell shows the picture and a
 * select mark in its corner: tapping the mark toggles the selection (onPhotoSelect), tapping the
 * picture opens it (onPhotoClick).
 */
public class GridFragment extends Fragment {

    public interface OnGridListener {
        void onPhotoSelect(int pos);

        void onPhotoClick(int pos);
    }

    /**
     * Read at click time. With none set, a tap on a mark still redraws the grid, but nothing else
     * happens.
     */
    private OnGridListener listener;
    private final List<String> paths = new ArrayList<>();
    /**
     * The caller's list itself, not a copy; it is only read here, through contains, on each bind.
     */
    private List<String> selectedPaths = new ArrayList<>();
    private GridView gridView;
    private final PhotoAdapter adapter = new PhotoAdapter();

    public void setOnGridListener(OnGridListener listener) {
        this.listener = listener;
    }

    /** Shows paths; selected is the caller's list of chosen paths, read each time a cell is drawn. */
    public void setData(List<String> paths, List<String> selected) {
        this.paths.clear();
        if (paths != null) {
            this.paths.addAll(paths);
        }
        // A null selection becomes an empty list, so every mark shows as unselected instead of
        // failing on contains.
        this.selectedPaths = selected == null ? new ArrayList<String>() : selected;
        adapter.notifyDataSetChanged();
    }

    /**
     * Returns the internal list itself, not a copy; the grid reads it on every redraw.
     */
    public List<String> getPaths() {
        return paths;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        gridView = newGrid(inflater.getContext(), adapter);
        // Item clicks come only from the picture area. The mark has its own click listener, so a
        // tap on the mark is handled there and does not open the picture.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    listener.onPhotoClick(position);
                }
            }
        });
        return gridView;
    }

    /** The pickers' grid: three columns, spaced, on white, showing adapter. */
    public static GridView newGrid(Context context, BaseAdapter adapter) {
        int spacing = context.getResources().getDimensionPixelSize(R.dimen.DIMEN_4DP);
        GridView gridView = new GridView(context);
        gridView.setNumColumns(3);
        gridView.setHorizontalSpacing(spacing);
        gridView.setVerticalSpacing(spacing);
        gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        gridView.setBackgroundColor(context.getResources().getColor(R.color.color_ffffff));
        gridView.setAdapter(adapter);
        return gridView;
    }

    /** A grid cell size high: a cropped picture filling it (child 0) and a select mark in its top right corner (child 1). */
    public static FrameLayout newCell(Context context, int size) {
        FrameLayout cell = new FrameLayout(context);
        cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
        ImageView photo = new ImageView(context);
        photo.setScaleType(ImageView.ScaleType.CENTER_CROP);
        cell.addView(photo, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ImageView mark = new ImageView(context);
        int markSize = context.getResources().getDimensionPixelSize(R.dimen.DIMEN_30DP);
        cell.addView(mark, new FrameLayout.LayoutParams(markSize, markSize, Gravity.TOP | Gravity.RIGHT));
        return cell;
    }

    private class PhotoAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return paths.size();
        }

        @Override
        public Object getItem(int position) {
            return paths.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            Context context = parent.getContext();
            FrameLayout cell = (FrameLayout) convertView;
            if (cell == null) {
                // Cell height is a third of the grid's width, so 1080px gives 360px. Before the
                // grid has been laid out its width is 0, and the 100dp size is used instead.
                int size = parent.getWidth() > 0 ? parent.getWidth() / 3
                        : context.getResources().getDimensionPixelSize(R.dimen.DIMEN_100DP);
                cell = newCell(context, size);
            }
            ImageView photo = (ImageView) cell.getChildAt(0);
            ImageView mark = (ImageView) cell.getChildAt(1);
            String path = paths.get(position);
            if (ImageLoader.getInstance().isInited()) {
                ImageLoader.getInstance().displayImage("file://" + path, photo);
            }
            // A path shows as selected when the caller's list contains an equal string, so
            // duplicate paths share one state.
            mark.setImageResource(selectedPaths.contains(path) ? R.drawable.picture_selected : R.drawable.picture_no_selected);
            mark.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onPhotoSelect(position);
                    }
                    // Redraws every visible cell so the mark reflects whatever the listener did to
                    // the selected list.
                    notifyDataSetChanged();
                }
            });
            return cell;
        }
    }
}
