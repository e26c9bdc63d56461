/*
 * Describes one block built from a title, a banner string and three lists: information items,
 * politics news items and services. It extends BaseViewDataEntity and adds no logic of its own.
 * Every field is a direct get/set pair.
 */
package com.drabetro.cloud.politicalofficialaccount.entity;

import com.drabetro.cloud.consult.entity.ConsultNewsItem;
import com.drabetro.ctmediacloud.base.BaseViewDataEntity;

import java.io.Serializable;
import java.util.List;

public class POAHomeItemEntity extends BaseViewDataEntity implements Serializable {
    private String title;
    private String banner;
    private List<POAInfoItemEntity> information;
    private List<ConsultNewsItem> politics;
    private List<POAServiceEntity> service;

    /**
     * POAServiceItemEntity overrides getService and getTitle to return its own lists and
     * type_name. On that subclass, values passed to setService and setTitle are stored but are not
     * what these getters return.
     */
    public List<POAServiceEntity> getService() {
        return service;
    }

    public void setService(List<POAServiceEntity> service) {
        this.service = service;
    }


    public String getTitle() {
        return title;
    }


    public void setTitle(String title) {
        this.title = title;
    }


    public String getBanner() {
        return banner;
    }


    public void setBanner(String banner) {
        this.banner = banner;
    }



    public List<POAInfoItemEntity> getInformation() {
        return information;
    }

    public void setInformation(
            List<POAInfoItemEntity> information) {
        this.information = information;
    }

    public List<ConsultNewsItem> getPolitics() {
        return politics;
    }


    public void setPolitics(List<ConsultNewsItem> politics) {
        this.politics = politics;
    }
}
