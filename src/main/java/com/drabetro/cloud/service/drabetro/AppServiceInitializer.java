/*
 * Looks up the signed-in member and requests the ask key for that member, saving it under
 * KEY_ASK_KEY when the reply carries one; start just calls init.
 */
package com.drabetro.cloud.service.drabetro;

import android.content.Context;

import com.drabetro.cloud.askpoliticsaccount.entity.LoginEntity;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsBackgroundSubscriber;
import com.drabetro.ctmediacloud.util.XmlUtils;

/**
 * Sets up, once a member has signed in, the services that work on the member's behalf: the
 * ask-government module's key ("askkey" in the preferences) is fetched for the member.
 */
public class AppServiceInitializer {

    public static final String KEY_ASK_KEY = "askkey";

    public static void init(Context context) {
        // The application context is used because the asynchronous callback can outlive the
        // calling screen.
        final Context appContext = context.getApplicationContext();
        String memberId = AccountUtils.getMemberId(appContext);
        // An empty member ID means nobody is signed in, so no request is made.
        if (memberId.isEmpty()) {
            return;
        }
        CTMediaCloudRequest.getInstance().requestAskkey(memberId, LoginEntity.class, new CmsBackgroundSubscriber<LoginEntity>(appContext) {
            @Override
            public void onSuccess(LoginEntity entity) {
                // Any missing level in the reply leaves the stored key unchanged.
                if (entity != null && entity.app != null && entity.app.skey != null) {
                    XmlUtils.getInstance(appContext).saveKey(KEY_ASK_KEY, entity.app.skey);
                }
            }

            @Override
            public void onFailure(String error) {
            }
        });
    }

    public static void start(Context context) {
        init(context);
    }
}
