package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * Whether the member has collected an item.
 */
public class Collection implements Serializable {

    private static final long serialVersionUID = 1L;

    private boolean collected;

    public boolean is_collected() {
        return collected;
    }

    public void setCollected(boolean collected) {
        this.collected = collected;
    }
}
