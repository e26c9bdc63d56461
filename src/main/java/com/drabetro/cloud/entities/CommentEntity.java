/*
 * Adds a linked news item and a show-all flag to the SDK's comment type.
 */
package com.drabetro.cloud.entities;

import com.sohu.cyan.android.sdk.entity.Comment;

/**
 * 评论信息实体类
 */
public class CommentEntity extends Comment {

    public NewItem comment_content_info;
    public boolean isShowAll;
}
