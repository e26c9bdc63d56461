/*
 * Sorts an info row into news, video or date by its content. A row with no content id under either
 * spelling and no title is a date row; otherwise a video list picks video over news.
 */
package app.module.common.poa.utils;

import android.text.TextUtils;

import com.drabetro.cloud.politicalofficialaccount.entity.POAInfoItemEntity;

/** The kinds of rows in an account's info list. */
public class POAInfoTypeUtils {
    public static final int TYPE_NEWS = 0;
    public static final int TYPE_VIDEO = 1;
    /** The date row put before each page; it opens nothing. */
    public static final int TYPE_DATE = 2;

    public static int getItemType(POAInfoItemEntity item) {
        // A null item is reported as a date row rather than failing.
        if (item == null || isDateRow(item)) {
            return TYPE_DATE;
        }
        // Any non-null video list, even an empty one, makes this a video row.
        return item.getVideos() != null ? TYPE_VIDEO : TYPE_NEWS;
    }

    private static boolean isDateRow(POAInfoItemEntity item) {
        return TextUtils.isEmpty(item.getContent_id()) && TextUtils.isEmpty(item.getContentid()) && TextUtils.isEmpty(item.getTitle());
    }
}
