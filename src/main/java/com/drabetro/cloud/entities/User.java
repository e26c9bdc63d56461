/*
 * Serializable share-panel entry with one constructor per kind of entry. Platform entries fill all
 * four fields, while action entries fill only uid and username.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * An entry of the share panel: a platform (username, icon in uid, platName, platorder) or a
 * setting action (icon in uid and its label).
 */
public class User implements Serializable {

    private static final long serialVersionUID = 1L;

    private String username;
    private int uid;
    private String platName;
    /**
     * A boxed Integer so that it can be null; the two-argument constructor leaves it null, and
     * unboxing that null into an int throws a NullPointerException.
     */
    private Integer platorder;

    /**
     * Takes uid before username, the reverse of the four-argument constructor; swapping them will
     * not compile, because the types differ.
     */
    public User(int uid, String username) {
        this.uid = uid;
        this.username = username;
    }

    /**
     * The int platorder autoboxes into the Integer field, so entries built by this constructor
     * always have an order.
     */
    public User(String username, int uid, String platName, int platorder) {
        this.username = username;
        this.uid = uid;
        this.platName = platName;
        this.platorder = platorder;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getPlatName() {
        return platName;
    }

    public void setPlatName(String platName) {
        this.platName = platName;
    }

    public Integer getPlatorder() {
        return platorder;
    }

    public void setPlatorder(Integer platorder) {
        this.platorder = platorder;
    }
}
