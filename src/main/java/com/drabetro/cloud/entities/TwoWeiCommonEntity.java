/*
 * Serializable item shared by both kinds of post, holding an id, title, thumbnail, link and the
 * pixel size of its picture. Each post keeps two separate lists of this same type.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * A WeChat article or a Weibo picture; image_width and image_height are the picture size.
 */
public class TwoWeiCommonEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * contentid is a String here, unlike the int id of channel items, so compare ids with equals.
     */
    private String contentid;
    private String title;
    private String thumb;
    private String url;
    /**
     * Both size fields are 0 when unset, so check that the width is not 0 before dividing; for
     * example, a height of 400 over a width of 600 gives about 0.667.
     */
    private int image_width;
    private int image_height;

    public String getContentid() {
        return contentid;
    }

    public void setContentid(String contentid) {
        this.contentid = contentid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getImage_width() {
        return image_width;
    }

    public void setImage_width(int image_width) {
        this.image_width = image_width;
    }

    public int getImage_height() {
        return image_height;
    }

    public void setImage_height(int image_height) {
        this.image_height = image_height;
    }
}
