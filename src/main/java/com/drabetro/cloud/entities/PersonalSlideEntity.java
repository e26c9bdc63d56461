/*
 * Marks the carousel of the personal page; it declares only its serialVersionUID.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * The carousel of the personal page.
 */
public class PersonalSlideEntity implements Serializable {

    private static final long serialVersionUID = 1L;
}
