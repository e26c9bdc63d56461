/*
 * Wraps the single menu of the personal page. The menu is null until set, so callers must check it
 * before reading lists or services.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * The personal page the member arranges: its menu of lists and services.
 */
public class PersonalEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private PersonalMenuEntity menu;

    public PersonalMenuEntity getMenu() {
        return menu;
    }

    public void setMenu(PersonalMenuEntity menu) {
        this.menu = menu;
    }
}
