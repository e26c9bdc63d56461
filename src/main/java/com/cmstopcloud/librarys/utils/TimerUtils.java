/*
 * Turns epoch milliseconds into short Chinese labels by comparing them with the device clock in
 * the default time zone. Calendar days decide the refresh label and the live label. Elapsed time
 * decides the comment label until a full day has passed. All three fall back to date patterns
 * built by one shared formatter.
 */
package com.cmstopcloud.librarys.utils;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Times as lists show them: the "last updated" label of a pull-to-refresh header, and comment and
 * live times relative to now.
 */
public class TimerUtils {
    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    /** The last refresh at millis: "" when never (0), else "今天 HH:mm", "昨天 HH:mm" or a date. */
    public static String formatFreshDateTime(long millis) {
        // Zero or negative means no refresh has happened yet, so the header shows nothing.
        if (millis <= 0) {
            return "";
        }
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(millis);
        String time = format("HH:mm", millis);
        if (sameDay(now, then)) {
            return "今天 " + time;
        }
        // Moving now back one day lets the same-day test catch yesterday; Calendar.add carries
        // across month and year boundaries.
        now.add(Calendar.DAY_OF_YEAR, -1);
        if (sameDay(now, then)) {
            return "昨天 " + time;
        }
        if (now.get(Calendar.YEAR) == then.get(Calendar.YEAR)) {
            return format("MM-dd HH:mm", millis);
        }
        return format("yyyy-MM-dd HH:mm", millis);
    }

    /** A comment's time at millis: just now, minutes or hours ago, then the date. */
    public static String friendly_time_comment(Context context, long millis) {
        // A time in the future gives a negative difference and lands in the first branch; 150000
        // ms ago gives 150000 / 60000 = 2 minutes.
        long diff = System.currentTimeMillis() - millis;
        if (diff < MINUTE) {
            return "刚刚";
        }
        if (diff < HOUR) {
            return diff / MINUTE + "分钟前";
        }
        if (diff < DAY) {
            return diff / HOUR + "小时前";
        }
        // Past 24 hours elapsed the label stops counting back and shows a date, with the year only
        // when it differs from the current one.
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(millis);
        if (now.get(Calendar.YEAR) == then.get(Calendar.YEAR)) {
            return format("MM-dd HH:mm", millis);
        }
        return format("yyyy-MM-dd HH:mm", millis);
    }

    /** A live message's time: the clock time today, else the date and time. */
    public static String friendly_time_live(Context context, long millis) {
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(millis);
        if (sameDay(now, then)) {
            return format("HH:mm", millis);
        }
        return format("MM-dd HH:mm", millis);
    }

    private static boolean sameDay(Calendar a, Calendar b) {
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
                && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * A new formatter on each call keeps nothing shared between threads, as SimpleDateFormat holds
     * mutable state.
     */
    private static String format(String pattern, long millis) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }
}
