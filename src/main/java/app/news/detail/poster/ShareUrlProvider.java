/*
 * Builds the share-poster image address by adding poster/image? to the configured API base;
 * callers append the query after the question mark.
 */
package app.news.detail.poster;

import com.drabetro.ctmediacloud.config.AppConfig;

/**
 * Where share posters are drawn: the CMS server's poster image, under the configured API base.
 * Callers append the query (title, pic, url, time, sign, siteid).
 */
public class ShareUrlProvider {

    public static String getBaseUrl() {
        return AppConfig.getBaseUrl() + "poster/image?";
    }
}
