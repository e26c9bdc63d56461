/*
 * Serializable message model: the outer instance carries the app list and read counts, and each
 * element carries one notice's fields.
 */
package com.drabetro.cloud.askpoliticsaccount.entity;

import java.io.Serializable;
import java.util.List;

public class MsgEntity implements Serializable {
    /**
     * app:消息内容
     */

    public List<MsgEntity> app;
    public int not_read;
    public int had_read;

    public int noticeid;
    public String notify_title;
    public String notify_desc;
    public String createtime;
    public String suid;

}
