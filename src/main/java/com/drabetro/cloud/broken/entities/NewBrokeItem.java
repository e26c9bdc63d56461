/*
 * A list item that takes a politics id as its fallback identifier. When the inherited cid or
 * contentid is empty, the politicsid value is returned instead. The class also carries level,
 * area, feedback rate, reply count, total and its own name field.
 */
package com.drabetro.cloud.broken.entities;

import android.text.TextUtils;

import com.drabetro.cloud.consult.entity.ConsultNewsItem;

public class NewBrokeItem extends ConsultNewsItem {

    private static final long serialVersionUID = 1L;

    private int level;
    private String politicsid; //问政id

    private int areaid;

    private int rate;  //反馈率
    private int replynumber; //回复数
    private String name;
    private int total;
    @Override
    public String getCid() {
        // TextUtils.isEmpty treats both null and "" as empty, so a null or blank inherited cid
        // returns politicsid, which may itself be null.
        String cid = super.getCid();
        if (TextUtils.isEmpty(cid)) return politicsid;
        return cid;
    }

    /** 标识 */
    @Override
    public String getContentid() {
        // Same fallback as getCid: an empty inherited contentid yields politicsid.
        String contentid = super.getContentid();
        if (TextUtils.isEmpty(contentid)) return politicsid;
        return contentid;
    }



    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getPoliticsid() {
        return politicsid;
    }

    public void setPoliticsid(String politicsid) {
        this.politicsid = politicsid;
    }

    public int getAreaid() {
        return areaid;
    }

    public void setAreaid(int areaid) {
        this.areaid = areaid;
    }

    public int getRate() {
        return rate;
    }

    public void setRate(int rate) {
        this.rate = rate;
    }

    public int getReplynumber() {
        return replynumber;
    }

    public void setReplynumber(int replynumber) {
        this.replynumber = replynumber;
    }

    /**
     * Reads this class's own name field, not any name kept by ConsultNewsItem, so setName and
     * getName pair only with each other.
     */
    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
