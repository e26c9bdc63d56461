package com.drabetro.cloud.entities;

import com.drabetro.cloud.politicalofficialaccount.entity.ConsultReply;

import java.io.Serializable;
import java.util.List;

/**
 * A consult (question to a department) in its detail screen: who asked (member), its replies,
 * likes (digg), whether the member follows it (is_follow 1) and whether rating is open
 * (rated_open 1).
 */
public class ConsultDetailEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private String title;
    private AccountEntity member;
    private List<ConsultReply> reply;
    private int digg;
    private int is_follow;
    private int rated_open;
    private String content;
    private String created;
    /** The answer state's text, e.g. answered or waiting. */
    private String status_str;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public AccountEntity getMember() {
        return member;
    }

    public void setMember(AccountEntity member) {
        this.member = member;
    }

    public List<ConsultReply> getReply() {
        return reply;
    }

    public void setReply(List<ConsultReply> reply) {
        this.reply = reply;
    }

    public int getDigg() {
        return digg;
    }

    public void setDigg(int digg) {
        this.digg = digg;
    }

    public int getIs_follow() {
        return is_follow;
    }

    public void setIs_follow(int is_follow) {
        this.is_follow = is_follow;
    }

    public int getRated_open() {
        return rated_open;
    }

    public void setRated_open(int rated_open) {
        this.rated_open = rated_open;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public String getStatus_str() {
        return status_str;
    }

    public void setStatus_str(String status_str) {
        this.status_str = status_str;
    }

    /** The consult's id, its answer state (1 answered), the group it was filed under, its reads, and 1 when asked anonymously. */
    private String cid;
    private int status;
    private String groupname;
    private int pv;
    private int anonymity;

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getGroupname() {
        return groupname;
    }

    public void setGroupname(String groupname) {
        this.groupname = groupname;
    }

    public int getPv() {
        return pv;
    }

    public void setPv(int pv) {
        this.pv = pv;
    }

    public int getAnonymity() {
        return anonymity;
    }

    public void setAnonymity(int anonymity) {
        this.anonymity = anonymity;
    }
}
