/*
 * Serializable bean for one slide item, holding its site id, name, slide, address URL, slide id
 * and sort. All six values are strings and are reached only through plain getters and setters.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

public class JcwSlideItemEntity implements Serializable {
    /**
     * The constant and the fields are protected rather than private, so subclasses can read them
     * directly without the accessors.
     */
    protected static final long serialVersionUID = 1L;
    protected String siteid;
    protected String name;
    protected String slide;
    protected String addr_url;
    protected String slide_id;
    /**
     * Kept as a string, so comparing items by sort orders the text and not the numbers; for
     * example, "10" sorts before "9".
     */
    protected String sort;

    public String getAddr_url() {
        return addr_url;
    }

    public String getName() {
        return name;
    }

    public String getSiteid() {
        return siteid;
    }

    public String getSlide() {
        return slide;
    }

    public String getSlide_id() {
        return slide_id;
    }


    public String getSort() {
        return sort;
    }

    public void setAddr_url(String addr_url) {
        this.addr_url = addr_url;
    }

    public void setName(String name) {
        this.name = name;
    }


    /**
     * @param siteid the siteid to set
     */
    public void setSiteid(String siteid) {
        this.siteid = siteid;
    }

    /**
     * @param slide the slide to set
     */
    public void setSlide(String slide) {
        this.slide = slide;
    }

    public void setSlide_id(String slide_id) {
        this.slide_id = slide_id;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }
}
