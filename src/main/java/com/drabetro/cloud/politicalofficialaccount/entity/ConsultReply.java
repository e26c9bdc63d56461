/*
 * Holds one department reply to a consult, combining the reply itself (message, url, created,
 * reply_day) with the asker's rating of it (rate1 to rate3 and rate_message). The department is
 * reached through a nested Group that holds only its name, so getGroup().getName() needs a null
 * check on the group first. The rating fields match those in ConsultEvaluationEntity, whose
 * replyid names the reply it rates.
 */
package com.drabetro.cloud.politicalofficialaccount.entity;

import java.io.Serializable;

/**
 * A department's reply to a consult: the group (department) that replied, its message, a file
 * (url), when, in how many days (reply_day), and the asker's ratings of it.
 */
public class ConsultReply implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The value that ConsultEvaluationEntity.replyid refers to.
     */
    private String replyid;
    private Group group;
    private String message;
    private String url;
    /**
     * Kept as a String, so ordering replies by time needs it parsed first.
     */
    private String created;
    private int reply_day;
    /**
     * The ratings are ints, so an unset rating and a rating of 0 look the same.
     */
    private int rate1;
    private int rate2;
    private int rate3;
    /**
     * The asker's comment on the reply, separate from message, which is the department's own text.
     */
    private String rate_message;

    public String getReplyid() {
        return replyid;
    }

    public void setReplyid(String replyid) {
        this.replyid = replyid;
    }

    public Group getGroup() {
        return group;
    }

    public void setGroup(Group group) {
        this.group = group;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public int getReply_day() {
        return reply_day;
    }

    public void setReply_day(int reply_day) {
        this.reply_day = reply_day;
    }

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

    public String getRate_message() {
        return rate_message;
    }

    public void setRate_message(String rate_message) {
        this.rate_message = rate_message;
    }

    /**
     * The department that replied.
     */
    public static class Group implements Serializable {

        private static final long serialVersionUID = 1L;

        private String name;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
