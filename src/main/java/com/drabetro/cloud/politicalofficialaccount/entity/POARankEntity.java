/*
 * Wraps a ShareEntity and a list of POARankItem in a BaseDataEntity. Both are plain references
 * with no checks and are null until set.
 */
package com.drabetro.cloud.politicalofficialaccount.entity;

import com.drabetro.ctmediacloud.base.BaseDataEntity;

import java.util.List;

public class POARankEntity extends BaseDataEntity {

    private ShareEntity share;
    private List<POARankItem> lists;

    public List<POARankItem> getLists() {
        return lists;
    }

    public void setLists(List<POARankItem> lists) {
        this.lists = lists;
    }

    public ShareEntity getShare() {
        return share;
    }

    public void setShare(ShareEntity share) {
        this.share = share;
    }
}
