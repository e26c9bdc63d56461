/*
 * Shows a yes/no rating prompt over an activity. Each showing first stamps the current time under
 * KEY_RATE, so the wait restarts whatever the user picks. Only the positive button records the
 * rating and opens the store.
 */
package app.news.share;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.drabetro.cloud.base.SharePreferenceHelper;
import com.drabetro.cnhubei.R;
import com.drabetro.ctmediacloud.util.XmlUtils;

/**
 * Asks the user to rate the app. Rating opens the store page and stops the prompt for good;
 * "later" stores the time, so the home asks again a week later.
 */
public class RateAppHelper {
    /**
     * The stored value is the current time in milliseconds, a comma, then 0.
     */
    static final String KEY_RATE = "LAST_RATE_TIME_AND_VERSION_CODE";

    public static void showRateDialog(final Activity activity) {
        // A finishing activity can no longer host a dialog, so the prompt is skipped and no time
        // is stored.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // This is stored before show(), so dismissing by back or by the negative button still
        // counts as a showing.
        remindLater(activity);
        new AlertDialog.Builder(activity)
                .setTitle(R.string.app_name)
                .setMessage(R.string.rate_app_message)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // This is recorded before the store opens, so the prompt stays off even if
                        // no store app handles the link.
                        SharePreferenceHelper.setLastRateTimeAndVersionCode(activity);
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName()));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // With no handler for the market: link the launch throws; the exception is
                        // caught and logged, and the dialog simply closes.
                        try {
                            activity.startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /** Stores now as the last prompt time, keeping the prompt on. */
    static void remindLater(Activity activity) {
        XmlUtils.getInstance(activity).saveKey(KEY_RATE, System.currentTimeMillis() + ",0");
    }
}
