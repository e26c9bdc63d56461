/*
 * Starts the system camera, video recorder, gallery picker and crop screen with output uris under
 * the folders set by FileUtlis. It also prepares pictures for upload: saveTransformImage decodes
 * each one at reduced size, caps its longest side at MAX_SIDE and writes a JPEG copy into a backup
 * folder. startTransformImageTask runs this for a list of UploadFileEntity on a worker thread,
 * points each image entry at its copy and signals a handler when done. deleteBakFile then clears
 * the copies.
 */
package com.cmstopcloud.librarys.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;

import androidx.fragment.app.Fragment;

import com.drabetro.cloud.entities.UploadFileEntity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Camera, gallery and video capture through the system apps, and the shrinking of pictures into
 * a backup folder before they are uploaded.
 */
public class MediaUtils {
    /** Longest side, in pixels, of a picture prepared for upload. */
    public static final int MAX_SIDE = 1280;
    /**
     * Kept apart from the capture folders so deleteBakFile removes only the shrunken copies.
     */
    private static final String BAK_FOLDER = "/cloud/bak/";

    private static String imageFolder() {
        return FileUtlis.sd_card + FileUtlis.localFildPathImage;
    }

    private static String videoFolder() {
        return FileUtlis.sd_card + FileUtlis.localFildPathVideo;
    }

    /**
     * The parent folder is made here because the camera app writes into the uri and cannot create
     * missing folders itself.
     */
    private static Uri outputUri(Context context, File file) {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        // The authority is the package name plus ".fileprovider" and must match the provider the
        // app declares.
        return FileUtlis.getSupportFileUri(context, context.getPackageName() + ".fileprovider", file);
    }

    private static Intent cameraIntent(Context context, String fileName) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri(context, new File(imageFolder() + fileName)));
        // The grant flags let the camera app write through the content uri it is given.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }

    /** Opens the camera to take a picture into the image folder under fileName. */
    public static void startCamera(Activity activity, int requestCode, String fileName) {
        activity.startActivityForResult(cameraIntent(activity, fileName), requestCode);
    }

    public static void startCamera(Fragment fragment, int requestCode, String fileName) {
        // requireContext throws IllegalStateException when the fragment is not attached.
        fragment.startActivityForResult(cameraIntent(fragment.requireContext(), fileName), requestCode);
    }

    /** Lets the gallery know about a picture the camera has just written. */
    public static void afterCamera(Context context, String path) {
        // A cancelled capture leaves no file, so the existence check keeps the scanner from being
        // asked about nothing.
        if (path != null && new File(path).exists()) {
            MediaScannerConnection.scanFile(context.getApplicationContext(), new String[]{path}, null, null);
        }
    }

    /** Opens the video recorder into the video folder under fileName, from fragment when given. */
    public static void recordVideo(Activity activity, Fragment fragment, int requestCode, String fileName) {
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri(activity, new File(videoFolder() + fileName)));
        // 1 is the high-quality setting of EXTRA_VIDEO_QUALITY; 0 would be low.
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The activity is still needed for the uri, but the result goes to the fragment's
        // onActivityResult when one is given.
        if (fragment != null) {
            fragment.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }

    public static void selectImageFromAlbum(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        activity.startActivityForResult(intent, requestCode);
    }

    /** Crops source into output at the aspect aspectX:aspectY through the system crop screen. */
    public static void startUCrop(Activity activity, int requestCode, Uri source, Uri output,
                                  int aspectX, int aspectY, boolean circle) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(source, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", aspectX);
        intent.putExtra("aspectY", aspectY);
        intent.putExtra("circleCrop", circle);
        // false makes the crop screen write to output instead of returning the bitmap in the
        // result extras.
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Writes a copy of the picture at path, no longer than MAX_SIDE on its longest side, into the
     * backup folder and returns the copy's path; the original path when it cannot be read.
     */
    public static String saveTransformImage(String path) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // Reads only the dimensions without allocating pixels; an unreadable file leaves outWidth
        // and outHeight at -1, so the original path is returned.
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return path;
        }
        int sample = 1;
        // Doubles the sample size while the decoded side would still be at least MAX_SIDE, e.g.
        // 4000x3000: 4000/2 = 2000 ≥ 1280 gives 2, then 4000/4 = 1000 < 1280 stops, so decoding
        // yields about 2000x1500.
        while (Math.max(bounds.outWidth, bounds.outHeight) / (sample * 2) >= MAX_SIDE) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return path;
        }
        int longest = Math.max(bitmap.getWidth(), bitmap.getHeight());
        // Exact scaling finishes the job, e.g. 2000x1500 with scale 1280/2000 = 0.64 becomes
        // 1280x960.
        if (longest > MAX_SIDE) {
            float scale = MAX_SIDE / (float) longest;
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                    Math.round(bitmap.getHeight() * scale), true);
            // createScaledBitmap can return the same object, and recycling it then would destroy
            // the picture still in use.
            if (scaled != bitmap) {
                bitmap.recycle();
                bitmap = scaled;
            }
        }
        File dir = new File(FileUtlis.sd_card + BAK_FOLDER);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // Hashing the path with nanoTime gives a new name on every call, so copies of the same
        // source never overwrite each other.
        File out = new File(dir, MD5.md5(path + System.nanoTime()) + ".jpg");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 85, stream);
            return out.getAbsolutePath();
        } catch (IOException e) {
            return path;
        } finally {
            // Runs after the write on success and on failure alike, so the decoded bitmap never
            // outlives this call.
            bitmap.recycle();
        }
    }

    /**
     * Shrinks every picture among files on a worker thread, pointing each at its copy, then sends
     * what to handler.
     */
    public static void startTransformImageTask(final List<UploadFileEntity> files, final int what, final Handler handler) {
        // A null list still leads to the handler message, just with nothing converted.
        final List<UploadFileEntity> work = files == null ? new ArrayList<UploadFileEntity>() : files;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Loops over a copy of the list, so adding or removing entries meanwhile cannot
                // throw ConcurrentModificationException; the entries themselves are shared and
                // changed on this thread.
                for (UploadFileEntity file : new ArrayList<>(work)) {
                    if (file != null && "image".equals(file.getType())) {
                        // The entry gets the copy's path, or keeps its own when the picture could
                        // not be read or written.
                        file.setPath(saveTransformImage(file.getPath()));
                    }
                }
                if (handler != null) {
                    // Sent only after every entry has been handled, so the handler's thread may
                    // read the new paths from then on.
                    handler.sendEmptyMessage(what);
                }
            }
        }, "transform-images").start();
    }

    /** Removes the shrunken copies once they have been uploaded. */
    public static void deleteBakFile() {
        // Removes the folder itself as well; saveTransformImage makes it again on its next call.
        FileUtlis.deleteFile(FileUtlis.sd_card + BAK_FOLDER);
    }
}
