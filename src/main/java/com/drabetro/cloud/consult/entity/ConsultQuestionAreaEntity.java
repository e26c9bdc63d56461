/*
 * Adds area fields and a selection flag to BaseViewDataEntity, and overrides isBottomVisible so
 * that it always returns false. All other members read or replace a single field with no checks.
 */
package com.drabetro.cloud.consult.entity;

import com.drabetro.ctmediacloud.base.BaseViewDataEntity;

public class ConsultQuestionAreaEntity extends BaseViewDataEntity {
    protected int areaid;

    protected String created;

    /**
     * isrecommend is stored as an int rather than a boolean, so callers compare numeric values.
     */
    protected int isrecommend;

    protected String name;

    protected int siteid;

    protected int typeid;

    /**
     * The selection flag starts false, its getter is isSelected(), and it changes only through
     * setSelected.
     */
    protected boolean isSelected = false;

    public int getAreaid() {
        return areaid;
    }

    public String getCreated() {
        return created;
    }

    public int getIsrecommend() {
        return isrecommend;
    }

    public String getName() {
        return name;
    }

    public int getSiteid() {
        return siteid;
    }

    public int getTypeid() {
        return typeid;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setAreaid(int areaid) {
        this.areaid = areaid;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public void setIsrecommend(int isrecommend) {
        this.isrecommend = isrecommend;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public void setSiteid(int siteid) {
        this.siteid = siteid;
    }

    public void setTypeid(int typeid) {
        this.typeid = typeid;
    }

    /**
     * Returns the constant false whatever the field values are, replacing the base class result
     * for every instance.
     */
    @Override
    public boolean isBottomVisible() {
        return false;
    }
}
