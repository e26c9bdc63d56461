/*
 * Top-level holder pairing a list of POAHomeItemEntity blocks with one SlideNewsEntity. Entries in
 * lists may be POAServiceItemEntity instances, since that type extends POAHomeItemEntity.
 */
package com.drabetro.cloud.politicalofficialaccount.entity;

import com.drabetro.cloud.entities.SlideNewsEntity;

import java.io.Serializable;
import java.util.List;

public class POAHomeListEntity implements Serializable {
    private List<POAHomeItemEntity> lists;
    private SlideNewsEntity slide;

    public List<POAHomeItemEntity> getLists() {
        return lists;
    }


    public void setLists(List<POAHomeItemEntity> lists) {
        this.lists = lists;
    }


    public SlideNewsEntity getSlide() {
        return slide;
    }


    public void setSlide(SlideNewsEntity slide) {
        this.slide = slide;
    }
}
