/*
 * Static helpers for consult rows. handleClick marks the item read, runs the shared item-click
 * transition, then opens the consult detail with the consult's id under "contentId". setStatusText
 * and showStatus label and colour a status view, where status 1 means replied.
 */
package app.shared.modules.consult.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import app.cloud.ui.util.ViewTransitionHelper;

import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.drabetro.cloud.consult.entity.ConsultNewsItem;
import com.drabetro.cloud.politicalofficialaccount.activity.POAConsultDetailActivity;
import com.drabetro.cnhubei.R;

/**
 * Taps on consult rows (marked read, then the consult's detail opens by its cid) and the
 * consult's status label: status 1 means a department has replied, anything else that the reply
 * is still awaited.
 */
public class ConsultItemClickHelper {

    public static final int STATUS_REPLIED = 1;

    public static void handleClick(Context context, ConsultNewsItem item, View view) {
        // A null context or item makes the tap a no-op.
        if (context == null || item == null) {
            return;
        }
        // Changes only the in-memory item, so the row shows as read only once it is bound again.
        item.setIsReaded(1);
        ViewTransitionHelper.handleItemClick(context, view, item);
        // Prefers cid and falls back to contentid when cid is null or empty.
        String cid = TextUtils.isEmpty(item.getCid()) ? item.getContentid() : item.getCid();
        Intent intent = new Intent(context, POAConsultDetailActivity.class);
        intent.putExtra("contentId", cid);
        if (!(context instanceof Activity)) {
            // Android requires a new task when an activity is started from a context that is not
            // an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        // Applies the open transition after the start is requested.
        AnimationUtil.setActivityAnimation(context, AnimationUtil.OPEN);
    }

    /** Rows that are consult items open their detail; other rows are not consults and do nothing. */
    public static void handleItemClick(Context context, Object item, View view) {
        if (item instanceof ConsultNewsItem) {
            handleClick(context, (ConsultNewsItem) item, view);
        }
    }

    public static void setStatusText(Context context, TextView statusView, int status) {
        if (context == null || statusView == null) {
            return;
        }
        boolean replied = status == STATUS_REPLIED;
        // Every status other than 1, including 0 and negative values, shows the hardcoded
        // awaiting-reply label in the orange colour.
        statusView.setText(replied ? context.getString(R.string.have_reply) : "待回复");
        statusView.setTextColor(context.getResources().getColor(replied ? R.color.color_2CD696 : R.color.color_FF6D4A));
    }

    public static void showStatus(Context context, TextView statusView, int status) {
        if (statusView != null) {
            // The view is made visible even when context is null, in which case setStatusText
            // returns and the view keeps its old text.
            statusView.setVisibility(View.VISIBLE);
        }
        setStatusText(context, statusView, status);
    }
}
