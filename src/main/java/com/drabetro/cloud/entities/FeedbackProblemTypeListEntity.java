/*
 * Holds the feedback categories; infos is the stored list itself and is null until set, so check
 * before showing it.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.List;

/**
 * The feedback categories the server offers.
 */
public class FeedbackProblemTypeListEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<FeedbackProblemTypeEntity> infos;

    public List<FeedbackProblemTypeEntity> getInfos() {
        return infos;
    }

    public void setInfos(List<FeedbackProblemTypeEntity> infos) {
        this.infos = infos;
    }
}
