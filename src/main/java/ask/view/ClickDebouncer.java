/*
 * Reports a click as rapid when it comes 500 ms or less after the previous check; every call
 * updates the shared timestamp.
 */
package ask.view;

public class ClickDebouncer {
    private static long lastClickTime;

    public static synchronized boolean isRapidClick() {
        boolean z;
        synchronized (ClickDebouncer.class) {
            long currentTimeMillis = System.currentTimeMillis();
            z = currentTimeMillis - lastClickTime <= 500;
            lastClickTime = currentTimeMillis;
        }
        return z;
    }
}
