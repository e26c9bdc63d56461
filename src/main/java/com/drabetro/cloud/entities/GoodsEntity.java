/*
 * Describes goods that can be redeemed for points: id, name, thumbnail, the points price, the
 * stock, a description and a limited-price flag, all plain fields with matching getters and
 * setters.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * Goods offered for points.
 */
public class GoodsEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private String goods_id;
    private String name;
    private String thumb_url;
    /**
     * Points price as a string; parse it before comparing it with a member's points.
     */
    private String integral;
    /**
     * Stock kept as a string, so a missing value (null) and "0" need separate checks.
     */
    private String inventory;
    private String description;
    /**
     * Int flag rather than boolean; 0 when never set.
     */
    private int islimit;

    public String getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getThumb_url() {
        return thumb_url;
    }

    public void setThumb_url(String thumb_url) {
        this.thumb_url = thumb_url;
    }

    public String getIntegral() {
        return integral;
    }

    public void setIntegral(String integral) {
        this.integral = integral;
    }

    public String getInventory() {
        return inventory;
    }

    public void setInventory(String inventory) {
        this.inventory = inventory;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getIslimit() {
        return islimit;
    }

    public void setIslimit(int islimit) {
        this.islimit = islimit;
    }
}
