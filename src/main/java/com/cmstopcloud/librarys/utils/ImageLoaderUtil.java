/*
 * Writes bitmaps either as PNG into the app's private files folder, named by the caller, or as
 * JPEG through MediaStore into the shared gallery. getSavedFile gives the same path that
 * saveBitmapToFile writes, so callers can find a saved logo again without saving it anew.
 */
package com.cmstopcloud.librarys.utils;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/** Saves pictures the app has loaded: into its own files (logos) or the phone's gallery. */
public class ImageLoaderUtil {

    /** Writes bitmap as PNG to the app's files under name + ".png" and returns that file. */
    public static File saveBitmapToFile(Context context, Bitmap bitmap, String name) throws IOException {
        if (bitmap == null) {
            throw new IOException("no bitmap");
        }
        File file = getSavedFile(context, name);
        // The stream is closed by try-with-resources even when compress fails and the IOException
        // is thrown.
        try (FileOutputStream out = new FileOutputStream(file)) {
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                throw new IOException("bitmap not written");
            }
        }
        return file;
    }

    public static File getSavedFile(Context context, String name) {
        // ".png" is always appended, so name should come without an extension; the same name
        // overwrites the earlier file.
        return new File(context.getFilesDir(), name + ".png");
    }

    /** Adds bitmap to the gallery as a JPEG; returns its uri, or null when it could not be saved. */
    public static Uri saveBitmapToGallery(Context context, Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "IMG_" + System.currentTimeMillis() + ".jpg");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // The gallery entry exists as soon as insert returns, before any bytes are written, which
        // is why each failure path below deletes it again.
        Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (uri == null) {
            return null;
        }
        try (OutputStream out = context.getContentResolver().openOutputStream(uri)) {
            // openOutputStream can return null, and compress returns false when it cannot encode;
            // either way nothing usable was written.
            if (out == null || !bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                context.getContentResolver().delete(uri, null, null);
                return null;
            }
            return uri;
        } catch (IOException e) {
            // Same cleanup for a write error, so no empty picture stays behind in the gallery.
            context.getContentResolver().delete(uri, null, null);
            return null;
        }
    }
}
