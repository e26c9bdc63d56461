/*
 * Plain holder for one official account's profile and the viewing member's relation to it, with no
 * logic beyond its getters and setters. Every flag is an int, not a boolean, so an unset flag
 * reads as 0, and code should test for the value 1 rather than for non-zero. The same profile type
 * backs the account part of PlatformMainEntity.
 */
package com.drabetro.cloud.officialaccount.entity;

import java.io.Serializable;

/**
 * An official account: name, avatar, description, whether it is verified (is_verify 1; type 0
 * for a person, 1 for an organisation), its followers, whether the member follows it
 * (issubscribed 1) or has blocked it (isblack 1), its Q&A (isFaq, faqDes) and its card background
 * (bgmode 0 for none, else bgimg).
 */
public class PlatformDetailEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * A String here, while POAAccountEntity keeps the account id as an int, so ids moving between
     * the two need a conversion.
     */
    private String accountId;
    private String accountName;
    private String avatar;
    private String desc;
    private String faqDes;
    /**
     * faqDes keeps its value even when isFaq is not 1; nothing here clears one when the other
     * changes.
     */
    private int isFaq;
    private int type;
    private int is_verify;
    /**
     * subscribeNum and issubscribeNum are separate fields; neither is computed from the other or
     * from issubscribed here.
     */
    private int subscribeNum;
    private int issubscribeNum;
    private int issubscribed;
    private int isblack;
    /**
     * bgimg keeps its value when bgmode is set to 0, so readers must check bgmode before using the
     * image.
     */
    private int bgmode;
    private String bgimg;

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getFaqDes() {
        return faqDes;
    }

    public void setFaqDes(String faqDes) {
        this.faqDes = faqDes;
    }

    public int getIsFaq() {
        return isFaq;
    }

    public void setIsFaq(int isFaq) {
        this.isFaq = isFaq;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getIs_verify() {
        return is_verify;
    }

    public void setIs_verify(int is_verify) {
        this.is_verify = is_verify;
    }

    public int getSubscribeNum() {
        return subscribeNum;
    }

    public void setSubscribeNum(int subscribeNum) {
        this.subscribeNum = subscribeNum;
    }

    public int getIssubscribeNum() {
        return issubscribeNum;
    }

    public void setIssubscribeNum(int issubscribeNum) {
        this.issubscribeNum = issubscribeNum;
    }

    public int getIssubscribed() {
        return issubscribed;
    }

    public void setIssubscribed(int issubscribed) {
        this.issubscribed = issubscribed;
    }

    public int getIsblack() {
        return isblack;
    }

    public void setIsblack(int isblack) {
        this.isblack = isblack;
    }

    public int getBgmode() {
        return bgmode;
    }

    public void setBgmode(int bgmode) {
        this.bgmode = bgmode;
    }

    public String getBgimg() {
        return bgimg;
    }

    public void setBgimg(String bgimg) {
        this.bgimg = bgimg;
    }
}
