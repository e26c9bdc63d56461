/*
 * Reply and content share this type: the outer object carries app, and mobile_audit is read from
 * that inner object.
 */
package com.drabetro.cloud.askpoliticsaccount.entity;

import java.io.Serializable;

/**
 * Whether a question needs a verified mobile: mobile_audit is "1" when it does.
 */
public class ISneedMobilesEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    public ISneedMobilesEntity app;
    public String mobile_audit;
}
