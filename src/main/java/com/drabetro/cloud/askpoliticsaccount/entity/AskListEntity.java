/*
 * Serializable list item carrying an id, a title, status, timestamps and attachments, plus nested
 * items of the same type.
 */
package com.drabetro.cloud.askpoliticsaccount.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AskListEntity implements Serializable {
    public String id;
    public String title;
    public String status_str;
    public String created_at;
    public String updated_at;
    public String attachments;
    public int cstatus;
    public String is_top;
    public List<AskListEntity> app;

    /**
     * app starts as an empty list, so callers can add children without checking for null.
     */
    public AskListEntity() {
        this.app = new ArrayList<AskListEntity>();
    }

}
