/*
 * Reads the post text in initData. In initView it puts that text in a padded text view inside a
 * scroll view, placed in the shared layout's container. There is no request and nothing to do
 * after the views exist.
 */
package com.drabetro.cloud.wechatandweibo.activity;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.cnhubei.R;

/** The full text of one Weibo post, passed in the "text" extra. */
public class WeiboDetailActivity extends BaseFragmentActivity {

    private String text;

    @Override
    protected int getLayoutId() {
        return R.layout.poa_account_consult_list_activity;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        text = getIntent().getStringExtra("text");
    }

    @Override
    protected void initView() {
        TitleView titleView = findView(R.id.title_view);
        titleView.setTitle(R.string.sinaweibo);
        // 15dp in pixels for this screen, used on all four sides. For example, at a density of 2
        // this is 30 pixels.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics());
        TextView textView = new TextView(this);
        textView.setId(android.R.id.text1);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        textView.setPadding(pad, pad, pad, pad);
        // A missing extra shows an empty page rather than failing. The ScrollView lets text longer
        // than the screen scroll.
        textView.setText(text == null ? "" : text);
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(textView);
        ((FrameLayout) findView(R.id.container)).addView(scrollView);
    }

    @Override
    protected void afterViewInit() {
    }

    @Override
    public void onClick(View v) {
    }
}
