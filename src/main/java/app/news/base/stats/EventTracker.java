/*
 * Every public method ends in record, which builds an ordered map of the type, the current time
 * and the given key/value pairs. It appends the map to a list capped at 500 and logs it. Several
 * methods only forward to others: trackEvent to track, trackNewsRead and recordReadTime to
 * trackRead, and trackNewsView to trackView. The shared state is the event list and sessionStart,
 * which init sets and trackAppExit reads. A trackAppExit before any init reports a duration of 0.
 */
package app.news.base.stats;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Records the app's usage events (reads, views, shares, searches, media progress, page changes)
 * with their fields and time. Events stay in a bounded in-memory queue and go to the log; no
 * statistics host is called.
 */
public class EventTracker {

    private static final String TAG = "EventTracker";
    /**
     * Once the list holds this many events, each new one first drops the oldest.
     */
    private static final int MAX_EVENTS = 500;

    /**
     * volatile is needed for the double-checked locking in getInstance, so another thread never
     * sees a partly built instance.
     */
    private static volatile EventTracker instance;

    /**
     * Touched only inside the synchronized record, which keeps concurrent callers from corrupting
     * it.
     */
    private final List<Map<String, Object>> events = new ArrayList<>();
    /**
     * Stays 0 until init runs.
     */
    private long sessionStart;

    public static EventTracker getInstance() {
        if (instance == null) {
            synchronized (EventTracker.class) {
                if (instance == null) {
                    instance = new EventTracker();
                }
            }
        }
        return instance;
    }

    /**
     * Calling init again resets the session clock, so later exit durations count from the newest
     * call.
     */
    public void init(Context context) {
        sessionStart = System.currentTimeMillis();
        record("app_start", "session", sessionStart);
    }

    public void track(Context context, String type, String contentId, String siteId, String url, String topicId, int appId, Object extra) {
        // Arguments go in key, value order; record pairs them two by two.
        record(type, "contentId", contentId, "siteId", siteId, "url", url, "topicId", topicId, "appId", appId, "extra", extra);
    }

    public void trackEvent(Context context, String type, String contentId, String siteId, String url, String topicId, int appId, Object extra) {
        track(context, type, contentId, siteId, url, topicId, appId, extra);
    }

    /**
     * Same fields as track, but the last value is stored under "state" instead of "extra".
     */
    public void onEvent(Context context, String type, String contentId, String siteId, String url, String topicId, int appId, boolean state) {
        record(type, "contentId", contentId, "siteId", siteId, "url", url, "topicId", topicId, "appId", appId, "state", state);
    }

    public void trackDownload(Context context, String id, String fileUrl, String module, String title) {
        record("download", "id", id, "url", fileUrl, "module", module, "title", title);
    }

    public void trackRead(Context context, int appId, String contentId, String title, long duration, String siteId, String pageSource, String url, String flag) {
        record("read", "appId", appId, "contentId", contentId, "title", title, "duration", duration,
                "siteId", siteId, "pageSource", pageSource, "url", url, "flag", flag);
    }

    public void trackNewsRead(Context context, int appId, String contentId, String title, long duration, String siteId, String pageSource, String url, String flag) {
        trackRead(context, appId, contentId, title, duration, siteId, pageSource, url, flag);
    }

    public void recordReadTime(Context context, int appId, String contentId, String title, long duration, String siteId, String pageSource, String url, String flag) {
        trackRead(context, appId, contentId, title, duration, siteId, pageSource, url, flag);
    }

    public void trackView(Context context, String contentId, String title, int appId, String url) {
        record("view", "contentId", contentId, "title", title, "appId", appId, "url", url);
    }

    public void trackNewsView(Context context, String contentId, String title, int appId, String url) {
        trackView(context, contentId, title, appId, url);
    }

    public void trackVideo(Context context, String id, String title, String channel, String source, String mediaUrl, String mediaType, String position, String ratio, String bufferCount) {
        record("video", "id", id, "title", title, "channel", channel, "source", source, "mediaUrl", mediaUrl,
                "mediaType", mediaType, "position", position, "ratio", ratio, "bufferCount", bufferCount);
    }

    /**
     * Also written with type "video", like trackVideo; the two differ only in their keys (url and
     * module here, channel and source there).
     */
    public void reportVideoPlay(Context context, String id, String title, String url, String module, String mediaUrl, String mediaType, String position, String ratio, String bufferCount) {
        record("video", "id", id, "title", title, "url", url, "module", module, "mediaUrl", mediaUrl,
                "mediaType", mediaType, "position", position, "ratio", ratio, "bufferCount", bufferCount);
    }

    public void reportAudioProgress(Context context, String id, String title, String site, String module, String audioUrl, String position, String ratio) {
        record("audio", "id", id, "title", title, "site", site, "module", module, "mediaUrl", audioUrl,
                "position", position, "ratio", ratio);
    }

    public void trackPageChange(Context context, String source, String name) {
        record("page_change", "source", source, "name", name);
    }

    public void endPage(Context context, boolean finishing) {
        // A null context gives an empty page name instead of throwing.
        record("page_end", "page", context == null ? "" : context.getClass().getSimpleName(), "finishing", finishing);
    }

    public void release(Context context, boolean exit) {
        record("release", "page", context == null ? "" : context.getClass().getSimpleName(), "exit", exit);
    }

    public void trackAppExit(Context context, boolean exit) {
        // For example, init at 1,000 ms and exit at 61,000 ms records a duration of 60,000.
        record("app_exit", "duration", sessionStart == 0 ? 0 : System.currentTimeMillis() - sessionStart, "exit", exit);
    }

    private synchronized void record(String type, Object... keyValues) {
        Map<String, Object> event = new LinkedHashMap<>();
        event.put("type", type);
        event.put("time", System.currentTimeMillis());
        // The i + 1 < length test drops a trailing key with no value; with three arguments, only
        // the first pair is stored.
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            // A null key is stored as "null". A repeated key overwrites its earlier value but
            // keeps the first key's position in the map.
            event.put(String.valueOf(keyValues[i]), keyValues[i + 1]);
        }
        // At 500 events, index 0 is removed before the add, so the size stays at 500; each removal
        // shifts the whole ArrayList by one.
        if (events.size() >= MAX_EVENTS) {
            events.remove(0);
        }
        events.add(event);
        // The log line lists the entries in insertion order, with type and time first.
        Log.d(TAG, event.toString());
    }
}
