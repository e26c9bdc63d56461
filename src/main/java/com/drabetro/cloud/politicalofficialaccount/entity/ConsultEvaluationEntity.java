/*
 * Holds one rating of a consult reply, linked to it through replyid, as three int scores, an
 * optional comment and reply_day. ConsultReply has the same rate1, rate2, rate3 and reply_day
 * fields and carries the ratings alongside the reply itself. The class has no logic beyond its
 * getters and setters.
 */
package com.drabetro.cloud.politicalofficialaccount.entity;

import java.io.Serializable;

/**
 * How the asker rated the answer to a consult: three ratings (attitude, solving, result), the
 * comment text, and the reply it rates with its day count.
 */
public class ConsultEvaluationEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The three scores are ints, so a score that was never set reads as 0.
     */
    private int rate1;
    private int rate2;
    private int rate3;
    private String text;
    /**
     * A String, matching ConsultReply.replyid, so the two compare with equals.
     */
    private String replyid;
    /**
     * An int, so it reads as 0 when never set.
     */
    private int reply_day;

    public int getRate1() {
        return rate1;
    }

    public void setRate1(int rate1) {
        this.rate1 = rate1;
    }

    public int getRate2() {
        return rate2;
    }

    public void setRate2(int rate2) {
        this.rate2 = rate2;
    }

    public int getRate3() {
        return rate3;
    }

    public void setRate3(int rate3) {
        this.rate3 = rate3;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getReplyid() {
        return replyid;
    }

    public void setReplyid(String replyid) {
        this.replyid = replyid;
    }

    public int getReply_day() {
        return reply_day;
    }

    public void setReply_day(int reply_day) {
        this.reply_day = reply_day;
    }
}
