/*
 * One page of exchange records, with the page's items and a total count from the same reply.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.List;

/**
 * A page of exchange records.
 */
public class ExchangeRecordGoodListEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Stored separately from the list, so it need not equal list.size().
     */
    private int total;
    private List<ExchangeRecordGood> list;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    /**
     * Returns the stored list itself, not a copy, and null when never set.
     */
    public List<ExchangeRecordGood> getList() {
        return list;
    }

    public void setList(List<ExchangeRecordGood> list) {
        this.list = list;
    }
}
