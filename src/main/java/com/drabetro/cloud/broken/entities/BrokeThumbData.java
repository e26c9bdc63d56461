/*
 * A serializable base class with a picture URL, width and height. BrokeItemMediaData and its Thumb
 * both extend it, so both carry these three fields.
 */
package com.drabetro.cloud.broken.entities;

import java.io.Serializable;

/**
 * A picture's URL and size, as a media payload and a video's cover both carry them.
 */
public class BrokeThumbData implements Serializable {

    private static final long serialVersionUID = 1L;

    private String thumb_url;
    /**
     * Width and height are plain ints that stay 0 when missing, so a size ratio built from them
     * needs a zero check.
     */
    private int thumb_width;
    private int thumb_height;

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
