/*
 * The reply's app field holds the statement text itself, not a list.
 */
package com.drabetro.cloud.askpoliticsaccount.entity;

import java.io.Serializable;

/**
 * The ask statement (agreement) text.
 */
public class StatementEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    public String app;
}
