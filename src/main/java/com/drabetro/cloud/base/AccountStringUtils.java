/*
 * Builds account-related display strings by putting the app's name into a format string resource.
 */
package com.drabetro.cloud.base;

import android.content.Context;

import com.drabetro.cloud.entities.SplashStartEntity;
import com.drabetro.cnhubei.R;
import com.cmstopcloud.librarys.utils.StringUtils;

public class AccountStringUtils {

    public static String getCloudAccount(Context context) {
        return String.format(context.getString(R.string.account), getCloudName(context));
    }

    public static String getCloudAccountOther(Context context,int resId) {
        return String.format(context.getString(resId), getCloudName(context));
    }

    /**
     * Uses the short name from the cached start settings when it is present and non-empty,
     * otherwise the app_name string resource, so a stored short name replaces the resource name in
     * every formatted string.
     */
    private static String getCloudName(Context context){
        SplashStartEntity entity = AppData.getInstance().getSplashStartEntity(context);
        String app_name = context.getString(com.drabetro.cnhubei.R.string.app_name);
        if(entity != null && entity.getSupersetting() != null && !StringUtils.isEmpty(entity.getSupersetting().getShortname())) {
            app_name = entity.getSupersetting().getShortname();
        }
        return app_name;
    }

}
