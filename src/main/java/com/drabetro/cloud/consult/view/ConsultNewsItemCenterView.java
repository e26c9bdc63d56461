/*
 * Center-style news item view for consult lists. It differs from its parent only by the layout it
 * supplies and by looking up two image views after the parent's attribute handling.
 */
package com.drabetro.cloud.consult.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.drabetro.cloud.views.FiveNewsItemCenterView;
import com.drabetro.cnhubei.R;

public class ConsultNewsItemCenterView extends FiveNewsItemCenterView {
    public ConsultNewsItemCenterView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public ConsultNewsItemCenterView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
    }

    @Override
    protected int getLayoutId() {
        // Layout resource given to the parent in place of its own.
        return R.layout.consult_view_news_item_style_center;
    }

    @Override
    protected void initAttributes(AttributeSet attributeSet) {
        // The parent's handling runs first; each lookup below returns null if the current view
        // tree has no view with that id.
        super.initAttributes(attributeSet);
        ImageView imageView = (ImageView) findViewById(R.id.supervision_item_left);
        ImageView leftIconView = (ImageView) findViewById(R.id.item_news_left_icon);
    }
}
