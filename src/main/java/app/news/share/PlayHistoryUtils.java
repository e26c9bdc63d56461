/*
 * Stores each list or map as a JSON string under a preference key built from the ids, so every
 * app, site, member and live gets its own entry. Reading a key that was never written gives an
 * empty collection.
 */
package app.news.share;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.drabetro.ctmediacloud.util.XmlUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What a live page remembers on the device: the media urls already played (per app and site) and
 * the live posts the member liked (per app, member, site and live).
 */
public class PlayHistoryUtils {

    public static void savePlayedUrls(Context context, String appId, String siteId, List<String> playedUrls) {
        // A null list stores [] and so clears the history for that app and site.
        XmlUtils.getInstance(context).saveKey(playedKey(appId, siteId), JSON.toJSONString(playedUrls == null ? new ArrayList<String>() : playedUrls));
    }

    public static ArrayList<String> getPlayedUrls(Context context, String appId, String siteId) {
        String saved = XmlUtils.getInstance(context).getKeyStringValue(playedKey(appId, siteId), "");
        ArrayList<String> urls = new ArrayList<String>();
        if (!TextUtils.isEmpty(saved)) {
            // The result is a new list, so changes to it are not stored until savePlayedUrls is
            // called.
            urls.addAll(JSON.parseArray(saved, String.class));
        }
        return urls;
    }

    public static void saveLikedMap(Context context, String appId, String memberId, String siteId, int liveId, Map<Integer, Boolean> likedMap) {
        XmlUtils.getInstance(context).saveKey(likedKey(appId, memberId, siteId, liveId), JSON.toJSONString(likedMap == null ? new HashMap<Integer, Boolean>() : likedMap));
    }

    public static HashMap<Integer, Boolean> getLikedMap(Context context, String appId, String memberId, String siteId, int liveId) {
        String saved = XmlUtils.getInstance(context).getKeyStringValue(likedKey(appId, memberId, siteId, liveId), "");
        HashMap<Integer, Boolean> map = new HashMap<Integer, Boolean>();
        if (!TextUtils.isEmpty(saved)) {
            // Keys are read back as strings and turned into Integer, so a non-numeric key throws
            // NumberFormatException.
            JSONObject json = JSON.parseObject(saved);
            for (String key : json.keySet()) {
                map.put(Integer.valueOf(key), json.getBoolean(key));
            }
        }
        return map;
    }

    private static String playedKey(String appId, String siteId) {
        // Ids are joined with underscores: appId 1 and siteId 2 give live_played_urls_1_2, and a
        // null id becomes the text null.
        return "live_played_urls_" + appId + "_" + siteId;
    }

    private static String likedKey(String appId, String memberId, String siteId, int liveId) {
        // memberId is part of the key, so another member on the same device starts with no likes
        // for the same live.
        return "live_liked_" + appId + "_" + memberId + "_" + siteId + "_" + liveId;
    }
}
