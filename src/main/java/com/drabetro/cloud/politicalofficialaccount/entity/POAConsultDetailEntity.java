/*
 * Extends ConsultDetailEntity with one extra list of ConsultMedia. The list is stored and returned
 * by reference with no copying, and it stays null until setDatainfo is called.
 */
package com.drabetro.cloud.politicalofficialaccount.entity;

import com.drabetro.cloud.entities.ConsultDetailEntity;

import java.io.Serializable;
import java.util.List;

public class POAConsultDetailEntity extends ConsultDetailEntity implements Serializable {

    private List<ConsultMedia> datainfo;

    public List<ConsultMedia> getDatainfo() {
        return datainfo;
    }


    public void setDatainfo(List<ConsultMedia> datainfo) {
        this.datainfo = datainfo;
    }
}
