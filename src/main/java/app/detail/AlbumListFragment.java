/*
 * Fills each album row of a cover list with the album's cover and a title that counts its videos.
 */
package app.detail;

import android.widget.ImageView;
import android.widget.TextView;

import app.base.common.fragment.CoverListFragment;

import com.drabetro.cloud.activities.VideoUploadActivity;

import java.util.List;

/** The video picker's albums: cover, title and how many videos. */
public class AlbumListFragment extends CoverListFragment<VideoUploadActivity.AlbumItem> {

    public void setAlbums(List<VideoUploadActivity.AlbumItem> albums) {
        setItems(albums);
    }

    @Override
    protected void bindRow(VideoUploadActivity.AlbumItem album, ImageView cover, TextView title) {
        // With no cover the image is cleared, so the view never keeps an earlier bitmap.
        if (album.getCover() != null) {
            cover.setImageBitmap(album.getCover());
        } else {
            cover.setImageDrawable(null);
        }
        // A null video list counts as 0; e.g. an album titled "Camera" holding 12 videos reads
        // "Camera (12)".
        int count = album.getVideos() == null ? 0 : album.getVideos().size();
        title.setText(album.getTitle() + " (" + count + ")");
    }
}
