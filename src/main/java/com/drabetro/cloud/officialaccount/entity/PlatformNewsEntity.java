/*
 * Serializable holder for one piece of platform content, the account that published it and a
 * version string; each getter returns exactly what its setter stored.
 */
package com.drabetro.cloud.officialaccount.entity;

import java.io.Serializable;

public class PlatformNewsEntity implements Serializable {

    private String version;
    private PlatformDetailEntity account;
    private PlatformNewsDetailEntity content;
    /**
     * Public, and no accessor in this class reads or writes it.
     */
    public String contenid;
    private static final long serialVersionUID = 1L;

    public String getVersion() {
        return version;
    }

    public PlatformDetailEntity getAccount() {
        return account;
    }

    public PlatformNewsDetailEntity getContent() {
        return content;
    }

    public void setAccount(PlatformDetailEntity account) {
        this.account = account;
    }


    public void setVersion(String version) {
        this.version = version;
    }


    public void setContent(PlatformNewsDetailEntity content) {
        this.content = content;
    }
}
