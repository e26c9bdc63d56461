/*
 * Pairs the title of one block of goods with the goods in it. The list is stored and returned as
 * given, so it stays null until set and is not copied.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.List;

/**
 * A block of goods on the points mall page.
 */
public class ModuleLoopEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private String module_name;
    private List<GoodsEntity> module_data;

    public String getModule_name() {
        return module_name;
    }

    public void setModule_name(String module_name) {
        this.module_name = module_name;
    }

    public List<GoodsEntity> getModule_data() {
        return module_data;
    }

    public void setModule_data(List<GoodsEntity> module_data) {
        this.module_data = module_data;
    }
}
