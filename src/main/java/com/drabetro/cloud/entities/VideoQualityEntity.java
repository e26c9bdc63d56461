/*
 * Serializable set of three video URLs, one per quality level, each of which may be null.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * The video of a news item in each quality: hd (high), sd (standard) and ed.
 */
public class VideoQualityEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private String hd;
    /**
     * ed is declared between hd and sd, but nothing here ranks the qualities, so callers decide
     * which one to use.
     */
    private String ed;
    private String sd;

    public String getHd() {
        return hd;
    }

    public void setHd(String hd) {
        this.hd = hd;
    }

    public String getEd() {
        return ed;
    }

    public void setEd(String ed) {
        this.ed = ed;
    }

    public String getSd() {
        return sd;
    }

    public void setSd(String sd) {
        this.sd = sd;
    }
}
