package com.drabetro.cloud.consult.entity;

import java.io.Serializable;

/**
 * A department, or a rank filter shown like one, with its selection state in a spinner.
 */
public class ConsultDepartmentEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    private boolean selected;

    public ConsultDepartmentEntity() {
    }

    public ConsultDepartmentEntity(String name, boolean selected) {
        this.name = name;
        this.selected = selected;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
