/*
 * Finds the consult module's display title. An Activity's launch intent may supply it; otherwise,
 * or for any context that is not an Activity, the app's default consult string is used.
 */
package app.cloud.modules.poa.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.drabetro.cnhubei.R;

/**
 * The consult module's name: the title the opening screen passed on ("consult_title"), or the
 * app's default name for it.
 */
public class ConsultTitleHelper {

    public static String getTitle(Context context) {
        if (context instanceof Activity && ((Activity) context).getIntent() != null) {
            String title = ((Activity) context).getIntent().getStringExtra("consult_title");
            // Both null and empty extras fall back to the default string.
            if (!TextUtils.isEmpty(title)) {
                return title;
            }
        }
        return context.getString(R.string.consult);
    }
}
