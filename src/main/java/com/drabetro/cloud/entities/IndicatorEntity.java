/*
 * Holds the channels a member can add to the home page: a flat list of recommended channels, and
 * named groups that each hold their own channels. Both lists use MenuChildEntity, so one channel
 * can appear in both places.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.List;

/**
 * The channels a member can add to the home page: recommend holds the recommended ones, list
 * the groups; localdata marks a copy read from the device.
 */
public class IndicatorEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<MenuChildEntity> recommend;
    private List<Indicator> list;
    /**
     * False unless set, so an entity built from a reply is never marked as a device copy by
     * default.
     */
    private boolean localdata;

    /**
     * Returns the stored list itself, so edits made through it change this entity.
     */
    public List<MenuChildEntity> getRecommend() {
        return recommend;
    }

    public void setRecommend(List<MenuChildEntity> recommend) {
        this.recommend = recommend;
    }

    public List<Indicator> getList() {
        return list;
    }

    public void setList(List<Indicator> list) {
        this.list = list;
    }

    public boolean isLocaldata() {
        return localdata;
    }

    public void setLocaldata(boolean localdata) {
        this.localdata = localdata;
    }

    /**
     * A group of channels.
     */
    public static class Indicator implements Serializable {

        private static final long serialVersionUID = 1L;

        private String name;
        /**
         * Whether this group is the one selected; false by default.
         */
        private boolean selected;
        private List<MenuChildEntity> children;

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

        /**
         * Returns the stored list itself, so adding or removing channels through it changes the
         * group.
         */
        public List<MenuChildEntity> getChildren() {
            return children;
        }

        public void setChildren(List<MenuChildEntity> children) {
            this.children = children;
        }
    }
}
