/*
 * Flat holder keyed by an int accountId, with string identifiers, image strings, a layout mode,
 * the latest content title and time, and a set of int flags and counters. Every accessor is a
 * plain get or set with no validation, conversion or derived value, so callers must read the int
 * codes themselves. Unset ints read as 0 and unset strings as null, so a stored 0 cannot be told
 * apart from a value that was never filled in.
 */
package com.drabetro.cloud.politicalofficialaccount.entity;

import java.io.Serializable;

public class POADetailEntity implements Serializable {

    /**
     * A fixed serialVersionUID keeps serialized instances readable across builds while the field
     * layout stays compatible. Changing it makes earlier serialized forms fail to deserialize.
     */
    private static final long serialVersionUID = 1L;
    /**
     * accountId is an int, while member_id, siteid and areaId are Strings. Keep each in its own
     * type when copying values between entities.
     */
    private int accountId;
    private String accountName;
    private String areaId;
    private String avatar;
    private String bgimg;
    private int bgmode;
    private String contentTime;
    private String contentTitle;
    private String desc;
    private int dotnum;
    /**
     * isFaq and faqDes are stored independently, so faqDes may hold text while isFaq is still 0.
     */
    private int isFaq;
    /**
     * Accessor names mirror the field spelling, including underscores as in getIs_verify and
     * getMember_id. Renaming a field therefore means renaming its getter and setter too.
     */
    private int is_verify;
    private int isblack;
    private int issubscribed;
    private int issubscribeNum;
    private String member_id;
    private String platformName;
    private String siteid;
    /**
     * score and hasScored have separate setters, and neither updates the other.
     */
    private int score;
    private int hasScored;
    private String faqDes;
    /**
     * Stored as an int with no range check, so values outside those noted pass through unchanged.
     */
    private int type;//1常用政务，2推荐政务
    /**
     * Held as a String, so checks against the noted values compare text, not numbers, and the
     * field is null when unset.
     */
    private String station;//0工作站关闭,1工作站开启
    /**
     * subscribeNum and issubscribeNum are separate fields with separate accessors. Setting one
     * leaves the other untouched.
     */
    private int subscribeNum;

    public int getSubscribeNum() {
        return subscribeNum;
    }

    public void setSubscribeNum(int subscribeNum) {
        this.subscribeNum = subscribeNum;
    }


    public int getAccountId() {
        return accountId;
    }


    public void setAccountId(
            int accountId) {
        this.accountId = accountId;
    }


    public String getAccountName() {
        return accountName;
    }


    public void setAccountName(
            String accountName) {
        this.accountName = accountName;
    }


    public String getAreaId() {
        return areaId;
    }


    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }


    public String getAvatar() {
        return avatar;
    }


    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }


    public String getBgimg() {
        return bgimg;
    }


    public void setBgimg(String bgimg) {
        this.bgimg = bgimg;
    }


    public int getBgmode() {
        return bgmode;
    }


    public void setBgmode(int bgmode) {
        this.bgmode = bgmode;
    }


    public String getContentTime() {
        return contentTime;
    }


    public void setContentTime(
            String contentTime) {
        this.contentTime = contentTime;
    }


    public String getContentTitle() {
        return contentTitle;
    }


    public void setContentTitle(
            String contentTitle) {
        this.contentTitle = contentTitle;
    }


    public String getDesc() {
        return desc;
    }


    public void setDesc(String desc) {
        this.desc = desc;
    }


    public int getDotnum() {
        return dotnum;
    }


    public void setDotnum(int dotnum) {
        this.dotnum = dotnum;
    }


    public int getIs_verify() {
        return is_verify;
    }


    public void setIs_verify(int is_verify) {
        this.is_verify = is_verify;
    }


    public int getIsblack() {
        return isblack;
    }


    public void setIsblack(int isblack) {
        this.isblack = isblack;
    }


    public int getIssubscribed() {
        return issubscribed;
    }


    public void setIssubscribed(
            int issubscribed) {
        this.issubscribed = issubscribed;
    }


    public int getIssubscribeNum() {
        return issubscribeNum;
    }


    public void setIssubscribeNum(
            int issubscribeNum) {
        this.issubscribeNum = issubscribeNum;
    }


    public String getMember_id() {
        return member_id;
    }


    public void setMember_id(String member_id) {
        this.member_id = member_id;
    }


    public String getPlatformName() {
        return platformName;
    }


    public void setPlatformName(String platformName) {
        this.platformName = platformName;
    }


    public String getSiteid() {
        return siteid;
    }

    public int getIsFaq() {
        return isFaq;
    }

    public void setIsFaq(int isFaq) {
        this.isFaq = isFaq;
    }

    public void setSiteid(String siteid) {
        this.siteid = siteid;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getHasScored() {
        return hasScored;
    }

    public void setHasScored(int hasScored) {
        this.hasScored = hasScored;
    }

    public String getFaqDes() {
        return faqDes;
    }

    public void setFaqDes(String faqDes) {
        this.faqDes = faqDes;
    }

    public String getStation() {
        return station;
    }

    public void setStation(String station) {
        this.station = station;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
