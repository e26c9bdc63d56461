/*
 * Thin static wrappers that hand title styling to ViewTransitionHelper, passing every argument
 * through unchanged.
 */
package app.base.utils.text;

import android.content.Context;
import android.widget.TextView;

import app.cloud.ui.util.ViewTransitionHelper;

/** How a news title looks: grey once read, with the searched word in the theme colour. */
public class TitleTextUtils {

    /**
     * isReaded is an int flag passed on as is; the helper decides what its values mean.
     */
    public static void setReadColor(Context context, int isReaded, TextView titleView) {
        ViewTransitionHelper.applyReadedStyle(context, isReaded, titleView);
    }

    public static void setHighlight(TextView titleView, String word) {
        ViewTransitionHelper.highlight(titleView, word);
    }
}
