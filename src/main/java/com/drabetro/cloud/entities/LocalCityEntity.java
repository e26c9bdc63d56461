/*
 * Keeps the device's current area and the list of area names offered in the picker. The setter
 * stores the array reference as given and the getter returns it, so changes a caller makes to the
 * array show here too.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * The cities offered in the local city picker and the one the device is in.
 */
public class LocalCityEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private String nowarea;
    private String[] areaname;

    public String getNowarea() {
        return nowarea;
    }

    public void setNowarea(String nowarea) {
        this.nowarea = nowarea;
    }

    public String[] getAreaname() {
        return areaname;
    }

    public void setAreaname(String[] areaname) {
        this.areaname = areaname;
    }
}
