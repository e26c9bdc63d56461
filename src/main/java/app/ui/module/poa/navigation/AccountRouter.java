/*
 * Builds an intent for the account detail screen with the id under the "accountid" extra and
 * starts it with the open animation. The entity form and startAccountDetail both end in
 * openAccount(Context, String).
 */
package app.ui.module.poa.navigation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.drabetro.cloud.politicalofficialaccount.activity.POADetailActivity;
import com.drabetro.cloud.politicalofficialaccount.entity.POAAccountEntity;

/**
 * Opens a government account's home screen by account id.
 */
public class AccountRouter {

    public static void openAccount(Context context, String accountId) {
        // A null context or an empty id opens nothing.
        if (context == null || TextUtils.isEmpty(accountId)) {
            return;
        }
        Intent intent = new Intent(context, POADetailActivity.class);
        intent.putExtra("accountid", accountId);
        // Starting an activity from a context that is not an activity needs the new-task flag.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        AnimationUtil.setActivityAnimation(context, AnimationUtil.OPEN);
    }

    public static void openAccount(Context context, POAAccountEntity account) {
        if (account != null) {
            // The numeric id is converted to text for the string form; a null entity opens
            // nothing.
            openAccount(context, String.valueOf(account.getAccountId()));
        }
    }

    public static void startAccountDetail(Context context, String accountId) {
        openAccount(context, accountId);
    }
}
