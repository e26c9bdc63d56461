/*
 * Describes one recommended service with the same fields as an addable service. Its boolean getter
 * is isLocal rather than getLocal, so code that reads both types cannot share one accessor name.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * A recommended service: name, icon and how it opens (from, local).
 */
public class ServiceTjEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    private String ico;
    private String from;
    private boolean local;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIco() {
        return ico;
    }

    public void setIco(String ico) {
        this.ico = ico;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public boolean isLocal() {
        return local;
    }

    public void setLocal(boolean local) {
        this.local = local;
    }
}
