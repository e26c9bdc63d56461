// Stands in for the player library's BaseIjkVideoView (an ijkplayer view). No decoder runs here: the view
// takes a URL and passes through the player states on the calls that make them (-1 error, 0 idle,
// 1 preparing, 2 prepared, 3 playing, 4 paused, 5 completed), telling its listeners. The media length
// comes from the System property player.duration.ms (0, the default, is a stream of unknown length).
package com.zt.player;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zt.player.ijk.widget.media.IjkPlayerSettings;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public abstract class BaseIjkVideoView extends FrameLayout implements View.OnClickListener {

    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_COMPLETED = 5;

    protected OrientationHelper orientationHelper;
    protected ViewGroup surfaceContainer;
    protected View playBtn;
    protected View backBtn;
    protected View fullScreenBtn;
    protected View replayView;
    protected View hdBtn;
    protected View videoLockedBtn;

    protected int originWidth;
    protected int originHeight;
    /** 0 not asked, 1 allowed on a mobile network, 2 declined, 3 prepared but held back. */
    protected int allowPlayState;
    protected boolean isWifiTipDialogShowed;
    protected boolean isFullScreen;
    protected boolean isTouchWiget = true;
    protected boolean isTouchWigetFull = true;
    protected int mCurrentState = STATE_IDLE;
    protected int mTargetState = STATE_IDLE;

    private String videoPath;
    private int positionMs;
    private long playingSince;
    private IjkPlayerSettings settings;
    private IMediaPlayer.OnPreparedListener preparedListener;
    private IMediaPlayer.OnCompletionListener completionListener;
    private IMediaPlayer.OnErrorListener errorListener;
    private FullScreenListener fullScreenListener;
    private final IMediaPlayer mediaPlayer = new IMediaPlayer() {
        @Override
        public String getDataSource() {
            return videoPath;
        }

        @Override
        public long getDuration() {
            return BaseIjkVideoView.this.getDuration();
        }

        @Override
        public long getCurrentPosition() {
            return BaseIjkVideoView.this.getCurrentPosition();
        }

        @Override
        public boolean isPlaying() {
            return BaseIjkVideoView.this.isPlaying();
        }
    };
    private final Runnable preparedTask = new Runnable() {
        @Override
        public void run() {
            onPrepared();
        }
    };
    private final Runnable completionTask = new Runnable() {
        @Override
        public void run() {
            onCompletion();
        }
    };

    public BaseIjkVideoView(Context context) {
        super(context);
        init();
    }

    public BaseIjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BaseIjkVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        orientationHelper = new OrientationHelper();
        createViews();
        for (View v : new View[]{playBtn, backBtn, fullScreenBtn, replayView, hdBtn, surfaceContainer}) {
            if (v != null) {
                v.setOnClickListener(this);
            }
        }
        View replay = findView(getReplayViewId());
        if (replay != null) {
            replay.setOnClickListener(this);
        }
        initHDPopupWindow();
    }

    /** Inflates getLayoutId() and finds the controls by the ids the subclass names. */
    protected void createViews() {
        if (getLayoutId() != 0) {
            inflate(getContext(), getLayoutId(), this);
        }
        surfaceContainer = (ViewGroup) findView(getSurfaceContainerId());
        playBtn = findView(getPlayBtnId());
        backBtn = findView(getBackBtnId());
        fullScreenBtn = findView(getFullScreenBtnId());
        replayView = findView(getReplayViewLayoutId());
        hdBtn = findView(getHdBtnId());
        videoLockedBtn = findView(getVideoLockedBtnId());
    }

    protected View findView(int id) {
        return id == 0 || id == View.NO_ID ? null : findViewById(id);
    }

    protected abstract int getLayoutId();

    protected abstract int getSurfaceContainerId();

    protected abstract int getPlayBtnId();

    protected abstract int getHdBtnId();

    protected abstract int getBackBtnId();

    protected abstract int getVideoLockedBtnId();

    public abstract int getFullScreenBtnId();

    protected abstract int getReplayViewLayoutId();

    protected abstract int getReplayViewId();

    protected abstract void setPausedIcon();

    protected abstract void setPlayingIcon();

    protected abstract void setFullScreenBtnZoomInIcon();

    protected abstract void setFullScreenBtnZoomOutIcon();

    protected abstract void setBackBtnIcon();

    protected void startProgressTimer() {
    }

    protected void cancelProgressTimer() {
    }

    protected void handleHDBtnClick() {
    }

    protected void initHDPopupWindow() {
    }

    protected void setBufferProgress(int percent) {
    }

    protected void hideNormalControlView() {
    }

    protected void hideTinyControlView() {
    }

    protected void surfaceContainerClick() {
    }

    public void resetProgressAndTime() {
    }

    /** Called on every state change with the new state. */
    protected void changeUIWithState(int state) {
    }

    protected IjkPlayerSettings getSettings() {
        return new IjkPlayerSettings();
    }

    protected boolean playWithNoUI() {
        return false;
    }

    /** Asks before playing on a mobile network; without a dialog it plays. */
    protected void showDisallowDialog() {
        allowPlayState = 1;
        start();
    }

    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }
        if (v == playBtn) {
            handleStartBtnClick();
        } else if (v == fullScreenBtn) {
            handleFullScreenBtnClick();
        } else if (v == backBtn) {
            handleBackBtnClick();
        } else if (v == replayView || (getReplayViewId() != 0 && v.getId() == getReplayViewId())) {
            seekTo(0);
            start();
        } else if (v == hdBtn) {
            handleHDBtnClick();
        } else if (v == surfaceContainer) {
            surfaceContainerClick();
        }
    }

    /** The back button: leaves full screen, otherwise goes back from the activity. */
    protected void handleBackBtnClick() {
        if (isFullScreen) {
            exitWindowFullscreen(0);
        } else {
            Activity activity = CTUtils.getActivity(getContext());
            if (activity != null) {
                activity.onBackPressed();
            }
        }
    }

    /** Closes the activity the player is in. */
    protected void exitCurrentActivity() {
        Activity activity = CTUtils.getActivity(getContext());
        if (activity != null) {
            activity.finish();
        }
    }

    public void setVideoPath(String path) {
        releasePlayer();
        videoPath = path;
        settings = getSettings();
    }

    public String getVideoPath() {
        return videoPath;
    }

    /** Switches to another source and plays it. */
    public void changeVideoPath(String path) {
        setVideoPath(path);
        start();
    }

    /** The play button: pauses while playing, otherwise plays (asking first on a mobile network). */
    public void handleStartBtnClick() {
        if (mCurrentState == STATE_PLAYING) {
            pause();
            return;
        }
        if (mCurrentState != STATE_PAUSED && allowPlayState != 1 && isMobileNetwork()) {
            showDisallowDialog();
            return;
        }
        start();
    }

    public void start() {
        mTargetState = STATE_PLAYING;
        if (mCurrentState == STATE_IDLE || mCurrentState == STATE_ERROR) {
            prepare();
        } else if (mCurrentState == STATE_PREPARED || mCurrentState == STATE_PAUSED || mCurrentState == STATE_COMPLETED) {
            if (mCurrentState == STATE_COMPLETED) {
                positionMs = 0;
            }
            startPlaying();
        }
    }

    public void pause() {
        mTargetState = STATE_PAUSED;
        if (mCurrentState == STATE_PLAYING) {
            positionMs = getCurrentPosition();
            removeCallbacks(completionTask);
            cancelProgressTimer();
            setState(STATE_PAUSED);
            setPausedIcon();
        }
    }

    public void seekTo(int ms) {
        boolean playing = mCurrentState == STATE_PLAYING;
        int duration = getDuration();
        positionMs = Math.max(0, duration > 0 ? Math.min(ms, duration) : ms);
        playingSince = SystemClock.uptimeMillis();
        if (playing) {
            scheduleCompletion();
        }
    }

    public int getDuration() {
        if (mCurrentState == STATE_IDLE || mCurrentState == STATE_PREPARING || mCurrentState == STATE_ERROR) {
            return 0;
        }
        // The length comes from the player.duration.ms System property, not from the media as in
        // ijkplayer. At the default of 0, scheduleCompletion posts nothing, so play never reaches
        // STATE_COMPLETED. Example: with 30000 set and the position at 12000, completion is posted
        // 18000 ms later.
        return Integer.getInteger("player.duration.ms", 0);
    }

    public int getCurrentPosition() {
        int position = positionMs;
        if (mCurrentState == STATE_PLAYING) {
            // The position is counted on the uptime clock from the moment play began, while
            // ijkplayer reads it from its decoder. So here it keeps moving even when a real stream
            // would stall to buffer.
            position += (int) (SystemClock.uptimeMillis() - playingSince);
        }
        int duration = getDuration();
        return duration > 0 ? Math.min(position, duration) : position;
    }

    public int getBufferedPercentage() {
        // This is fixed at 100 once prepared, while ijkplayer reports buffering progress as the
        // data arrives.
        return isInPlaybackState() ? 100 : 0;
    }

    public boolean isPlaying() {
        return mCurrentState == STATE_PLAYING;
    }

    public int getCurrentState() {
        return mCurrentState;
    }

    public boolean isInPlaybackState() {
        return mCurrentState != STATE_ERROR && mCurrentState != STATE_IDLE && mCurrentState != STATE_PREPARING;
    }

    /** Releases the player; the view stays usable. */
    public void onDestroy() {
        onDestroy(false);
    }

    /** Releases the player; with onDestroy true the view itself is going away. */
    public void onDestroy(boolean onDestroy) {
        if (isFullScreen) {
            exitWindowFullscreen(0);
        }
        releasePlayer();
        mTargetState = STATE_IDLE;
        if (onDestroy) {
            IjkVideoPlayerManager.getInstance().forget(this);
        }
    }

    private void releasePlayer() {
        removeCallbacks(preparedTask);
        removeCallbacks(completionTask);
        cancelProgressTimer();
        positionMs = 0;
        if (mCurrentState != STATE_IDLE) {
            setState(STATE_IDLE);
        }
    }

    private void prepare() {
        if (TextUtils.isEmpty(videoPath)) {
            setState(STATE_ERROR);
            if (errorListener != null) {
                // Only an empty path gives an error in this stub. A real player also fails on
                // sources it cannot reach or decode.
                errorListener.onError(mediaPlayer, 1, 0);
            }
            return;
        }
        setState(STATE_PREPARING);
        // Preparing finishes on the next turn of the message loop, with no network or decoding.
        // Ijkplayer prepares asynchronously and may report an error from the stream instead.
        post(preparedTask);
    }

    private void onPrepared() {
        if (mCurrentState != STATE_PREPARING) {
            return;
        }
        setState(STATE_PREPARED);
        if (preparedListener != null) {
            preparedListener.onPrepared(mediaPlayer);
        }
        if (mTargetState == STATE_PLAYING && mCurrentState == STATE_PREPARED) {
            startPlaying();
        }
    }

    private void startPlaying() {
        playingSince = SystemClock.uptimeMillis();
        setState(STATE_PLAYING);
        setPlayingIcon();
        startProgressTimer();
        scheduleCompletion();
    }

    private void scheduleCompletion() {
        removeCallbacks(completionTask);
        int duration = getDuration();
        if (duration > 0) {
            postDelayed(completionTask, Math.max(0, duration - getCurrentPosition()));
        }
    }

    private void onCompletion() {
        if (mCurrentState != STATE_PLAYING) {
            return;
        }
        positionMs = getDuration();
        cancelProgressTimer();
        setState(STATE_COMPLETED);
        setPausedIcon();
        if (completionListener != null) {
            completionListener.onCompletion(mediaPlayer);
        }
    }

    private void setState(int state) {
        mCurrentState = state;
        changeUIWithState(state);
    }

    private boolean isMobileNetwork() {
        ConnectivityManager cm = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener listener) {
        completionListener = listener;
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener listener) {
        errorListener = listener;
    }

    public void setmOnPreparedListener(IMediaPlayer.OnPreparedListener listener) {
        preparedListener = listener;
    }

    public void setFullScreenListener(FullScreenListener listener) {
        fullScreenListener = listener;
    }

    public boolean isFullScreen() {
        return isFullScreen;
    }

    public void handleFullScreenBtnClick() {
        if (isFullScreen) {
            exitWindowFullscreen(0);
        } else {
            startWindowFullscreen();
        }
    }

    public void startWindowFullscreen() {
        if (fullScreenListener != null) {
            fullScreenListener.beforeStartFullWindow();
        }
        isFullScreen = true;
        changeToFullScreen();
        setFullScreenBtnZoomInIcon();
        if (fullScreenListener != null) {
            fullScreenListener.afterStartFullWindow();
        }
    }

    public void exitWindowFullscreen(int type) {
        if (!isFullScreen) {
            return;
        }
        if (fullScreenListener != null) {
            fullScreenListener.beforeExitFullWindow();
        }
        isFullScreen = false;
        changeToNormalScreen();
        setFullScreenBtnZoomOutIcon();
        if (fullScreenListener != null) {
            fullScreenListener.afterExitFullWindow();
        }
    }

    public void changeToFullScreen() {
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null) {
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            setLayoutParams(params);
        }
    }

    public void changeToNormalScreen() {
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null) {
            params.width = originWidth > 0 ? originWidth : ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = originHeight > 0 ? originHeight : ViewGroup.LayoutParams.WRAP_CONTENT;
            setLayoutParams(params);
        }
    }

    /** Leaves full screen if the view is in it; true when the back press was used so. */
    public boolean onBackPressed() {
        if (isFullScreen) {
            exitWindowFullscreen(0);
            return true;
        }
        return false;
    }

    public View getBackBtn() {
        return backBtn;
    }

    public void setOriginWidth(int originWidth) {
        this.originWidth = originWidth;
    }

    public void setOriginHeight(int originHeight) {
        this.originHeight = originHeight;
    }

    public void setIsTouchWiget(boolean isTouchWiget) {
        this.isTouchWiget = isTouchWiget;
    }

    public void setIsTouchWigetFull(boolean isTouchWigetFull) {
        this.isTouchWigetFull = isTouchWigetFull;
    }

    public interface FullScreenListener {
        void beforeStartFullWindow();

        void afterStartFullWindow();

        void beforeExitFullWindow();

        void afterExitFullWindow();
    }

    /** Whether turning the device turns the player to full screen. */
    public static class OrientationHelper {
        private boolean enable = true;

        public void setOrientationEnable(boolean enable) {
            this.enable = enable;
        }

        public boolean isOrientationEnable() {
            return enable;
        }
    }
}
