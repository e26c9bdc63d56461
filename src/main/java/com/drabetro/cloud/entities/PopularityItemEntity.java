/*
 * Plain serializable popularity row; every field, including the 0/1 flags, is a public String.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

public class PopularityItemEntity implements Serializable {
    public String account_name;
    public String accountid;
    public String cycid;
    public String avatar;
    public String had_hot;//是否已经是热门 0-非， 1-是
    public String hotid;
    public String hotnum;
    public String index;
    public String issub;//是否关注 0-未关注 1-已经关注
}
