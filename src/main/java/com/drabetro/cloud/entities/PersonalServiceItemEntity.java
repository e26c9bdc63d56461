/*
 * Holds one service entry's icon strings, source, id, name, counts, menu id and a local flag as a
 * serializable bean. Its setters store each argument as given, and no method derives a value.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the runtime derives one from the class shape; adding or
 * removing a member makes earlier serialized instances unreadable.
 */
public class PersonalServiceItemEntity implements Serializable {
    private String big_ico;
    private String from;
    private String ico;
    private int id;
    private String name;
    /**
     * number and recommend are primitive ints, so an absent value reads as 0 and cannot be told
     * apart from an explicit 0.
     */
    private int number;
    private int recommend;
    private int menuid;
    /**
     * Primitive boolean, so it defaults to false and a missing value reads the same as false.
     */
    private boolean local;

    public String getBig_ico() {
        return big_ico;
    }

    public String getFrom() {
        return from;
    }

    public String getIco() {
        return big_ico;
    }

    public int getId() {
        return id;
    }

    public boolean getLocal() {
        return local;
    }

    public int getMenuid() {
        return menuid;
    }

    public String getName() {
        return name;
    }

    public int getNumber() {
        return number;
    }

    public int getRecommend() {
        return recommend;
    }

    public void setBig_ico(String big_ico) {
        this.big_ico = big_ico;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setIco(String ico) {
        this.ico = ico;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLocal(boolean local) {
        this.local = local;
    }

    public void setMenuid(int menuid) {
        this.menuid = menuid;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public void setRecommend(int recommend) {
        this.recommend = recommend;
    }
}
