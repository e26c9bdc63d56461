/*
 * A serializable wrapper that holds one BrokeItemMediaData under data, so a list entry is read as
 * entry.getData().
 */
package com.drabetro.cloud.broken.entities;

import java.io.Serializable;

/**
 * One media entry of a report.
 */
public class BrokeMedia implements Serializable {

    private static final long serialVersionUID = 1L;

    private BrokeItemMediaData data;

    public BrokeItemMediaData getData() {
        return data;
    }

    public void setData(BrokeItemMediaData data) {
        this.data = data;
    }
}
