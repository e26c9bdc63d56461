/*
 * Holds one page of questions to a government account as POAItemEntity objects, plus a flag for
 * whether another page follows.
 */
package com.drabetro.cloud.politicalofficialaccount.entity;

import java.io.Serializable;
import java.util.List;

/**
 * A page of questions asked to a government account.
 */
public class POADataEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<POAItemEntity> data;
    /**
     * False when never set, so paging stops.
     */
    private boolean nextpage;

    public List<POAItemEntity> getData() {
        return data;
    }

    public void setData(List<POAItemEntity> data) {
        this.data = data;
    }

    public boolean isNextpage() {
        return nextpage;
    }

    public void setNextpage(boolean nextpage) {
        this.nextpage = nextpage;
    }
}
