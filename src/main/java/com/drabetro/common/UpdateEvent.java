/*
 * A serializable message pairing a file path with its player's state; both fields are set
 * directly.
 */
package com.drabetro.common;

import java.io.Serializable;

/**
 * State of the audio player of a file: state 1 playing, 2 paused, 3 completed; path is the file.
 */
public class UpdateEvent implements Serializable {

    private static final long serialVersionUID = 1L;

    public String path;
    public int state;
}
