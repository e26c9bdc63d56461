/*
 * Tracks one music-stream focus request in hasFocus. The request result sets it, the system's
 * callbacks clear or restore it, and isHasFocus asks again when it is false.
 */
package com.cmstopcloud.librarys.utils;

import android.content.Context;
import android.media.AudioManager;

/**
 * Holds the audio focus for the player: asked for on creation, lost when another app takes it,
 * given back by releaseAudioFocus.
 */
public class AudioManagerProxy implements AudioManager.OnAudioFocusChangeListener {
    private final AudioManager audioManager;
    private boolean hasFocus;

    public AudioManagerProxy(Context context) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        requestAudioFocus();
    }

    public boolean requestAudioFocus() {
        if (audioManager == null) {
            return false;
        }
        // hasFocus is true only when the request is granted on the spot; a refused or delayed
        // grant leaves it false.
        hasFocus = audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN)
                == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
        return hasFocus;
    }

    /** Whether the player may play now; asks for the focus again when it was lost. */
    public boolean isHasFocus() {
        // Also after releaseAudioFocus this asks again, so checking it takes the focus back.
        return hasFocus || requestAudioFocus();
    }

    public void releaseAudioFocus() {
        if (audioManager != null) {
            audioManager.abandonAudioFocus(this);
        }
        hasFocus = false;
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        // Any change other than a full gain, including transient loss and ducking, counts as
        // having no focus.
        hasFocus = focusChange == AudioManager.AUDIOFOCUS_GAIN;
    }
}
