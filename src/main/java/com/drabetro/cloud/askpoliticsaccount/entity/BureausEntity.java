/*
 * Serializable row filled from the bureau reply; dept_id is numeric while area stays text.
 */
package com.drabetro.cloud.askpoliticsaccount.entity;

import java.io.Serializable;

/**
 * One bureau: id, name and the area key it answers for.
 */
public class BureausEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    public int dept_id;
    public String dept_name;
    public String area;
}
