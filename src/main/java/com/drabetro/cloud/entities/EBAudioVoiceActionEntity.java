package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * A command to a voice player: action 2 toggles play and pause, 4 stops; type 101 is the
 * news audio player, 102 the read-aloud player.
 */
public class EBAudioVoiceActionEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    public int action;
    public int type;
    public EBAudioVoiceActionEntity(int action, int type) {
        this.action = action;
        this.type = type;
    }
}
