/*
 * A serializable node of the two-level department tree. ConsultDepartmentFragment fills the tree
 * from the group list reply, shows each node by name and marks the chosen node.
 */
package com.drabetro.cloud.consult.entity;

import java.io.Serializable;
import java.util.List;

/**
 * A department, or a rank filter shown like one, with its selection state in a spinner.
 */
public class ConsultDepartmentEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    /**
     * ConsultDepartmentFragment.select clears this flag on the previous choice before setting it
     * on the new one.
     */
    private boolean selected;
    /** The department's id, sent as the question's groupid. */
    private String groupid;
    /** The second level: the departments under this one. */
    private List<ConsultDepartmentEntity> child;

    public ConsultDepartmentEntity() {
    }

    /**
     * Used for entries built in code rather than parsed from a reply; groupid and child stay null.
     */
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

    public String getGroupid() {
        return groupid;
    }

    public void setGroupid(String groupid) {
        this.groupid = groupid;
    }

    public List<ConsultDepartmentEntity> getChild() {
        return child;
    }

    public void setChild(List<ConsultDepartmentEntity> child) {
        this.child = child;
    }
}
