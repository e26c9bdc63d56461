/*
 * Starts the capture and pick screens of a question form from a Fragment, or, for the camera
 * alone, from an Activity. Each pick method first checks the one permission it needs through
 * hasPermission; when it is missing, the method only requests it and returns, so the host must
 * call again after the grant. The camera's file name is chosen here and kept in static fields,
 * where the host's handling of result 103 can read it. Every screen except the camera opens with
 * AnimationUtil's transition.
 */
package app.news.share;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.MediaUtils;
import com.drabetro.cloud.activities.PicGalleryActivity;
import com.drabetro.cloud.activities.VideoUploadActivity;
import com.drabetro.cloud.broken.activities.BrokeAudioRecordActivity;
import com.drabetro.cloud.broken.entities.BrokeMediaIndex;
import com.drabetro.cloud.entities.AudioEntity;
import com.drabetro.cloud.entities.VideoEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Opens the camera, photo picker, video picker and audio recorder for a question form. Results
 * come back to the host under 103 (camera), 104 (photos), 101 (videos) and 102 (audio); the
 * captured photo is saved under the image folder with the name kept in photoFileName/imageName.
 * When a permission is missing it is requested (code 200) and the host's permission callback
 * reopens the picker.
 */
public class ConsultMediaHelper {
    public static final String CAMERA_SUBDIR = "";
    /**
     * The same code is used for camera, storage and microphone requests, so the host must look at
     * the permissions in its callback to know which picker to reopen.
     */
    private static final int PERMISSION_REQUEST = 200;
    /**
     * Set each time the camera starts, so it always names the latest shot; imageName always
     * receives the same value.
     */
    public static String photoFileName = "";
    public static String imageName = "";
    /** Set by the ID-card screen: its shots are named as ID-card photos. */
    public static boolean isIdCardMode;

    /**
     * Camera mode needs the CAMERA permission; the gallery needs READ_EXTERNAL_STORAGE.
     */
    public static void pickPhoto(Fragment fragment, ArrayList<String> photoPaths, ArrayList<BrokeMediaIndex> mediaList, boolean camera) {
        if (hasPermission(fragment, camera ? Manifest.permission.CAMERA : Manifest.permission.READ_EXTERNAL_STORAGE)) {
            openPhotoPicker(fragment, photoPaths, mediaList, camera);
        }
    }

    public static void openPhotoPicker(Fragment fragment, ArrayList<String> photoPaths, ArrayList<BrokeMediaIndex> mediaList, boolean camera) {
        if (camera) {
            // A fresh name per shot, so an earlier photo under another name is left alone.
            photoFileName = newFileName();
            imageName = photoFileName;
            MediaUtils.startCamera(fragment, 103, photoFileName);
            return;
        }
        Intent intent = new Intent(fragment.getActivity(), PicGalleryActivity.class);
        intent.putExtra("max", Integer.MAX_VALUE);
        // The current selections and media list go along with the intent, and the result returns
        // to the fragment under 104.
        intent.putStringArrayListExtra("selectPhotos", photoPaths);
        intent.putExtra("mediaList", mediaList);
        fragment.startActivityForResult(intent, 104);
        AnimationUtil.setActivityAnimation(fragment.getActivity(), 0);
    }

    public static void pickVideo(Fragment fragment, ArrayList<VideoEntity> videoList, ArrayList<BrokeMediaIndex> mediaList, boolean camera, boolean fromEdit) {
        if (hasPermission(fragment, camera ? Manifest.permission.CAMERA : Manifest.permission.READ_EXTERNAL_STORAGE)) {
            openVideoPicker(fragment, videoList, mediaList, camera, fromEdit);
        }
    }

    public static void openVideoPicker(Fragment fragment, ArrayList<VideoEntity> videoList, ArrayList<BrokeMediaIndex> mediaList, boolean camera, boolean fromEdit) {
        Intent intent = new Intent(fragment.getActivity(), VideoUploadActivity.class);
        // One screen serves both recording and picking, told apart by isRecord. Its result returns
        // under 101.
        intent.putExtra("isRecord", camera);
        intent.putExtra("isFromNewsBrokeEdit", fromEdit);
        intent.putParcelableArrayListExtra("list", videoList);
        intent.putExtra("mediaList", mediaList);
        intent.putExtra("videoCount", Integer.MAX_VALUE);
        fragment.startActivityForResult(intent, 101);
        AnimationUtil.setActivityAnimation(fragment.getActivity(), 0);
    }

    public static void pickAudio(Fragment fragment, List<AudioEntity> audioList, ArrayList<BrokeMediaIndex> mediaList, boolean fromEdit) {
        // Only RECORD_AUDIO is checked, and the recorder's result comes back under 102.
        if (!hasPermission(fragment, Manifest.permission.RECORD_AUDIO)) {
            return;
        }
        Intent intent = new Intent(fragment.getActivity(), BrokeAudioRecordActivity.class);
        intent.putExtra("isFromNewsBrokeEdit", fromEdit);
        fragment.startActivityForResult(intent, 102);
        AnimationUtil.setActivityAnimation(fragment.getActivity(), 0);
    }

    /** Takes a photo for the activity (request 103), asking for the camera first when checkPermission is set. */
    public static void openCamera(Activity activity, Fragment fragment, boolean checkPermission) {
        openCamera(activity, fragment, checkPermission, null);
    }

    /**
     * A given fileName is used as is; otherwise a new timestamp name is made. When a fragment is
     * passed, both the permission request and the camera result go to it; otherwise they go to the
     * activity. With checkPermission false, the camera starts without any check.
     */
    public static void openCamera(Activity activity, Fragment fragment, boolean checkPermission, String fileName) {
        if (checkPermission && ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            if (fragment != null) {
                fragment.requestPermissions(new String[]{Manifest.permission.CAMERA}, PERMISSION_REQUEST);
            } else {
                activity.requestPermissions(new String[]{Manifest.permission.CAMERA}, PERMISSION_REQUEST);
            }
            // Nothing starts after a request. The camera opens only on a later call, once
            // permission is granted.
            return;
        }
        imageName = fileName != null ? fileName : newFileName();
        photoFileName = imageName;
        if (fragment != null) {
            MediaUtils.startCamera(fragment, 103, imageName);
        } else {
            MediaUtils.startCamera(activity, 103, imageName);
        }
    }

    /**
     * Milliseconds since the epoch plus .jpg, prefixed with idcard_ in ID-card mode. At 1234 ms
     * that gives 1234.jpg, or idcard_1234.jpg.
     */
    private static String newFileName() {
        return (isIdCardMode ? "idcard_" : "") + System.currentTimeMillis() + ".jpg";
    }

    /**
     * Returns true when the permission is granted. Otherwise it asks through the fragment, so the
     * answer reaches the fragment's onRequestPermissionsResult, and returns false at once.
     */
    private static boolean hasPermission(Fragment fragment, String permission) {
        if (ContextCompat.checkSelfPermission(fragment.requireContext(), permission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        fragment.requestPermissions(new String[]{permission}, PERMISSION_REQUEST);
        return false;
    }
}
