/*
 * Builds a vertical scrolling list of menu rows from groups of MenuEntity. setData clears the rows
 * and rebuilds them, and each row reports its group index and its index within the group through
 * the click listener. The first row of a group gets a top margin and a long top line, and later
 * rows a short top line. The last row of a group also gets a long bottom line.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.entities.MenuEntity;
import com.drabetro.cnhubei.R;
import com.cmstopcloud.librarys.utils.BgTool;

import java.util.ArrayList;
import java.util.List;

public class OptionView extends ScrollView {
    /**
     * A no-op listener is set by default, so clicks before setOnItemClickListener do nothing.
     */
    private OnOptionItemClickListener listener = new OnOptionItemClickListener() {
        @Override
        public void onItemClick(OptionView optionView, int groupIndex, int index) {
        }
    };

    private LinearLayout container;

    public OptionView(Context context) {
        super(context);
        initView(context);
    }

    public void setData(ArrayList<List<MenuEntity>> list) {
        // Null or empty input keeps the current rows, because this returns before removeAllViews.
        if (list == null || list.isEmpty())
            return;

        container.removeAllViews();

        int groupIndex = 0;
        int itemIndex = 0;
        for (List<MenuEntity> group : list) {
            itemIndex = 0;
            for (MenuEntity item : group) {
                // itemIndex is incremented first, so it is 1-based here and passed minus one. For
                // example, a group of 3 gives indexes 0, 1 and 2, with isLast true only for 2.
                itemIndex++;
                if (itemIndex == group.size()) {
                    addItem(groupIndex, itemIndex - 1, item, true);
                    continue;
                }
                addItem(groupIndex, itemIndex - 1, item, false);
            }
            groupIndex++;
        }

    }

    public void setOnItemClickListener(OnOptionItemClickListener listener) {
        this.listener = listener;
    }

    private void initView(Context context) {
        setBackgroundColor(Color.WHITE);
        container = new LinearLayout(context);
        android.widget.FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // A DIMEN_20DP bottom margin leaves space below the last group.
        layoutParams.setMargins(0, 0, 0, (int) getResources().getDimension(R.dimen.DIMEN_20DP));
        container.setLayoutParams(layoutParams);

        container.setOrientation(LinearLayout.VERTICAL);

        addView(container);
    }

    public OptionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public OptionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void addItem(final int groupIndex, final int index, MenuEntity item, boolean isLast) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflated without a root and added at once. addView gives the row default LinearLayout
        // params, which the index-0 cast below depends on, so the add must stay before that cast.
        final LinearLayout view = (LinearLayout) inflater.inflate(R.layout.view_option_item, null);
        container.addView(view);
        TextView title = (TextView) view.findViewById(R.id.optionitem_title);
        ImageView icon = (ImageView) view.findViewById(R.id.optionitem_icon);
        TextView right = (TextView) view.findViewById(R.id.optionitem_right);
        RelativeLayout iconLayout = (RelativeLayout) view.findViewById(R.id.optionitem_icon_layout);
        Drawable menuColorBg = ActivityUtils.getMenuColorBg(getContext(), item.getIconcolor());
        iconLayout.setBackgroundDrawable(menuColorBg);
        BgTool.setTextBgIcon(getContext(), right, R.string.txicon_next_dark, com.drabetro.cnhubei.R.color.color_999999);
        View topShortLine = view.findViewById(R.id.optionitem_top_short_line);
        View bottomLongLine = view.findViewById(R.id.optionitem_bottom_long_line);
        View topLongLine = view.findViewById(R.id.optionitem_top_long_line);
        ActivityUtils.setMenuIcon(icon, item);
        if (item == null || TextUtils.isEmpty(item.getName())) {
            title.setText("");
        } else {
            title.setText(item.getName());
        }
        // A group's first row gets a DIMEN_20DP top margin and the long top line; later rows get
        // the short line.
        if (index == 0) {

            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
            params.setMargins(0, ((int) getResources().getDimension(R.dimen.DIMEN_20DP)), 0, 0);
            view.setLayoutParams(params);
            topLongLine.setVisibility(View.VISIBLE);
            topShortLine.setVisibility(View.GONE);
        } else {
            topLongLine.setVisibility(View.GONE);
            topShortLine.setVisibility(View.VISIBLE);
        }

        if (isLast) {
            bottomLongLine.setVisibility(View.VISIBLE);
        } else {
            bottomLongLine.setVisibility(View.GONE);
        }

        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the listener field at click time, so a listener set after setData still
                // receives clicks.
                listener.onItemClick(OptionView.this, groupIndex, index);
            }
        });
    }

    /**
     * groupIndex is the group's position in the list passed to setData, and index is the row's
     * 0-based position within that group.
     */
    public interface OnOptionItemClickListener {
        void onItemClick(OptionView optionView, int groupIndex, int index);
    }
}
