/*
 * Carries one result entry in four slots: a CategoryEntity, a POAAccountEntity, a ConsultNewsItem
 * and a POAInfoItemEntity. Nothing here enforces how many slots are filled, so readers must
 * null-check each getter before use.
 */
package com.drabetro.cloud.politicalofficialaccount.entity;

import com.drabetro.cloud.consult.entity.ConsultNewsItem;

import java.io.Serializable;

public class POASearchResultItemEntity implements Serializable {
    private CategoryEntity category;
    private POAAccountEntity account;
    private ConsultNewsItem consult;
    private POAInfoItemEntity info;


    public ConsultNewsItem getConsult() {
        return consult;
    }


    public void setConsult(ConsultNewsItem consult) {
        this.consult = consult;
    }


    public POAInfoItemEntity getInfo() {
        return info;
    }


    public void setInfo(POAInfoItemEntity info) {
        this.info = info;
    }


    public POAAccountEntity getAccount() {
        return account;
    }


    public void setAccount(POAAccountEntity account) {
        this.account = account;
    }


    public CategoryEntity getCategory() {
        return category;
    }


    public void setCategory(CategoryEntity category) {
        this.category = category;
    }
}
