/*
 * Holds one page of POAInfoItemEntity items with a boolean flag. POASearchResultListEntity keeps
 * this type under its information field, and values are stored exactly as given.
 */
package com.drabetro.cloud.politicalofficialaccount.entity;

import java.io.Serializable;
import java.util.List;

public class POASearchInfoListEntity implements Serializable {
    private List<POAInfoItemEntity> data;
    private boolean nextpage;


    public List<POAInfoItemEntity> getData() {
        return data;
    }


    public void setData(List<POAInfoItemEntity> data) {
        this.data = data;
    }


    public boolean isNextpage() {
        return nextpage;
    }


    public void setNextpage(boolean nextpage) {
        this.nextpage = nextpage;
    }

}
