/*
 * Hands a service's name, source and local flag to PlatformServiceNavigator, tagged "Service"; a
 * null service opens nothing.
 */
package app.module.common.poa.utils;

import android.app.Activity;

import app.news.share.PlatformServiceNavigator;

import com.drabetro.cloud.politicalofficialaccount.entity.POAServiceEntity;

/** Opens one of a government account's services. */
public class POAServiceUtils {

    public static void openService(Activity activity, POAServiceEntity service) {
        if (service == null) {
            return;
        }
        // Only a getLocal value of exactly 1 counts as local.
        PlatformServiceNavigator.navigate(activity, service.getName(), service.getFrom(), service.getLocal() == 1, "Service");
    }
}
