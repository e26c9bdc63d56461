/*
 * Serializable reply that holds a status message and the video url. Compare msg with "success"
 * before using url.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * The playable URL of a Weibo video; msg "success" when found.
 */
public class WeiboVideoEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private String msg;
    private String url;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
