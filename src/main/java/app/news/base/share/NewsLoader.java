/*
 * Wraps the shared CMS request object to fetch either a news item's detail or a gallery's
 * pictures, forwarding each CmsSubscriber success or failure to one of two small callback
 * interfaces. Callers take the single instance from getInstance and call the load overload that
 * matches their callback type. Each call returns the OpenCmsClient of its request to the caller.
 * The loader keeps no state apart from the singleton itself.
 */
package app.news.base.share;

import android.content.Context;

import com.cmstopcloud.librarys.utils.LocationUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.entities.GalleryDeailEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsDetailEntity;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;

/**
 * Loads the detail of a news item from the CMS: a video's detail, or a gallery's pictures.
 */
public class NewsLoader {
    /**
     * Created on the first getInstance call; that method is synchronized, so two threads can't
     * each create an instance.
     */
    private static NewsLoader instance;

    /**
     * Receives the detail the subscriber passes to onSuccess, or the message it passes to
     * onFailure.
     */
    public interface DetailCallback {
        void onLoaded(NewsDetailEntity result);

        void onFailed(String message);
    }

    public interface GalleryCallback {
        void onLoaded(GalleryDeailEntity entity);

        void onFailed(String message);
    }

    public static synchronized NewsLoader getInstance() {
        if (instance == null) {
            instance = new NewsLoader();
        }
        return instance;
    }

    /** An article's detail comes from the article API, any other item's from the video API. */
    public OpenCmsClient load(Context context, NewItem item, final DetailCallback callback) {
        // Built before the branch so that both the article request and the video request forward
        // through the same subscriber.
        CmsSubscriber<NewsDetailEntity> subscriber = new CmsSubscriber<NewsDetailEntity>(context) {
            @Override
            public void onSuccess(NewsDetailEntity result) {
                callback.onLoaded(result);
            }

            @Override
            public void onFailure(String message) {
                callback.onFailed(message);
            }
        };
        // Only the article app id uses the article API; every other app id, galleries included, is
        // sent to the video API.
        if (item.getAppid() == ActivityUtils.APP_ARTICLE) {
            // Content id, site id and the current location areas from LocationUtils go with the
            // request.
            return CTMediaCloudRequest.getInstance().requestArticleContentData(item.getContentid(), item.getSiteid(),
                    LocationUtils.getInstance().getAreas(), NewsDetailEntity.class, subscriber);
        }
        return CTMediaCloudRequest.getInstance().requestVideoContentData(item.getContentid(), item.getSiteid(),
                LocationUtils.getInstance().getAreas(), NewsDetailEntity.class, subscriber);
    }

    /**
     * Java picks this overload by the callback's type, so a bare null callback would make the call
     * ambiguous. The gallery request sends no location areas, unlike the detail request.
     */
    public OpenCmsClient load(Context context, NewItem item, final GalleryCallback callback) {
        return CTMediaCloudRequest.getInstance().requestGalleryData(item.getContentid(), item.getSiteid(),
                GalleryDeailEntity.class, new CmsSubscriber<GalleryDeailEntity>(context) {
                    @Override
                    public void onSuccess(GalleryDeailEntity result) {
                        callback.onLoaded(result);
                    }

                    @Override
                    public void onFailure(String message) {
                        callback.onFailed(message);
                    }
                });
    }
}
