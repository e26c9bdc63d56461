/*
 * A single flag per star; Serializable, so a row of stars can be put in a Bundle.
 */
package com.drabetro.cloud.askpoliticsaccount.entity;

import java.io.Serializable;

/**
 * One satisfaction star; isSelect marks it lit.
 */
public class EvaluateEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    public boolean isSelect;
}
