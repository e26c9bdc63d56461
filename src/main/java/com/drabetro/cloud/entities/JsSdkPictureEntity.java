/*
 * Data of a JsSdkEntity answering a web page's picture or video pick; status is null until set.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * Result of a picture or video pick asked for by a web page: status "cancel" when none was picked.
 */
public class JsSdkPictureEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private String status;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
