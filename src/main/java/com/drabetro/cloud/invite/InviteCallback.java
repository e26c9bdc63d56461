/*
 * Lets invite pages send the user's code and request the own-code tab.
 */
package com.drabetro.cloud.invite;

public interface InviteCallback {

    void setInviteCode(String code);

    void showMyInvite();
}
