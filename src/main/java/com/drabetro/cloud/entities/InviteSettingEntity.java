/*
 * Invite settings held as two int flags.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * Invite settings: isfloat 1 shows the floating invite button, login 1 asks for a sign-in first.
 */
public class InviteSettingEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Both flags default to 0 when never set, so a value of 1 must be present for the floating
     * button to show or for sign-in to be asked.
     */
    private int isfloat;
    private int login;

    public int getIsfloat() {
        return isfloat;
    }

    public void setIsfloat(int isfloat) {
        this.isfloat = isfloat;
    }

    public int getLogin() {
        return login;
    }

    public void setLogin(int login) {
        this.login = login;
    }
}
