/*
 * A plain serializable pair of a type label and an untyped payload, filled through either
 * constructor or the setters.
 */
package com.drabetro.cloud.broken.entities;

import java.io.Serializable;

/**
 * One attachment of a report as it is posted: type is "image", "audio" or "video"; data is the
 * uploaded image (id and url) or the media id of an audio or video.
 */
public class BrokeDataInfoEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private String type;
    /**
     * Declared as Object, so a reader has to check type before casting the payload.
     */
    private Object data;

    public BrokeDataInfoEntity() {
    }

    public BrokeDataInfoEntity(String type, Object data) {
        this.type = type;
        this.data = data;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
