// Stands in for the Changyan comment SDK's Passport: who wrote a comment.
package com.sohu.cyan.android.sdk.entity;

import java.io.Serializable;

public class Passport implements Serializable {

    public long user_id;
    public String nickname;
    public String img_url;
    public String profile_url;
    public String isv_refer_id;
}
