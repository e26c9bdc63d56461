// Stands in for MobSDK: the application context and the privacy-policy grant, kept locally.
package com.mob;

import android.content.Context;

public class MobSDK {

    private static Context context;
    private static Boolean policyGranted;

    public static Context getContext() {
        if (context == null) {
            try {
                context = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            } catch (ReflectiveOperationException e) {
                return null;
            }
        }
        return context;
    }

    /**
     * The grant is only stored and always completes; MobSDK submits it to its service.
     */
    public static void submitPolicyGrantResult(boolean granted, OperationCallback<Void> callback) {
        policyGranted = granted;
        if (callback != null) {
            callback.onComplete(null);
        }
    }

    /** The last grant submitted, or null when none was. */
    public static Boolean getPolicyGrantResult() {
        return policyGranted;
    }
}
