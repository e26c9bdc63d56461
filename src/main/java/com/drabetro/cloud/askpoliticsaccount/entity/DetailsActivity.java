/*
 * Serializable detail response: the outer instance nests another in app, which carries zwen and
 * sug records with counts, status, text, department, scope, attachments and replies.
 */
package com.drabetro.cloud.askpoliticsaccount.entity;

import java.io.Serializable;
import java.util.List;

public class DetailsActivity implements Serializable {
    public DetailsActivity app;
    public DetailsEntity zwen;
    public DetailsEntity sug;

    public static class DetailsEntity implements Serializable {
        public int cnum;
        public String status_str;
        public int cstatus;
        public int auto_evaluatetime;
        public String title;
        public String content;
        public String nickname;
        public int znum;
        public String area;
        public String created_at;
        public int mtid;
        public String share_url;
        public int dept_id;
        public String dept_name;
        public int scope;
        public String scope_desc;
        public int scope_type;
        public int scope_allow;
        public boolean had_chase;
        public List<File> attachments;
        public List<ReplyDetail> reply;
    }

    /**
     * One reply with the department's title and picture, the reply text, a remark, a time and its
     * own attachments.
     */
    public static class ReplyDetail implements Serializable {
        public String dept_pic;
        public String reply;
        public String remark;
        public String created_at;
        public String dept_title;
        public List<File> attachments;
    }

    /**
     * An attachment, given by url and suid.
     */
    public static class File implements Serializable {
        public String url;
        public String suid;
    }
}
