/*
 * An EventBus event. ConsultListFragment refreshes on 0, and ConsultFragment also opens its rank
 * page on -1.
 */
package com.drabetro.cloud.consult.entity;

import java.io.Serializable;

/**
 * Posted for the consult home: position 0 when a consult was sent, -1 when the completion page's
 * rank button was tapped in department mode.
 */
public class SubmitConsultResult implements Serializable {

    private static final long serialVersionUID = 1L;

    public int position;
    public SubmitConsultResult(int position) {
        this.position = position;
    }
}
