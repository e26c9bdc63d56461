/*
 * One day of invites: the day, how many were sent and how many were accepted.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * Invites of one day: sent and accepted.
 */
public class InviteCodeItem implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * All three fields are strings, so invitenum and invitenumok must be parsed before they are
     * summed or compared; none is checked against the others.
     */
    private String time;
    private String invitenum;
    private String invitenumok;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getInvitenum() {
        return invitenum;
    }

    public void setInvitenum(String invitenum) {
        this.invitenum = invitenum;
    }

    public String getInvitenumok() {
        return invitenumok;
    }

    public void setInvitenumok(String invitenumok) {
        this.invitenumok = invitenumok;
    }
}
