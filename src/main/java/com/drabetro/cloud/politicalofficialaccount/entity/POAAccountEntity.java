/*
 * Holds the four fields needed to show a government account as a list row: id, avatar, name and
 * description.
 */
package com.drabetro.cloud.politicalofficialaccount.entity;

import java.io.Serializable;

/**
 * A government account in a search result or list.
 */
public class POAAccountEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * An int here, while PlatformDetailEntity and the parent of POAQaEditActivity keep account ids
     * as Strings, so passing it on needs String.valueOf, and an unset id reads as 0.
     */
    private int accountId;
    private String avatar;
    private String accountName;
    private String desc;

    public int getAccountId() {
        return accountId;
    }

    public void setAccountId(int accountId) {
        this.accountId = accountId;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
