/*
 * Presents a typed group of services as a POAHomeItemEntity. getService returns lists and getTitle
 * returns type_name, so code reading home items sees this group's list and name. Values set
 * through the inherited setService or setTitle are stored but hidden by these overrides.
 */
package com.drabetro.cloud.politicalofficialaccount.entity;

import java.io.Serializable;
import java.util.List;

public class POAServiceItemEntity extends POAHomeItemEntity implements Serializable {

    private List<POAServiceEntity> lists;
    private int type_id;
    private String type_name;
    /**
     * This nextpage flag belongs to this class only, since POAHomeItemEntity declares no such
     * field.
     */
    private boolean nextpage;

    public List<POAServiceEntity> getLists() {
        return lists;
    }

    public void setLists(List<POAServiceEntity> lists) {
        this.lists = lists;
    }

    @Override
    public List<POAServiceEntity> getService() {
        return lists;
    }

    @Override
    public String getTitle() {
        return type_name;
    }

    public int getType_id() {
        return type_id;
    }


    public void setType_id(int type_id) {
        this.type_id = type_id;
    }


    public String getType_name() {
        return type_name;
    }


    public void setType_name(String type_name) {
        this.type_name = type_name;
    }


    public boolean isNextpage() {
        return nextpage;
    }


    public void setNextpage(boolean nextpage) {
        this.nextpage = nextpage;
    }
}
