/*
 * Every public form ends in one of two displayImage calls. The plain one passes the options
 * unchanged. The placeholder one rebuilds them so the drawable shows while loading, for an empty
 * url and on failure. Both first make sure the shared loader singleton has been initialised with a
 * default configuration, because the loader must be initialised before it can display anything.
 */
package base.app.common.utils;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Loads images into views through Universal Image Loader, initialising the loader on first use.
 * The forms taking a drawable id show that drawable while loading, for an empty url and on failure.
 */
public class ImageLoaderHelper {

    public static void displayImage(String url, ImageView imageView, DisplayImageOptions options) {
        // The context is taken from the view, so imageView must not be null here.
        ensureInit(imageView.getContext());
        ImageLoader.getInstance().displayImage(url, imageView, options);
    }

    public static void displayImage(Context context, String url, ImageView imageView, int placeholder, DisplayImageOptions options) {
        ensureInit(context);
        ImageLoader.getInstance().displayImage(url, imageView, withPlaceholder(options, placeholder));
    }

    public static void display(String url, ImageView imageView, DisplayImageOptions options) {
        displayImage(url, imageView, options);
    }

    public static void load(String url, ImageView imageView, DisplayImageOptions options) {
        displayImage(url, imageView, options);
    }

    public static void load(Context context, String url, ImageView imageView, int placeholder, DisplayImageOptions options) {
        displayImage(context, url, imageView, placeholder, options);
    }

    public static void loadImage(String url, ImageView imageView, DisplayImageOptions options) {
        displayImage(url, imageView, options);
    }

    public static void loadImage(Context context, String url, ImageView imageView, int placeholder, DisplayImageOptions options) {
        displayImage(context, url, imageView, placeholder, options);
    }

    public static void displayImageWithPlaceholder(Context context, String url, ImageView imageView, int placeholder, DisplayImageOptions options) {
        displayImage(context, url, imageView, placeholder, options);
    }

    public static void displayImageWithDefault(Context context, String url, ImageView imageView, int placeholder, DisplayImageOptions options) {
        displayImage(context, url, imageView, placeholder, options);
    }

    private static DisplayImageOptions withPlaceholder(DisplayImageOptions options, int placeholder) {
        // A new builder is used so the caller's options object is left as it was.
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        if (options != null) {
            builder.cloneFrom(options);
        } else {
            // With no options, memory and disk caching are switched on; with options, the caller's
            // settings are copied as given.
            builder.cacheInMemory(true).cacheOnDisk(true);
        }
        // A zero id means no drawable, so the copied or default states are kept.
        if (placeholder != 0) {
            builder.showImageOnLoading(placeholder).showImageForEmptyUri(placeholder).showImageOnFail(placeholder);
        }
        return builder.build();
    }

    private static void ensureInit(Context context) {
        ImageLoader loader = ImageLoader.getInstance();
        // Only the first call with a context initialises the loader. The application context is
        // passed so the loader does not hold an activity. A null context before initialisation
        // leaves the loader uninitialised.
        if (!loader.isInited() && context != null) {
            loader.init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
        }
    }
}
