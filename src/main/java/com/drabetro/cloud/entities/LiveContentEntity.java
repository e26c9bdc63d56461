/*
 * One page of live posts or chat messages, both carried as LiveMetaDataEntity; data is the stored
 * list itself and may be null.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.List;

/**
 * A page of live posts or chat messages.
 */
public class LiveContentEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<LiveMetaDataEntity> data;

    public List<LiveMetaDataEntity> getData() {
        return data;
    }

    public void setData(List<LiveMetaDataEntity> data) {
        this.data = data;
    }
}
