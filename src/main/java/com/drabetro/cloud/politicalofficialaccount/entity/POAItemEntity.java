/*
 * Holds one question to a government account: the asker's member id, nickname and avatar, the
 * question text and picture URLs, a creation time string, a hasAnswer flag and a list of
 * POAAnswerEntity answers. isHasQuestionThumbs does the null-or-empty check on the pictures in one
 * call. Unlike PlatformQAEntity, answers here use a separate type rather than nesting the same
 * class.
 */
package com.drabetro.cloud.politicalofficialaccount.entity;

import java.io.Serializable;
import java.util.List;

/**
 * A question to a government account: who asked, when, its pictures and its answers.
 */
public class POAItemEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private String faqid;
    /**
     * An int here but a String in PlatformQAEntity; an unset id reads as 0.
     */
    private int memberId;
    private String nickname;
    private String memberAvatar;
    private String question;
    private List<String> question_thumbs;
    private String createdStr;
    /**
     * Set on its own; nothing here keeps it in step with whether answers is empty.
     */
    private boolean hasAnswer;
    /**
     * Null until set, so callers check it before iterating.
     */
    private List<POAAnswerEntity> answers;

    /**
     * True only for a non-null, non-empty list: null or empty gives false, and two URLs give true.
     */
    public boolean isHasQuestionThumbs() {
        return question_thumbs != null && !question_thumbs.isEmpty();
    }

    public String getFaqid() {
        return faqid;
    }

    public void setFaqid(String faqid) {
        this.faqid = faqid;
    }

    public int getMemberId() {
        return memberId;
    }

    public void setMemberId(int memberId) {
        this.memberId = memberId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getMemberAvatar() {
        return memberAvatar;
    }

    public void setMemberAvatar(String memberAvatar) {
        this.memberAvatar = memberAvatar;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public List<String> getQuestion_thumbs() {
        return question_thumbs;
    }

    public void setQuestion_thumbs(List<String> question_thumbs) {
        this.question_thumbs = question_thumbs;
    }

    public String getCreatedStr() {
        return createdStr;
    }

    public void setCreatedStr(String createdStr) {
        this.createdStr = createdStr;
    }

    public boolean isHasAnswer() {
        return hasAnswer;
    }

    public void setHasAnswer(boolean hasAnswer) {
        this.hasAnswer = hasAnswer;
    }

    public List<POAAnswerEntity> getAnswers() {
        return answers;
    }

    public void setAnswers(List<POAAnswerEntity> answers) {
        this.answers = answers;
    }
}
