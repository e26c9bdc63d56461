/*
 * Holds a list of news items, the paging flags of a server page and an index into the list.
 * ReadmeNewsItemEntity extends this class, so read-me sections share these fields.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.List;

/**
 * A list of news: a page from the server (nextpage, total) or the list a detail screen pages
 * through, with position the item opened.
 */
public class NewsItemEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<NewItem> lists;
    /**
     * Index in lists of the item that was opened. It is never checked against the list, so a
     * caller must keep it between 0 and lists.size() - 1.
     */
    private int position;
    private boolean nextpage;
    private int total;

    public List<NewItem> getLists() {
        return lists;
    }

    public void setLists(List<NewItem> lists) {
        this.lists = lists;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public boolean isNextpage() {
        return nextpage;
    }

    public void setNextpage(boolean nextpage) {
        this.nextpage = nextpage;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
