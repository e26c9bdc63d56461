/*
 * Keeps one shared instance that holds a floating view and its activity only through weak
 * references, so neither is kept alive by this class. removeView() takes the view out of the
 * activity's window once, guarded by the showing flag.
 */
package com.drabetro.cloud.views;

import android.app.Activity;
import android.view.View;

import java.lang.ref.WeakReference;

public class FloatingViewManager {
    public int offsetX;
    public int offsetY;
    private WeakReference<Activity> activityRef;
    private WeakReference<View> viewRef;
    private static FloatingViewManager instance;
  private boolean showing = false;

  public static FloatingViewManager getInstance() {
        if (instance == null) {
            instance = new FloatingViewManager();
        }
        return instance;
    }

    /**
     * 移除浮层
     */
    public void removeView() {
        if (viewRef != null && activityRef != null) {
            View floatingView = viewRef.get();
            Activity activity = activityRef.get();
            if (floatingView == null || activity == null || activity.isFinishing()) {
                return;
            }
            //手动移除悬浮球
          if(showing){
            // Synchronous removal; skipped when either reference was cleared or the activity is
            // finishing.
            activity.getWindowManager().removeViewImmediate(floatingView);
            showing = false;
          }
        }
    }
}
