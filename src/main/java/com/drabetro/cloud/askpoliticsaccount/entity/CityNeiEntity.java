/*
 * Serializable, so a city list can travel as an Intent extra; it also serves as a plain name/id
 * row.
 */
package com.drabetro.cloud.askpoliticsaccount.entity;

import java.io.Serializable;
import java.util.List;

/**
 * A city with its counties.
 */
public class CityNeiEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    public String id;
    public String name;
    public List<CountyEntity> county;
}
