/*
 * The member's invite records: a count from the reply, plus one InviteCodeItem per day in list.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.List;

/**
 * The member's invite records.
 */
public class InviteCodeEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Stored on its own, so it need not match list.size().
     */
    private int count;
    private List<InviteCodeItem> list;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<InviteCodeItem> getList() {
        return list;
    }

    public void setList(List<InviteCodeItem> list) {
        this.list = list;
    }
}
