package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * The uploaded cover of a contribution as it is posted.
 */
public class ContributeCoverDataEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String url;

    public ContributeCoverDataEntity() {
    }

    public ContributeCoverDataEntity(String id, String url) {
        this.id = id;
        this.url = url;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
