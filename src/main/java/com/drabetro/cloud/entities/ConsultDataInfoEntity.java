package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * One attachment of a consult as it is posted: type is "image", "audio" or "video", data the
 * uploaded file id.
 */
public class ConsultDataInfoEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private String type;
    private String data;

    public ConsultDataInfoEntity() {
    }

    public ConsultDataInfoEntity(String type, String data) {
        this.type = type;
        this.data = data;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
