// Stands in for the Changyan comment SDK's UserCommentResp: a page of one user's comments.
package com.sohu.cyan.android.sdk.http.response;

import com.sohu.cyan.android.sdk.entity.ReplySendComment;

import java.io.Serializable;
import java.util.ArrayList;

public class UserCommentResp implements Serializable {

    public int total_number;
    public ArrayList<ReplySendComment> comments;
}
