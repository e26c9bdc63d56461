/*
 * Single-field reply to a password reset request; type tells how the account is identified and is
 * null when never set.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * Reply to asking for a password reset: type "email" when the account is an e-mail address.
 */
public class FindPasswordEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private String type;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
