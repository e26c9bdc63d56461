/*
 * Holds the carousel items and the seconds each one stays. qtime is a float, so values such as 2.5
 * pass through unchanged. No check rejects zero or negative values.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.List;

/**
 * A carousel: its news and the seconds each stays (qtime).
 */
public class SlideNewsEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<NewItem> lists;
    private float qtime;

    public List<NewItem> getLists() {
        return lists;
    }

    public void setLists(List<NewItem> lists) {
        this.lists = lists;
    }

    public float getQtime() {
        return qtime;
    }

    public void setQtime(float qtime) {
        this.qtime = qtime;
    }
}
