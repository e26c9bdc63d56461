/*
 * Serializable page of platform account details: the data list plus a total count, a city, a
 * version and a nextpage flag, each stored and returned by plain accessors.
 */
package com.drabetro.cloud.officialaccount.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class PlatformListEntity implements Serializable {

    private String version;
    private int total;
    private String city;
    private ArrayList<PlatformDetailEntity> data;
    /**
     * Public, and also reachable through isNextpage and setNextpage, so it can be read or written
     * directly.
     */
    public boolean nextpage;
    private static final long serialVersionUID = 1L;

    public String getCity() {
        return city;
    }

    public ArrayList<PlatformDetailEntity> getData() {
        return data;
    }

    public int getTotal() {
        return total;
    }


    public String getVersion() {
        return version;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setData(ArrayList<PlatformDetailEntity> data) {
        this.data = data;
    }

    public boolean isNextpage() {
        return nextpage;
    }

    public void setNextpage(boolean nextpage) {
        this.nextpage = nextpage;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
