/*
 * Shows a news item's title with optional trailing icon. Audio items have an icon string appended,
 * and two spans split the text at the original title length: the title uses the default typeface
 * and the appended part uses the custom icon typeface from BgTool. The title is then styled by the
 * item's read state.
 */
package com.drabetro.cloud.broken.views;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TypefaceSpan;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.cloud.broken.entities.BrokeItem;
import com.drabetro.cloud.views.CustomTypefaceSpan;
import com.drabetro.cnhubei.R;
import com.cmstopcloud.librarys.utils.BgTool;
import app.cloud.ui.util.ViewTransitionHelper;

public class BrokeItemTopView extends RelativeLayout {
    /**
     * Protected so subclasses can reuse the inflated title after initView runs from the
     * constructor.
     */
    protected TextView titleView;

    public BrokeItemTopView(Context context) {
        this(context, null);
    }

    protected void initView() {
        inflate(getContext(), R.layout.broke_view_news_item_style_top, this);
        titleView = (TextView) findViewById(R.id.news_item_title);
    }


    public BrokeItemTopView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BrokeItemTopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public void bindItem(BrokeItem item) {
        if (item == null) {
            return;
        }
        // A null title becomes an empty string, so the spans start from length 0.
        String titleStr = item.getTitle() == null ? "" : item.getTitle();
        // This length, taken before any icon is appended, is the boundary between the two
        // typefaces.
        int translateTitleLength = TextUtils.isEmpty(titleStr) ? 0 : titleStr.length();
        if (item.isAudio()) {
            // The appended icon changes the length, so the length used for spans is taken again
            // afterwards.
            titleStr += getContext().getString(R.string.text_icon_audio_not_play);
        }
        int titleLength = TextUtils.isEmpty(titleStr) ? 0 : titleStr.length();
        SpannableString spannableString = new SpannableString(titleStr);
        TypefaceSpan font1 = new TypefaceSpan("default");
        //字体
        CustomTypefaceSpan fontPath = new CustomTypefaceSpan("custom", BgTool.getTypeFace(getContext(), true));
        // For the title "News" with a one-character icon, the default font spans 0 to 4 and the
        // custom font spans 4 to 5. Without an icon, the second span is the empty range 4 to 4.
        spannableString.setSpan(font1, 0, translateTitleLength, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(fontPath, translateTitleLength, titleLength, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        titleView.setText(spannableString);
        // Applied after setText so the read-state styling acts on the final title text.
        ViewTransitionHelper.setReadState(getContext(), item.getIsReaded(), titleView);
    }
}
