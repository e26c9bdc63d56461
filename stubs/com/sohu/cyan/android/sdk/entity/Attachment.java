// Stands in for the Changyan comment SDK's Attachment: a picture or file sent with a comment.
package com.sohu.cyan.android.sdk.entity;

import java.io.Serializable;

public class Attachment implements Serializable {

    public int type;
    public String url;
    public String info;
}
