/*
 * Keeps one JSON array of read ids per list type in the preferences, e.g. type 3 under
 * "readme_read_ids_3". Each save replaces the whole array.
 */
package app.news.share;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.drabetro.ctmediacloud.util.XmlUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The content ids read in one "read me" list (keyed by its menu), kept in the preferences.
 */
public class ReadRecordUtils {
    private static final String KEY_PREFIX = "readme_read_ids_";

    public static void saveReadRecord(Context context, List<String> readIds, int readType) {
        // A null list is stored as an empty array, which reads back as no ids.
        XmlUtils.getInstance(context).saveKey(KEY_PREFIX + readType, JSON.toJSONString(readIds == null ? new ArrayList<String>() : readIds));
    }

    public static ArrayList<String> getReadRecord(Context context, int readType) {
        String saved = XmlUtils.getInstance(context).getKeyStringValue(KEY_PREFIX + readType, "");
        ArrayList<String> ids = new ArrayList<String>();
        // When nothing has been saved yet, the result is an empty, modifiable list rather than
        // null.
        if (!TextUtils.isEmpty(saved)) {
            ids.addAll(JSON.parseArray(saved, String.class));
        }
        return ids;
    }

    public static boolean isRead(String contentId, List<String> readIds) {
        // A null id or a null list counts as unread.
        return contentId != null && readIds != null && readIds.contains(contentId);
    }
}
