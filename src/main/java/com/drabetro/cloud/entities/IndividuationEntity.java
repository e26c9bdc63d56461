/*
 * Holds a personalised page as an interface version string, a top slide set and a list of titled
 * sections. The accessors only store and return these references.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.List;

public class IndividuationEntity implements Serializable {

    private String version; //当前接口版本
    private SlideNewsEntity slide;  //顶部轮播新闻
    /**
     * Each section holds its own service, news and platform lists; this stays null until set.
     */
    private List<IndividuationListEntity> lists;

    public List<IndividuationListEntity> getLists() {
        return lists;
    }

    public SlideNewsEntity getSlide() {
        return slide;
    }

    public String getVersion() {
        return version;
    }

    public void setLists(List<IndividuationListEntity> lists) {
        this.lists = lists;
    }

    public void setSlide(SlideNewsEntity slide) {
        this.slide = slide;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
