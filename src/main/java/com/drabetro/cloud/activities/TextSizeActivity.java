/*
 * Lets the user pick one of four article text sizes and shows a marker beside the current choice.
 * The choice is stored as an index from 0 to 3 under the XmlUtils key "FIVE_TEXT_SIZE", and each
 * tap changes the marker and saves the new index at once.
 */
package com.drabetro.cloud.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.cnhubei.R;
import com.drabetro.ctmediacloud.util.XmlUtils;

/**
 * 设置文字大小
 */

public class TextSizeActivity extends BaseActivity {
    private ImageView bigIcon, biggerIcon, middleIcon, smallIcon;
    private LinearLayout testSizeLayout;
    private XmlUtils xmlUtils;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_textsize;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        xmlUtils = XmlUtils.getInstance(this);
    }

    @Override
    protected void initView() {
        testSizeLayout = (LinearLayout) findView(R.id.ll_testsize); // 设置字体图片布局
        testSizeLayout.setOnTouchListener(this);
        TitleView titleView = (TitleView) findView(R.id.title_view);
        titleView.setTitle(R.string.article_textsize);
        // 设置字体大小
        biggerIcon = (ImageView) findView(R.id.textsize_biger);
        findView(R.id.textsize_biger_layout).setOnClickListener(this);
        bigIcon = (ImageView) findView(R.id.textsize_big);
        findView(R.id.textsize_big_layout).setOnClickListener(this);
        middleIcon = (ImageView) findView(R.id.textsize_middle);
        findView(R.id.textsize_middle_layout).setOnClickListener(this);
        smallIcon = (ImageView) findView(R.id.textsize_small);
        findView(R.id.textsize_small_layout).setOnClickListener(this);
    }

    @Override
    protected void afterViewInit() {
        // Marks the stored size, falling back to 1 (the middle size) when none is saved; because
        // selectTextSize always saves, this also writes that value back.
        selectTextSize(xmlUtils.getKeyIntValue("FIVE_TEXT_SIZE", 1));
    }

    @Override
    public void onClick(View v) {
        // Each option row maps to an index: small 0, middle 1, big 2, bigger 3.
        switch (v.getId()) {
            case R.id.textsize_big_layout: // 大型字体
                selectTextSize(2);
                break;
            case R.id.textsize_biger_layout: // 特大号字体
                selectTextSize(3);
                break;
            case R.id.textsize_middle_layout: // 中型字体
                selectTextSize(1);
                break;
            case R.id.textsize_small_layout:// 小型字体
                selectTextSize(0);
                break;
        }
    }

    /**
     * Hides all four markers, then shows only the one for textSize; a value outside 0–3 leaves
     * every marker hidden but is still saved.
     */
    private void selectTextSize(int textSize) {
        biggerIcon.setVisibility(View.GONE);
        bigIcon.setVisibility(View.GONE);
        middleIcon.setVisibility(View.GONE);
        smallIcon.setVisibility(View.GONE);
        switch (textSize) {
            case 0:
                smallIcon.setVisibility(View.VISIBLE);
                break;
            case 1:
                middleIcon.setVisibility(View.VISIBLE);
                break;
            case 2:
                bigIcon.setVisibility(View.VISIBLE);
                break;
            case 3:
                biggerIcon.setVisibility(View.VISIBLE);
                break;
        }
        // Saving on every call makes the choice persist as soon as it is tapped, with no separate
        // confirm step.
        xmlUtils.saveKey("FIVE_TEXT_SIZE", textSize);
    }
}
