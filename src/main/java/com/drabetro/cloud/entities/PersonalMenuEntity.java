/*
 * Merges a menu's news sections and one optional service block into a single flat list of rows.
 * getPersonalNewItems first places the service among the sections by sort value, inserting it into
 * lists itself, then emits for each section a header row followed by one row per NewItem. The
 * result is cached on the first call, so later calls, including those after setLists or
 * setService, return the same list without rebuilding it. slides is only stored and returned.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * No serialVersionUID is declared, so the runtime derives one from the class shape; any member
 * change makes earlier serialized instances unreadable. personalNewItems is not transient and is
 * serialized too once built.
 */
public class PersonalMenuEntity implements Serializable {

    private PersonalSlideEntity slides;
    private List<PersonalNewsList> lists;
    private PersonalServiceEntity service;

    /**
     * Null until getPersonalNewItems first runs; after that it is returned as is.
     */
    private List<PersonalNewItem> personalNewItems;

    public List<PersonalNewsList> getLists() {
        return lists;
    }

    /**
     * getLists中包含了service加到一起的数组
     */
    public List<PersonalNewItem> getPersonalNewItems() {
        if (personalNewItems != null) {
            return personalNewItems;
        }
        // Inserts the service as its own list entry, right before the first list whose sort is
        // greater than the service's. If no list has a higher sort, it is appended at the end. This
        // step modifies lists in place.
        boolean inserted = false;
        for (int i = 0; lists != null && service != null && i < lists.size(); i++) {
            PersonalNewsList entity = lists.get(i);
            // The comparison is strict: with section sorts [1, 3] and service sort 2, the service
            // lands at index 1, giving [1, service, 3]. With sorts [1, 2], nothing exceeds 2, so
            // the service is appended.
            if (entity != null && entity.getSort() > service.getSort()) {
                entity = new PersonalNewsList();
                entity.setServices(service);
                lists.add(i, entity);
                inserted = true;
                break;
            }
        }
        // With no lists at all, the service becomes the only entry; otherwise it goes last.
        if (!inserted && service != null) {
            if (lists == null) {
                lists = new ArrayList<>();
            }
            PersonalNewsList entity = new PersonalNewsList();
            entity.setServices(service);
            lists.add(entity);
        }

        personalNewItems = new ArrayList<>();
        for (int i = 0; lists != null && i < lists.size(); i++) {
            PersonalNewsList entity = lists.get(i);
            PersonalNewItem vewItem = new PersonalNewItem();
            vewItem.part_name = entity.getPart_name();
            if (entity.getServices() == null) {
                personalNewItems.add(vewItem);
            } else {
                // A fresh row replaces the one built above, so the service's header row carries
                // the service but no part_name.
                vewItem = new PersonalNewItem();
                vewItem.service = entity.getServices();
                personalNewItems.add(vewItem);
            }
            List<NewItem> items = entity.getLists();
            for (int j = 0; items != null && j < items.size(); j++) {
                NewItem item = items.get(j);
                vewItem = new PersonalNewItem();
                vewItem.newItem = item;
                personalNewItems.add(vewItem);
            }
        }
        return personalNewItems;
    }

    public PersonalServiceEntity getService() {
        return service;
    }

    public PersonalSlideEntity getSlides() {
        return slides;
    }

    public void setLists(List<PersonalNewsList> lists) {
        this.lists = lists;
    }

    public void setService(PersonalServiceEntity service) {
        this.service = service;
    }

    public void setSlides(PersonalSlideEntity slides) {
        this.slides = slides;
    }
}
