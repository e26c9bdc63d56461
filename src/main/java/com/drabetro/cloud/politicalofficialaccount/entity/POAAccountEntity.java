package com.drabetro.cloud.politicalofficialaccount.entity;

import java.io.Serializable;

/**
 * A government account in a search result or list.
 */
public class POAAccountEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private int accountId;

    public int getAccountId() {
        return accountId;
    }

    public void setAccountId(int accountId) {
        this.accountId = accountId;
    }
}
