/*
 * Wraps a single PopularityEntity in the public field named index.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

public class PopOutEntity implements Serializable {

    public PopularityEntity index;
}
