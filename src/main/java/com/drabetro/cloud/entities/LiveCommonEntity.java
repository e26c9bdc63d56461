/*
 * Describes one media entry of a live together with its addresses. The same type also serves as
 * the reply to a live like, where only staturl is used. Every field is optional, and which of url,
 * video and m3u8 is filled depends on the kind of entry.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * A media entry of a live (picture, audio, video or stream) with its URLs; also the reply of
 * a live like, which carries staturl.
 */
public class LiveCommonEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String title;
    private String url;
    private String thumb;
    /**
     * Int, 0 when never set.
     */
    private int duration;
    private String video;
    private String m3u8;
    /**
     * Filled on the like reply; null on ordinary media entries unless set.
     */
    private String staturl;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public String getM3u8() {
        return m3u8;
    }

    public void setM3u8(String m3u8) {
        this.m3u8 = m3u8;
    }

    public String getStaturl() {
        return staturl;
    }

    public void setStaturl(String staturl) {
        this.staturl = staturl;
    }
}
