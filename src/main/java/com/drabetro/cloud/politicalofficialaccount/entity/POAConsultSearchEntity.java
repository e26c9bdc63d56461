/*
 * Carries two separate lists of POAAccountEntity, oftens and recommends, held side by side with no
 * link between them. Each list is stored by reference and is null until its setter runs.
 */
package com.drabetro.cloud.politicalofficialaccount.entity;

import java.io.Serializable;
import java.util.List;

public class POAConsultSearchEntity implements Serializable {
    private List<POAAccountEntity> oftens;
    private List<POAAccountEntity> recommends;


    public List<POAAccountEntity> getOftens() {
        return oftens;
    }


    public List<POAAccountEntity> getRecommends() {
        return recommends;
    }


    public void setOftens(List<POAAccountEntity> oftens) {
        this.oftens = oftens;
    }


    public void setRecommends(List<POAAccountEntity> recommends) {
        this.recommends = recommends;
    }
}
