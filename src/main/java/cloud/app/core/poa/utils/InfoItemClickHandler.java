/*
 * Filters out date rows of the info list, then opens any news item through the common jump helper;
 * other objects are ignored.
 */
package cloud.app.core.poa.utils;

import android.content.Context;
import android.view.View;

import app.module.common.poa.utils.POAInfoTypeUtils;
import app.module.common.poa.utils.POAJumpUtils;

import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.politicalofficialaccount.entity.POAInfoItemEntity;

/** A tap on an info row of the consult home opens its article; date rows open nothing. */
public class InfoItemClickHandler {

    public static void handleClick(Context context, Object item, View view) {
        // Only info entities are checked for the date type; other NewItem rows go straight to the
        // detail screen.
        if (item instanceof POAInfoItemEntity && POAInfoTypeUtils.getItemType((POAInfoItemEntity) item) == POAInfoTypeUtils.TYPE_DATE) {
            return;
        }
        if (item instanceof NewItem) {
            POAJumpUtils.startInfoDetail(context, (NewItem) item, view);
        }
    }
}
