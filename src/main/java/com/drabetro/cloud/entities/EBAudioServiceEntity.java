package com.drabetro.cloud.entities;

import com.drabetro.cloud.listener.AudioPlayerType;

import java.io.Serializable;

/**
 * A command to the audio service: cmdType says what to do; itementity is what to play for
 * SERVICE_PLAY_ENTRY; seekTo the position for SERVICE_SEEK_TO.
 */
public class EBAudioServiceEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    public AudioPlayerType cmdType;
    public EBAudioItemEntity itementity;
    public int seekTo;
    public EBAudioServiceEntity(AudioPlayerType cmdType) {
        this.cmdType = cmdType;
    }

    public EBAudioServiceEntity(AudioPlayerType cmdType, EBAudioItemEntity itementity) {
        this.cmdType = cmdType;
        this.itementity = itementity;
    }
}
