/*
 * A service entry on the personalized page, with a name and an icon, both strings that stay null
 * until set.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * A service shown on the personalized page: its name and icon.
 */
public class IndividuationService implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    /**
     * The icon is stored as a string, not as a loaded image.
     */
    private String icon;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
