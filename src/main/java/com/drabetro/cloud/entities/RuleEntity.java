/*
 * Pairs a rule's name with the points it earns. count is a String, so a caller must parse it
 * before adding or comparing it as a number.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * A points rule: what earns points and how many.
 */
public class RuleEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    private String count;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }
}
