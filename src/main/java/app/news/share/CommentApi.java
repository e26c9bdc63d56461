/*
 * Wraps the server's comment calls and the on-device bookkeeping a comment screen needs, and
 * delivers results in the Cyan SDK's types (TopicLoadResp, SubmitResp, CyanException). Loading and
 * submitting go through CTMediaCloudRequest and answer through CommentLoadCallback,
 * CyanRequestListener or CommentCallback. A tapped comment runs handleCommentClick, then
 * showCommentMenu, then CallBack.select, and a report ends in reportComment. Liked and reported
 * ids live under two preference keys as JSON arrays: readIds reads them and saveIds writes them.
 */
package app.news.share;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.drabetro.cloud.activities.ReplyCommentActivity;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.entities.CommentRespEntity;
import com.drabetro.cloud.listener.LoginType;
import com.drabetro.cnhubei.R;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.ctmediacloud.util.XmlUtils;
import com.sohu.cyan.android.sdk.entity.Comment;
import com.sohu.cyan.android.sdk.exception.CyanException;
import com.sohu.cyan.android.sdk.http.CyanRequestListener;
import com.sohu.cyan.android.sdk.http.response.SubmitResp;
import com.sohu.cyan.android.sdk.http.response.TopicLoadResp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.functions.Action1;

/**
 * Comments of a news item, kept by the server's comment module (common, reply, mycomment, report,
 * delete). Which comments this device has liked ("supported") or reported ("checked") stays on the
 * device, in the preferences.
 */
public class CommentApi {
    /**
     * Preference key holding the JSON array of liked comment ids. In this class only readIds and
     * saveIds touch it.
     */
    private static final String KEY_SUPPORTED = "comment_supported_ids";
    /**
     * Preference key for the ids this device has reported. reportComment adds to it once the
     * server accepts a report.
     */
    private static final String KEY_CHECKED = "comment_checked_ids";
    /** Resubmits after a not-signed-in answer, shared by every submit of the process. */
    public static int retryCount = 0;

    /**
     * A page of comments arrived or failed. Screens override one pair of these: the loader calls
     * onLoaded and onFailed, and each default passes the call on to the next name.
     */
    public interface CommentLoadCallback {
        /**
         * The loader calls this entry point. By default it forwards to onTopicLoaded, which
         * forwards to onSuccess, so a screen may override whichever of the three it uses.
         * Overriding an earlier one stops the call from reaching the later ones.
         */
        default void onLoaded(boolean isPullDown, TopicLoadResp response) {
            onTopicLoaded(isPullDown, response);
        }

        default void onTopicLoaded(boolean isPullDown, TopicLoadResp response) {
            onSuccess(isPullDown, response);
        }

        /**
         * End of the success chain. It does nothing unless overridden, so a screen that overrides
         * no success method drops the page without notice.
         */
        default void onSuccess(boolean isPullDown, TopicLoadResp response) {
        }

        /**
         * The failure chain runs onFailed, then onError, then onTopicFailed, then onFailure. The
         * first overridden one in that order takes the call.
         */
        default void onFailed(String result) {
            onError(result);
        }

        default void onError(String result) {
            onTopicFailed(result);
        }

        default void onTopicFailed(String result) {
            onFailure(result);
        }

        /**
         * End of the failure chain; it is empty by default.
         */
        default void onFailure(String result) {
        }
    }

    /**
     * Receives the member's own comments from requestMyComments, or the server's failure message.
     */
    public interface CommentCallback {
        void onSuccess(CommentRespEntity entity);

        void onFailure(String msg);
    }

    /**
     * showCommentMenu calls this with the chosen action's type. The type is also the index of that
     * action's label in showCommentMenu's labels array.
     */
    public interface CallBack {
        /** 0 reply, 1 copy, 2 delete, 3 report */
        void select(int type);
    }

