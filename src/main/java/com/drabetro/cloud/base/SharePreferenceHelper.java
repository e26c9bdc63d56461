/*
 * Typed getters and setters for app settings, stored through XmlUtils with one key per setting.
 * Each getter passes in the value to use when its key has never been saved.
 */
package com.drabetro.cloud.base;

import android.content.Context;

import com.drabetro.ctmediacloud.util.XmlUtils;

public class SharePreferenceHelper {

    public static int getLastIgnoreUpdateVersionCode(Context context) {
        return XmlUtils.getInstance(context).getKeyIntValue("LAST_IGNORE_UPDATE_VERSION_CODE", 0);
    }

    public static void setLastIgnoreUpdateVersionCode(Context context, int versionCode) {
        XmlUtils.getInstance(context).saveKey("LAST_IGNORE_UPDATE_VERSION_CODE", versionCode);
    }

    /**
     * Stored as a "time,code" string. When the key is absent, the default is the current time in
     * milliseconds with code 0, so the result is {now, 0}.
     */
    public static long[] getLastRateTimeAndVersionCode(Context context) {
        String value = XmlUtils.getInstance(context).getKeyStringValue("LAST_RATE_TIME_AND_VERSION_CODE", System.currentTimeMillis() + ",0");
        String[] arr = value.split(",");
        // Index 0 holds the saved time in milliseconds and index 1 holds the code. Both are parsed
        // as long.
        return new long[]{Long.parseLong(arr[0]), Long.parseLong(arr[1])};
    }

    public static void setLastRateTimeAndVersionCode(Context context) {
        // Saves the current time with the code 1024, so the getter then returns {that time, 1024}.
        XmlUtils.getInstance(context).saveKey("LAST_RATE_TIME_AND_VERSION_CODE", System.currentTimeMillis() + ",1024");
    }

    /**
     * Defaults to 1 when nothing has been saved.
     */
    public static int getNewsDetailFontSize(Context context) {
        return XmlUtils.getInstance(context).getKeyIntValue("FIVE_TEXT_SIZE", 1);
    }

    public static void setNewsDetailFontSize(Context context, int value) {
        XmlUtils.getInstance(context).saveKey("FIVE_TEXT_SIZE", value);
    }

    public static boolean getRead(Context context) {
        return XmlUtils.getInstance(context).getKeyBooleanValue("USER_AGREEMENT_PRIVACY_READ", false);
    }

    public static void setRead(Context context, boolean read) {
        XmlUtils.getInstance(context).saveKey("USER_AGREEMENT_PRIVACY_READ", read);
    }

    public static boolean hasShowDetailNewsGuide(Context context) {
        return XmlUtils.getInstance(context).getKeyBooleanValue("DETAIL_NEWS__GUIDE_SHOW", false);
    }

    public static void setShowDetailNewsGuide(Context context, boolean read) {
        XmlUtils.getInstance(context).saveKey("DETAIL_NEWS__GUIDE_SHOW", read);
    }

    public static boolean hasDetailNewsVoiceExpanded(Context context) {
        return XmlUtils.getInstance(context).getKeyBooleanValue("DETAIL_NEWS_AUDIO_VOICE_EXPAND", false);
    }

    public static void setDetailNewsVoiceExpanded(Context context, boolean read) {
        XmlUtils.getInstance(context).saveKey("DETAIL_NEWS_AUDIO_VOICE_EXPAND", read);
    }

    /**
     * The default is the current time in seconds (milliseconds divided by 1000). The setter stores
     * startDate as given, so it matches this default only if it is also in seconds.
     */
    public static long getPushListStartDate(Context context) {
        return XmlUtils.getInstance(context).getKeyLongValue("PUSH_LIST_START_TIME", System.currentTimeMillis() / 1000);
    }

    public static void setPushListStartDate(Context context, long startDate) {
        XmlUtils.getInstance(context).saveKey("PUSH_LIST_START_TIME", startDate );
    }

    /**
     * Defaults to true, unlike the other boolean flags here, which default to false.
     */
    public static boolean getPushListReaded(Context context) {
        return XmlUtils.getInstance(context).getKeyBooleanValue("PUSH_LIST_READED", true);
    }

    public static void setPushListReaded(Context context, boolean read) {
        XmlUtils.getInstance(context).saveKey("PUSH_LIST_READED", read);
    }
}
