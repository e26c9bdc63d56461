/*
 * Event value telling listeners whether the floating voice control is showing and which item it
 * plays; both fields are public and set once by the constructor.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * Tells whether the floating voice control shows: status 2 while it shows (floating buttons
 * move up above it), 1 when it is gone; newItem is the item it plays.
 */
public class EBAudioVoiceVisiEntity implements Serializable {

    /**
     * Fixed so serialized copies stay readable after compatible edits to the class; change it only
     * when the serialized form must break.
     */
    private static final long serialVersionUID = 1L;

    public int status;
    public NewItem newItem;
    public EBAudioVoiceVisiEntity(int status, NewItem newItem) {
        this.status = status;
        this.newItem = newItem;
    }
}
