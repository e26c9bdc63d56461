/*
 * Plain serializable holder for share data that is filled by its setters and read back by its
 * getters; it does no checking, so any field may be null, and a reader must choose between desc
 * and content, and between avater and image, itself.
 */
package com.drabetro.cloud.politicalofficialaccount.entity;

import java.io.Serializable;

/**
 * What a share shows: title, description, link and image. Government accounts send the
 * description as "desc" and the image as "avater" (as the server spells it); a web page's share
 * info sends "content" and "image".
 */
public class ShareEntity implements Serializable {

    /**
     * This ID is fixed, so a ShareEntity serialized by one build reads back in another as long as
     * the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;

    private String title;
    private String desc;
    private String url;
    /**
     * Kept separate from image: nothing here copies one into the other.
     */
    private String avater;
    private String image;
    private String content;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getAvater() {
        return avater;
    }

    public void setAvater(String avater) {
        this.avater = avater;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
