/*
 * Extends NewsItemEntity, so every section inherits the list of videos, position and the paging
 * fields, and adds its own name, link and ids.
 */
package com.drabetro.cloud.entities;

/**
 * A section of the read-me video page: its name (part_name), the page it links to when status is
 * "enable", and its videos in lists.
 */
public class ReadmeNewsItemEntity extends NewsItemEntity {

    /**
     * Each serializable class keeps its own serialVersionUID, so sharing the value 1L with the
     * parent causes no conflict.
     */
    private static final long serialVersionUID = 1L;

    private String type;
    private String part_name;
    /**
     * A String, compared as text. Left null when never set, so it does not equal "enable".
     */
    private String status;
    private String link;
    /**
     * menu_id and content_id are Strings here, unlike the int contentid of a launch poster, so
     * code handling both must convert between them.
     */
    private String menu_id;
    private String content_id;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPart_name() {
        return part_name;
    }

    public void setPart_name(String part_name) {
        this.part_name = part_name;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getMenu_id() {
        return menu_id;
    }

    public void setMenu_id(String menu_id) {
        this.menu_id = menu_id;
    }

    public String getContent_id() {
        return content_id;
    }

    public void setContent_id(String content_id) {
        this.content_id = content_id;
    }
}
