package com.drabetro.cloud.entities;

/**
 * Posted when user content changed, so lists of it reload.
 */
public enum ContentEditEnum {

    BROKE_ADD
}
