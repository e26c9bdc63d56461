/*
 * One helper that looks up this app's own package with the package manager and returns its version
 * name, or an empty string when the name is null or the lookup fails.
 */
package com.drabetro.ctmediacloud.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppUtil {

    /**
     * The app's version name, as sent to the server with every request; "" when it cannot be read.
     */
    public static String getAppCodeName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
