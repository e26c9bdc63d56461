/*
 * Event value holding the text of the post the live screen is asked to share.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * Asks the live screen to share a post; text is the post text.
 */
public class EBLiveShareEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    public String text;
    public EBLiveShareEntity(String text) {
        this.text = text;
    }
}
