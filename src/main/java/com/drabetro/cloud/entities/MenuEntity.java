/*
 * Describes one top-level menu of the news module: ids, list and sort values, type, name, icon and
 * color, content, URL, app and version numbers, a navigation channel, tab and alias data, a share
 * site id and an optional submenu of MenuChildEntity entries. Apart from setPageSource, each
 * accessor only reads or writes its own field. setPageSource substitutes "" for an empty page
 * source before the base class stores it. The submenu list is held by reference, and nothing keeps
 * it in step with the haschild flag.
 */
package com.drabetro.cloud.entities;

import com.drabetro.ctmediacloud.base.BaseDataEntity;
import com.cmstopcloud.librarys.utils.StringUtils;

import java.util.List;

/**
 * @功能:新闻模块菜单实体类
 */
public class MenuEntity extends BaseDataEntity {
    private static final long serialVersionUID = 1L;
    private int menuid;
    private int listid;
    private int sort;
    private String type;
    private String name;
    /**
     * Set to 0 explicitly, which is also the Java default for an int.
     */
    private int short_video = 0;
    private String content;
    private int contentid;

    private String icon;
    private String iconcolor;
    private String title;
    private String url;

    private int appid;
    private int version;
    private String channelId;         //导航频道ID
    private int channelBanner;

    /**
     * Stored and returned by reference; callers that change the returned list change this menu's
     * submenu.
     */
    private List<MenuChildEntity> submenu;
    /**
     * Set on its own and not derived from whether submenu is null or empty.
     */
    private boolean haschild;
    private int tabID;
    private int cohereType;
    private String alias;

    /**
     * Sets only id, name and icon; every other field keeps its default, so type is null here.
     */
    public MenuEntity(int menuid, String name, String icon) {
        this.menuid = menuid;
        this.name = name;
        this.icon = icon;
    }

    /**
     * Sets the fields that match a child entry's constructor plus haschild; content, url, version,
     * channel and submenu stay unset.
     */
    public MenuEntity(int menuid, int listid, int sort, String type,
                      String name, String icon, String iconcolor,
                      boolean haschild, int appid) {
        this.menuid = menuid;
        this.listid = listid;
        this.sort = sort;
        this.type = type;
        this.name = name;
        this.icon = icon;
        this.iconcolor = iconcolor;
        this.haschild = haschild;
        this.appid = appid;
    }

    public MenuEntity() {
        super();
    }

    public String getAlias() {
        return alias;
    }

    public int getAppid() {
        return appid;
    }

    public int getChannelBanner() {
        return channelBanner;
    }

    public String getChannelId() {
        return channelId;
    }

    public int getCohereType() {
        return cohereType;
    }

    public String getContent() {
        return content;
    }

    public int getContentid() {
        return contentid;
    }

    public String getIcon() {
        return icon;
    }

    public String getIconcolor() {
        return iconcolor;
    }

    public int getListid() {
        return listid;
    }

    public int getMenuid() {
        return menuid;
    }

    public String getName() {
        return name;
    }

    public int getShort_video() {
        return short_video;
    }

    public int getSort() {
        return sort;
    }

    /**
     * @return the submenu
     */
    public List<MenuChildEntity> getSubmenu() {
        return submenu;
    }

    public int getTabID() {
        return tabID;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public int getVersion() {
        return version;
    }

    public boolean isHaschild() {
        return haschild;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setAppid(int appid) {
        this.appid = appid;
    }

    public void setChannelBanner(int channelBanner) {
        this.channelBanner = channelBanner;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setCohereType(int cohereType) {
        this.cohereType = cohereType;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setContentid(int contentid) {
        this.contentid = contentid;
    }

    /**
     * @param haschild the haschild to set
     */
    public void setHaschild(boolean haschild) {
        this.haschild = haschild;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setIconcolor(String iconcolor) {
        this.iconcolor = iconcolor;
    }

    public void setListid(int listid) {
        this.listid = listid;
    }

    public void setMenuid(int menuid) {
        this.menuid = menuid;
    }

    public void setName(String name) {
        this.name = name;
    }


    @Override
    public void setPageSource(String pageSource) {
        // Any value that StringUtils.isEmpty reports as empty reaches the base setter as ""; other
        // values pass through unchanged.
        super.setPageSource(StringUtils.isEmpty(pageSource) ? "" : pageSource);
    }

    public void setShort_video(int short_video) {
        this.short_video = short_video;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    /**
     * @param submenu the submenu to set
     */
    public void setSubmenu(List<MenuChildEntity> submenu) {
        this.submenu = submenu;
    }

    public void setTabID(int tabID) {
        this.tabID = tabID;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public int getSharesiteid() {
        return sharesiteid;
    }

    public void setSharesiteid(int sharesiteid) {
        this.sharesiteid = sharesiteid;
    }

    /**
     * Declared after its accessors; source order has no effect on how they use it.
     */
    private int sharesiteid;
}
