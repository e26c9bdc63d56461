/*
 * Holds one page of questions asked to an official account, each a PlatformQAEntity, plus a flag
 * saying whether a further page follows.
 */
package com.drabetro.cloud.officialaccount.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A page of questions asked to an official account.
 */
public class PlatformAskBarEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Stays null until setData is called, so callers check it before iterating.
     */
    private ArrayList<PlatformQAEntity> data;
    /**
     * Defaults to false, so a page whose flag was never set reads as the last page.
     */
    private boolean nextpage;

    public ArrayList<PlatformQAEntity> getData() {
        return data;
    }

    public void setData(ArrayList<PlatformQAEntity> data) {
        this.data = data;
    }

    public boolean isNextpage() {
        return nextpage;
    }

    public void setNextpage(boolean nextpage) {
        this.nextpage = nextpage;
    }
}
