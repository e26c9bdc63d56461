/*
 * Formats a millisecond duration as a minutes-and-seconds label.
 */
package com.cmstopcloud.librarys.utils;

import java.util.Locale;

public class TimeUtils {

    /** A duration in milliseconds as "mm:ss" (minutes may pass 59). */
    public static String convertMilliSecondToMinute(long millis) {
        // Negative input clamps to 00:00; 125000 ms gives 125 s, shown as 02:05.
        long seconds = Math.max(0, millis) / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
