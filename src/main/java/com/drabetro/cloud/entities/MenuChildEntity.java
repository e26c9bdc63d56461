/*
 * Describes one child menu entry that is both mapped to the sqlite table menuchilds and filled
 * from server data. The seven @Column fields (menuchildsid, menuid, type, sort, listid, parentid,
 * categoryid) form the table row, with menuchildsid as the key and menuid indexed; every other
 * field exists only in memory. Two getters add logic: getContentId prefers the id of the nested
 * Conten object, and getType falls back to "list". Entries can nest through the lists field, and
 * the inner Conten and Slider classes each hold an id and a type.
 */
package com.drabetro.cloud.entities;

import android.text.TextUtils;

import support.data.sqlite.annotation.Column;
import support.data.sqlite.annotation.Id;
import support.data.sqlite.annotation.Index;
import support.data.sqlite.annotation.Table;

import com.drabetro.ctmediacloud.base.ResultEntity;

import java.io.Serializable;
import java.util.List;

@Table(value = "menuchilds")
public class MenuChildEntity extends ResultEntity  {
    // {"menuchildsid":"23","menuid":"12","categoryid":"-1","listid":"2",
    // "type":"list","sort":"9"},
    private static final long serialVersionUID = 1L;
    /**
     * No constructor sets the row key, so it stays 0 until a setter or the table fills it.
     */
    @Column
    @Id(insertable = false)
    private int menuchildsid;
    /**
     * The indexed link to the parent menu; every constructor except the no-argument one and the
     * parentid one sets it.
     */
    @Column
    @Index
    private int menuid;
    /**
     * Starts as "list". A constructor or setType can overwrite it with null or "", yet getType
     * still answers "list".
     */
    @Column
    private String type = "list";
    @Column
    private int sort;
    @Column
    private int listid;
    @Column
    private int parentid;
    /**
     * Starts at -1 rather than 0, and no constructor changes it.
     */
    @Column
    private int categoryid = -1;
    private String icon;
    private String iconcolor;
    /**
     * Starts at -1, unlike the other int fields, which start at 0.
     */
    private int isuse = -1;
    private String title;
    private String url;

    private int appid;
    /**
     * Set only by the nine-argument constructor or setChannelId.
     */
    private String channelId; //导航频道ID
    private int channelBanner;

    private String name;
    private int position;

    private int id;
    private int siteid;
    private String description;
    private int recommend;
    private int state;
    private String desc;
    /**
     * Kept apart from the int recommend field; each has its own setRecommend overload, and
     * isRecommend and getRecommend read them separately.
     */
    private boolean isRecommend = false;
    private int areaid;
    private Slider slider;
    private String wapurl;
    private String videourl;
    private int cohereType;
    private List<NewsDetailEntity> images;
    /**
     * Consulted by getContentId only when content is null.
     */
    private int contentId;
    private int short_video = 0;
    private List<NewsDetailEntity> list;
    private int list_type;
    private Conten content;
    private long created;
    /**
     * Package-private, unlike the other fields. It holds nested children and is set by setLists or
     * the six-argument constructor.
     */
    List<MenuChildEntity> lists;

    public int getAppid() {
        return appid;
    }

    public int getAreaid() {
        return areaid;
    }

