/*
 * Holds the named groups of services that can be added to the personal page. Each entry is a
 * PersonalMoreItemEntity, and the list is null until set.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.List;

/**
 * All services, grouped by type, offered to add to the personal page.
 */
public class PersonalMoreEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<PersonalMoreItemEntity> service_type;

    public List<PersonalMoreItemEntity> getService_type() {
        return service_type;
    }

    public void setService_type(List<PersonalMoreItemEntity> service_type) {
        this.service_type = service_type;
    }
}
