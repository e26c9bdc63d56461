/*
 * Writes a debug log line only when the caller's flag is set and the message is not null.
 */
package com.drabetro.ctmediacloud.util;

import android.util.Log;

public class LogUtil {

    /**
     * Logs at debug level under the tag, only when logging is enabled.
     */
    public static void d(String tag, String msg, boolean enable) {
        if (enable && msg != null) {
            Log.d(tag, msg);
        }
    }
}
