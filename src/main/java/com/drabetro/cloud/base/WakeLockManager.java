package com.drabetro.cloud.base;

import android.content.Context;
import android.os.PowerManager;

/**
 * Keeps the screen on while a video plays; acquire and release may be called repeatedly.
 */
public class WakeLockManager {

    private final PowerManager.WakeLock wakeLock;

    @SuppressWarnings("deprecation")
    public WakeLockManager(Context context) {
        PowerManager manager = (PowerManager) context.getApplicationContext().getSystemService(Context.POWER_SERVICE);
        wakeLock = manager == null ? null
                : manager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "app:video");
        if (wakeLock != null) {
            wakeLock.setReferenceCounted(false);
        }
    }

    public void acquireWakeLock() {
        if (wakeLock != null && !wakeLock.isHeld()) {
            wakeLock.acquire();
        }
    }

    public void releaseWakeLock() {
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
    }
}
