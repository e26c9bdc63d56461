/*
 * Answers like-state lookups with a single existence query against the ZanData table, made through
 * ZanManager and the given loader. The query uses parameterised where clauses. The two later
 * methods only forward to the first two.
 */
package app.news.share;

import android.content.Context;
import android.text.TextUtils;

import app.module.common.zan.ZanDataLoader;
import app.module.common.zan.ZanManager;

import com.drabetro.cloud.entities.ZanData;

import support.data.sqlite.loader.BaseDataLoader;

/**
 * Whether this device has liked a news item, from the likes kept in the app's database: by the
 * item's url (items with no content id) or by content id, and site id when the item has one.
 */
public class ZanStatusHelper {

    public static boolean isZanByUrl(Context context, BaseDataLoader<ZanData> loader, String url) {
        // An empty url returns false without querying.
        return !TextUtils.isEmpty(url) && ZanManager.getInstance(context).isExist(loader, ZanData.class,
                ZanDataLoader.tableOf(ZanData.class), " where url = ?", new String[]{url});
    }

    public static boolean isZanById(Context context, BaseDataLoader<ZanData> loader, String contentId, String siteId) {
        if (TextUtils.isEmpty(contentId)) {
            return false;
        }
        // With no site id, a row for the content id from any site counts. For example, contentId
        // "88" with siteId "3" queries " where contentid = ? and siteid = ?" with {"88", "3"}.
        boolean noSite = TextUtils.isEmpty(siteId);
        return ZanManager.getInstance(context).isExist(loader, ZanData.class, ZanDataLoader.tableOf(ZanData.class),
                noSite ? " where contentid = ?" : " where contentid = ? and siteid = ?",
                noSite ? new String[]{contentId} : new String[]{contentId, siteId});
    }

    public static boolean isZannedByUrl(Context context, BaseDataLoader<ZanData> loader, String url) {
        return isZanByUrl(context, loader, url);
    }

    public static boolean isZanned(Context context, BaseDataLoader<ZanData> loader, String contentId, String siteId) {
        return isZanById(context, loader, contentId, siteId);
    }
}
