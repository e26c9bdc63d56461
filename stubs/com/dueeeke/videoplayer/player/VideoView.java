// Stands in for DKVideoPlayer's VideoView. No decoder runs here: the view takes a URL and passes
// through its states on the calls that make them (0 idle, 1 preparing, 2 prepared, 3 playing,
// 4 paused, 5 completed), telling its OnStateChangeListeners. The controller view given to it is
// laid over the video; the render factory is kept.
package com.dueeeke.videoplayer.player;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class VideoView<P> extends FrameLayout {

    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_PLAYBACK_COMPLETED = 5;

    private String url;
    private int state = STATE_IDLE;
    private int screenScaleType;
    private boolean looping;
    private Object renderViewFactory;
    private View controller;
    private final List<OnStateChangeListener> listeners = new ArrayList<>();

    public VideoView(Context context) {
        super(context);
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    /**
     * The scale type is only stored here, whereas the library's VideoView hands it to its render
     * view to scale the picture.
     */
    public void setScreenScaleType(int screenScaleType) {
        this.screenScaleType = screenScaleType;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    public void setRenderViewFactory(Object renderViewFactory) {
        this.renderViewFactory = renderViewFactory;
    }

    /** Lays the controller view over the video. */
    public void setVideoController(View controller) {
        if (this.controller != null) {
            removeView(this.controller);
        }
        this.controller = controller;
        if (controller != null) {
            if (controller.getParent() instanceof ViewGroup) {
                ((ViewGroup) controller.getParent()).removeView(controller);
            }
            addView(controller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    public void addOnStateChangeListener(OnStateChangeListener listener) {
        listeners.add(listener);
    }

    /**
     * Preparing, prepared and playing are all reported within this one call, while the library
     * starts an asynchronous prepare and reports prepared and playing later from its player.
     */
    public void start() {
        if (state == STATE_IDLE || state == STATE_ERROR) {
            if (TextUtils.isEmpty(url)) {
                setState(STATE_ERROR);
                return;
            }
            setState(STATE_PREPARING);
            setState(STATE_PREPARED);
        }
        if (state == STATE_PREPARED || state == STATE_PAUSED || state == STATE_PLAYBACK_COMPLETED) {
            setState(STATE_PLAYING);
        }
    }

    public void pause() {
        if (state == STATE_PLAYING) {
            setState(STATE_PAUSED);
        }
    }

    /** Goes on playing what pause stopped. */
    public void resume() {
        if (state == STATE_PAUSED) {
            setState(STATE_PLAYING);
        }
    }

    /** Playing has reached the end: with looping it starts over, otherwise it is completed. */
    public void onCompletion() {
        if (state != STATE_PLAYING) {
            return;
        }
        setState(STATE_PLAYBACK_COMPLETED);
        if (looping) {
            setState(STATE_PLAYING);
        }
    }

    public void release() {
        if (state != STATE_IDLE) {
            setState(STATE_IDLE);
        }
    }

    public boolean isPlaying() {
        return state == STATE_PLAYING;
    }

    public int getCurrentPlayState() {
        return state;
    }

    private void setState(int newState) {
        state = newState;
        for (OnStateChangeListener listener : new ArrayList<>(listeners)) {
            listener.onPlayStateChanged(newState);
        }
    }

    public interface OnStateChangeListener {
        void onPlayStateChanged(int playState);
    }
}
