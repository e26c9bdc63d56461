package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * One block of a contribution body: type "p" for text, "img" for an image URL.
 */
public class ContributeContentItem implements Serializable {

    private static final long serialVersionUID = 1L;

    private String type;
    private String value;

    public ContributeContentItem() {
    }

    public ContributeContentItem(String type, String value) {
        this.type = type;
        this.value = value;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
