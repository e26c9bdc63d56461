/*
 * Serializable result holding a boolean data flag and a version string.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

public class PropertySubcribeResultEntity implements Serializable {
    public boolean data;
    public String version;

}
