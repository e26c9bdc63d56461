/*
 * Hands a service's name, jump type and local flag to the shared platform navigator, tagged
 * "Service"; openDetail makes the same call.
 */
package app.ui.module.poa.navigation;

import android.content.Context;

import app.news.share.PlatformServiceNavigator;

import com.drabetro.cloud.politicalofficialaccount.entity.POAServiceEntity;

/**
 * Opens a government account's service the way the service's jump type (from) says.
 */
public class PoaServiceNavigator {

    public static void openService(Context context, POAServiceEntity service) {
        if (context == null || service == null) {
            return;
        }
        // Only a local value of exactly 1 counts as true; every other value is passed as false.
        PlatformServiceNavigator.navigate(context, service.getName(), service.getFrom(),
                service.getLocal() == 1, "Service");
    }

    public static void openDetail(Context context, POAServiceEntity service) {
        openService(context, service);
    }
}
