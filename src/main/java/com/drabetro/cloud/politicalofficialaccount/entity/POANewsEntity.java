/*
 * Pairs a government account's POADetailEntity with one article, using the official-account
 * article type PlatformNewsDetailEntity for the content.
 */
package com.drabetro.cloud.politicalofficialaccount.entity;

import com.drabetro.cloud.officialaccount.entity.PlatformNewsDetailEntity;

import java.io.Serializable;

/**
 * An article of a government account with the account.
 */
public class POANewsEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private POADetailEntity account;
    /**
     * Either part is null if never set, so each is checked separately.
     */
    private PlatformNewsDetailEntity content;

    public POADetailEntity getAccount() {
        return account;
    }

    public void setAccount(POADetailEntity account) {
        this.account = account;
    }

    public PlatformNewsDetailEntity getContent() {
        return content;
    }

    public void setContent(PlatformNewsDetailEntity content) {
        this.content = content;
    }
}
