/*
 * A serializable message whose only field is the player that started playing, set by the
 * constructor.
 */
package com.drabetro.common;

import java.io.Serializable;

/**
 * Posted by whatever starts playing (video, audio); object is that player, so the others can
 * stop theirs.
 */
public class EBVideoPlayStatusEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    public Object object;
    public EBVideoPlayStatusEntity(Object object) {
        this.object = object;
    }
}
