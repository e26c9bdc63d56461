/*
 * Models a question and its answers with one recursive type: a question's children list holds
 * PlatformQAEntity answers, and each of those can have children in turn. The same fields serve
 * both roles, so whether an entry is a question or an answer depends only on where it sits in the
 * tree. The same shape is used for a page of questions in PlatformAskBarEntity and for a single
 * question in PlatformQADetailEntity.
 */
package com.drabetro.cloud.officialaccount.entity;

import java.io.Serializable;
import java.util.List;

/**
 * A question to an official account, or an answer among its children; hasAnswer when it has
 * one, memberId who asked.
 */
public class PlatformQAEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private String faqid;
    private String accountId;
    private String memberId;
    private String question;
    /**
     * Set on its own; nothing here keeps it in step with whether children is empty.
     */
    private boolean hasAnswer;
    /**
     * Null until set, so an entry without answers may hold null or an empty list.
     */
    private List<PlatformQAEntity> children;

    public String getFaqid() {
        return faqid;
    }

    public void setFaqid(String faqid) {
        this.faqid = faqid;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public boolean isHasAnswer() {
        return hasAnswer;
    }

    public void setHasAnswer(boolean hasAnswer) {
        this.hasAnswer = hasAnswer;
    }

    public List<PlatformQAEntity> getChildren() {
        return children;
    }

    public void setChildren(List<PlatformQAEntity> children) {
        this.children = children;
    }
}
