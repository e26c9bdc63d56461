/*
 * Holds one page of government accounts, each a full POADetailEntity rather than the smaller
 * POAAccountEntity, together with a flag for whether another page follows.
 */
package com.drabetro.cloud.politicalofficialaccount.entity;

import java.io.Serializable;
import java.util.List;

/**
 * A page of government accounts.
 */
public class POAListEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<POADetailEntity> data;
    /**
     * False by default, so an unset flag ends paging.
     */
    private boolean nextpage;

    public List<POADetailEntity> getData() {
        return data;
    }

    public void setData(List<POADetailEntity> data) {
        this.data = data;
    }

    public boolean isNextpage() {
        return nextpage;
    }

    public void setNextpage(boolean nextpage) {
        this.nextpage = nextpage;
    }
}
