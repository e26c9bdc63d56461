/*
 * Holds one department's line in the consult ranking: its name, the answered share as a whole
 * percent, the total and the reply count.
 */
package com.drabetro.cloud.politicalofficialaccount.entity;

import java.io.Serializable;

/**
 * A department in the consult ranking.
 */
public class POARankItem implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    /** The share of questions answered, in percent. */
    private int rate;
    /**
     * rate is stored as set and is not derived here from total or replynumber, so the three can
     * disagree; as an int percent, 75 means 75%, not 0.75.
     */
    private int total;
    private int replynumber;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getRate() {
        return rate;
    }

    public void setRate(int rate) {
        this.rate = rate;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getReplynumber() {
        return replynumber;
    }

    public void setReplynumber(int replynumber) {
        this.replynumber = replynumber;
    }
}
