/*
 * Extends NewItem with a category name, so one list can hold both news items and the group headers
 * between them.
 */
package com.drabetro.cloud.entities;

/**
 * An important news item; a group header carries only categoryName.
 */
public class ImportantNews extends NewItem {

    private static final long serialVersionUID = 1L;

    private String categoryName;

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }
}
