/*
 * Serializable record of three string keys for a liked item. Its no-argument constructor leaves
 * all three null for the setters to fill, while the other sets all three at once.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * A liked item as the local likes table keeps it.
 */
public class ZanData implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * None of the three keys is checked for null here, so a partly filled record is possible.
     */
    private String contentid;
    private String url;
    private String siteid;

    public ZanData() {
    }

    public ZanData(String contentid, String url, String siteid) {
        this.contentid = contentid;
        this.url = url;
        this.siteid = siteid;
    }

    public String getContentid() {
        return contentid;
    }

    public void setContentid(String contentid) {
        this.contentid = contentid;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSiteid() {
        return siteid;
    }

    public void setSiteid(String siteid) {
        this.siteid = siteid;
    }
}
