/*
 * A serializable payload type that adds audio, video, play time, transcode state and a cover
 * object to the picture URL and size it inherits from BrokeThumbData. Thumb, the cover, also
 * extends BrokeThumbData and adds its own url. A video's cover size therefore sits in thumb, while
 * an image's size sits on the payload itself.
 */
package com.drabetro.cloud.broken.entities;

/**
 * Media payload: an image's URL and size, an audio's URL and play time, or a video's URL with
 * its cover in thumb. transcode is 0 while the server is still transcoding.
 */
public class BrokeItemMediaData extends BrokeThumbData {

    private static final long serialVersionUID = 1L;

    private String audio;
    private String video;
    /**
     * Kept as the int received; no unit is set here.
     */
    private int playtime;
    private int transcode;
    /**
     * Only a video is described as carrying a cover, so for images and audio this may stay null.
     */
    private Thumb thumb;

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
    public static class Thumb extends BrokeThumbData {

        private static final long serialVersionUID = 1L;

        private String url;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
