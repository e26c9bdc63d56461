/*
 * Builds the styled title for a consult item. Flagged items get a prefix with a rounded background
 * and smaller text. Type 3 items get an icon glyph appended, which receives a custom typeface and
 * the theme colour. After the first layout, a one-shot pre-draw listener tells the rounded span
 * whether the title fits on one line. Highlighting of the item's word is applied last.
 */
package com.drabetro.cloud.consult.view;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.TypefaceSpan;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;

import app.shared.common.span.RoundedBackgroundSpan;
import app.cloud.ui.util.ViewTransitionHelper;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.consult.entity.ConsultNewsItem;
import com.drabetro.cloud.views.CustomTypefaceSpan;
import com.drabetro.cloud.views.FiveNewsItemTopView;
import com.drabetro.cnhubei.R;
import com.cmstopcloud.librarys.utils.BgTool;

public class ConsultNewsItemTopView extends FiveNewsItemTopView {
    public ConsultNewsItemTopView(Context context) {
        super(context);
    }

    public ConsultNewsItemTopView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public ConsultNewsItemTopView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
    }

    public void bindTitle(ConsultNewsItem consultNewsItem) {
        if (consultNewsItem != null) {
            // A null title is treated as empty.
            String title = consultNewsItem.getTitle() == null ? "" : consultNewsItem.getTitle();
            this.titleView.setMaxLines(3);
            RoundedBackgroundSpan roundedBackgroundSpan = null;
            int endLength = 0;
            // Length of the bare title, taken before any prefix or icon is added.
            int titleLength = TextUtils.isEmpty(title) ? 0 : title.length();
            int color = getResources().getColor(R.color.color_b03b23);
            int dimensionPixelSize = getResources().getDimensionPixelSize(R.dimen.DIMEN_12DP);
            String string = getContext().getString(R.string.poa_consult_du);
            // The prefix and one space go in front of the title.
            if (1 == consultNewsItem.getIsflag()) {
                title = string + " " + title;
            }
            // Length with the prefix but without the icon, so it marks where the icon starts.
            int prefixedLength = TextUtils.isEmpty(title) ? 0 : title.length();
            if (3 == consultNewsItem.getType()) {
                title = title + getResources().getString(R.string.text_icon_audio_not_play);
            }
            if (!TextUtils.isEmpty(title)) {
                // endLength stays 0 only when the whole title is empty, which keeps every span
                // range below within bounds.
                endLength = title.length();
            }
            SpannableString spannableString = new SpannableString(title);
            if (1 == consultNewsItem.getIsflag()) {
                roundedBackgroundSpan = new RoundedBackgroundSpan(color, -1);
                AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(dimensionPixelSize);
                // The span end is string.length(), which is correct only because the prefix sits
                // at index 0 here.
                spannableString.setSpan(roundedBackgroundSpan, title.indexOf(string), string.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(absoluteSizeSpan, title.indexOf(string), string.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            CustomTypefaceSpan customTypefaceSpan = new CustomTypefaceSpan("custom", BgTool.getTypeFace(getContext(), true));
            // Example: prefix length 2, title length 10 and an icon of 1 char give prefixedLength
            // 13 and endLength 14. The default typeface then covers [3,13], the bare title, while
            // the custom typeface and theme colour cover [13,14], the icon. Without the icon, that
            // second range is empty.
            spannableString.setSpan(new TypefaceSpan("default"), prefixedLength - titleLength, prefixedLength, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(customTypefaceSpan, prefixedLength, endLength, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(ActivityUtils.getThemeColor(getContext())), prefixedLength, endLength, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            this.titleView.setText(spannableString);
            // Final copies so the anonymous listener can capture them.
            final RoundedBackgroundSpan finalSpan = roundedBackgroundSpan;
            final ConsultNewsItem finalItem = consultNewsItem;
            // Line count is known only after layout, so it is read in the next pre-draw.
            this.titleView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    int lineCount = ConsultNewsItemTopView.this.titleView.getLineCount();
                    RoundedBackgroundSpan span = finalSpan;
                    if (span != null) {
                        span.setSingleLine(lineCount <= 1 || finalItem.getIsflag() == 0);
                    }
                    // Removes itself so the check runs once per bind. Returning false cancels the
                    // current draw pass, which then proceeds with the span updated.
                    ConsultNewsItemTopView.this.titleView.getViewTreeObserver().removeOnPreDrawListener(this);
                    return false;
                }
            });
            ViewTransitionHelper.highlight(this.titleView, consultNewsItem.highlightWord);
        }
    }
}
