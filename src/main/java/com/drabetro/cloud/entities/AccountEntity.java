package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * The signed-in member as the server returns it and as it is kept on the device: id, profile,
 * mobile and the state of the real-name check (cert_state 1 when passed).
 */
public class AccountEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private String memberid;
    private String nickname;
    private String thumb;
    private String mobile;
    private String address;
    private String truename;
    private String id_card_number;
    private int cert_state;
    private String cert_html;
    private String member_reject_reason;

    public String getMemberid() {
        return memberid;
    }

    public void setMemberid(String memberid) {
        this.memberid = memberid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getTruename() {
        return truename;
    }

    public void setTruename(String truename) {
        this.truename = truename;
    }

    public String getId_card_number() {
        return id_card_number;
    }

    public void setId_card_number(String id_card_number) {
        this.id_card_number = id_card_number;
    }

    public int getCert_state() {
        return cert_state;
    }

    public void setCert_state(int cert_state) {
        this.cert_state = cert_state;
    }

    public String getCert_html() {
        return cert_html;
    }

    public void setCert_html(String cert_html) {
        this.cert_html = cert_html;
    }

    public String getMember_reject_reason() {
        return member_reject_reason;
    }

    public void setMember_reject_reason(String member_reject_reason) {
        this.member_reject_reason = member_reject_reason;
    }
}
