/*
 * Pairs a banner string with a list of POAServiceItemEntity groups. Each group exposes its
 * services and type_name through the home-item getters, and both fields are stored as given.
 */
package com.drabetro.cloud.politicalofficialaccount.entity;

import java.io.Serializable;
import java.util.List;

public class POAServiceListEntity implements Serializable {
    private String banner;
    private List<POAServiceItemEntity> lists;


    public String getBanner() {
        return banner;
    }


    public void setBanner(String banner) {
        this.banner = banner;
    }


    public List<POAServiceItemEntity> getLists() {
        return lists;
    }


    public void setLists(List<POAServiceItemEntity> lists) {
        this.lists = lists;
    }

}
