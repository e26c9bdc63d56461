/*
 * Serializable container that holds two channel lists of one item type, plus a type code that
 * picks which list is shown first.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.List;

/**
 * TV channels (stream) and radio channels (radio); type 1 opens on TV, 2 on radio.
 */
public class TvBroadcastEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Only 1 and 2 are described, and 0, the default when the value is never set, matches neither.
     */
    private int type;
    /**
     * Either list is null until it is set, so check it before reading its size.
     */
    private List<TvBroadcastItemEntity> stream;
    private List<TvBroadcastItemEntity> radio;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public List<TvBroadcastItemEntity> getStream() {
        return stream;
    }

    public void setStream(List<TvBroadcastItemEntity> stream) {
        this.stream = stream;
    }

    public List<TvBroadcastItemEntity> getRadio() {
        return radio;
    }

    public void setRadio(List<TvBroadcastItemEntity> radio) {
        this.radio = radio;
    }
}
