/*
 * Reply to entering an invite code, naming the inviter and when the invite was made; both are
 * strings left null unless set, with no date parsing.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * Reply to entering an invite code: who invited and when.
 */
public class InputInviteEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private String membername;
    private String created;

    public String getMembername() {
        return membername;
    }

    public void setMembername(String membername) {
        this.membername = membername;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }
}
