/*
 * A feedback category pairing a display name with an int key. The no-argument constructor leaves
 * name null and key 0, while the two-argument one sets both.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * A feedback category: name shown, key sent.
 */
public class FeedbackProblemTypeEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    private int key;

    public FeedbackProblemTypeEntity() {
    }

    public FeedbackProblemTypeEntity(String name, int key) {
        this.name = name;
        this.key = key;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getKey() {
        return key;
    }

    public void setKey(int key) {
        this.key = key;
    }
}
