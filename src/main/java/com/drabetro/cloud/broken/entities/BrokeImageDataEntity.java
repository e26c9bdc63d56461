/*
 * A serializable id and URL pair with an empty constructor and a two-value one. It has no
 * behaviour of its own.
 */
package com.drabetro.cloud.broken.entities;

import java.io.Serializable;

/**
 * An uploaded image as it is posted with a report or a feedback: its file id and URL.
 */
public class BrokeImageDataEntity implements Serializable {

    /**
     * Fixed so that serialized copies stay readable as long as the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;

    private String id;
    private String url;

    public BrokeImageDataEntity() {
    }

    public BrokeImageDataEntity(String id, String url) {
        this.id = id;
        this.url = url;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
