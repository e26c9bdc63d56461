/*
 * Preloads feed videos process-wide. Callers register each url with its page position. A single
 * background thread downloads the video into a cache folder as a .part file, which is renamed to
 * its final name only if the whole body fits within PRELOAD_LIMIT. The positions map lets
 * resumePreload choose by distance, and the running map holds the in-flight tasks that pause,
 * remove and release cancel. getPlayUrl then returns the finished local file or the original url.
 */
package app.news.core.video;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Preloads the videos of the pages next to the one on screen. Each video registered with its page
 * position is fetched in the background, at most PRELOAD_LIMIT bytes; a video that fits is played
 * from the local copy, otherwise from its url. Scrolling pauses the preloads and settling resumes
 * those of the next pages in the scroll direction.
 */
public class VideoPlayTracker {

    /**
     * 1024 * 1024 = 1,048,576 bytes; longer videos are never kept.
     */
    private static final int PRELOAD_LIMIT = 1024 * 1024;
    /**
     * How many pages in the scroll direction resumePreload covers.
     */
    private static final int PRELOAD_PAGES = 2;

    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static VideoPlayTracker instance;

    private final File cacheDir;
    /**
     * One thread, so preloads run one after another in submission order.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Insertion-ordered, so resumePreload starts videos in registration order. Re-adding a url
     * keeps its first slot but takes the new position.
     */
    private final Map<String, Integer> positions = new LinkedHashMap<>();
    private final Map<String, Future<?>> running = new LinkedHashMap<>();
    /**
     * While true, addVideo only records positions and nothing downloads until resumePreload runs.
     */
    private boolean paused;

    private VideoPlayTracker(Context context) {
        // Only the application context's cache folder is kept, so the singleton holds no reference
        // to an activity.
        cacheDir = new File(context.getApplicationContext().getCacheDir(), "video_preload");
    }

    public static synchronized VideoPlayTracker getInstance(Context context) {
        if (instance == null) {
            instance = new VideoPlayTracker(context);
        }
        return instance;
    }

    public synchronized void addVideo(String url, int position) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        positions.put(url, position);
        if (!paused) {
            start(url);
        }
    }

    public synchronized void removeVideo(String url) {
        if (url == null) {
            return;
        }
        positions.remove(url);
        // Cancels any download of this url; a file that has already finished stays in the cache.
        cancel(url);
    }

    /** Stops the preloads while the pages scroll. */
    public synchronized void pausePreload(int currentPosition, boolean reverse) {
        paused = true;
        // Keys are copied to an array first because cancel removes entries from running during the
        // loop.
        for (String url : running.keySet().toArray(new String[0])) {
            cancel(url);
        }
    }

    /** Starts the preloads of the next pages after currentPosition, or before it when reverse. */
    public synchronized void resumePreload(int currentPosition, boolean reverse) {
        paused = false;
        for (Map.Entry<String, Integer> entry : positions.entrySet()) {
            // Example: at current position 5 going forward, videos at 6 and 7 start while 5 and 8
            // do not. In reverse, 4 and 3 start.
            int distance = reverse ? currentPosition - entry.getValue() : entry.getValue() - currentPosition;
            if (distance > 0 && distance <= PRELOAD_PAGES) {
                start(entry.getKey());
            }
        }
    }

    /** The local copy of a video when it was preloaded completely, otherwise its url. */
    public String getPlayUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        File done = cacheFile(url);
        // Only the final file counts; a .part file never matches, so a partly loaded video plays
        // from its url.
        return done.exists() ? done.toURI().toString() : url;
    }

    public synchronized void release() {
        for (String url : running.keySet().toArray(new String[0])) {
            cancel(url);
        }
        positions.clear();
    }

    private void start(final String url) {
        Future<?> task = running.get(url);
        // Skips a url that is still downloading or already finished. A finished or cancelled
        // Future lets the url be submitted again.
        if ((task != null && !task.isDone()) || cacheFile(url).exists()) {
            return;
        }
        running.put(url, executor.submit(new Runnable() {
            @Override
            public void run() {
                preload(url);
            }
        }));
    }

    private void cancel(String url) {
        // The entry is removed before cancelling so that start can resubmit the url. cancel(true)
        // interrupts the worker, which the read loop checks.
        Future<?> task = running.remove(url);
        if (task != null) {
            task.cancel(true);
        }
    }

    private void preload(String url) {
        File target = cacheFile(url);
        File part = new File(target.getPath() + ".part");
        HttpURLConnection connection = null;
        try {
            if (!cacheDir.exists() && !cacheDir.mkdirs()) {
                return;
            }
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            // The value is -1 when the server sends no length; in that case the limit is enforced
            // only while reading.
            long length = connection.getContentLengthLong();
            if (length > PRELOAD_LIMIT) {
                return;
            }
            int total = 0;
            boolean complete = false;
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                int read;
                // Stops on interrupt, at end of stream, or once total exceeds the limit. The limit
                // is checked before each read, so one more buffer past it may be written.
                while (!Thread.currentThread().isInterrupted() && total <= PRELOAD_LIMIT && (read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    total += read;
                }
                // Complete only if not interrupted, within the limit, and the stream has really
                // ended; the extra read() confirms the end. Exactly 1,048,576 bytes passes, while
                // 1,048,577 does not.
                complete = !Thread.currentThread().isInterrupted() && total <= PRELOAD_LIMIT && in.read() == -1;
            }
            if (complete) {
                part.renameTo(target);
            }
        } catch (Exception e) {
            // a failed preload leaves the video to be played from its url
        } finally {
            // After a successful rename the .part path no longer exists, so this removes only what
            // an incomplete or failed download left behind.
            part.delete();
            if (connection != null) {
                connection.disconnect();
            }
            // preload runs on the executor thread, so it takes the same lock as the public methods
            // before touching running.
            synchronized (this) {
                running.remove(url);
            }
        }
    }

    private File cacheFile(String url) {
        // The name is the url's hashCode in hex, an underscore, then the url's length; a hash of
        // 0x1a2b with length 40 gives 1a2b_40.
        return new File(cacheDir, Integer.toHexString(url.hashCode()) + "_" + url.length());
    }
}
