/*
 * A serializable bean with a report id, a sensitive-content int and a blacklist flag, with getters
 * and setters only.
 */
package com.drabetro.cloud.broken.entities;

import java.io.Serializable;

/**
 * Reply to sending a report or to the blacklist check.
 */
public class BrokePublish implements Serializable {

    private static final long serialVersionUID = 1L;

    private String reportid;
    /**
     * An int, not a boolean; the bean gives its values no meaning of its own.
     */
    private int hasSensitive;
    /**
     * Defaults to false when the reply leaves it out.
     */
    private boolean is_in_blacklist;

    public String getReportid() {
        return reportid;
    }

    public void setReportid(String reportid) {
        this.reportid = reportid;
    }

    public int getHasSensitive() {
        return hasSensitive;
    }

    public void setHasSensitive(int hasSensitive) {
        this.hasSensitive = hasSensitive;
    }

    public boolean isIs_in_blacklist() {
        return is_in_blacklist;
    }

    public void setIs_in_blacklist(boolean is_in_blacklist) {
        this.is_in_blacklist = is_in_blacklist;
    }
}
