/*
 * Helpers for the home screens. onHomeStarted marks the app as started and schedules the rate
 * prompt the first time. interceptRequest answers a WebView's image requests from the image
 * loader's disk cache, so a page reuses images already downloaded.
 */
package app.news.share;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.webkit.WebResourceResponse;

import com.drabetro.ctmediacloud.util.XmlUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Work shared by the home screens once their views are up, and the web pages' image requests
 * answered from the image loader's disk cache.
 */
public class ActivityHelper {

    /**
     * The app has reached a home screen: later launches skip the splash, and on the very first
     * home start the rate prompt's clock starts.
     */
    public static void onHomeStarted(Activity activity) {
        AppState.isInitialized = true;
        XmlUtils xml = XmlUtils.getInstance(activity);
        // The empty default means the key was never stored. Whether later starts call remindLater
        // again depends on RateAppHelper saving the key.
        if (TextUtils.isEmpty(xml.getKeyStringValue(RateAppHelper.KEY_RATE, ""))) {
            RateAppHelper.remindLater(activity);
        }
    }

    /**
     * Both entry points do exactly what onHomeStarted does.
     */
    public static void initHome(Activity activity) {
        onHomeStarted(activity);
    }

    public static void setupActivity(Activity activity) {
        onHomeStarted(activity);
    }

    /** An image the image loader already keeps on disk, or null to let the page load it. */
    public static WebResourceResponse interceptRequest(Context context, String url) {
        // Non-http urls are skipped, and so is everything while ImageLoader is not initialized,
        // since its disk cache cannot be read then.
        if (TextUtils.isEmpty(url) || !url.startsWith("http") || !ImageLoader.getInstance().isInited()) {
            return null;
        }
        String ext = MimeTypeMap.getFileExtensionFromUrl(url);
        // The type comes from the url's extension only. For example, ".../a.JPG" gives jpg and
        // then image/jpeg, while a url with no extension is left to the network.
        String mime = TextUtils.isEmpty(ext) ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext.toLowerCase());
        if (mime == null || !mime.startsWith("image/")) {
            return null;
        }
        File file = ImageLoader.getInstance().getDiskCache().get(url);
        if (file == null || !file.exists()) {
            return null;
        }
        try {
            // A failure to open the file, such as the cache entry disappearing after the exists
            // check, returns null so the page loads the image normally.
            return new WebResourceResponse(mime, null, new FileInputStream(file));
        } catch (IOException e) {
            return null;
        }
    }
}
