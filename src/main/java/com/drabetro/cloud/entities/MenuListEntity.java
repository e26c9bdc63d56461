package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.List;

//{
//    "position": "3",
//    "top": [],
//    "slide": {        "items": [        { }
//        ]    },
//    "list": {
//        "start": "1422349776",
//        "version": "1422349673",
//        "items": []
//    },
//    "location": {
//        "items": [
//            {....
//            }
//        ]
//    }
//}
public class MenuListEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private SlideNewsEntity slide;
    /**
     * Holds the list block with its start and version values and the items.
     */
    private NewsItemEntity list;
    private List<NewItem> top;
    private int position;
    private LocationEntity location;

    /**
     * @return the list
     */
    public NewsItemEntity getList() {
        return list;
    }

    /**
     * @return the location
     */
    public LocationEntity getLocation() {
        return location;
    }

    /**
     * @return the position
     */
    public int getPosition() {
        return position;
    }

    /**
     * @return the slide
     */
    public SlideNewsEntity getSlide() {
        return slide;
    }

    /**
     * @return the top
     */
    public List<NewItem> getTop() {
        return top;
    }

    /**
     * @param list the list to set
     */
    public void setList(NewsItemEntity list) {
        this.list = list;
    }

    /**
     * @param location the location to set
     */
    public void setLocation(LocationEntity location) {
        this.location = location;
    }

    /**
     * @param position the position to set
     */
    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * @param slide the slide to set
     */
    public void setSlide(SlideNewsEntity slide) {
        this.slide = slide;
    }

    /**
     * @param top the top to set
     */
    public void setTop(List<NewItem> top) {
        this.top = top;
    }

    @Override
    public String toString() {
        // Only slide, list and position are printed; top and location are left out.
        return "MenuListEntity [slide=" + slide + ", list=" + list
                + ", position=" + position + "]";
    }

}
