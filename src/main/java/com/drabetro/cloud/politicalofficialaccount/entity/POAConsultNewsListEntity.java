/*
 * Holds one page of ConsultNewsItem entries plus a boolean flag, with the same shape as the
 * account and search-info page holders. Fields are stored by reference and default to null and
 * false.
 */
package com.drabetro.cloud.politicalofficialaccount.entity;

import com.drabetro.cloud.consult.entity.ConsultNewsItem;

import java.io.Serializable;
import java.util.List;

public class POAConsultNewsListEntity implements Serializable {
    private List<ConsultNewsItem> data;
    private boolean nextpage;


    public List<ConsultNewsItem> getData() {
        return data;
    }


    public void setData(List<ConsultNewsItem> data) {
        this.data = data;
    }


    public boolean isNextpage() {
        return nextpage;
    }


    public void setNextpage(boolean nextpage) {
        this.nextpage = nextpage;
    }
}
