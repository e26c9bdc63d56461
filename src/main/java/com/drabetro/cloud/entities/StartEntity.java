/*
 * Plain holder for the start-up payload, filled through its setters and read through its getters;
 * it has no logic, so every field keeps its Java default (null for references, false for flags)
 * until something sets it.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.List;

/**
 * The start data: start settings, home menus and apps, invite settings, the app update, and
 * share true when the channel list is to be fetched; localdata marks a copy read from the device.
 */
public class StartEntity implements Serializable {

    /**
     * Fixed so that a serialized copy keeps loading while the fields stay compatible; changing it
     * makes copies written earlier fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    private SplashStartEntity start;
    /**
     * menu and apps share the MenuEntity type, and the getters return the stored list itself, so
     * changes made through a returned list show up in this object.
     */
    private List<MenuEntity> menu;
    private List<MenuEntity> apps;
    private InviteSettingEntity invited;
    private UpdateAppEntity app;
    private boolean share;
    /**
     * False by default, so an object reads as not being a device copy unless setLocaldata(true) is
     * called.
     */
    private boolean localdata;

    public SplashStartEntity getStart() {
        return start;
    }

    public void setStart(SplashStartEntity start) {
        this.start = start;
    }

    public List<MenuEntity> getMenu() {
        return menu;
    }

    public void setMenu(List<MenuEntity> menu) {
        this.menu = menu;
    }

    public List<MenuEntity> getApps() {
        return apps;
    }

    public void setApps(List<MenuEntity> apps) {
        this.apps = apps;
    }

    public InviteSettingEntity getInvited() {
        return invited;
    }

    public void setInvited(InviteSettingEntity invited) {
        this.invited = invited;
    }

    public UpdateAppEntity getApp() {
        return app;
    }

    public void setApp(UpdateAppEntity app) {
        this.app = app;
    }

    public boolean isShare() {
        return share;
    }

    public void setShare(boolean share) {
        this.share = share;
    }

    public boolean isLocaldata() {
        return localdata;
    }

    public void setLocaldata(boolean localdata) {
        this.localdata = localdata;
    }
}
