/*
 * Carries the result of a login as two public fields, both set once by the only constructor. There
 * is no no-argument constructor, so every instance needs a login type and a result.
 */
package com.drabetro.cloud.entities;

import com.drabetro.cloud.listener.LoginType;

import java.io.Serializable;

/**
 * Posted when a login asked for by loginType ended; isSuccess tells how.
 */
public class LoginAccountEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    public LoginType loginType;
    public boolean isSuccess;
    public LoginAccountEntity(LoginType loginType, boolean isSuccess) {
        this.loginType = loginType;
        this.isSuccess = isSuccess;
    }
}
