/*
 * Fills the shared cover list with gallery folders, exposing the base class's setters under
 * gallery names.
 */
package app.base.common.fragment;

import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabetro.cloud.activities.PicGalleryActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/** The gallery's picture folders: each row shows the folder's cover, its name and how many pictures it holds. */
public class FolderListFragment extends CoverListFragment<PicGalleryActivity.PhotoFolder> {

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        setListener(listener);
    }

    public void setFolders(List<PicGalleryActivity.PhotoFolder> folders) {
        setItems(folders);
    }

    @Override
    protected void bindRow(PicGalleryActivity.PhotoFolder folder, ImageView cover, TextView name) {
        // A folder with null paths counts as empty. A folder named Photos with 12 paths shows as
        // Photos (12), and one with none shows as Photos (0).
        int count = folder.getPaths() == null ? 0 : folder.getPaths().size();
        name.setText(folder.getName() + " (" + count + ")");
        // The cover loads only when the folder has one and the image loader has been set up.
        if (folder.getCoverPath() != null && ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().displayImage("file://" + folder.getCoverPath(), cover);
        }
    }
}