    /**
     * Asks the server for one page of the content's comments and forwards the answer to
     * callback.onLoaded or callback.onFailed. isPullDown is only carried through to the callback
     * so the screen can tell a refresh from a next page. Returns the request's OpenCmsClient.
     */
    public static OpenCmsClient loadComments(Context context, final boolean isPullDown, long topicId, String contentId, int page, int pageSize, int appId, final CommentLoadCallback callback) {
        return CTMediaCloudRequest.getInstance().requestTopicComments(contentId, page, pageSize, appId, TopicLoadResp.class, new CmsSubscriber<TopicLoadResp>(context) {
            @Override
            public void onSuccess(TopicLoadResp response) {
                callback.onLoaded(isPullDown, response);
            }

            @Override
            public void onFailure(String message) {
                callback.onFailed(message);
            }
        });
    }

    /**
     * Same request as loadComments, under another name.
     */
    public static OpenCmsClient loadTopic(Context context, boolean isPullDown, long topicId, String contentId, int page, int pageSize, int appId, CommentLoadCallback callback) {
        return loadComments(context, isPullDown, topicId, contentId, page, pageSize, appId, callback);
    }

    /**
     * Sends a comment for the member, passing replyId to the server unchanged. Without a member id
     * no request is made: the listener's onRequestFailed runs at once with CE_NOT_LOGIN and null
     * is returned, so callers must allow for a null client.
     */
    public static OpenCmsClient submitComment(Activity activity, long topicId, String content, long replyId, String contentId, int appId, String memberId, final CyanRequestListener<SubmitResp> listener) {
        if (TextUtils.isEmpty(memberId)) {
            listener.onRequestFailed(newException(CyanException.CE_NOT_LOGIN, activity.getString(R.string.cyan_login_fail)));
            return null;
        }
        return CTMediaCloudRequest.getInstance().sendComment(contentId, appId, replyId, memberId, content, SubmitResp.class, new CmsSubscriber<SubmitResp>(activity) {
            @Override
            public void onSuccess(SubmitResp resp) {
                // Any successful submit sets the shared counter back to zero.
                retryCount = 0;
                listener.onRequestSucceeded(resp);
            }

            @Override
            public void onFailure(String message) {
                // Server failures carry code -1 and the server's message, which keeps them apart
                // from the CE_NOT_LOGIN case above.
                listener.onRequestFailed(newException(-1, message));
            }
        });
    }

    /** True when the member is signed in; otherwise the login screen opens and callBack hears the failure. */
    public static boolean checkLogin(Activity activity, com.sohu.cyan.android.sdk.api.CallBack callBack) {
        if (AccountUtils.isLogin(activity)) {
            return true;
        }
        // The login screen opens with the MYCOMMENT login type, whichever screen asked.
        ActivityUtils.startLoginActivity(activity, LoginType.MYCOMMENT);
        if (callBack != null) {
            callBack.error(newException(CyanException.CE_NOT_LOGIN, activity.getString(R.string.cyan_login_fail)));
        }
        return false;
    }

    /**
     * Loads a page of the member's own comments. An empty memberId makes no request and returns
     * null. In that case checkLogin opens login and reports CE_NOT_LOGIN to loginCallBack, and
     * callback is never called.
     */
    public static OpenCmsClient requestMyComments(Activity activity, String memberId, int page, int pageSize, final CommentCallback callback, com.sohu.cyan.android.sdk.api.CallBack loginCallBack) {
        if (TextUtils.isEmpty(memberId)) {
            checkLogin(activity, loginCallBack);
            return null;
        }
        return CTMediaCloudRequest.getInstance().requestMyComments(memberId, page, pageSize, CommentRespEntity.class, new CmsSubscriber<CommentRespEntity>(activity) {
            @Override
            public void onSuccess(CommentRespEntity entity) {
                callback.onSuccess(entity);
            }

            @Override
            public void onFailure(String message) {
                callback.onFailure(message);
            }
        });
    }

    /**
     * True only for a non-null comment whose id maps to TRUE. A missing key, or a null or FALSE
     * value, counts as not liked.
     */
    public static boolean isSupported(Comment comment, HashMap<Long, Boolean> supported) {
        return comment != null && supported != null && Boolean.TRUE.equals(supported.get(comment.comment_id));
    }

