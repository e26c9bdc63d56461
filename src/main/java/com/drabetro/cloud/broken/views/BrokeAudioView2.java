/*
 * Acts as a MediaPlayer's buffering, error, prepared and seek-complete listener, relaying player
 * events to a seek bar and to a Handler. The prepared flag gates position reads: getPosition
 * returns 0 until onPrepared sets it and again after onError clears it. onPrepared and getPosition
 * both lock on this object, so the flag flip and the read do not interleave. Prepared and
 * seek-complete events reach the handler as messages posted half a second later, and one
 * seek-complete message can be swallowed through ignoreSeekComplete.
 */
package com.drabetro.cloud.broken.views;

import android.annotation.SuppressLint;
import android.media.MediaPlayer;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import base.app.core.log.LogUtils;

import com.drabetro.cnhubei.R;
import com.cmstopcloud.librarys.utils.AppUtil;

@SuppressLint({"DefaultLocale", "HandlerLeak"})
public class BrokeAudioView2 extends LinearLayout implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnSeekCompleteListener {
    private final static String TAG = BrokeAudioView2.class.getName();
    MediaPlayer mediaPlayer;
    // When set, the next delayed seek-complete callback clears it and sends nothing, so exactly
    // one seek's completion is swallowed.
    boolean ignoreSeekComplete;
    private ImageView playIcon;
    private SeekBar seekBar;
    private Handler handler;
    private boolean prepared;

    protected BrokeAudioView2() {
        super(null);
    }

    // Queries the player only after it has reported ready, since asking an unprepared or reset
    // player for its position is not a valid state for MediaPlayer.
    synchronized private int getPosition() {
        if (prepared) {
            return mediaPlayer.getCurrentPosition();
        }
        return 0;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        // The player reports 0 to 100, which maps directly onto a seek bar left at its default max
        // of 100.
        seekBar.setSecondaryProgress(percent);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // The flag is cleared before reset so later getPosition calls return 0; returning false
        // lets MediaPlayer go on to its completion listener.
        prepared = false;
        mediaPlayer.reset();
        if (!prepared) {
            LogUtils.log(TAG, "MediaPlayer refused to play current item. Bailing on prepare.");
            return false;
        }
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        synchronized (this) {
            if (mediaPlayer != null) {
                prepared = true;
                // The 997 message goes out 500 ms after preparation rather than at once.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AppUtil.SendMessage(handler, 997);
                    }
                }, 500);
            }
        }
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (ignoreSeekComplete) {
                    ignoreSeekComplete = false;
                } else {
                    AppUtil.SendMessage(handler, 996);
                }
            }
        }, 500);
    }

    // Swaps the icon's background to the play drawable.
    public void showPlayIcon() {
        playIcon.setBackgroundResource(R.drawable.ic_broke_audio_play);
    }
}
