/*
 * Serializable holder for a popularity listing: two public strings and a list of
 * PopularityItemEntity rows.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.ArrayList;

public class PopularityEntity implements Serializable {
    public String cycle_name;
    public String shareurl;
    private ArrayList<PopularityItemEntity> list;

    /**
     * Returns the stored list itself, so changes made by a caller show up in this entity.
     */
    public ArrayList<PopularityItemEntity> getList() {
        return list;
    }

    public void setList(ArrayList<PopularityItemEntity> list) {
        this.list = list;
    }
}
