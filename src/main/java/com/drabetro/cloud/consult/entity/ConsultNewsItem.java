/*
 * The list row type for consult questions. It adds the consult id, flag and answer state to the
 * shared news item fields.
 */
package com.drabetro.cloud.consult.entity;

import com.drabetro.cloud.entities.NewItem;

/**
 * A consult (question) in a list: cid is its id, status its answer state, isflag 1 for a
 * flagged (pinned) one.
 */
public class ConsultNewsItem extends NewItem {

    private static final long serialVersionUID = 1L;

    /**
     * Sent as the "contentId" extra when a row opens the consult detail.
     */
    private String cid;
    private int isflag;
    private int status;

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public int getIsflag() {
        return isflag;
    }

    public void setIsflag(int isflag) {
        this.isflag = isflag;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
