/*
 * Models the rows of the search list with public fields and three constructors, one for each kind
 * of row: a plain header, a header with an action, and a row of words.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.List;

/**
 * A row of the search page: a header (categoryId 1 for recent, 2 for hot searches, with title
 * and, for recent, the clear action actionId 5 named actionName), or the words (contents) under
 * it; isVisible hides recent rows while the no-data view shows.
 */
public class SearchHistoryHotItem implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Left at 0 by the words constructor, which sets only contents, so a 0 here marks a words row.
     */
    public int categoryId;
    public String title;
    public int actionId;
    public String actionName;
    public List<String> contents;
    /**
     * Starts true for every row, so a row shows unless a caller sets it to false.
     */
    public boolean isVisible = true;
    public SearchHistoryHotItem(int categoryId, String title) {
        this.categoryId = categoryId;
        this.title = title;
    }

    public SearchHistoryHotItem(int categoryId, String title, int actionId, String actionName) {
        this.categoryId = categoryId;
        this.title = title;
        this.actionId = actionId;
        this.actionName = actionName;
    }

    public SearchHistoryHotItem(List<String> contents) {
        this.contents = contents;
    }
}