    public int getCategoryid() {
        return categoryid;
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

    public Conten getContent() {
        return content;
    }

    public int getContentId() {
        // The nested id wins whenever content is set, even when it is 0: content.id 0 with
        // contentId 12 returns 0.
        if (content != null) return content.id;
        return contentId;
    }

    public long getCreated() {
        return created;
    }

    public String getDesc() {
        return desc;
    }

    public String getDescription() {
        return description;
    }

    public String getIcon() {
        return icon;
    }

    public String getIconcolor() {
        return iconcolor;
    }

    public int getId() {
        return id;
    }

    public List<NewsDetailEntity> getImages() {
        return images;
    }

    public int getIsuse() {
        return isuse;
    }

    public List<NewsDetailEntity> getList() {
        return list;
    }

    public int getList_type() {
        return list_type;
    }

    public int getListid() {
        return listid;
    }

    public List<MenuChildEntity> getLists() {
        return lists;
    }

    public int getMenuchildsid() {
        return menuchildsid;
    }

    public int getMenuid() {
        return menuid;
    }

    public String getName() {
        return name;
    }

    public int getParentid() {
        return parentid;
    }

    public int getPosition() {
        return position;
    }

    public int getRecommend() {
        return recommend;
    }

    public int getShort_video() {
        return short_video;
    }

    public int getSiteid() {
        return siteid;
    }

    public Slider getSlider() {
        return slider;
    }

    public int getSort() {
        return sort;
    }

    public int getState() {
        return state;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        // TextUtils.isEmpty treats null and "" alike, so an entry built with either still reads as
        // "list".
        if (TextUtils.isEmpty(type)) return "list";
        return type;
    }

    public String getUrl() {
        return url;
    }

    public String getVideourl() {
        return videourl;
    }

    public String getWapurl() {
        return wapurl;
    }

    public boolean isRecommend() {
        return isRecommend;
    }

    public void setAppid(int appid) {
        this.appid = appid;
    }

    public void setAreaid(int areaid) {
        this.areaid = areaid;
    }

    public void setCategoryid(int categoryid) {
        this.categoryid = categoryid;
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

    public void setContent(Conten content) {
        this.content = content;
    }

    public void setContentId(int contentId) {
        this.contentId = contentId;
    }

    public void setCreated(long created) {
        this.created = created;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setIconcolor(String iconcolor) {
        this.iconcolor = iconcolor;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImages(List<NewsDetailEntity> images) {
        this.images = images;
    }

    public void setIsuse(int isuse) {
        this.isuse = isuse;
    }

    public void setList(List<NewsDetailEntity> list) {
        this.list = list;
    }

    public void setList_type(int list_type) {
        this.list_type = list_type;
    }

    public void setListid(int listid) {
        this.listid = listid;
    }

    public void setLists(List<MenuChildEntity> lists) {
        this.lists = lists;
    }

    public void setMenuchildsid(int menuchildsid) {
        this.menuchildsid = menuchildsid;
    }

    public void setMenuid(int menuid) {
        this.menuid = menuid;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setParentid(int parentid) {
        this.parentid = parentid;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * The boolean overload writes isRecommend only; the int recommend keeps its value.
     */
    public void setRecommend(boolean isRecommend) {
        this.isRecommend = isRecommend;
    }

    public void setShort_video(int short_video) {
        this.short_video = short_video;
    }

    public void setSiteid(int siteid) {
        this.siteid = siteid;
    }

    public void setSlider(Slider slider) {
        this.slider = slider;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * @param type the type to set
     */
    public void setType(String type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setVideourl(String videourl) {
        this.videourl = videourl;
    }

    public void setWapurl(String wapurl) {
        this.wapurl = wapurl;
    }

    @Override
    public String toString() {
        // Each child in lists is printed through its own toString, so a deep tree gives one long
        // nested string. channelId, created and the media lists are not included in the output.
        return "MenuChildEntity [menuchildsid=" + menuchildsid + ", menuid="
                + menuid + ", type=" + type + ", sort=" + sort + ", listid="
                + listid + ", parentid=" + parentid + ", categoryid="
                + categoryid + ", icon=" + icon + ", iconcolor=" + iconcolor
                + ", isuse=" + isuse + ", title=" + title + ", url=" + url
                + ", appid=" + appid + ", name=" + name + ", position="
                + position + ", id=" + id + ", siteid=" + siteid
                + ", description=" + description + ", recommend=" + recommend
                + ", state=" + state + ", desc=" + desc + ", isRecommend="
                + isRecommend + ", slider=" + slider + ", content=" + content
                + ", lists=" + lists + "]";
    }

    /**
     * The int overload writes recommend and leaves isRecommend untouched.
     */
    public void setRecommend(int recommend) {
        this.recommend = recommend;
    }

    /**
     * Builds an entry from its column-style values. parentid stays 0, categoryid stays -1 and the
     * memory-only fields keep their defaults.
     */
    public MenuChildEntity(int menuid, int sort, int listid, String type, String name,
                           String icon, String iconcolor, int appid) {
        this.menuid = menuid;
        this.sort = sort;
        this.listid = listid;
        this.type = type;
        this.name = name;
        this.icon = icon;
        this.iconcolor = iconcolor;
        this.appid = appid;
    }

    /**
     * Same as the eight-argument constructor, plus the navigation channel id.
     */
    public MenuChildEntity(int menuid, int sort, int listid, String type, String name,
                           String icon, String iconcolor, int appid, String channelId) {
        this.menuid = menuid;
        this.sort = sort;
        this.listid = listid;
        this.type = type;
        this.name = name;
        this.icon = icon;
        this.iconcolor = iconcolor;
        this.appid = appid;
        this.channelId = channelId;
    }

    // id and position are accepted but not stored
    public MenuChildEntity(int id, int menuid, String name, String title,
                           int position) {
        // Only menuid, name and title are kept, so type stays "list" and categoryid stays -1.
        super();
        this.menuid = menuid;
        this.name = name;
        this.title = title;
    }

    /**
     * Like the five-argument form, but it also attaches the children list by reference, without
     * copying.
     */
    public MenuChildEntity(int id, int menuid, String name, String title,
                           int position, List<MenuChildEntity> lists) {
        super();
        this.menuid = menuid;
        this.name = name;
        this.title = title;
        this.lists = lists;
    }

    public MenuChildEntity() {
        super();
    }

    /**
     * Sets only parentid and leaves menuid at 0.
     */
    public MenuChildEntity(int parentid) {
        super();
        this.parentid = parentid;
    }

    /**
     * A non-static inner class, so each instance needs an enclosing MenuChildEntity to be created.
     * Its id takes priority in getContentId.
     */
    public class Conten implements Serializable {
        private static final long serialVersionUID = 1L;
        private int id;
        private String type;

        public int getId() {
            return id;
        }

        public String getType() {
            return type;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setType(String type) {
            this.type = type;
        }
    }

    /**
     * Same shape as Conten, an id and a type, and also non-static.
     */
    public class Slider implements Serializable {
        private static final long serialVersionUID = 1L;
        private int id;
        private String type;

        public int getId() {
            return id;
        }

        public String getType() {
            return type;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setType(String type) {
            this.type = type;
        }
    }
}
