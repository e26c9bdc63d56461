/*
 * Static helpers for notifications. One checks the app-level notification switch. One opens the
 * matching system settings page, which differs by Android version. One creates a notification
 * channel once on Android 8 and later.
 */
package app.core.base.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.NotificationManagerCompat;

/**
 * Whether the user allows the app's notifications, the system screen to allow them, and the
 * notification channel the app posts on (Android 8 and later).
 */
public class NotificationUtils {

    public static boolean isNotificationEnabled(Context context) {
        // The app-wide switch, read through the compat library.
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    public static void openNotificationSettings(Context context) {
        Intent intent = new Intent();
        // Android 8 and later have a screen for the app's notifications alone, keyed by package
        // name; older versions get the app's details page via a package: URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        } else {
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        }
        // Needed so the settings screen can start from a context that is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** Creates the channel with id and name channelId if it does not exist yet. */
    public static void createChannel(NotificationManager manager, String channelId) {
        if (manager == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        // An existing channel is left as is, so repeated calls are cheap and keep the user's own
        // channel settings.
        if (manager.getNotificationChannel(channelId) == null) {
            // The id doubles as the name the user sees in settings; importance is the default
            // level.
            NotificationChannel channel = new NotificationChannel(channelId, channelId, NotificationManager.IMPORTANCE_DEFAULT);
            manager.createNotificationChannel(channel);
        }
    }
}
