/*
 * Reads the server addresses from system properties on every call, so a changed property takes
 * effect for the next request built. It also keeps two cache times per site in a private
 * shared-preferences file. Every base it returns ends with a slash or is null.
 */
package com.drabetro.ctmediacloud.config;

import android.content.Context;
import android.content.SharedPreferences;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Where the CMS server is, and the cache times of the start and share data per site.
 * <p/>
 * The server's addresses are settings, read from system properties:
 * "cms.baseUrl" (the API base, e.g. http://127.0.0.1:8080/m-api/v2/),
 * "cms.cdnUrl" (the CDN base for cacheable requests; unset means the API base is used) and
 * "cms.askUrl" (the ask-government API; unset means the API host's /ask/api/).
 * With no "cms.baseUrl" the API base is the local machine, so no outside host is ever called.
 */
public class AppConfig {

    public static final String PROPERTY_BASE_URL = "cms.baseUrl";
    public static final String PROPERTY_CDN_URL = "cms.cdnUrl";
    public static final String PROPERTY_ASK_URL = "cms.askUrl";
    public static final String DEFAULT_BASE_URL = "http://127.0.0.1/m-api/v2/";

    private static final String PREFS_NAME = "ctmediacloud_cachetime";
    private static final String KEY_START_CACHETIME = "start_cachetime_";
    private static final String KEY_SHARE_CACHETIME = "share_cachetime_";

    public static String getBaseUrl() {
        return withSlash(System.getProperty(PROPERTY_BASE_URL, DEFAULT_BASE_URL));
    }

    public static String getCdnUrl() {
        // Null when the property is unset or empty.
        return withSlash(System.getProperty(PROPERTY_CDN_URL));
    }

    public static String getAskUrl(String baseUrl) {
        String askUrl = System.getProperty(PROPERTY_ASK_URL);
        if (askUrl != null && askUrl.length() > 0) {
            return withSlash(askUrl);
        }
        try {
            URL url = new URL(baseUrl);
            // Keeps only the protocol, host and port of the API base. The port is -1 when the base
            // names none, which leaves it out of the result. An API base on port 8080 with path
            // /m-api/v2/ gives the same host and port with path /ask/api/.
            return new URL(url.getProtocol(), url.getHost(), url.getPort(), "/ask/api/").toString();
        } catch (MalformedURLException e) {
            // A malformed API base is a setup error and is raised unchecked.
            throw new IllegalArgumentException("not a URL: " + baseUrl, e);
        }
    }

    public static String getStartCachetime(Context context, String siteId) {
        // The keys carry the site id, so each site keeps its own time; "0" is returned when none
        // has been saved.
        return prefs(context).getString(KEY_START_CACHETIME + siteId, "0");
    }

    public static void saveStartCacheTime(Context context, String siteId, String cacheTime) {
        // apply writes to disk in the background, but a read right after it already sees the new
        // value.
        prefs(context).edit().putString(KEY_START_CACHETIME + siteId, cacheTime).apply();
    }

    public static String getShareCachetime(Context context, String siteId) {
        return prefs(context).getString(KEY_SHARE_CACHETIME + siteId, "0");
    }

    public static void saveShareCacheTime(Context context, String siteId, String cacheTime) {
        prefs(context).edit().putString(KEY_SHARE_CACHETIME + siteId, cacheTime).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private static String withSlash(String url) {
        if (url == null || url.length() == 0) {
            return null;
        }
        // Appends one slash when it is missing, so "a/b" becomes "a/b/".
        return url.endsWith("/") ? url : url + "/";
    }
}
