/*
 * Reply to checking whether the member was already invited: a flag, the inviter's member name and
 * when the invite happened.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * Whether the member was already invited, by whom and when.
 */
public class IncheckInviteEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private boolean invited;
    private String membername;
    /**
     * Kept as a string, not parsed into a date; like membername it is null unless set.
     */
    private String created;

    public boolean isInvited() {
        return invited;
    }

    public void setInvited(boolean invited) {
        this.invited = invited;
    }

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
