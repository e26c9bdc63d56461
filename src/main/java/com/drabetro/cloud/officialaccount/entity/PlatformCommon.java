/*
 * Wraps the single integer result of a follow or unfollow request.
 */
package com.drabetro.cloud.officialaccount.entity;

import java.io.Serializable;

/**
 * Reply to following or unfollowing an account: data 1 when it took effect.
 */
public class PlatformCommon implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * An int, so when never set it reads as 0, which is not the value 1 that marks success.
     */
    private int data;

    public int getData() {
        return data;
    }

    public void setData(int data) {
        this.data = data;
    }
}
