/*
 * Debounces taps for subclasses, which implement onSupportClick. onClick forwards a tap only if at
 * least 500 ms have passed since the last forwarded one. Taps at 0, 300 and 600 ms forward only
 * the ones at 0 and 600.
 */
package app.news.lib.utils;

import android.os.SystemClock;
import android.view.View;

/**
 * A click listener that lets through one click per half second, so a double tap sends one
 * request.
 */
public abstract class ViewClickHandler implements View.OnClickListener {
    private static final long MIN_INTERVAL = 500;
    private long lastClickTime;

    @Override
    public final void onClick(View v) {
        // elapsedRealtime is monotonic, so changes to the wall clock cannot block or release
        // clicks.
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime < MIN_INTERVAL) {
            return;
        }
        lastClickTime = now;
        onSupportClick(v);
    }

    protected abstract void onSupportClick(View v);
}
