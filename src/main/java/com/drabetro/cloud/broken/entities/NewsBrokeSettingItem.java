/*
 * A serializable settings bean with getters and setters only.
 */
package com.drabetro.cloud.broken.entities;

import java.io.Serializable;

/**
 * Report settings: whether read counts show, and the notice text.
 */
public class NewsBrokeSettingItem implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * An int as received, not a boolean; the bean gives its values no meaning of its own.
     */
    private int is_show_pv;
    private String notice;

    public int getIs_show_pv() {
        return is_show_pv;
    }

    public void setIs_show_pv(int is_show_pv) {
        this.is_show_pv = is_show_pv;
    }

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }
}
