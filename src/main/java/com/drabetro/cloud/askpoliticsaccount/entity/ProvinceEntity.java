/*
 * Top of the place tree, with its cities nested below; Serializable so it can be passed in an
 * Intent.
 */
package com.drabetro.cloud.askpoliticsaccount.entity;

import java.io.Serializable;
import java.util.List;

/**
 * A province with its cities.
 */
public class ProvinceEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    public String id;
    public String name;
    public List<CityNeiEntity> city;
}
