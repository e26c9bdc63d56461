/*
 * Names one group of addable services and holds them in order. The services list is stored and
 * returned as given, so callers can receive a null list as well as an empty one.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.List;

/**
 * A group of services with its name.
 */
public class PersonalMoreItemEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    private List<PersonalServiceMoreListEntity> services;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<PersonalServiceMoreListEntity> getServices() {
        return services;
    }

    public void setServices(List<PersonalServiceMoreListEntity> services) {
        this.services = services;
    }
}
