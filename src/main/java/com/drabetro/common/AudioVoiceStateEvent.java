/*
 * A serializable pair of a player state and a player type, set by the constructor, for telling
 * listeners what a player is doing.
 */
package com.drabetro.common;

import java.io.Serializable;

/**
 * State of a voice player: state 1 playing, 2 paused, 3 stopped; type 101 is the news audio
 * player, 102 the read-aloud player.
 */
public class AudioVoiceStateEvent implements Serializable {

    private static final long serialVersionUID = 1L;

    public int state;
    public int type;
    public AudioVoiceStateEvent(int state, int type) {
        this.state = state;
        this.type = type;
    }
}