    /**
     * Marks the comment's id as liked in memory only; saveSupported must follow for the mark to
     * last. When supported is null a new map is made, so callers must keep the returned map rather
     * than the one they passed.
     */
    public static HashMap<Long, Boolean> addSupported(Comment comment, HashMap<Long, Boolean> supported) {
        if (supported == null) {
            supported = new HashMap<Long, Boolean>();
        }
        if (comment != null) {
            supported.put(comment.comment_id, true);
        }
        return supported;
    }

    /**
     * Alias of addSupported.
     */
    public static HashMap<Long, Boolean> markSupported(Comment comment, HashMap<Long, Boolean> supported) {
        return addSupported(comment, supported);
    }

    /**
     * Writes only ids whose value is TRUE. A null map stores an empty array and so clears the
     * stored likes.
     */
    public static void saveSupported(Context context, HashMap<Long, Boolean> supported) {
        saveIds(context, KEY_SUPPORTED, supported);
    }

    /**
     * Reads the stored likes and hands them to action on the calling thread before returning. The
     * map is never null and is empty when nothing is stored.
     */
    public static void loadSupportedComments(Context context, Action1<HashMap<Long, Boolean>> action) {
        action.call(readIds(context, KEY_SUPPORTED));
    }

    /**
     * Alias of loadSupportedComments.
     */
    public static void getSupportedComments(Context context, Action1<HashMap<Long, Boolean>> action) {
        loadSupportedComments(context, action);
    }

    /**
     * Works like loadSupportedComments, but for the reported ids.
     */
    public static void loadCheckedComments(Context context, Action1<HashMap<Long, Boolean>> action) {
        action.call(readIds(context, KEY_CHECKED));
    }

    /**
     * Alias of loadCheckedComments.
     */
    public static void getCheckedComments(Context context, Action1<HashMap<Long, Boolean>> action) {
        loadCheckedComments(context, action);
    }

    /**
     * The menu for a tapped comment: reply opens the reply screen for it, copy puts its text on the
     * clipboard, report sends it to the server once and remembers it in checked.
     */
    public static void handleCommentClick(final Activity activity, final TextView contentView, final long topicId, final String contentId, final int appId, final String siteId, final Comment comment, final HashMap<Long, Boolean> checked) {
        // own is false, so the menu offers reply, copy and report but never delete, and type 2
        // needs no branch here.
        showCommentMenu(activity, false, new CallBack() {
            @Override
            public void select(int type) {
                if (type == 0) {
                    // The reply screen gets the tapped comment's id as reply_id and its author's
                    // nickname, or an empty nickname when the comment has no passport. Its result
                    // returns to the activity under request code 500.
                    Intent intent = new Intent(activity, ReplyCommentActivity.class);
                    intent.putExtra("topic_id", topicId);
                    intent.putExtra("reply_id", comment.comment_id);
                    intent.putExtra("content_id", contentId);
                    intent.putExtra("app_id", appId);
                    intent.putExtra("share_site_id", siteId);
                    intent.putExtra("reply_nick", comment.passport == null ? "" : comment.passport.nickname);
                    activity.startActivityForResult(intent, 500);
                } else if (type == 1) {
                    ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                    // When there is a contentView, the text it shows is copied, which may differ
                    // from comment.content. Without a view, the raw content is used.
                    cm.setText(contentView != null ? contentView.getText() : comment.content);
                    ToastUtils.show(activity, R.string.copy_success);
                } else if (type == 3) {
                    // Reporting is the only action in this menu that calls the server.
                    reportComment(activity, comment, checked);
                }
            }
        });
    }

    public static void showCommentMenu(Context context, boolean own, CallBack callBack) {
        showCommentMenu(context, own, callBack, null, false);
    }

