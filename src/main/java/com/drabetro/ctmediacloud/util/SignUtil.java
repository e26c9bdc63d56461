/*
 * Builds a request signature by MD5-hashing a fixed-order string of the params followed by the
 * secret and the time.
 */
package com.drabetro.ctmediacloud.util;

import java.util.Map;
import java.util.TreeMap;

public class SignUtil {

    /**
     * Signs a request: the params sorted by name and joined as name=value with "&", then the
     * secret and the time appended, MD5'd. The same params, secret and time always give the same
     * sign, so the server can check it.
     */
    public static String getSignStr(Map<String, String> params, String secretSign, String time) {
        StringBuilder text = new StringBuilder();
        if (params != null) {
            // The TreeMap copy sorts keys in natural order and rejects null keys; "sign" and
            // "time" are skipped so they never take part in their own signature.
            for (Map.Entry<String, String> entry : new TreeMap<String, String>(params).entrySet()) {
                if ("sign".equals(entry.getKey()) || "time".equals(entry.getKey())) {
                    continue;
                }
                if (text.length() > 0) {
                    text.append('&');
                }
                text.append(entry.getKey()).append('=').append(entry.getValue());
            }
        }
        // No separator comes before the secret: {b=2, a=1} with secret "s" and time "t" hashes
        // "a=1&b=2st", and a null value is written as "null".
        text.append(secretSign == null ? "" : secretSign).append(time == null ? "" : time);
        return MD5.md5(text.toString());
    }
}
