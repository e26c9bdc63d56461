/*
 * Forms a tree of areas: child holds entries of the same type, so code that walks it must recurse
 * until child is null or empty. Each area may also name a politician's page through contentid and
 * siteid.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.List;

/**
 * An area with the areas under it (child), and the page of its politician if it has one.
 */
public class PoliticianLocationListEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    /**
     * Same type as the parent, so nesting can go to any depth. The list is stored as given and is
     * not copied.
     */
    private List<PoliticianLocationListEntity> child;
    private String contentid;
    /**
     * Site of the page named by contentid. Both ids are Strings passed through unchanged, so
     * callers compare them as text.
     */
    private String siteid;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** The page of the area's politician (with its site), for an area that has one. */
    public String getContentid() {
        return contentid;
    }

    public void setContentid(String contentid) {
        this.contentid = contentid;
    }

    public String getSiteid() {
        return siteid;
    }

    public void setSiteid(String siteid) {
        this.siteid = siteid;
    }

    public List<PoliticianLocationListEntity> getChild() {
        return child;
    }

    public void setChild(List<PoliticianLocationListEntity> child) {
        this.child = child;
    }
}
