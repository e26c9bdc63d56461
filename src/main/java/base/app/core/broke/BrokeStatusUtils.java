/*
 * Picks a text and colour from the status code and applies both to the tag view. It then either
 * clears the background or draws a thin rounded frame in the same colour. Any code other than 1 or
 * 2 shows as waiting.
 */
package base.app.core.broke;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.widget.TextView;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cnhubei.R;

/**
 * The state of a citizen report, shown as a small tag: 0 waiting, 1 being handled, 2 answered.
 * In the detail-like style the tag is plain coloured text, otherwise a framed label.
 */
public class BrokeStatusUtils {
    public static final int STATUS_WAITING = 0;
    public static final int STATUS_HANDLING = 1;
    public static final int STATUS_ANSWERED = 2;

    public static void setStatusTag(Context context, int status, TextView tagView, boolean detailStyle) {
        int text;
        int color;
        switch (status) {
            case STATUS_ANSWERED:
                text = R.string.have_reply;
                // The answered state follows the app's theme colour instead of a fixed one.
                color = ActivityUtils.getThemeColor(context);
                break;
            case STATUS_HANDLING:
                text = R.string.broke_status_handling;
                color = context.getResources().getColor(R.color.color_e84827);
                break;
            default:
                text = R.string.broke_status_waiting;
                color = context.getResources().getColor(R.color.color_999999);
                break;
        }
        tagView.setText(text);
        tagView.setTextColor(color);
        if (detailStyle) {
            // Clears any frame left on the view from an earlier use.
            tagView.setBackground(null);
            return;
        }
        float density = context.getResources().getDisplayMetrics().density;
        GradientDrawable frame = new GradientDrawable();
        frame.setCornerRadius(2 * density);
        // The stroke is half a dp but never under 1 px; at density 1.5 the 0.75 truncates to 0 and
        // is raised to 1.
        frame.setStroke(Math.max(1, (int) (0.5f * density)), color);
        tagView.setBackground(frame);
        // The sides get 3 dp of padding, for example 9 px at density 3; top and bottom get none.
        int h = (int) (3 * density);
        tagView.setPadding(h, 0, h, 0);
    }
}
