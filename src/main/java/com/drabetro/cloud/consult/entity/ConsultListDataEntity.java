/*
 * Carries three lists of ConsultNewsItem, one list of NewBrokeItem, a total count, reply_day and a
 * nextpage flag as one Serializable value. Each setter just replaces its field and each getter
 * returns it, with no checks or copies, so callers share the stored lists.
 */
package com.drabetro.cloud.consult.entity;

import com.drabetro.cloud.broken.entities.NewBrokeItem;

import java.io.Serializable;
import java.util.List;

public class ConsultListDataEntity implements Serializable {
    /**
     * A fixed serialVersionUID keeps Java serialization compatible across recompiles; changing it
     * makes earlier serialized instances fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    private List<ConsultNewsItem> data;

    private List<ConsultNewsItem> lists;

    private List<ConsultNewsItem> flash;

    /**
     * Unlike the other three lists, items holds NewBrokeItem objects, so it cannot be merged with
     * them without changing its element type.
     */
    private List<NewBrokeItem> items;

    /**
     * total and reply_day default to 0 until their setters are called.
     */
    private int total;

    private int reply_day;

    /**
     * nextpage defaults to false, and its getter follows the boolean naming pattern isNextpage.
     */
    private boolean nextpage;

    public List<ConsultNewsItem> getData() {
        return data;
    }

    public List<ConsultNewsItem> getFlash() {
        return flash;
    }

    public List<NewBrokeItem> getItems() {
        return items;
    }

    public List<ConsultNewsItem> getLists() {
        return lists;
    }

    public int getReply_day() {
        return reply_day;
    }

    public int getTotal() {
        return total;
    }

    public boolean isNextpage() {
        return nextpage;
    }

    public void setData(List<ConsultNewsItem> data) {
        this.data = data;
    }

    public void setFlash(List<ConsultNewsItem> flash) {
        this.flash = flash;
    }

    public void setItems(List<NewBrokeItem> items) {
        this.items = items;
    }

    public void setLists(List<ConsultNewsItem> lists) {
        this.lists = lists;
    }

    public void setNextpage(boolean nextpage) {
        this.nextpage = nextpage;
    }

    public void setReply_day(int reply_day) {
        this.reply_day = reply_day;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
