/*
 * Keeps one lazily created instance and passes gallery-detail loads to NewsLoader's singleton,
 * returning the OpenCmsClient it gives back. GalleryCallback extends NewsLoader.GalleryCallback
 * and routes onLoaded and onFailed to onSuccess and onFailure by default, so callers implement
 * only that pair.
 */
package support.cloud.core.api;

import android.content.Context;

import app.news.base.share.NewsLoader;

import com.drabetro.cloud.entities.GalleryDeailEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.ctmediacloud.OpenCmsClient;

/** Asks the CMS for one gallery's pictures, notes and recommendations. */
public class GalleryDetailRequest {
    private static GalleryDetailRequest instance;

    public interface GalleryCallback extends NewsLoader.GalleryCallback {
        void onSuccess(GalleryDeailEntity element);

        void onFailure(String error);

        @Override
        default void onLoaded(GalleryDeailEntity entity) {
            onSuccess(entity);
        }

        @Override
        default void onFailed(String message) {
            onFailure(message);
        }
    }

    /**
     * Synchronized so that two threads calling at the same time cannot each create an instance.
     */
    public static synchronized GalleryDetailRequest getInstance() {
        if (instance == null) {
            instance = new GalleryDetailRequest();
        }
        return instance;
    }

    public OpenCmsClient requestGalleryDetail(Context context, NewItem item, GalleryCallback callback) {
        // The cast always succeeds because GalleryCallback extends NewsLoader.GalleryCallback, so
        // NewsLoader ends up calling the default bridge methods.
        return NewsLoader.getInstance().load(context, item, (NewsLoader.GalleryCallback) callback);
    }
}
