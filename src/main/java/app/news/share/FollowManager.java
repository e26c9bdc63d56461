/*
 * Handles one follow toggle. The member id comes from AccountUtils, the request goes through
 * CTMediaCloudRequest, and the caller learns the new state through FollowCallback.
 */
package app.news.share;

import android.app.Activity;
import android.content.Context;

import com.cmstopcloud.librarys.utils.ToastUtils;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.listener.LoginType;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;

/**
 * Follows or unfollows a property (media account) on the server for the signed-in member; the
 * new state is reported only when the server accepts the change.
 */
public class FollowManager {

    public interface FollowCallback {
        void onFollowChanged(boolean isFollow);
    }

    /**
     * @param action "follow" or "cancelFollow", as the server's follow module takes it
     * @param follow the state shown before the tap
     */
    public static void changeFollow(final Context context, String action, String propertyId, final boolean follow, final FollowCallback callback) {
        // A guest makes no request and the callback is not called. The login screen opens only
        // when context is an Activity, because startLoginActivity takes one.
        if (!AccountUtils.isLogin(context)) {
            if (context instanceof Activity) {
                ActivityUtils.startLoginActivity((Activity) context, LoginType.LOGIN);
            }
            return;
        }
        CTMediaCloudRequest.getInstance().requestPropertySubscribe(AccountUtils.getMemberId(context), propertyId, action, String.class, new CmsSubscriber<String>(context) {
            @Override
            public void onSuccess(String result) {
                if (callback != null) {
                    // Success flips the shown state: follow true means the member just unfollowed,
                    // so false is reported.
                    callback.onFollowChanged(!follow);
                }
            }

            @Override
            public void onFailure(String message) {
                // On failure the server's message is shown and the callback is not called, so the
                // screen keeps its old state.
                ToastUtils.show(context, message);
            }
        });
    }
}
