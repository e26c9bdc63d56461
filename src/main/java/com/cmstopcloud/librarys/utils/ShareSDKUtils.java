/*
 * Shares through the system share sheet with plain text built from title, summary and link, and
 * copies a drawable into the app's files as PNG so share cards can use a file path.
 */
package com.cmstopcloud.librarys.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Sharing without a sharing SDK: the system share sheet with the title and link, and the app icon
 * copied to a file for share cards.
 */
public class ShareSDKUtils {

    public static void showShare(Context context, int appId, String imagePath, String imageUrl,
                                 String url, String summary, String title) {
        StringBuilder text = new StringBuilder();
        if (!TextUtils.isEmpty(title)) {
            text.append(title);
        }
        if (!TextUtils.isEmpty(summary)) {
            // A newline goes only between parts that are present, e.g. title "T", an empty summary
            // and url "U" give "T\nU".
            text.append(text.length() > 0 ? "\n" : "").append(summary);
        }
        if (!TextUtils.isEmpty(url)) {
            text.append(text.length() > 0 ? "\n" : "").append(url);
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title == null ? "" : title);
        intent.putExtra(Intent.EXTRA_TEXT, text.toString());
        Intent chooser = Intent.createChooser(intent, title);
        // Needed when context is not an activity, since starting an activity from any other
        // context requires a new task.
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }

    /** Copies a drawable to the app's files as PNG and returns its path, or null on failure. */
    public static String copyImage2Data(int drawableId, Context context) {
        File file = new File(context.getFilesDir(), "share_image_" + drawableId + ".png");
        // A file already saved for this drawable id is reused as it is, without decoding the
        // resource again.
        if (file.exists()) {
            return file.getAbsolutePath();
        }
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), drawableId);
        if (bitmap == null) {
            return null;
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            return null;
        }
    }
}
