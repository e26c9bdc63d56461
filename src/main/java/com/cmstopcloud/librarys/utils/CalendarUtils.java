/*
 * Date strings for screens, built with SimpleDateFormat in the device's time zone.
 */
package com.cmstopcloud.librarys.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class CalendarUtils {

    /** The current year, for the copyright line. */
    public static String getAskyear() {
        return String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
    }

    /** The ranking's period: from the first of this month to today. */
    public static String getAskRankTiem() {
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd", Locale.CHINA);
        // The end date is formatted before the calendar is moved to the first of the month,
        // because set changes the same calendar. The result has the form yyyy.MM.01-yyyy.MM.dd.
        String end = format.format(calendar.getTime());
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        return format.format(calendar.getTime()) + "-" + end;
    }

    /** A programme's "HH:mm-HH:mm" from start and end times in seconds. */
    public static String getStartEndTimeStr(long startSeconds, long endSeconds) {
        SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.CHINA);
        // Seconds are multiplied by 1000 to milliseconds. 0 shows the local clock time at the
        // start of the epoch, not 00:00, unless the zone is UTC.
        return format.format(new Date(startSeconds * 1000)) + "-" + format.format(new Date(endSeconds * 1000));
    }

    public static String getStartEndTimeStr(String startSeconds, String endSeconds) {
        return getStartEndTimeStr(parse(startSeconds), parse(endSeconds));
    }

    private static long parse(String s) {
        try {
            // A null string, which throws on trim, and a non-number both become 0.
            return Long.parseLong(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
