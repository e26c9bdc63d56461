// Stands in for DanmakuFlameMaster's DanmakuView. Nothing is drawn: the view keeps the danmaku it is
// given (getDanmakus), runs a clock while started and not paused, and reports prepared and each
// danmaku added while running as shown to its callback.
package master.flame.danmaku.ui.widget;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.util.List;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

public class DanmakuView extends View {

    private DrawHandler.Callback callback;
    private DanmakuContext context;
    private IDanmakus danmakus;
    private final DanmakuTimer timer = new DanmakuTimer();
    private boolean drawingCache;
    private boolean prepared;
    private boolean started;
    private boolean paused;
    private long clockBase;
    private long resumedAt;

    public DanmakuView(Context context) {
        super(context);
    }

    public DanmakuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DanmakuView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void enableDanmakuDrawingCache(boolean enable) {
        drawingCache = enable;
    }

    public void setCallback(DrawHandler.Callback callback) {
        this.callback = callback;
    }

    /** Takes the parser's danmaku and the settings, then reports prepared. */
    public void prepare(BaseDanmakuParser parser, DanmakuContext config) {
        // Prepared is reported before prepare returns here, unlike the library, which prepares on
        // a handler thread and calls back later.
        context = config;
        danmakus = parser != null ? parser.getDanmakus() : null;
        if (danmakus == null) {
            danmakus = new Danmakus();
        }
        prepared = true;
        if (callback != null) {
            callback.prepared();
        }
    }

    public boolean isPrepared() {
        return prepared;
    }

    public void start() {
        if (!prepared) {
            return;
        }
        started = true;
        paused = false;
        clockBase = 0;
        resumedAt = SystemClock.uptimeMillis();
    }

    public void pause() {
        if (started && !paused) {
            clockBase = getCurrentTime();
            paused = true;
        }
    }

    public boolean isPaused() {
        return paused;
    }

    public void resume() {
        if (started && paused) {
            paused = false;
            resumedAt = SystemClock.uptimeMillis();
        }
    }

    public long getCurrentTime() {
        if (!started) {
            return 0;
        }
        return paused ? clockBase : clockBase + SystemClock.uptimeMillis() - resumedAt;
    }

    public void addDanmaku(BaseDanmaku item) {
        if (danmakus == null || item == null) {
            return;
        }
        // Shown is reported as soon as a danmaku is added while running, whatever its time, unlike
        // the library, which reports a danmaku when it is drawn.
        danmakus.addItem(item);
        if (started && !paused && callback != null) {
            timer.update(getCurrentTime());
            callback.updateTimer(timer);
            callback.danmakuShown(item);
        }
    }

    /** The danmaku given so far. */
    public List<BaseDanmaku> getDanmakus() {
        return danmakus == null ? java.util.Collections.<BaseDanmaku>emptyList() : danmakus.getItems();
    }

    public void release() {
        started = false;
        paused = false;
        prepared = false;
        danmakus = null;
        context = null;
        if (callback != null) {
            callback.drawingFinished();
        }
    }
}
