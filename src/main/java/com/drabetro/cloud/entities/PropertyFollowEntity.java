/*
 * PropertyEntity plus one boolean, memberFollowProperty; serializable through its parent.
 */
package com.drabetro.cloud.entities;

public class PropertyFollowEntity extends PropertyEntity {
    public boolean memberFollowProperty;
}
