/*
 * Wraps one list of ConsultDepartmentEntity objects; the setter stores the caller's list reference
 * and the getter returns that same reference.
 */
package com.drabetro.cloud.consult.entity;

import java.io.Serializable;
import java.util.List;

public class ConsultDepartmentListDataEntity implements Serializable {
    private List<ConsultDepartmentEntity> lists;

    public List<ConsultDepartmentEntity> getLists() {
        return lists;
    }

    public void setLists(List<ConsultDepartmentEntity> lists) {
        this.lists = lists;
    }
}
