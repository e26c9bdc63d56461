/*
 * A plain serializable bean for the common part of an answer, with getters and setters for its
 * boolean state and its two texts. state is false until it is set.
 */
package com.drabetro.ctmediacloud.base;

import java.io.Serializable;

/**
 * The outer fields every CMS answer carries: state says whether the call succeeded, error and
 * message say why it did not.
 */
public class ResultEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private boolean state;
    private String error;
    private String message;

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

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
