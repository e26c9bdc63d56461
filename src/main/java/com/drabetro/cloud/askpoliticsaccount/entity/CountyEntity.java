/*
 * Serializable leaf of the place tree; both id and name are strings.
 */
package com.drabetro.cloud.askpoliticsaccount.entity;

import java.io.Serializable;

/**
 * A county (district) of a city.
 */
public class CountyEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    public String id;
    public String name;
}
