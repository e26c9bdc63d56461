package com.drabetro.cloud.broken.entities;

import java.io.Serializable;

/**
 * Media payload: an image's URL and size, an audio's URL and play time, or a video's URL with
 * its cover in thumb. transcode is 0 while the server is still transcoding.
 */
public class BrokeItemMediaData implements Serializable {

    private static final long serialVersionUID = 1L;

    private String thumb_url;
    private int thumb_width;
    private int thumb_height;
    private String audio;
    private String video;
    private int playtime;
    private int transcode;
    private Thumb thumb;

    public String getThumb_url() {
        return thumb_url;
    }

    public void setThumb_url(String thumb_url) {
        this.thumb_url = thumb_url;
    }

    public int getThumb_width() {
        return thumb_width;
    }

    public void setThumb_width(int thumb_width) {
        this.thumb_width = thumb_width;
    }

    public int getThumb_height() {
        return thumb_height;
    }

    public void setThumb_height(int thumb_height) {
        this.thumb_height = thumb_height;
    }

    public String getAudio() {
        return audio;
    }

    public void setAudio(String audio) {
        this.audio = audio;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public int getPlaytime() {
        return playtime;
    }

    public void setPlaytime(int playtime) {
        this.playtime = playtime;
    }

    public int getTranscode() {
        return transcode;
    }

    public void setTranscode(int transcode) {
        this.transcode = transcode;
    }

    public Thumb getThumb() {
        return thumb;
    }

    public void setThumb(Thumb thumb) {
        this.thumb = thumb;
    }

    /**
     * Cover of a video.
     */
    public static class Thumb implements Serializable {

        private static final long serialVersionUID = 1L;

        private String url;
        private String thumb_url;
        private int thumb_width;
        private int thumb_height;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getThumb_url() {
            return thumb_url;
        }

        public void setThumb_url(String thumb_url) {
            this.thumb_url = thumb_url;
        }

        public int getThumb_width() {
            return thumb_width;
        }

        public void setThumb_width(int thumb_width) {
            this.thumb_width = thumb_width;
        }

        public int getThumb_height() {
            return thumb_height;
        }

        public void setThumb_height(int thumb_height) {
            this.thumb_height = thumb_height;
        }
    }
}
