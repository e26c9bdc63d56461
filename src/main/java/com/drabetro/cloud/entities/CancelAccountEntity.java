package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * Posted when the account was cancelled; success is false when the cancellation failed.
 */
public class CancelAccountEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    public boolean success;
    public CancelAccountEntity(boolean success) {
        this.success = success;
    }
}
