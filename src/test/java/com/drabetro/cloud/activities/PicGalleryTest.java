/*
 * Exercises the picture picker under Robolectric by serving pictures through DevicePictures, a
 * content provider registered under the media authority. For every query it answers with the file
 * path and folder name of each picture the test has put on the device. Storage access is granted
 * or refused by setting the all-files app-op and the storage permissions on the shadowed
 * application before the gallery is built. The gallery is then driven by clicking its views, and
 * its answer is read from the latest toast, the result code and the result intent.
 */
package com.drabetro.cloud.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.drabetro.cnhubei.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** Picking pictures in the gallery: folders, the selection limit, the preview and the answer. */
@RunWith(RobolectricTestRunner.class)
public class PicGalleryTest {

    /** The device's media store: the pictures the test puts on the device, by folder name. */
    public static class DevicePictures extends ContentProvider {
        /**
         * Rows are {path, folder} in the order they were added, which is also the order of the
         * cursor's rows.
         */
        static final List<String[]> pictures = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Projection, selection and sort order are ignored: every query gets the DATA and
            // BUCKET_DISPLAY_NAME columns for every stored picture.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME});
            for (String[] picture : pictures) {
                cursor.addRow(picture);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        /**
         * Writes change nothing: insert returns null, and delete and update report zero rows.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * An empty temp file is created so the recorded path exists on disk; the path is returned for
     * comparison with the gallery's answer.
     */
    private static String putPicture(String folder) throws IOException {
        File file = File.createTempFile("pic", ".jpg");
        DevicePictures.pictures.add(new String[]{file.getPath(), folder});
        return file.getPath();
    }

    /**
     * The second child of a folder row is the TextView holding the folder name and its count.
     */
    private static String rowText(ListView list, int position) {
        return ((TextView) ((ViewGroup) list.getAdapter().getView(position, null, list)).getChildAt(1)).getText().toString();
    }

    /**
     * Clicks the second child of a grid cell, the selection control, rather than the cell itself.
     */
    private static void toggle(GridView grid, int position) {
        ((ViewGroup) grid.getAdapter().getView(position, null, grid)).getChildAt(1).performClick();
    }

    @Test
    public void picturesArePickedFromTheirFoldersUpToTheLimitAndPreviewed() throws Exception {
        String first = putPicture("Camera");
        putPicture("Camera");
        String shot = putPicture("Screenshots");
        // Registering under the media authority makes the gallery's MediaStore queries reach
        // DevicePictures.
        Robolectric.setupContentProvider(DevicePictures.class, "media");
        // all-files access granted, as the settings screen the gallery sends the user to would
        ShadowEnvironment.addExternalDir("sdcard");
        // The all-files mode is set to allowed and the storage permissions are granted, so the
        // gallery loads pictures instead of opening the settings screen, unlike the second test.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                RuntimeEnvironment.getApplication().getApplicationInfo().uid, RuntimeEnvironment.getApplication().getPackageName(), AppOpsManager.MODE_ALLOWED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PicGalleryActivity.class).putExtra("max", 2);
        PicGalleryActivity gallery = Robolectric.buildActivity(PicGalleryActivity.class, intent).setup().get();
        TextView title = gallery.findViewById(R.id.title_middle);
        // The result of this wait is not asserted; if loading has not finished, the count check
        // that follows fails instead.
        StartFlow.idleUntil(() -> gallery.getString(R.string.gallery_allphoto).contentEquals(title.getText()), StartFlow.STEP_MS);
        GridView grid = StartFlow.findShown(gallery.getWindow().getDecorView(), GridView.class);
        assertEquals(3, grid.getAdapter().getCount());

        // two may be chosen; a third is refused with the limit
        Button submit = gallery.findViewById(R.id.gallery_submit);
        // Submit stays disabled while nothing is chosen, and its label shows the chosen count in
        // parentheses.
        assertFalse(submit.isEnabled());
        toggle(grid, 0);
        toggle(grid, 1);
        assertEquals("确定完成(2)", submit.getText().toString());
        toggle(grid, 2);
        // With max set to 2, the third toggle is refused and the toast names the limit, 2.
        assertEquals("已选择2张图片", ShadowToast.getTextOfLatestToast());

        // back shows the folders: all pictures first, then each folder with its count
        gallery.findViewById(R.id.title_left).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ListView folders = StartFlow.findShown(gallery.getWindow().getDecorView(), ListView.class);
        assertEquals(3, folders.getAdapter().getCount());
        // The first row counts all three pictures, followed by Camera's two and Screenshots' one.
        assertEquals("所有图片 (3)", rowText(folders, 0));
        assertEquals("Camera (2)", rowText(folders, 1));
        assertEquals("Screenshots (1)", rowText(folders, 2));
        // A null view is enough for the folder list's click; position 2 opens Screenshots, so the
        // title becomes the folder name and the grid holds only that picture's path.
        folders.performItemClick(null, 2, 2);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("Screenshots", title.getText().toString());
        grid = StartFlow.findShown(gallery.getWindow().getDecorView(), GridView.class);
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals(shot, grid.getAdapter().getItem(0));

        // the preview pages through the chosen pictures
        gallery.findViewById(R.id.gallery_preview).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The preview pages through the chosen pictures, which are the two Camera ones, not the
        // open folder; the title shows page over total.
        assertEquals("1/2", title.getText().toString());
        // untoggling the second page drops that picture, though the open folder holds only one
        StartFlow.findShown(gallery.getWindow().getDecorView(), ViewPager.class).setCurrentItem(1);
        assertEquals("2/2", title.getText().toString());
        // gallery_select on the second page drops that picture, which lowers the count on submit
        // to 1.
        gallery.findViewById(R.id.gallery_select).performClick();
        assertEquals("确定完成(1)", submit.getText().toString());
        gallery.findViewById(R.id.title_left).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();

        submit.performClick();
        assertTrue(gallery.isFinishing());
        // Submitting finishes with RESULT_OK, and selectPhotos holds only the first picture
        // because the second was dropped in the preview.
        assertEquals(Activity.RESULT_OK, shadowOf(gallery).getResultCode());
        ArrayList<String> chosen = shadowOf(gallery).getResultIntent().getStringArrayListExtra("selectPhotos");
        assertEquals(List.of(first), chosen);
    }

    @Test
    public void comingBackFromTheAllFilesSettingsWithoutAccessSendsTheUserThereAgain() {
        ShadowEnvironment.addExternalDir("sdcard");
        // The all-files mode is set to ignored, so building the gallery starts the all-files
        // settings screen for a result.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                RuntimeEnvironment.getApplication().getApplicationInfo().uid, RuntimeEnvironment.getApplication().getPackageName(), AppOpsManager.MODE_IGNORED);
        PicGalleryActivity gallery = Robolectric.buildActivity(PicGalleryActivity.class).setup().get();
        Intent settings = shadowOf(gallery).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, settings.getAction());
        // A cancelled result while access is still ignored makes the gallery start the same
        // settings action again, this time read as a plain start.
        shadowOf(gallery).receiveResult(settings, Activity.RESULT_CANCELED, null);
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, shadowOf(gallery).getNextStartedActivity().getAction());
    }
}
