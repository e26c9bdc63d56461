/*
 * Serializable record of an available update, holding an integer version, the download url and a
 * text description.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * The newest app version, where to get it and what changed.
 */
public class UpdateAppEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Stored as an int, so versions compare by number: 12 is newer than 9, whereas comparing them
     * as strings would put "9" after "12".
     */
    private int version;
    private String url;
    private String description;

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
