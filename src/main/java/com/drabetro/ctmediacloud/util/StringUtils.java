/*
 * Small string checks, plus a helper that appends URL-encoded params to a URL's query string.
 */
package com.drabetro.ctmediacloud.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.regex.Pattern;

public class StringUtils {

    /**
     * Eleven digits in all: a 1, then a digit from 3 to 9, then nine more digits, with nothing
     * before or after.
     */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    /**
     * True for null and "".
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * An 11-digit mainland mobile number starting with 1 and a second digit from 3 to 9.
     */
    public static boolean isMobileNO(String mobile) {
        return mobile != null && MOBILE.matcher(mobile).matches();
    }

    /**
     * Appends the params, URL-encoded in UTF-8, to the url's query, after "?" or, when the url
     * already has a query, after "&".
     */
    public static String getUrlWithQueryString(String url, Map<String, String> params) {
        if (params == null || params.isEmpty()) {
            return url;
        }
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // Pairs with a null key or value are left out; if none remain, the url comes back
            // unchanged.
            if (entry.getKey() == null || entry.getValue() == null) {
                continue;
            }
            if (query.length() > 0) {
                query.append('&');
            }
            query.append(encode(entry.getKey())).append('=').append(encode(entry.getValue()));
        }
        if (query.length() == 0) {
            return url;
        }
        if (url == null) {
            return query.toString();
        }
        // "a?x=1" with {k="v w"} gives "a?x=1&k=v+w", because URLEncoder writes a space as "+";
        // pair order follows the map's iteration.
        return url + (url.contains("?") ? "&" : "?") + query;
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }
}
