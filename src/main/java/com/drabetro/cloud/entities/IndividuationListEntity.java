/*
 * Describes one titled section of a personalised page with three lists: services, news items and
 * platform details. The accessors store and return the list references themselves, so a caller
 * that changes a returned list also changes the section.
 */
package com.drabetro.cloud.entities;

import com.drabetro.cloud.officialaccount.entity.PlatformDetailEntity;

import java.io.Serializable;
import java.util.List;

public class IndividuationListEntity implements Serializable{
    private String title;
    private List<IndividuationService> service;
    private List<NewItem> lists;
    /**
     * Platform entries for the section, typed by the official-account module's detail entity.
     */
    private List<PlatformDetailEntity> ctmedia;

    public List<PlatformDetailEntity> getCtmedia() {
        return ctmedia;
    }

    public List<NewItem> getLists() {
        return lists;
    }

    public List<IndividuationService> getService() {
        return service;
    }

    public String getTitle() {
        return title;
    }

    public void setCtmedia(List<PlatformDetailEntity> ctmedia) {
        this.ctmedia = ctmedia;
    }

    public void setLists(List<NewItem> lists) {
        this.lists = lists;
    }

    public void setService(List<IndividuationService> service) {
        this.service = service;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
