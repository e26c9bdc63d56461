/*
 * One class serves as both the reply and its rows. The outer object fills only app, and each row
 * fills only the fields of its kind. Which row kind applies depends on the request, not on the
 * object, and fields left out of a row keep their defaults.
 */
package com.drabetro.cloud.askpoliticsaccount.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Shared reply of the department, type and submit requests: app holds the rows; a row is a
 * department (dept_id, dept_name), a department type (deptype, deptype_name) or a question type
 * (stypeid, stypename).
 */
public class DepTypeEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    public List<DepTypeEntity> app;
    public int stypeid;
    public String stypename;
    public int dept_id;
    public String dept_name;
    public int deptype;
    public String deptype_name;
}
