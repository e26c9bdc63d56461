/*
 * Sets up the app's image, audio and video folders under the external storage root, deletes files
 * or whole folder trees, and builds a uri that another app can open for a file. The folder paths
 * are public static strings, and MediaUtils joins them the same way to find where captures go.
 */
package com.cmstopcloud.librarys.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Where the app keeps the pictures, audio and video it records or saves: folders under the
 * external storage root, made by initFile.
 */
public class FileUtlis {
    /**
     * Read once, when the class loads, so it keeps the storage root from that moment.
     */
    public static String sd_card = Environment.getExternalStorageDirectory().getAbsolutePath();
    public static String localFildPathImage = "/cloud/image/";
    public static String localFildPathAudio = "/cloud/audio/";
    public static String localFildPathVideo = "/cloud/video/";

    public static void initFile(Context context) {
        makeDir(sd_card + localFildPathImage);
        makeDir(sd_card + localFildPathAudio);
        makeDir(sd_card + localFildPathVideo);
    }

    private static boolean makeDir(String path) {
        File dir = new File(path);
        // A folder that already exists counts as success; mkdirs returns false when anything at
        // that path blocks it, such as a plain file.
        return dir.isDirectory() || dir.mkdirs();
    }

    /** Deletes the file, or the folder with all it holds. */
    public static boolean deleteFile(String path) {
        if (path == null) {
            return false;
        }
        return delete(new File(path));
    }

    private static boolean delete(File file) {
        // Children go first because File.delete fails on a folder that is not empty; their results
        // are ignored, so the returned value only tells whether the top entry went.
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    delete(child);
                }
            }
        }
        return file.delete();
    }

    /** A content uri through the file provider from Android 7 on, a file uri before. */
    public static Uri getSupportFileUri(Context context, String authority, File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(context, authority, file);
        }
        return Uri.fromFile(file);
    }
}