    /**
     * Offers reply, copy and, for the user's own comment, delete or, for another's, report. With an
     * anchor the menu pops up at the comment, otherwise as a dialog; noReply leaves reply out.
     */
    public static void showCommentMenu(Context context, boolean own, final CallBack callBack, View anchor, boolean noReply) {
        // types holds the action codes in display order, and each code is also the index into
        // labels.
        final List<Integer> types = new ArrayList<Integer>();
        if (!noReply) {
            types.add(0);
        }
        types.add(1);
        // Own comments get delete and others get report, never both.
        types.add(own ? 2 : 3);
        // Indexed by action code, so the order must stay reply, copy, delete, report to match
        // CallBack's codes.
        int[] labels = {R.string.reply, R.string.comment_copy, R.string.delete, R.string.comment_report};
        if (anchor != null) {
            PopupMenu menu = new PopupMenu(context, anchor);
            for (int i = 0; i < types.size(); i++) {
                // The action code doubles as the item id, so the click listener can pass getItemId
                // straight to select. Example: own true and noReply false give items 0, 1 and 2,
                // labelled reply, copy and delete.
                menu.getMenu().add(0, types.get(i), i, labels[types.get(i)]);
            }
            menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    callBack.select(item.getItemId());
                    // Returning true marks the click as handled.
                    return true;
                }
            });
            menu.show();
            return;
        }
        // The dialog takes plain strings, so each label id is resolved here.
        String[] items = new String[types.size()];
        for (int i = 0; i < items.length; i++) {
            items[i] = context.getString(labels[types.get(i)]);
        }
        new AlertDialog.Builder(context).setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // which is the row position, so it is mapped back through types. With noReply set
                // and own false, types is [1, 3], and tapping the second row selects 3, report.
                callBack.select(types.get(which));
            }
        }).show();
    }

    /**
     * Reports a comment at most once per device. If checked already marks it, only the success
     * toast is shown and no request is made.
     */
    private static void reportComment(final Activity activity, final Comment comment, final HashMap<Long, Boolean> checked) {
        if (checked != null && Boolean.TRUE.equals(checked.get(comment.comment_id))) {
            ToastUtils.show(activity, R.string.report_success);
            return;
        }
        CTMediaCloudRequest.getInstance().requestCommentReport(AccountUtils.getMemberId(activity), comment.comment_id, new CmsSubscriber<String>(activity) {
            @Override
            public void onSuccess(String result) {
                // When the caller passed a checked map, that map gains the id and is saved whole,
                // replacing what was stored. Without one, the stored ids are read first so earlier
                // reports are kept.
                HashMap<Long, Boolean> map = checked != null ? checked : readIds(activity, KEY_CHECKED);
                map.put(comment.comment_id, true);
                saveIds(activity, KEY_CHECKED, map);
                ToastUtils.show(activity, R.string.report_success);
            }

            @Override
            public void onFailure(String message) {
                // Nothing is recorded on failure, so the comment can be reported again.
                ToastUtils.show(activity, message);
            }
        });
    }

    /**
     * Builds the CyanException the SDK-style listeners expect, with only the code and message set.
     */
    private static CyanException newException(int code, String message) {
        CyanException e = new CyanException();
        e.error_code = code;
        e.error_msg = message;
        return e;
    }

    /**
     * Turns the stored JSON array, e.g. [12,34], into {12=true, 34=true}; an absent or empty value
     * gives an empty map. Each element is cast to Number, so a non-numeric element would throw
     * ClassCastException.
     */
    private static HashMap<Long, Boolean> readIds(Context context, String key) {
        HashMap<Long, Boolean> map = new HashMap<Long, Boolean>();
        String saved = XmlUtils.getInstance(context).getKeyStringValue(key, "");
        if (!TextUtils.isEmpty(saved)) {
            for (Object id : JSONArray.parseArray(saved)) {
                map.put(((Number) id).longValue(), true);
            }
        }
        return map;
    }

    /**
     * Inverse of readIds: {12=true, 34=false} is stored as [12].
     */
    private static void saveIds(Context context, String key, HashMap<Long, Boolean> map) {
        JSONArray ids = new JSONArray();
        if (map != null) {
            for (HashMap.Entry<Long, Boolean> e : map.entrySet()) {
                if (Boolean.TRUE.equals(e.getValue())) {
                    ids.add(e.getKey());
                }
            }
        }
        XmlUtils.getInstance(context).saveKey(key, ids.toJSONString());
    }
}
