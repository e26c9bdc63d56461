/*
 * Uses two preference keys: the live account and the remembered one. logOut copies the first into
 * the second before clearing it. Every getter goes through read, which turns a null context, a
 * missing key or unparsable JSON into null. The id and nickname getters then turn that null into
 * "", so isLogin comes down to whether a non-empty member id can be read.
 */
package com.drabetro.cloud.base;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.ctmediacloud.util.XmlUtils;

/**
 * Keeps the signed-in account in the app's preferences (as JSON under AppConfig.ACCOUNT_INFO) and
 * answers who is signed in. Setting a null account signs out. Every read gives a fresh copy, so
 * a caller changes the kept account only by setting it again. The account last logged out is
 * remembered, for logging in again with one tap.
 */
public class AccountUtils {
    private static final String REMEMBERED_ACCOUNT = "remembered_account";

    public static void setAccountEntity(Context context, AccountEntity entity) {
        if (entity == null) {
            XmlUtils.getInstance(context).removeKey(AppConfig.ACCOUNT_INFO);
        } else {
            XmlUtils.getInstance(context).saveKey(AppConfig.ACCOUNT_INFO, JSON.toJSONString(entity));
        }
    }

    /** Signs out, remembering the account for a one-tap login. */
    public static void logOut(Context context) {
        // Copies the raw JSON text. When nobody was signed in that text is "", which read treats
        // as no remembered account.
        XmlUtils.getInstance(context).saveKey(REMEMBERED_ACCOUNT, XmlUtils.getInstance(context).getKeyStringValue(AppConfig.ACCOUNT_INFO, ""));
        setAccountEntity(context, null);
    }

    /** The account last logged out, or null. */
    public static AccountEntity getRememberedAccount(Context context) {
        return read(context, REMEMBERED_ACCOUNT);
    }

    /** The stored account, or null when nobody is signed in. */
    public static AccountEntity getAccountEntity(Context context) {
        return read(context, AppConfig.ACCOUNT_INFO);
    }

    private static AccountEntity read(Context context, String key) {
        if (context == null) {
            return null;
        }
        String json = XmlUtils.getInstance(context).getKeyStringValue(key, "");
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return JSON.parseObject(json, AccountEntity.class);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The signed-in member's id, or "" when nobody is signed in. */
    public static String getMemberId(Context context) {
        AccountEntity entity = getAccountEntity(context);
        // A stored account without a member id also yields "", so isLogin is false for it.
        return entity == null || entity.getMemberid() == null ? "" : entity.getMemberid();
    }

    public static String getNickName(Context context) {
        AccountEntity entity = getAccountEntity(context);
        return entity == null || entity.getNickname() == null ? "" : entity.getNickname();
    }

    public static boolean isLogin(Context context) {
        return !TextUtils.isEmpty(getMemberId(context));
    }
}
