/*
 * Holds a video's address and its length. Duration is kept as text, so any parsing into seconds or
 * a display format is left to the caller.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * The video of an official account item: its URL and length.
 */
public class PublicPlatformVideo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String video;
    private String duration;

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }
}
