/*
 * A serializable message carrying only the type of cache to clear, set by the constructor.
 */
package com.drabetro.common;

import java.io.Serializable;

/**
 * Asks for a player cache to be cleared; type 1 is the TV player cache.
 */
public class CacheClearEvent implements Serializable {

    private static final long serialVersionUID = 1L;

    public int type;
    public CacheClearEvent(int type) {
        this.type = type;
    }
}
