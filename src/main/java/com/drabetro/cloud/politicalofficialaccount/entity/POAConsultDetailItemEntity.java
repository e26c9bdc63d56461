/*
 * Groups a POAConsultDetailEntity question, a ConsultReply, a ConsultEvaluationEntity and an
 * isMyConsult flag into one BaseDataEntity. Each field is a plain get/set pair, so any part can be
 * null when it was never set.
 */
package com.drabetro.cloud.politicalofficialaccount.entity;

import com.drabetro.ctmediacloud.base.BaseDataEntity;

public class POAConsultDetailItemEntity extends BaseDataEntity {
    private POAConsultDetailEntity question;

    public ConsultEvaluationEntity getEvaluation() {
        return evaluation;
    }

    public void setEvaluation(ConsultEvaluationEntity evaluation) {
        this.evaluation = evaluation;
    }

    private ConsultEvaluationEntity evaluation;
    private ConsultReply reply;

    public POAConsultDetailEntity getQuestion() {
        return question;
    }

    public ConsultReply getReply() {
        return reply;
    }


    public void setQuestion(POAConsultDetailEntity question) {
        this.question = question;
    }


    /**
     * The accessors are isMyConsult and setMyConsult, so bean-style property naming gives
     * myConsult rather than the field name. The flag is false until set.
     */
    private boolean isMyConsult;

    public boolean isMyConsult() {
        return isMyConsult;
    }

    public void setMyConsult(boolean myConsult) {
        isMyConsult = myConsult;
    }

    public void setReply(ConsultReply reply) {
        this.reply = reply;
    }
}
