/*
 * Turns a tap on a news item into a tracking event sent through EventTracker, from a lazily
 * created shared instance.
 */
package app.module.common.stats;

import android.content.Context;

import app.news.base.stats.EventTracker;

/**
 * Records a user's action on a news item. For a toggle (collect) the state before the tap decides
 * the event: undoing a collect is recorded as "uncollect".
 */
public class ActionStatistics {
    private static ActionStatistics instance;

    public static synchronized ActionStatistics getInstance() {
        if (instance == null) {
            instance = new ActionStatistics();
        }
        return instance;
    }

    public void onAction(Context context, String action, String contentId, String siteId, String url, String topicId, int appId, boolean wasOn) {
        // When wasOn is true the action gets the prefix "un", so "collect" becomes "uncollect";
        // when false the action is sent unchanged.
        String event = wasOn ? "un" + action : action;
        EventTracker.getInstance().track(context, event, contentId, siteId, url, topicId, appId, null);
    }
}
