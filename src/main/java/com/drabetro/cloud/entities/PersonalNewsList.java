/*
 * Holds one section of the personal page: either a news list or the service block, plus a sort key
 * for where it goes.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.List;

/**
 * A section of the personal page: a named list of news, or, when services is set, the service
 * block; sort places it among the others.
 */
public class PersonalNewsList implements Serializable {

    private static final long serialVersionUID = 1L;

    private String part_name;
    /**
     * Position among the sections. It is only stored here, so sorting the sections is left to the
     * caller.
     */
    private int sort;
    private List<NewItem> lists;
    /**
     * Set for the service block. PersonalServiceEntity keeps its own sort as well, and this class
     * does not check that the two values agree.
     */
    private PersonalServiceEntity services;

    public String getPart_name() {
        return part_name;
    }

    public void setPart_name(String part_name) {
        this.part_name = part_name;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public List<NewItem> getLists() {
        return lists;
    }

    public void setLists(List<NewItem> lists) {
        this.lists = lists;
    }

    public PersonalServiceEntity getServices() {
        return services;
    }

    public void setServices(PersonalServiceEntity services) {
        this.services = services;
    }
}
