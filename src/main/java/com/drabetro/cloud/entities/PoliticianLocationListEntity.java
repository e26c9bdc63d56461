package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.List;

/**
 * An area with the areas under it (child).
 */
public class PoliticianLocationListEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    private List<PoliticianLocationListEntity> child;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<PoliticianLocationListEntity> getChild() {
        return child;
    }

    public void setChild(List<PoliticianLocationListEntity> child) {
        this.child = child;
    }
}
