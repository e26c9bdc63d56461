/*
 * Groups everything an official account's page needs into one object: the account profile, a
 * Service wrapper around its POAServiceEntity list, its article categories, the share data in
 * ShareEntity and the first page of articles. Each part is set and read on its own, and any of
 * them is null if never set. The service list uses the government account type POAServiceEntity,
 * so both kinds of account hold services of the same type.
 */
package com.drabetro.cloud.officialaccount.entity;

import com.drabetro.cloud.politicalofficialaccount.entity.POAServiceEntity;

import java.io.Serializable;
import java.util.List;

/**
 * The page of an official account: the account, its services, its article categories, what
 * sharing it shows, and its first articles (content).
 */
public class PlatformMainEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private PlatformDetailEntity account;
    /**
     * Wraps the list instead of holding it directly, so services are reached as
     * getService().getList(), and either step can be null.
     */
    private Service service;
    /**
     * Null until set; an account page with no categories may carry null or an empty list.
     */
    private List<PlatformCategoryEntity> category;
    private ShareEntity share;
    /**
     * Holds the first page only; its nextpage flag tells whether more articles follow.
     */
    private PlatformItemListEntity content;

    public PlatformDetailEntity getAccount() {
        return account;
    }

    public void setAccount(PlatformDetailEntity account) {
        this.account = account;
    }

    public Service getService() {
        return service;
    }

    public void setService(Service service) {
        this.service = service;
    }

    public List<PlatformCategoryEntity> getCategory() {
        return category;
    }

    public void setCategory(List<PlatformCategoryEntity> category) {
        this.category = category;
    }

    public ShareEntity getShare() {
        return share;
    }

    public void setShare(ShareEntity share) {
        this.share = share;
    }

    public PlatformItemListEntity getContent() {
        return content;
    }

    public void setContent(PlatformItemListEntity content) {
        this.content = content;
    }

    /**
     * The services of the account.
     */
    public static class Service implements Serializable {

        private static final long serialVersionUID = 1L;

        /**
         * Same element type as POAAccountDetailEntity.Service, though the two wrapper classes are
         * distinct and cannot stand in for each other.
         */
        private List<POAServiceEntity> list;

        public List<POAServiceEntity> getList() {
            return list;
        }

        public void setList(List<POAServiceEntity> list) {
            this.list = list;
        }
    }

    /**
     * What a share of the account shows ("avater" is how the server spells it).
     */
    public static class ShareEntity implements Serializable {

        private static final long serialVersionUID = 1L;

        private String title;
        private String desc;
        private String url;
        /**
         * Because the field is spelled avater, its accessors are getAvater and setAvater; renaming
         * the field means renaming them as well.
         */
        private String avater;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getAvater() {
            return avater;
        }

        public void setAvater(String avater) {
            this.avater = avater;
        }
    }
}
