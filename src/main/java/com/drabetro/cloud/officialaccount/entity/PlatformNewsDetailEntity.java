/*
 * Holds one official-account article for display. Ids and text are Strings, the creation time is
 * the string createdStr, and the read count and originality flag are ints. POANewsEntity also uses
 * it for government account articles.
 */
package com.drabetro.cloud.officialaccount.entity;

import java.io.Serializable;

/**
 * An article of an official account: its HTML content, title, date, reads, author
 * (is_original 1 when original) and share link and image.
 */
public class PlatformNewsDetailEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private String contentId;
    private String title;
    /**
     * Holds HTML markup rather than plain text, so it has to be rendered, not shown as is.
     */
    private String content;
    private String createdStr;
    /**
     * Read count; an int, so it reads as 0 when never set.
     */
    private int pv;
    private String original_author;
    /**
     * Only 1 means original; any other value, including the default 0, does not.
     */
    private int is_original;
    /**
     * shareurl and shareimg are independent and each stays null if never set.
     */
    private String shareurl;
    private String shareimg;

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreatedStr() {
        return createdStr;
    }

    public void setCreatedStr(String createdStr) {
        this.createdStr = createdStr;
    }

    public int getPv() {
        return pv;
    }

    public void setPv(int pv) {
        this.pv = pv;
    }

    public String getOriginal_author() {
        return original_author;
    }

    public void setOriginal_author(String original_author) {
        this.original_author = original_author;
    }

    public int getIs_original() {
        return is_original;
    }

    public void setIs_original(int is_original) {
        this.is_original = is_original;
    }

    public String getShareurl() {
        return shareurl;
    }

    public void setShareurl(String shareurl) {
        this.shareurl = shareurl;
    }

    public String getShareimg() {
        return shareimg;
    }

    public void setShareimg(String shareimg) {
        this.shareimg = shareimg;
    }
}
