/*
 * Serializable pair of a property id and name, both public Strings.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

public class PropertyEntity implements Serializable {

    public String propertyid;
    public String propertyName;


}
