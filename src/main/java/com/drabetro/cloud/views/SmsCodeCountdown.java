/*
 * Drives a TextView through a countdown on a Handler. start sets the seconds. Each tick shows the
 * remaining count with the view disabled, then posts itself a second later with one less. At 0 the
 * view is enabled again with the get-code text. checkPhone is a standalone check that toasts for
 * an empty or non-mobile number.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.os.Handler;
import android.widget.TextView;

import com.cmstopcloud.librarys.utils.StringUtils;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.drabetro.cnhubei.R;

/**
 * The "get code" view of the screens that send an SMS code: after a code is sent it counts the
 * wait down a second at a time and is usable again at 0. Also the phone number check made before
 * a code is asked for.
 */
public class SmsCodeCountdown {
    private final TextView view;
    /**
     * Created on the constructing thread's Looper, so the ticks run on that thread. Build this on
     * the main thread, where the view may be touched.
     */
    private final Handler handler = new Handler();
    private int seconds;

    public SmsCodeCountdown(TextView view) {
        this.view = view;
    }

    /** Whether phone is a mobile number; if not, says so (empty or not valid) and returns false. */
    public static boolean checkPhone(Context context, String phone) {
        if (StringUtils.isEmpty(phone)) {
            ToastUtils.show(context, context.getString(R.string.input_phonenum));
            return false;
        }
        if (!StringUtils.isMobileNO(phone)) {
            ToastUtils.show(context, context.getString(R.string.input_valid_phonenum));
            return false;
        }
        return true;
    }

    public void start(int seconds) {
        this.seconds = seconds;
        tick();
    }

    private void tick() {
        // start(60) shows 60, 59 and so on down to 1 over 60 seconds, then the enabled get-code
        // text. start(0), or a negative count, enables the view at once.
        if (seconds > 0) {
            view.setEnabled(false);
            view.setText(String.format(view.getContext().getString(R.string.after_seconds_reacquire), seconds));
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    seconds--;
                    tick();
                }
            }, 1000);
        } else {
            view.setEnabled(true);
            view.setText(R.string.get_verification_code);
        }
    }

    /** Drops the pending tick, for a screen being destroyed. */
    public void stop() {
        // Removes every pending tick on this handler. The view is left as it is, disabled and
        // showing the last count.
        handler.removeCallbacksAndMessages(null);
    }
}
