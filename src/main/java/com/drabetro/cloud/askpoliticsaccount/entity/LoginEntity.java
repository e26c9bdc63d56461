/*
 * Serializable login response holding an skey and a nested app instance of the same type.
 */
package com.drabetro.cloud.askpoliticsaccount.entity;

import java.io.Serializable;

public class LoginEntity implements Serializable {

    public String skey;
    public LoginEntity app;

}
