/*
 * Static helpers for the label beside a news row. Module ids are handed to ActivityUtils, while
 * negative built-in tags are drawn here as text or an audio icon.
 */
package app.base.core.utils;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cmstopcloud.librarys.utils.BgTool;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cnhubei.R;

/** Tags and shapes of the news list rows. */
public class ViewsUtils {
    /** Built-in tags, in place of a module id: an advert, a top story, the audio now playing. */
    public static final int TAG_AD = -2;
    public static final int TAG_STICK = -9;
    public static final int TAG_PLAYING = -10;

    /**
     * Ignores a null drawable, so a missing background is not an error.
     */
    public static void setSolidColor(GradientDrawable drawable, int color) {
        if (drawable != null) {
            drawable.setColor(color);
        }
    }

    /**
     * Labels a row: a module id gets its type's label, the built-in tags their own; colorRes -1
     * means the theme colour.
     */
    public static void setTagBg(Context context, LinearLayout layout, TextView tagView, TextView iconView, int tag, int colorRes) {
        if (tag >= 0) {
            ActivityUtils.setNewsItemTag(context, layout, tagView, iconView, tag, colorRes);
            return;
        }
        // Built-in tags resolve colorRes here: -1 picks the template's theme colour, and any other
        // value must be a colour resource.
        int color = colorRes == -1 ? TemplateManager.getThemeColor(context) : context.getResources().getColor(colorRes);
        layout.setVisibility(View.VISIBLE);
        // The playing tag shows only the audio icon and hides the tag text. If iconView is null,
        // only the layout is made visible.
        if (tag == TAG_PLAYING) {
            tagView.setVisibility(View.GONE);
            if (iconView != null) {
                iconView.setVisibility(View.VISIBLE);
                BgTool.setTextColorAndIcon(context, iconView, R.string.text_icon_five_audio);
                iconView.setTextColor(color);
            }
            return;
        }
        if (iconView != null) {
            iconView.setVisibility(View.GONE);
        }
        tagView.setVisibility(View.VISIBLE);
        // Every other negative tag, not just TAG_STICK, gets the stick label.
        tagView.setText(tag == TAG_AD ? R.string.ad : R.string.stick);
        tagView.setTextColor(color);
    }
}
