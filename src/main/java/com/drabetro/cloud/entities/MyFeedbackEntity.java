/*
 * Holds one page of feedback items together with total and nextpage. The class never compares
 * total with the size of infos. Infos stays null until set, so callers must check it before
 * walking the page.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.List;

/**
 * A page of the member's feedback.
 */
public class MyFeedbackEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private int total;
    private boolean nextpage;
    private List<MyFeedbackItemEntity> infos;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public boolean isNextpage() {
        return nextpage;
    }

    public void setNextpage(boolean nextpage) {
        this.nextpage = nextpage;
    }

    public List<MyFeedbackItemEntity> getInfos() {
        return infos;
    }

    public void setInfos(List<MyFeedbackItemEntity> infos) {
        this.infos = infos;
    }
}
