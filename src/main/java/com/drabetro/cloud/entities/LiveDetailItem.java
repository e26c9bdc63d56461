/*
 * Holds a live's status, title, room id and two media lists. The status decides which list
 * applies, so any new status value must also be sorted into the streaming or the non-streaming
 * case.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.List;

/**
 * A live and its media: status 3 or 6 while it streams (stream holds the streams), otherwise
 * video holds the recordings.
 */
public class LiveDetailItem implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Defaults to 0 when never set, which is not 3 or 6, so video is the list that applies.
     */
    private int status;
    private List<LiveCommonEntity> stream;
    private List<LiveCommonEntity> video;
    /** The live room the posts and the chat belong to. */
    private int liveid;
    private String title;

    public int getLiveid() {
        return liveid;
    }

    public void setLiveid(int liveid) {
        this.liveid = liveid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Returns the stored list itself; either list may be null when the reply lacks it.
     */
    public List<LiveCommonEntity> getStream() {
        return stream;
    }

    public void setStream(List<LiveCommonEntity> stream) {
        this.stream = stream;
    }

    public List<LiveCommonEntity> getVideo() {
        return video;
    }

    public void setVideo(List<LiveCommonEntity> video) {
        this.video = video;
    }
}
