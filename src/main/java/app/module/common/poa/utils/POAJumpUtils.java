/*
 * Opens a row's article screen, POANewsDetailActivity, passing the row's content id and page
 * source as extras, and applies the transition animation after starting it.
 */
package app.module.common.poa.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.politicalofficialaccount.activity.POANewsDetailActivity;
import com.drabetro.cloud.politicalofficialaccount.entity.POAInfoItemEntity;

/** Opens what a government account's info row shows: its article page. */
public class POAJumpUtils {

    public static void startInfoDetail(Context context, NewItem item, View view) {
        if (item == null) {
            return;
        }
        // For a POAInfoItemEntity a non-empty content_id wins. Any other item, or one with that
        // field empty, falls back to getContentid.
        String contentId = item instanceof POAInfoItemEntity && !TextUtils.isEmpty(((POAInfoItemEntity) item).getContent_id())
                ? ((POAInfoItemEntity) item).getContent_id() : item.getContentid();
        // With no id from either field, nothing is started.
        if (TextUtils.isEmpty(contentId)) {
            return;
        }
        Intent intent = new Intent(context, POANewsDetailActivity.class);
        intent.putExtra("contentid", contentId);
        intent.putExtra("pageSource", item.getPageSource());
        // Starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK, so the
        // flag is added only in that case.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        AnimationUtil.setActivityAnimation(context, 0);
    }
}
