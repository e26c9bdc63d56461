/*
 * Carries the reply to a social login. message and info are separate fields that the class does
 * not tie together, so info can be null whatever message says.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * Reply to a login by a social account: message "success" with the member in info.
 */
public class SocialLoginEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private String message;
    private AccountEntity info;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public AccountEntity getInfo() {
        return info;
    }

    public void setInfo(AccountEntity info) {
        this.info = info;
    }
}
