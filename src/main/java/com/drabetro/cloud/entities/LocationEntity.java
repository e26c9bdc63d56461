/*
 * Marks the local block of a menu list; it declares no fields, only its serialVersionUID.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * The local (location based) block of a menu list.
 */
public class LocationEntity implements Serializable {

    private static final long serialVersionUID = 1L;
}
