/*
 * Serializable wrapper with a single field holding the page's HTML markup as a raw string; nothing
 * here escapes or parses it.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * A page of user information as HTML.
 */
public class UserInfoEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private String html;

    public String getHtml() {
        return html;
    }

    public void setHtml(String html) {
        this.html = html;
    }
}
