/*
 * Wraps one list of ConsultAreaEntity objects; the setter stores the caller's list reference and
 * the getter returns that same reference.
 */
package com.drabetro.cloud.consult.entity;

import java.io.Serializable;
import java.util.List;

public class POAConsultAreaListEntity implements Serializable {
    private List<ConsultAreaEntity> lists;

    public List<ConsultAreaEntity> getLists() {
        return lists;
    }

    public void setLists(List<ConsultAreaEntity> lists) {
        this.lists = lists;
    }
}
