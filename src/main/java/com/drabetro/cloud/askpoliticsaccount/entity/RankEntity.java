/*
 * Reply and rows share this type: the outer object fills app, and each row carries name, image,
 * rate and position index.
 */
package com.drabetro.cloud.askpoliticsaccount.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Department ranking row; app holds the rows of a ranking reply.
 */
public class RankEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    public List<RankEntity> app;
    public String dept_img;
    public String deptname;
    public int rate;
    public String index;
}
