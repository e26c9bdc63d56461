package com.drabetro.cloud.entities;

import com.drabetro.cloud.listener.AudioPlayerType;

import java.io.Serializable;

/**
 * State the audio service reports to the screens: cmdType is the state; with
 * SERVICE_UPDATE_NAME it carries the progress (milliseconds) and the player flags.
 */
public class EBAudioUIEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    public AudioPlayerType cmdType;
    public int duration;
    public int bufferedPosition;
    public int position;
    public boolean playing;
    public boolean prepared;
    public boolean completed;
    public EBAudioUIEntity(AudioPlayerType cmdType) {
        this.cmdType = cmdType;
    }

    public EBAudioUIEntity(AudioPlayerType cmdType, int duration, int bufferedPosition, int position,
                           boolean playing, boolean prepared, boolean completed) {
        this.cmdType = cmdType;
        this.duration = duration;
        this.bufferedPosition = bufferedPosition;
        this.position = position;
        this.playing = playing;
        this.prepared = prepared;
        this.completed = completed;
    }
}
