/*
 * Event value carrying a live's new share, like and comment counts, passed to the constructor in
 * that order.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * New share, like and comment counts of a live; -1 leaves a count as it is.
 */
public class EBLiveCountEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    public int shareCount;
    public int likeCount;
    public int commentCount;
    /**
     * Example: (-1, 5, -1) updates only the like count to 5 and leaves shares and comments alone.
     */
    public EBLiveCountEntity(int shareCount, int likeCount, int commentCount) {
        this.shareCount = shareCount;
        this.likeCount = likeCount;
        this.commentCount = commentCount;
    }
}
