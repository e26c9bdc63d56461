/*
 * Writes a message to logcat at debug or error level.
 */
package base.app.core.log;

import android.util.Log;

/**
 * Debug and error logging with a tag.
 */
public class LogUtils {

    public static void log(String tag, String msg) {
        // A null message is logged as the text "null".
        Log.d(tag, msg == null ? "null" : msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg == null ? "null" : msg);
    }
}
