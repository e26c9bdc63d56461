/*
 * Holds a single int flag. When never set it stays 0, which reads the same as text with no
 * sensitive words.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * Reply to a text check or edit: hasSensitive 1 when the text held sensitive words.
 */
public class ReplySensitive implements Serializable {

    private static final long serialVersionUID = 1L;

    private int hasSensitive;

    public int getHasSensitive() {
        return hasSensitive;
    }

    public void setHasSensitive(int hasSensitive) {
        this.hasSensitive = hasSensitive;
    }
}
