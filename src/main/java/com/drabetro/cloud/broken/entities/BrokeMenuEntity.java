/*
 * A serializable list wrapper in the form the brand request returns it. BrokeFragment skips a
 * reply whose list is null, stores a copy of the list in AppData, and shows the items after its
 * own local first entry.
 */
package com.drabetro.cloud.broken.entities;

import java.io.Serializable;
import java.util.List;

/**
 * Report categories (brands) offered in the report editor.
 */
public class BrokeMenuEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Holds the server's types only; the entry with id "-1" is added by BrokeFragment and is not
     * part of this list.
     */
    private List<BrokeMenuItem> list;

    public List<BrokeMenuItem> getList() {
        return list;
    }

    public void setList(List<BrokeMenuItem> list) {
        this.list = list;
    }

    /**
     * One report category; id "-1" stands for no category.
     */
    public static class BrokeMenuItem implements Serializable {

        /**
         * The item is passed whole as the editor's "menuItem" extra, which is why it has to be
         * serializable.
         */
        private static final long serialVersionUID = 1L;

        private String id;
        private String name;
        private String banner;
        private String pageSource;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getBanner() {
            return banner;
        }

        public void setBanner(String banner) {
            this.banner = banner;
        }

        public String getPageSource() {
            return pageSource;
        }

        public void setPageSource(String pageSource) {
            this.pageSource = pageSource;
        }
    }
}
