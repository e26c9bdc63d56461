/*
 * Groups a government account page's parts: the POADetailEntity profile, a Service wrapper around
 * its POAServiceEntity list, and the share data. Unlike PlatformMainEntity, it carries no
 * categories or first articles.
 */
package com.drabetro.cloud.politicalofficialaccount.entity;

import java.io.Serializable;
import java.util.List;

/**
 * The page of a government account: the account, its services and what sharing it shows.
 */
public class POAAccountDetailEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private POADetailEntity account;
    /**
     * Reached as getService().getList(), and either step can be null.
     */
    private Service service;
    private ShareEntity share;

    public POADetailEntity getAccount() {
        return account;
    }

    public void setAccount(POADetailEntity account) {
        this.account = account;
    }

    public Service getService() {
        return service;
    }

    public void setService(Service service) {
        this.service = service;
    }

    public ShareEntity getShare() {
        return share;
    }

    public void setShare(ShareEntity share) {
        this.share = share;
    }

    /**
     * The services of the account.
     */
    public static class Service implements Serializable {

        private static final long serialVersionUID = 1L;

        /**
         * Same element type as PlatformMainEntity.Service, yet the two wrappers are separate
         * classes.
         */
        private List<POAServiceEntity> list;

        public List<POAServiceEntity> getList() {
            return list;
        }

        public void setList(List<POAServiceEntity> list) {
            this.list = list;
        }
    }
}
