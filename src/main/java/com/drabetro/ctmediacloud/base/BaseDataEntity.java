/*
 * A serializable base class holding one page-source string for entities parsed from module data;
 * the string is null until setPageSource is called.
 */
package com.drabetro.ctmediacloud.base;

import java.io.Serializable;

/**
 * Base of the entities parsed from a module's data; pageSource names the page the entity was
 * shown on, for statistics.
 */
public class BaseDataEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private String pageSource;

    public String getPageSource() {
        return pageSource;
    }

    public void setPageSource(String pageSource) {
        this.pageSource = pageSource;
    }
}
