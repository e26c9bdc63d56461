/*
 * Groups three page holders under gov, information and politics. Each holder has its own data list
 * and its own boolean flag.
 */
package com.drabetro.cloud.politicalofficialaccount.entity;

import java.io.Serializable;

public class POASearchResultListEntity implements Serializable {
    /**
     * Any of the three groups is null when not set, so check each getter before reading its data
     * or flag.
     */
    private POAAccountListEntity gov;
    private POASearchInfoListEntity information;
    private POAConsultNewsListEntity politics;


    public POAAccountListEntity getGov() {
        return gov;
    }


    public void setGov(POAAccountListEntity gov) {
        this.gov = gov;
    }


    public POASearchInfoListEntity getInformation() {
        return information;
    }


    public void setInformation(POASearchInfoListEntity information) {
        this.information = information;
    }


    public POAConsultNewsListEntity getPolitics() {
        return politics;
    }


    public void setPolitics(POAConsultNewsListEntity politics) {
        this.politics = politics;
    }
}
