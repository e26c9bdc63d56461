package app.base.common.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.drabetro.cloud.activities.PicGalleryActivity;
import com.drabetro.cnhubei.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * The gallery's picture folders: each row shows the folder's cover, its name and how many pictures
 * it holds. A tap goes to the listener given with setOnItemClickListener, with the folder's index.
 */
public class FolderListFragment extends Fragment {

    private AdapterView.OnItemClickListener itemClickListener;
    private final List<PicGalleryActivity.PhotoFolder> folders = new ArrayList<>();
    private final FolderAdapter adapter = new FolderAdapter();

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setFolders(List<PicGalleryActivity.PhotoFolder> folders) {
        this.folders.clear();
        if (folders != null) {
            this.folders.addAll(folders);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        ListView listView = new ListView(context);
        listView.setBackgroundColor(context.getResources().getColor(R.color.color_ffffff));
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(parent, view, position, id);
                }
            }
        });
        return listView;
    }

    private class FolderAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return folders.size();
        }

        @Override
        public Object getItem(int position) {
            return folders.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Context context = parent.getContext();
            LinearLayout row = (LinearLayout) convertView;
            if (row == null) {
                int padding = context.getResources().getDimensionPixelSize(R.dimen.DIMEN_10DP);
                int coverSize = context.getResources().getDimensionPixelSize(R.dimen.DIMEN_60DP);
                row = new LinearLayout(context);
                row.setOrientation(LinearLayout.HORIZONTAL);
                row.setGravity(Gravity.CENTER_VERTICAL);
                row.setPadding(padding, padding, padding, padding);
                ImageView cover = new ImageView(context);
                cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
                row.addView(cover, new LinearLayout.LayoutParams(coverSize, coverSize));
                TextView name = new TextView(context);
                name.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                name.setTextColor(context.getResources().getColor(R.color.color_333333));
                name.setPadding(padding, 0, padding, 0);
                row.addView(name);
            }
            PicGalleryActivity.PhotoFolder folder = folders.get(position);
            ImageView cover = (ImageView) row.getChildAt(0);
            TextView name = (TextView) row.getChildAt(1);
            int count = folder.getPaths() == null ? 0 : folder.getPaths().size();
            name.setText(folder.getName() + " (" + count + ")");
            if (folder.getCoverPath() != null && ImageLoader.getInstance().isInited()) {
                ImageLoader.getInstance().displayImage("file://" + folder.getCoverPath(), cover);
            }
            return row;
        }
    }
}
