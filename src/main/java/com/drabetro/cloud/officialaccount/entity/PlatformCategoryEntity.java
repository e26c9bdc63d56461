/*
 * Carries one article category of an official account, an id and a display name, with no logic
 * beyond its accessors.
 */
package com.drabetro.cloud.officialaccount.entity;

import java.io.Serializable;

/**
 * A category of an official account's articles.
 */
public class PlatformCategoryEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private String category_id;
    private String name;

    public PlatformCategoryEntity() {
    }

    /**
     * Builds a category with only a name; category_id stays null until setCategory_id is called.
     */
    public PlatformCategoryEntity(String name) {
        this.name = name;
    }

    public String getCategory_id() {
        return category_id;
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
