// Stands in for the player library's AudioIjkView: an audio player without controls. Playback as in
// BaseIjkVideoView; each change to playing (1), paused (2) or completed (3) is posted on the event bus
// as an UpdateEvent for its path.
package com.zt.player;

import android.content.Context;

import com.drabetro.common.UpdateEvent;

import de.greenrobot.event.EventBus;

/**
 * An error is posted as paused (2), and any other state posts nothing; every layout and control id
 * is 0 and each icon setter is empty.
 */
public class AudioIjkView extends BaseIjkVideoView {

    public AudioIjkView(Context context) {
        super(context);
    }

    @Override
    protected void changeUIWithState(int state) {
        int event;
        if (state == STATE_PLAYING) {
            event = 1;
        } else if (state == STATE_PAUSED || state == STATE_ERROR) {
            event = 2;
        } else if (state == STATE_COMPLETED) {
            event = 3;
        } else {
            return;
        }
        UpdateEvent updateEvent = new UpdateEvent();
        updateEvent.path = getVideoPath();
        updateEvent.state = event;
        EventBus.getDefault().post(updateEvent);
    }

    @Override
    protected boolean playWithNoUI() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected int getSurfaceContainerId() {
        return 0;
    }

    @Override
    protected int getPlayBtnId() {
        return 0;
    }

    @Override
    protected int getHdBtnId() {
        return 0;
    }

    @Override
    protected int getBackBtnId() {
        return 0;
    }

    @Override
    protected int getVideoLockedBtnId() {
        return 0;
    }

    @Override
    public int getFullScreenBtnId() {
        return 0;
    }

    @Override
    protected int getReplayViewLayoutId() {
        return 0;
    }

    @Override
    protected int getReplayViewId() {
        return 0;
    }

    @Override
    protected void setPausedIcon() {
    }

    @Override
    protected void setPlayingIcon() {
    }

    @Override
    protected void setFullScreenBtnZoomInIcon() {
    }

    @Override
    protected void setFullScreenBtnZoomOutIcon() {
    }

    @Override
    protected void setBackBtnIcon() {
    }
}
