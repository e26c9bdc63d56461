package app.detail;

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

import com.drabetro.cloud.activities.VideoUploadActivity;
import com.drabetro.cnhubei.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The video picker's albums: cover, title and how many videos. A tap goes to the listener given
 * with setListener, with the album's index.
 */
public class AlbumListFragment extends Fragment {

    private AdapterView.OnItemClickListener listener;
    private final List<VideoUploadActivity.AlbumItem> albums = new ArrayList<>();
    private final AlbumAdapter adapter = new AlbumAdapter();

    public void setListener(AdapterView.OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setAlbums(List<VideoUploadActivity.AlbumItem> albums) {
        this.albums.clear();
        if (albums != null) {
            this.albums.addAll(albums);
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
                if (listener != null) {
                    listener.onItemClick(parent, view, position, id);
                }
            }
        });
        return listView;
    }

    private class AlbumAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return albums.size();
        }

        @Override
        public Object getItem(int position) {
            return albums.get(position);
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
                row.setGravity(Gravity.CENTER_VERTICAL);
                row.setPadding(padding, padding, padding, padding);
                ImageView cover = new ImageView(context);
                cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
                row.addView(cover, new LinearLayout.LayoutParams(coverSize, coverSize));
                TextView title = new TextView(context);
                title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                title.setTextColor(context.getResources().getColor(R.color.color_333333));
                title.setPadding(padding, 0, padding, 0);
                row.addView(title);
            }
            VideoUploadActivity.AlbumItem album = albums.get(position);
            ImageView cover = (ImageView) row.getChildAt(0);
            TextView title = (TextView) row.getChildAt(1);
            if (album.getCover() != null) {
                cover.setImageBitmap(album.getCover());
            } else {
                cover.setImageDrawable(null);
            }
            int count = album.getVideos() == null ? 0 : album.getVideos().size();
            title.setText(album.getTitle() + " (" + count + ")");
            return row;
        }
    }
}
