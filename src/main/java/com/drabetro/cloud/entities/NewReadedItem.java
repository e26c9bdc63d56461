/*
 * Wraps one content id so that a read item can be stored in the read table and looked up by that
 * id.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * An item the user has read, as the local read table keeps it.
 */
public class NewReadedItem implements Serializable {

    private static final long serialVersionUID = 1L;

    private String contentid;

    /**
     * Leaves contentid null, for code that creates the object first and fills the id later through
     * the setter.
     */
    public NewReadedItem() {
    }

    public NewReadedItem(String contentid) {
        this.contentid = contentid;
    }

    public String getContentid() {
        return contentid;
    }

    public void setContentid(String contentid) {
        this.contentid = contentid;
    }
}
