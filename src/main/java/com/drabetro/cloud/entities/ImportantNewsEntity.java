/*
 * One page of important news split into three lists by day, plus paging state and a count of
 * unseen news. Each list is returned as stored, not copied, and is null when never set.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.List;

/**
 * A page of important news grouped into today, yesterday and earlier; page is the next page
 * to ask for; no_view_count the news not seen yet.
 */
public class ImportantNewsEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The three lists share one type, so callers can merge them into a single list with
     * ImportantNews headers between the groups.
     */
    private List<ImportantNews> today;
    private List<ImportantNews> yesterday;
    private List<ImportantNews> past;
    /**
     * page is the next page to request and hasMore says whether there is one; both default to 0
     * and false when never set.
     */
    private int page;
    private boolean hasMore;
    /**
     * Defaults to 0, the same as when every item has been seen.
     */
    private int no_view_count;

    public List<ImportantNews> getToday() {
        return today;
    }

    public void setToday(List<ImportantNews> today) {
        this.today = today;
    }

    public List<ImportantNews> getYesterday() {
        return yesterday;
    }

    public void setYesterday(List<ImportantNews> yesterday) {
        this.yesterday = yesterday;
    }

    public List<ImportantNews> getPast() {
        return past;
    }

    public void setPast(List<ImportantNews> past) {
        this.past = past;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public int getNo_view_count() {
        return no_view_count;
    }

    public void setNo_view_count(int no_view_count) {
        this.no_view_count = no_view_count;
    }
}
