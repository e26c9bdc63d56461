/*
 * Static helpers that put images into views through the shared ImageLoader, which
 * CmsCloudApplication.initImageLoader sets up at startup. setNewsItemImage and loadGalleryPic each
 * give a fixed result at once when the url is empty, before any load starts, and give the same
 * result again when loading fails. displayAppLogo reads TemplateManager to choose between the logo
 * image and the text title, and flips the two views' visibility so exactly one of them shows.
 * stringToBitmap decodes inline base64 images without going through the loader.
 */
package com.drabetro.cloud.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cmstopcloud.librarys.utils.ToastUtils;
import com.drabetro.cnhubei.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * Loads the app's images: list thumbnails, the home logo, avatars, and pictures saved to the
 * gallery.
 */
public class AppImageUtils {

    /** Shows url in view with options; failRes is shown when there is no url or it fails to load. */
    public static void setNewsItemImage(Context context, String url, ImageView view, DisplayImageOptions options, final int failRes) {
        // A null view is ignored, and failRes is not applied.
        if (view == null) {
            return;
        }
        // An empty or null url shows failRes at once and starts no load.
        if (TextUtils.isEmpty(url)) {
            view.setImageResource(failRes);
            return;
        }
        ImageLoader.getInstance().displayImage(url, view, options, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingFailed(String imageUri, View v, FailReason failReason) {
                // On failure the view is reset to failRes; the type check is there because the
                // listener receives a plain View.
                if (v instanceof ImageView) {
                    ((ImageView) v).setImageResource(failRes);
                }
            }
        });
    }

    /**
     * Shows the server's logo in logoView when the template asks for the logo, otherwise the
     * template's title in titleView. Returns whether the logo is shown.
     */
    public static boolean displayAppLogo(Context context, ImageView logoView, TextView titleView, ImageLoadingListener listener) {
        String logoPath = TemplateManager.getLogoPath(context);
        // The logo is shown only when the template's display mode is exactly "logo" and a logo
        // path exists; mode "logo" with an empty path still falls back to the title.
        if ("logo".equals(TemplateManager.getDisplay(context)) && !TextUtils.isEmpty(logoPath)) {
            logoView.setVisibility(View.VISIBLE);
            titleView.setVisibility(View.GONE);
            // listener is passed straight to the loader, so the caller learns when the logo
            // arrives or fails.
            ImageLoader.getInstance().displayImage(logoPath, logoView, listener);
            return true;
        }
        logoView.setVisibility(View.GONE);
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(TemplateManager.getTitle(context));
        return false;
    }

    /** Shows a bundled drawable, such as a share platform's icon. */
    public static void setLocalSourceImg(Context context, int resId, ImageView view) {
        view.setImageResource(resId);
    }

    /** Shows this app's own icon as the account a social login is bound to. */
    public static void setAccountIcon(Context context, ImageView view) {
        view.setImageResource(R.drawable.ic_launcher);
    }

    /** Decodes a base64 image (an optional "data:image/...;base64," prefix is skipped). */
    public static Bitmap stringToBitmap(String data) {
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        // 7 is the length of "base64,", so for "data:image/png;base64,AAAA" the body becomes
        // "AAAA"; input without the marker is decoded whole.
        int comma = data.indexOf("base64,");
        String body = comma >= 0 ? data.substring(comma + 7) : data;
        try {
            byte[] bytes = Base64.decode(body, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public static void loadGalleryPic(Activity activity, String url) {
        loadGalleryPic(activity, url, null, null);
    }

    /**
     * Loads the picture at url (a link or a local path) and saves it to the device's gallery,
     * titled with the news title when there is one; a toast tells the result.
     */
    public static void loadGalleryPic(final Activity activity, String url, String contentId, final String title) {
        if (TextUtils.isEmpty(url)) {
            ToastUtils.show(activity, activity.getString(R.string.save_fail));
            return;
        }
        String uri = url.startsWith("/") ? "file://" + url : url;
        ImageLoader.getInstance().loadImage(uri, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                // Without a title the name is the current time in milliseconds, and it serves as
                // both the gallery title and the description.
                String name = TextUtils.isEmpty(title) ? String.valueOf(System.currentTimeMillis()) : title;
                // insertImage returns null when the gallery rejects the image, so that case and a
                // null bitmap both end in the failure toast.
                String saved = bitmap == null ? null
                        : MediaStore.Images.Media.insertImage(activity.getContentResolver(), bitmap, name, name);
                ToastUtils.show(activity, activity.getString(saved == null ? R.string.save_fail : R.string.save_success));
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                ToastUtils.show(activity, activity.getString(R.string.save_fail));
            }
        });
    }
}
