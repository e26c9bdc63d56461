/*
 * Holds one government-account answer to a question: the question it belongs to (faq_id), the
 * answering account's id, name and avatar, the text, the picture URLs and a creation time string.
 * isHasAnswernThumbs lets a view decide whether to show pictures without checking the list itself.
 */
package com.drabetro.cloud.politicalofficialaccount.entity;

import java.io.Serializable;
import java.util.List;

/**
 * An answer of a government account to a question, with its pictures.
 */
public class POAAnswerEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Named faq_id, while the question types use faqid.
     */
    private String faq_id;
    private String answer_account_id;
    private String accountName;
    private String avatar;
    private String answer;
    /**
     * Null until set; see isHasAnswernThumbs for the safe check.
     */
    private List<String> answer_thumbs;
    private String createdStr;

    /**
     * True only when answer_thumbs is non-null and has at least one entry: a null list and an
     * empty list both give false, and a list with one URL gives true.
     */
    public boolean isHasAnswernThumbs() {
        return answer_thumbs != null && !answer_thumbs.isEmpty();
    }

    public String getFaq_id() {
        return faq_id;
    }

    public void setFaq_id(String faq_id) {
        this.faq_id = faq_id;
    }

    public String getAnswer_account_id() {
        return answer_account_id;
    }

    public void setAnswer_account_id(String answer_account_id) {
        this.answer_account_id = answer_account_id;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public List<String> getAnswer_thumbs() {
        return answer_thumbs;
    }

    public void setAnswer_thumbs(List<String> answer_thumbs) {
        this.answer_thumbs = answer_thumbs;
    }

    public String getCreatedStr() {
        return createdStr;
    }

    public void setCreatedStr(String createdStr) {
        this.createdStr = createdStr;
    }
}
