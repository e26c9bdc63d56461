/*
 * Shows a news item's title, limited to the line count from the styled attribute (2 when unset),
 * and applies read-state styling through ViewTransitionHelper. The hot-tag image is hidden at
 * creation, and nothing here shows it again.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.cloud.ui.util.ViewTransitionHelper;

import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cnhubei.R;

public class NewsItemTopView extends RelativeLayout {

    private TextView titleView;

    private ImageView hotTagView;


    public NewsItemTopView(Context context) {
        this(context, null);
    }

    public NewsItemTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(attrs);
    }

    public NewsItemTopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(attrs);
    }

    private void initView(AttributeSet attrs) {
        inflate(getContext(), R.layout.view_news_item_style_top, this);
        hotTagView = (ImageView) findViewById(R.id.news_item_tag_hot);
        titleView = (TextView) findViewById(R.id.news_item_title);
        TypedArray attr = getContext().obtainStyledAttributes(attrs, com.drabetro.cnhubei.R.styleable.NewsItemTopView);
        // Index 0 of the NewsItemTopView styleable; the default of 2 applies when the attribute is
        // absent.
        int maxLines = attr.getInt(0, 2);
        titleView.setMaxLines(maxLines);
        attr.recycle();
        hotTagView.setVisibility(GONE);
    }

    public void bind(NewItem item) {
        // A null title becomes empty text, so any earlier title is cleared.
        titleView.setText(item.getTitle() == null ? "" : item.getTitle());
        ViewTransitionHelper.setReadState(getContext(), item.getIsReaded(), titleView);
    }



}
