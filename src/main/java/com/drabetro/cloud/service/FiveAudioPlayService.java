/*
 * onStartCommand hands the item to play, which drops any earlier player, records the item in the
 * static fields and prepares the audio asynchronously. Playing begins only in onPrepared. From
 * then on, EventBus commands pause or resume the audio through togglePlay. Completion, an error,
 * an empty URL or action 4 all go through stop, which posts the stopped state, hides the control
 * and ends the service. The service registers on EventBus in onCreate and unregisters in
 * onDestroy, so commands reach it only while it exists. Other code can read the static fields
 * without holding the service.
 */
package com.drabetro.cloud.service;

import android.app.Service;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.text.TextUtils;

import com.drabetro.cloud.entities.EBAudioVoiceActionEntity;
import com.drabetro.cloud.entities.EBAudioVoiceVisiEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.common.AudioVoiceStateEvent;

import de.greenrobot.event.EventBus;

/**
 * Plays a news item's audio (the fifth template's list "listen" button), started with the item
 * as the "newItem" extra. It tells its state as AudioVoiceStateEvent (type 101: 1 playing,
 * 2 paused, 3 stopped) and shows or hides the floating control with EBAudioVoiceVisiEntity;
 * EBAudioVoiceActionEntity for type 101 toggles it (action 2) or stops it (action 4).
 */
public class FiveAudioPlayService extends Service implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

    /**
     * Events are tagged with this type so that this service ignores those meant for
     * VoiceReadService (102).
     */
    public static final int TYPE = 101;

    /** The item being played or paused, or null. */
    public static NewItem playingItem;
    /** The last item this service was asked to play (kept for the floating control). */
    public static NewItem currentItem;
    /**
     * True only from the moment the player starts or resumes until it pauses or stops.
     */
    public static boolean isPlaying;

    private MediaPlayer mediaPlayer;
    /**
     * Guards togglePlay: calling start or pause on a MediaPlayer that is still preparing would be
     * an illegal state.
     */
    private boolean prepared;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        EventBus.getDefault().register(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        NewItem item = intent == null ? null : (NewItem) intent.getSerializableExtra("newItem");
        if (item != null) {
            play(item);
        }
        return START_NOT_STICKY;
    }

    private void play(NewItem item) {
        // A new item replaces the current one rather than playing over it.
        releasePlayer();
        currentItem = item;
        playingItem = item;
        // With no URL there is nothing to prepare, so listeners get the stopped state and the hide
        // event at once.
        if (TextUtils.isEmpty(item.getAudio_url())) {
            stop();
            return;
        }
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioAttributes(new AudioAttributes.Builder()
                .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH).setUsage(AudioAttributes.USAGE_MEDIA).build());
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        try {
            mediaPlayer.setDataSource(item.getAudio_url());
            mediaPlayer.prepareAsync();
            // This is posted before preparation finishes, so the control shows while the audio is
            // still loading.
            EventBus.getDefault().post(new EBAudioVoiceVisiEntity(2, item));
        } catch (Exception e) {
            // setDataSource can throw for a bad URL or state; this is treated like a playback
            // error.
            stop();
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        prepared = true;
        mp.start();
        setPlaying(true);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        stop();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        stop();
        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion and stop does not run twice.
        return true;
    }

    /** Commands from the list, the floating control and the detail pages. */
    public void onEventMainThread(EBAudioVoiceActionEntity event) {
        if (event.type != TYPE) {
            return;
        }
        if (event.action == 2) {
            togglePlay();
        } else if (event.action == 4) {
            stop();
        }
    }

    private void togglePlay() {
        // Toggles that arrive while the audio is loading, or after it has stopped, are ignored.
        if (mediaPlayer == null || !prepared) {
            return;
        }
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            setPlaying(false);
        } else {
            mediaPlayer.start();
            setPlaying(true);
        }
    }

    private void setPlaying(boolean playing) {
        isPlaying = playing;
        EventBus.getDefault().post(new AudioVoiceStateEvent(playing ? 1 : 2, TYPE));
    }

    /** Ends playing: the control is hidden and the service stops. */
    private void stop() {
        // The item is captured before playingItem is cleared, so the hide event still names it.
        NewItem item = playingItem;
        releasePlayer();
        isPlaying = false;
        playingItem = null;
        EventBus.getDefault().post(new AudioVoiceStateEvent(3, TYPE));
        EventBus.getDefault().post(new EBAudioVoiceVisiEntity(1, item));
        // Once stopSelf runs, onDestroy calls releasePlayer again; with the player already null,
        // that call does nothing.
        stopSelf();
    }

    private void releasePlayer() {
        prepared = false;
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        releasePlayer();
        isPlaying = false;
        playingItem = null;
        super.onDestroy();
    }
}
