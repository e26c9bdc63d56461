/*
 * Converts an SDK user-comment response into a serializable total count and a list of
 * CommentEntity objects. The converting constructor builds one new CommentEntity per SDK comment
 * and copies text, time, ids, counters, location, source, passport and attachments into it. The
 * no-argument constructor leaves both fields unset.
 */
package com.drabetro.cloud.entities;

import com.sohu.cyan.android.sdk.entity.Comment;
import com.sohu.cyan.android.sdk.entity.ReplySendComment;
import com.sohu.cyan.android.sdk.http.response.UserCommentResp;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 评论列表实体类
 */
public class CommentRespEntity implements Serializable {
    public int total_number;   // 评论总数
    public List<CommentEntity> comments;

    public CommentRespEntity() {

    }

    public CommentRespEntity(UserCommentResp response) {
        // A null response leaves total_number at 0 and comments null, so callers must null-check
        // the list.
        if (response == null) {
            return;
        }
        total_number = response.total_number;
        comments = new ArrayList<CommentEntity>();
        // The null check sits in the loop condition, so a response whose comment list is null
        // still yields an empty, non-null list.
        for (int i = 0; response.comments != null && i < response.comments.size(); i++) {
            ReplySendComment comment = response.comments.get(i);
            CommentEntity commentEntity = new CommentEntity();
            commentEntity.content = comment.content;
            commentEntity.create_time = comment.create_time;
            commentEntity.comment_id = comment.comment_id;
            // The SDK counters are cast to int to fit the entity's count fields.
            commentEntity.support_count = (int) comment.support_count;
            commentEntity.oppose_count = (int) comment.oppose_count;
            commentEntity.reply_count = (int) comment.reply_count;
            commentEntity.ip_location = comment.ip_location;
            commentEntity.from = comment.from;
            commentEntity.passport = comment.passport;
            // The cast keeps the same list object, so the entity shares its attachment list with
            // the SDK comment.
            commentEntity.attachments = (ArrayList) comment.attachments;
            comments.add(commentEntity);
        }
    }
}
