/*
 * Bottom row of a list item that shows a date and a status label. Every constructor chains to the
 * three-argument one, which inflates the layout once through initView. bind forwards to bindItem,
 * which sets both texts from a PlatformItem and draws the status as a bordered rounded rectangle.
 * The stroke and the text share one color, chosen from the item's status.
 */
package com.drabetro.cloud.askpoliticsaccount.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.drabetro.cloud.base.ShapeUtils;
import com.drabetro.cloud.officialaccount.entity.PlatformItem;
import com.drabetro.cnhubei.R;

public class ASKNewsItemBottom extends LinearLayout {
    protected TextView dateView;
    protected TextView stateView;

    public ASKNewsItemBottom(Context context) {
        // Chains down to the three-argument constructor so initView runs exactly once per
        // instance.
        this(context, null);
    }

    public ASKNewsItemBottom(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ASKNewsItemBottom(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, getLayoutId(), this);
        dateView = (TextView) findViewById(R.id.news_item_date);
        stateView = (TextView) findViewById(R.id.news_item_state);
    }

    public void bind(Context context, PlatformItem entity, RecyclerView.ViewHolder holder) {
        bindItem(context, entity, holder);
    }

    /**
     * The border width is 1dp, the border color is white and the corner radius comes from
     * DIMEN_D5P; only the status color changes from item to item.
     */
    public void bindItem(Context context, PlatformItem entity, RecyclerView.ViewHolder holder) {
        dateView.setText(entity.getTime());
        stateView.setText(entity.status_str);
        float line = context.getResources().getDimension(R.dimen.DIMEN_1DP);
        int borderColor = context.getResources().getColor(R.color.color_ffffff);
        int round = (int) context.getResources().getDimension(R.dimen.DIMEN_D5P);
        int color;
        // Statuses 1 and 5 get their own colors; every other value, 0 included, uses the default
        // color. Example: status 5 paints both the text and the shape with color_2CD696.
        switch (entity.getStatus()) {
            default:
                color = context.getResources().getColor(R.color.color_4D84FF);
                break;
            case 1:
                color = context.getResources().getColor(R.color.color_FF6D4A);
                break;
            case 5:
                color = context.getResources().getColor(R.color.color_2CD696);
                break;
        }
        stateView.setBackgroundDrawable(ShapeUtils.createRectangleGradientDrawableWithBorder(line, color, borderColor, round));
        stateView.setTextColor(color);
    }

    private int getLayoutId() {
        return R.layout.ask_view_news_item_style_bottom;
    }
}
