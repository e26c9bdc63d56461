// Stands in for the Changyan comment SDK's Comment: one comment of a topic with the replies under it,
// as the comment server sends it (JSON field names as here).
package com.sohu.cyan.android.sdk.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class Comment implements Serializable {

    public long comment_id;
    public long reply_id;
    public String content;
    public long create_time;
    public int support_count;
    public int oppose_count;
    public int reply_count;
    public int top;
    public int score;
    public String ip;
    public String ip_location;
    public String from;
    public String metadata;
    public Passport passport;
    public ArrayList<Comment> comments;
    public ArrayList<Comment> childComment;
    public ArrayList<Attachment> attachments;

    public long getCreate_time() {
        return create_time;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }
}
