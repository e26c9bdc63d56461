package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * Reply to sending a contribution.
 */
public class ContributionCommon implements Serializable {

    private static final long serialVersionUID = 1L;

    private boolean state;
    private String error;
    private int hasSensitive;

    public boolean isState() {
        return state;
    }

    public void setState(boolean state) {
        this.state = state;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public int getHasSensitive() {
        return hasSensitive;
    }

    public void setHasSensitive(int hasSensitive) {
        this.hasSensitive = hasSensitive;
    }
}
