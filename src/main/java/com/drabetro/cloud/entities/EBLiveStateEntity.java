/*
 * Event value with one int state telling the live screen what just changed in its list.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * Tells the live screen what happened in its list: state 1 when an audio of it starts playing, 3 when a post was liked.
 */
public class EBLiveStateEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    public int state;
    public EBLiveStateEntity(int state) {
        this.state = state;
    }
}
