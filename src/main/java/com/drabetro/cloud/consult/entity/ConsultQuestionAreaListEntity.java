/*
 * Wraps one list of ConsultQuestionAreaEntity objects; the setter stores the caller's list
 * reference and the getter returns that same reference.
 */
package com.drabetro.cloud.consult.entity;

import java.io.Serializable;
import java.util.List;

public class ConsultQuestionAreaListEntity implements Serializable {
    private List<ConsultQuestionAreaEntity> lists;

    public List<ConsultQuestionAreaEntity> getLists() {
        return lists;
    }

    public void setLists(List<ConsultQuestionAreaEntity> lists) {
        this.lists = lists;
    }
}
