/*
 * Describes one service entry on top of BaseViewDataEntity, with an icon string, a name, an extra
 * and from pair, an id, an int local value and a notification flag. Apart from highlightWord,
 * every field is reached through a plain get/set pair with no checks.
 */
package com.drabetro.cloud.politicalofficialaccount.entity;

import com.drabetro.ctmediacloud.base.BaseViewDataEntity;

public class POAServiceEntity extends BaseViewDataEntity {
    private static final long serialVersionUID = 1L;
    private String ico;
    /**
     * 跳转地址
     */
    private String extra;
    /**
     * 跳转类型
     */
    private String from;
    /**
     * 是否有新通知
     */
    private boolean hasNewNotification;

    private String service_id;
    /**
     * local is an int with no range check and is 0 when never set.
     */
    private int local;
    /**
     * name is protected, so subclasses can read or set it directly without going through setName.
     */
    protected String name;
    /**
     * highlightWord is public and has no getter or setter, so callers read and write the field
     * directly; it is null until assigned.
     */
    public String highlightWord;

    public POAServiceEntity() {
    }

    /**
     * Creates an entry with only name set; all other fields stay null, 0 or false.
     */
    public POAServiceEntity(String name) {
        this.name = name;
    }


    public String getExtra() {
        return extra;
    }


    public void setExtra(String extra) {
        this.extra = extra;
    }


    public String getFrom() {
        return from;
    }


    public void setFrom(String from) {
        this.from = from;
    }


    public String getIco() {
        return ico;
    }


    public void setIco(String ico) {
        this.ico = ico;
    }


    public String getService_id() {
        return service_id;
    }


    public void setService_id(String service_id) {
        this.service_id = service_id;
    }


    public String getName() {
        return name;
    }


    public void setName(String name) {
        this.name = name;
    }

    public int getLocal() {
        return local;
    }

    public void setLocal(int local) {
        this.local = local;
    }


    public boolean isHasNewNotification() {
        return hasNewNotification;
    }


    public void setHasNewNotification(boolean hasNewNotification) {
        this.hasNewNotification = hasNewNotification;
    }

}
