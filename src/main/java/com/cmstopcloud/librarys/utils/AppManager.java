/*
 * A lazily created singleton holds a list of activities. Screens add themselves, currentActivity
 * is the one added last, and the finish methods drop entries from the list and finish those not
 * already going away. The list itself is not synchronized, so calls are expected on the main
 * thread.
 */
package com.cmstopcloud.librarys.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Keeps the open activities in the order they were started, so screens can close others by class
 * or all at once.
 */
public class AppManager {
    private static AppManager instance;
    private final List<Activity> activities = new ArrayList<>();

    private AppManager() {
    }

    public static synchronized AppManager getAppManager() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        // Adding an activity twice is ignored, so it keeps its first position.
        if (activity != null && !activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public Activity currentActivity() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    public void finishActivity(Activity activity) {
        if (activity == null) {
            return;
        }
        activities.remove(activity);
        // One already being destroyed (also for a configuration change) is only forgotten.
        if (!activity.isFinishing() && !activity.isDestroyed()) {
            activity.finish();
        }
    }

    public void finishActivity(Class<?> cls) {
        // Iterates a copy because finishActivity removes from the list during the loop. The class
        // must match exactly, so subclasses are not finished.
        for (Activity activity : new ArrayList<>(activities)) {
            if (activity.getClass().equals(cls)) {
                finishActivity(activity);
            }
        }
    }

    public void finishAllActivity() {
        // Iterates a copy, then clears the list in one step, so entries are forgotten even for
        // activities already finishing.
        for (Iterator<Activity> it = new ArrayList<>(activities).iterator(); it.hasNext(); ) {
            Activity activity = it.next();
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                activity.finish();
            }
        }
        activities.clear();
    }
}
