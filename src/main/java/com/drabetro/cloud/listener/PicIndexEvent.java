/*
 * Serializable event that carries one public, mutable index. The constructor sets it with no range
 * check, so 0 or negative values pass through unchanged.
 */
package com.drabetro.cloud.listener;

import java.io.Serializable;

/**
 * Posted when the picture shown in a gallery changes; index is the new picture, from 1.
 */
public class PicIndexEvent implements Serializable {

    private static final long serialVersionUID = 1L;

    public int index;
    public PicIndexEvent(int index) {
        this.index = index;
    }
}
