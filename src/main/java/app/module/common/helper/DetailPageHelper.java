/*
 * Marks a page in a weak map on its first call and only then calls ActivityUtils.getIntegarl;
 * later calls for that page return early, and a null page is ignored.
 */
package app.module.common.helper;

import android.app.Activity;

import com.drabetro.cloud.base.ActivityUtils;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * A detail page has shown its content: the member earns the reading points, once per page
 * however often the content is bound again.
 */
public class DetailPageHelper {
    /**
     * Weak keys drop a page once nothing else holds it, so a page opened anew as a new Activity is
     * credited again.
     */
    private static final Map<Activity, Boolean> CREDITED = Collections.synchronizedMap(new WeakHashMap<Activity, Boolean>());

    public static void onDetailShown(Activity activity) {
        if (activity == null || CREDITED.containsKey(activity)) {
            return;
        }
        CREDITED.put(activity, Boolean.TRUE);
        ActivityUtils.getIntegarl(activity, "SYS_READ");
    }
}
