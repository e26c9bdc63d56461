/*
 * Wraps the list of home menus. The no-argument constructor leaves it null for a setter to fill;
 * the other constructor stores the list as given.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.List;

/**
 * The home menus of the start data.
 */
public class SplashMenuEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<MenuEntity> menu;

    public SplashMenuEntity() {
    }

    public SplashMenuEntity(List<MenuEntity> menu) {
        this.menu = menu;
    }

    public List<MenuEntity> getMenu() {
        return menu;
    }

    public void setMenu(List<MenuEntity> menu) {
        this.menu = menu;
    }
}
