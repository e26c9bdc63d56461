/*
 * Groups the member's invite code with its QR code and what a share shows: the link, a title and a
 * description. Every field is a String that its getter and setter pass through unchanged.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * The member's invite code with its QR code and the page to share.
 */
public class MyInviteEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private String code;
    private String qrcode;
    /**
     * Page to share. It is sent together with invitetitle and invitedesc, and none of the three is
     * checked for null or empty text.
     */
    private String inviteurl;
    private String invitetitle;
    private String invitedesc;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getQrcode() {
        return qrcode;
    }

    public void setQrcode(String qrcode) {
        this.qrcode = qrcode;
    }

    public String getInviteurl() {
        return inviteurl;
    }

    public void setInviteurl(String inviteurl) {
        this.inviteurl = inviteurl;
    }

    public String getInvitetitle() {
        return invitetitle;
    }

    public void setInvitetitle(String invitetitle) {
        this.invitetitle = invitetitle;
    }

    public String getInvitedesc() {
        return invitedesc;
    }

    public void setInvitedesc(String invitedesc) {
        this.invitedesc = invitedesc;
    }
}
