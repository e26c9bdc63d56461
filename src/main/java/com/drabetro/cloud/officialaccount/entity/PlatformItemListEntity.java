/*
 * Holds one page of official-account articles as PlatformItem objects, together with a flag
 * telling whether another page follows.
 */
package com.drabetro.cloud.officialaccount.entity;

import java.io.Serializable;
import java.util.List;

/**
 * A page of articles of official accounts.
 */
public class PlatformItemListEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Null until set, so callers check it before iterating.
     */
    private List<PlatformItem> data;
    /**
     * False by default, so an unset flag ends paging.
     */
    private boolean nextpage;

    public List<PlatformItem> getData() {
        return data;
    }

    public void setData(List<PlatformItem> data) {
        this.data = data;
    }

    public boolean isNextpage() {
        return nextpage;
    }

    public void setNextpage(boolean nextpage) {
        this.nextpage = nextpage;
    }
}
