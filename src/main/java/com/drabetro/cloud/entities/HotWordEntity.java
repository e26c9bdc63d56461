/*
 * Holds the hot search words as a public list of strings that is null until set.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.List;

/**
 * The hot search words.
 */
public class HotWordEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    public List<String> data;
}
