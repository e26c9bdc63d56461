/*
 * Holds one page of POAAccountEntity items together with a boolean flag. Both fields are plain
 * get/set pairs with no checks, so data is null and nextpage is false until they are set.
 */
package com.drabetro.cloud.politicalofficialaccount.entity;

import java.io.Serializable;
import java.util.List;

public class POAAccountListEntity implements Serializable {
    private List<POAAccountEntity> data;
    private boolean nextpage;


    public List<POAAccountEntity> getData() {
        return data;
    }


    public void setData(List<POAAccountEntity> data) {
        this.data = data;
    }


    public boolean isNextpage() {
        return nextpage;
    }


    public void setNextpage(boolean nextpage) {
        this.nextpage = nextpage;
    }
}
