/*
 * Maps a transition type to an enter and exit animation pair and applies it to the given activity.
 */
package com.cmstopcloud.librarys.utils;

import android.app.Activity;
import android.content.Context;

import com.drabetro.cnhubei.R;

/**
 * Activity transitions by type: 0 opens a screen (slides in from the right), 1 closes one (slides
 * out to the right), 6 fades; any other type keeps the system transition.
 */
public class AnimationUtil {
    public static final int OPEN = 0;
    public static final int CLOSE = 1;
    public static final int FADE = 6;

    public static void setActivityAnimation(Context context, int type) {
        // overridePendingTransition exists only on Activity, so any other context, such as the
        // application, is ignored. The call has effect right after startActivity or finish.
        if (!(context instanceof Activity)) {
            return;
        }
        Activity activity = (Activity) context;
        switch (type) {
            case OPEN:
                activity.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                break;
            case CLOSE:
                activity.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
                break;
            case FADE:
                activity.overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                break;
            default:
                break;
        }
    }
}
