/*
 * Gives the consult forms their text prefix, which is the consult module title from
 * ConsultTitleHelper.
 */
package app.core.common.consult.utils;

import android.content.Context;

import app.cloud.modules.poa.util.ConsultTitleHelper;

/** Texts of the consult forms start with the module's name. */
public class ConsultTextUtils {

    public static String getPrefix(Context context) {
        return ConsultTitleHelper.getTitle(context);
    }
}
