/*
 * Shows the chosen string beside a drop-down icon and, on a tap, opens a SpinnerPopupWindow under
 * itself that lists the choices. Its two TextViews come from getLayoutId's layout, or are built in
 * code when the layout lacks them; their colours come from getTextColor and getTextIconColor.
 * setList replaces the choices and selects the first one. A pick in the popup selects it,
 * dismisses the popup and then tells the listener. The hooks run from this class's constructor,
 * before a subclass's own fields are initialised.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cmstopcloud.librarys.utils.BgTool;
import com.drabetro.cnhubei.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A drop-down chooser: shows the chosen text with a drop-down icon, and on a tap lists the
 * choices in a popup under it. Subclasses may give their own layout (a text and an icon
 * TextView, in that order), colours and popup.
 */
public class CmsSpinner extends LinearLayout implements View.OnClickListener {

    protected Context context;
    protected List<String> dataList = new ArrayList<>();
    protected TextView textView;
    protected TextView iconView;
    /**
     * -1 means nothing is chosen; setSelection stores any position, even one outside the list.
     */
    private int selectedPosition = -1;
    private AdapterView.OnItemClickListener itemClickListener;

    public CmsSpinner(Context context) {
        super(context);
        init(context);
    }

    public CmsSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CmsSpinner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        setGravity(Gravity.CENTER_VERTICAL);
        // Called during construction, so an override must not depend on the subclass's instance
        // fields.
        if (getLayoutId() != 0) {
            View view = LayoutInflater.from(context).inflate(getLayoutId(), this, true);
            List<TextView> texts = new ArrayList<>();
            // Searches depth-first in layout order: the first TextView found becomes the chosen
            // text and the second becomes the icon. Any other TextViews are ignored.
            collectTextViews(view, texts);
            textView = texts.size() > 0 ? texts.get(0) : null;
            iconView = texts.size() > 1 ? texts.get(1) : null;
        }
        // Fallbacks for when there is no layout or the layout has fewer than two TextViews; views
        // built here are appended after the inflated ones.
        if (textView == null) {
            textView = new TextView(context);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            addView(textView);
        }
        if (iconView == null) {
            iconView = new TextView(context);
            iconView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            // Left padding only, which keeps the icon 5dp away from the text.
            iconView.setPadding(context.getResources().getDimensionPixelSize(R.dimen.DIMEN_5DP), 0, 0, 0);
            addView(iconView);
        }
        // getTextColor returns a colour resource id, which is resolved here, not a colour value.
        textView.setTextColor(context.getResources().getColor(getTextColor()));
        BgTool.setTextColorAndIcon(context, iconView, R.string.text_icon_drop_down, getTextIconColor(), true);
        setOnClickListener(this);
    }

    private static void collectTextViews(View view, List<TextView> out) {
        if (view instanceof TextView) {
            out.add((TextView) view);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTextViews(group.getChildAt(i), out);
            }
        }
    }

    /** The layout holding the text and the icon; 0 builds them in code. */
    protected int getLayoutId() {
        return 0;
    }

    protected int getTextColor() {
        return R.color.color_333333;
    }

    protected int getTextIconColor() {
        return R.color.color_999999;
    }

    /**
     * onClick calls this on every tap, so each tap gets a new popup; onClick also passes it the
     * list again through updateItems.
     */
    protected SpinnerPopupWindow getCmsSpinnerPopWindow() {
        return new SpinnerPopupWindow<String>(context, dataList);
    }

    /** The choices; the first one is chosen, and an empty list chooses none. */
    public void setList(List<String> list) {
        // The given list is kept as is, so later changes to it show up on the next tap; null
        // becomes an empty list.
        dataList = list == null ? new ArrayList<String>() : list;
        setSelection(dataList.isEmpty() ? -1 : 0);
    }

    public void setSelection(int position) {
        selectedPosition = position;
        // Out-of-range positions, including -1, clear the text but are still stored;
        // setSelection(5) on three choices shows "" and getSelectedItemPosition returns 5.
        textView.setText(position >= 0 && position < dataList.size() ? dataList.get(position) : "");
    }

    public int getSelectedItemPosition() {
        return selectedPosition;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public void onClick(View v) {
        // With no choices, a tap does nothing, so an empty popup never opens.
        if (dataList.isEmpty()) {
            return;
        }
        final SpinnerPopupWindow popup = getCmsSpinnerPopWindow();
        popup.updateItems(dataList);
        popup.setItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The selection is set before the popup closes and before the listener runs, so
                // the listener already sees the new position through getSelectedItemPosition.
                setSelection(position);
                popup.dismiss();
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(parent, view, position, id);
                }
            }
        });
        // Anchored under the whole view, not only under the text.
        popup.showAsDropDown(this);
    }
}
