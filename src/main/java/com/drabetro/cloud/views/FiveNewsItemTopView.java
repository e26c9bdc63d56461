/*
 * Shows a news item's title in one TextView whose maximum line count comes from the styleable
 * attribute. bind sets the text, applies the read-state color and highlights the item's
 * highlightWord through TitleTextUtils, and ignores a null item.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.base.utils.text.TitleTextUtils;

import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cnhubei.R;

public class FiveNewsItemTopView extends RelativeLayout {

    protected TextView titleView;

    public FiveNewsItemTopView(Context context) {
        this(context, null);
    }

    protected void initAttributes(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, com.drabetro.cnhubei.R.styleable.FiveNewsItemTopView);
        // Index 0 of the styleable array is the maximum line count, which is 1 when unset.
        int maxLines = a.getInt(0, 1);
        a.recycle();
        inflate(getContext(), getLayoutId(), this);
        titleView = (TextView) findViewById(R.id.news_item_title);
        titleView.setMaxLines(maxLines);
    }

    public FiveNewsItemTopView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FiveNewsItemTopView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(attrs);
    }

    protected int getLayoutId() {
        return R.layout.five_view_news_item_style_top;
    }

    public void bind(NewItem newItem) {
        if (newItem == null) return;
        titleView.setText(newItem.getTitle());
        TitleTextUtils.setReadColor(getContext(), newItem.getIsReaded(), titleView);
        TitleTextUtils.setHighlight(titleView, newItem.highlightWord);
    }

    /**
     * 返回标题的行数
     */
    public int getLineCount() {
        // Reads the TextView's current layout, so it returns 0 until the title has been laid out
        // and afterwards reflects the most recent text.
        return titleView.getLineCount();
    }

}
