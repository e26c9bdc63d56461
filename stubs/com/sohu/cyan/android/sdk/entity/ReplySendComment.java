// Stands in for the Changyan comment SDK's ReplySendComment: one of a user's own comments, with the
// topic it was written under.
package com.sohu.cyan.android.sdk.entity;

import java.io.Serializable;
import java.util.List;

public class ReplySendComment implements Serializable {

    public long comment_id;
    public long reply_id;
    public long topic_id;
    public String topic_title;
    public String topic_url;
    public String content;
    public long create_time;
    public long support_count;
    public long oppose_count;
    public long reply_count;
    public String ip_location;
    public String from;
    public Passport passport;
    public List<Attachment> attachments;
}
