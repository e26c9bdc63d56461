/*
 * Writes info and error lines to logcat under one fixed tag, only while enabled is true and the
 * message is not null.
 */
package com.cmstopcloud.librarys.utils;

import android.util.Log;

public class Logger {
    private static final String TAG = "cloud";
    /**
     * Public and mutable, so setting it to false at any time silences all later logging.
     */
    public static boolean enabled = true;

    public static void i(String message) {
        if (enabled && message != null) {
            Log.i(TAG, message);
        }
    }

    public static void e(String message) {
        if (enabled && message != null) {
            Log.e(TAG, message);
        }
    }
}
