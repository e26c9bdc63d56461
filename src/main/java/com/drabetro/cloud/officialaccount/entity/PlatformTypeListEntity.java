/*
 * Holds the list of account types, each a PlatformTypeEntity with an area_id, a name and a picture
 * URL. PlatformTypeEntity is an inner class and not a static one, so every instance is tied to an
 * enclosing PlatformTypeListEntity and is created through it.
 */
package com.drabetro.cloud.officialaccount.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The types (or areas) official accounts are listed under.
 */
public class PlatformTypeListEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * An ArrayList rather than a List, so setList needs that concrete class.
     */
    private ArrayList<PlatformTypeEntity> list;

    public ArrayList<PlatformTypeEntity> getList() {
        return list;
    }

    public void setList(ArrayList<PlatformTypeEntity> list) {
        this.list = list;
    }

    /**
     * A type of account: id (area_id), name and icon.
     */
    public class PlatformTypeEntity implements Serializable {

        /**
         * A compile-time constant, which is why an inner class may declare it as static.
         */
        private static final long serialVersionUID = 1L;

        private String area_id;
        private String name;
        private String picurl;

        public PlatformTypeEntity() {
        }

        /**
         * Leaves picurl null; being an inner class, it is created through an enclosing instance,
         * as in typeList.new PlatformTypeEntity(areaId, name).
         */
        public PlatformTypeEntity(String area_id, String name) {
            this.area_id = area_id;
            this.name = name;
        }

        public String getArea_id() {
            return area_id;
        }

        public void setArea_id(String area_id) {
            this.area_id = area_id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPicurl() {
            return picurl;
        }

        public void setPicurl(String picurl) {
            this.picurl = picurl;
        }
    }
}
