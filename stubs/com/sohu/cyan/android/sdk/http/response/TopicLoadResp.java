// Stands in for the Changyan comment SDK's TopicLoadResp: a page of a topic's comments.
package com.sohu.cyan.android.sdk.http.response;

import com.sohu.cyan.android.sdk.entity.Comment;

import java.io.Serializable;
import java.util.ArrayList;

public class TopicLoadResp implements Serializable {

    public long topic_id;
    public String title;
    public String source_id;
    public int cmt_sum;
    public int total_page_no;
    public int participation_sum;
    public ArrayList<Comment> hots;
    public ArrayList<Comment> comments;
}
