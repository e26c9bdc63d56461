package com.drabetro.cloud.consult.entity;

import java.io.Serializable;

/**
 * Posted when a consult was submitted; position is the tab to show next, -1 for none.
 */
public class SubmitConsultResult implements Serializable {

    private static final long serialVersionUID = 1L;

    public int position;
    public SubmitConsultResult(int position) {
        this.position = position;
    }
}
