/*
 * Data of a JsSdkEntity answering a web page's audio recording request; status is null until set.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * Result of an audio recording asked for by a web page: status "cancel" when none was made.
 */
public class JsSdkAudioEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private String status;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
