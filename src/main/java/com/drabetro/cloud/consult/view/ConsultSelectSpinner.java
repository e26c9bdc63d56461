/*
 * Tappable selector row over a list of area entities. A click with a non-empty list opens a new
 * ConsultAreaDialog under the text row, with this view as both its item listener and its dismiss
 * listener. The drop-down glyph switches to the pull glyph while the dialog is open and switches
 * back on dismiss. A selection shows the chosen name in the normal text colour and is then
 * forwarded to the outer listener. setData hides the whole view for an empty list, while
 * setSingleText shows fixed text with an empty list, so clicks do nothing.
 */
package com.drabetro.cloud.consult.view;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabetro.cloud.consult.entity.ConsultQuestionAreaEntity;
import com.drabetro.cnhubei.R;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.views.refresh.RefreshItemListener;

import java.util.ArrayList;
import java.util.List;

public class ConsultSelectSpinner extends LinearLayout implements RefreshItemListener.OnItemClickListener, DialogInterface.OnDismissListener {
    protected Context context;
    /**
     * The same list object is handed to the dialog, so positions from onItemSelected index into
     * it. clear() empties whatever list setList stored, including a caller's list.
     */
    protected List<ConsultQuestionAreaEntity> dataList;
    /**
     * Kept so reset can restore it after clearing the name.
     */
    protected String hint;
    protected TextView iconView;
    protected RefreshItemListener.OnItemClickListener itemClickListener;
    /**
     * Optional label, shown only when setNameAndHint gets a non-empty name.
     */
    protected TextView nameTextView;
    /**
     * Shows the selected entity's name or the hint.
     */
    protected TextView nameView;
    protected View rootView;

    public ConsultSelectSpinner(Context context) {
        this(context, null);
    }

    public ConsultSelectSpinner(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public ConsultSelectSpinner(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        init(context, attributeSet);
    }

    /**
     * Subclasses can swap the layout; it must contain the ids looked up in init.
     */
    protected int getLayoutId() {
        return R.layout.poa_consult_select_spinner;
    }

    /**
     * Colour applied to the name once an item is picked.
     */
    protected int getTextColor() {
        return R.color.color_333333;
    }

    protected int getTextIconColor() {
        return R.color.color_aaaaaa;
    }

    protected void init(Context context, AttributeSet attributeSet) {
        this.context = context;
        this.context.getResources().getDimensionPixelOffset(R.dimen.DIMEN_195DP);
        // Inflates the layout as children of this view.
        LinearLayout.inflate(context, getLayoutId(), this);
        this.rootView = findViewById(R.id.rl_text);
        this.nameView = (TextView) findViewById(R.id.tv_spinner);
        this.iconView = (TextView) findViewById(R.id.tv_spinner_icon);
        BgTool.setTextColorAndIcon(context, this.iconView, R.string.text_icon_drop_down, getTextIconColor(), true);
        this.nameTextView = (TextView) findViewById(R.id.spinner_name);
        // Starts with an empty list so the click guard and clear() work before any data arrives.
        this.dataList = new ArrayList<>();
        setupClickListener();
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        // Restores the drop-down glyph that the click handler replaced when the dialog opened.
        BgTool.setTextColorAndIcon(this.context, this.iconView, R.string.text_icon_drop_down, getTextIconColor(), true);
    }

    @Override
    public void onItemSelected(int i, View view) {
        // i indexes dataList, which is the same list the dialog displayed.
        this.nameView.setText(this.dataList.get(i).getName());
        this.nameView.setTextColor(this.context.getResources().getColor(getTextColor()));
        RefreshItemListener.OnItemClickListener onItemClickListener = this.itemClickListener;
        if (onItemClickListener != null) {
            onItemClickListener.onItemSelected(i, view);
        }
    }

    public void reset() {
        this.dataList.clear();
        this.nameView.setText("");
        this.nameView.setHint(this.hint);
    }

    public void setData(List<ConsultQuestionAreaEntity> list) {
        // The list must be non-null. An empty list hides the view and keeps the old list.
        if (list.size() <= 0) {
            setVisibility(View.GONE);
            return;
        }
        setVisibility(View.VISIBLE);
        // Re-shows the icon in case setSingleText hid it.
        this.iconView.setVisibility(View.VISIBLE);
        setList(list);
    }

    public void setHint(String str) {
        this.hint = str;
        this.nameView.setHint(str);
    }

    public void setList(List<ConsultQuestionAreaEntity> list) {
        // A null list is ignored.
        if (list != null) {
            this.dataList = list;
        }
    }

    public void setNameAndHint(String name, String hint) {
        this.hint = hint;
        this.nameView.setHint(hint);
        // The label is hidden first and shown again only for a non-empty name.
        this.nameTextView.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(name)) {
            this.nameTextView.setVisibility(View.VISIBLE);
            this.nameTextView.setText(name);
        }
    }

    public void setOnItemClickListener(RefreshItemListener.OnItemClickListener onItemClickListener) {
        this.itemClickListener = onItemClickListener;
    }

    public void setSingleText(String str) {
        // Empty text changes nothing. Otherwise the list is emptied so clicks open no dialog, and
        // the icon is hidden.
        if (!TextUtils.isEmpty(str)) {
            setVisibility(View.VISIBLE);
            this.dataList.clear();
            this.iconView.setVisibility(View.GONE);
            this.nameView.setText(str);
        }
    }

    protected void setupClickListener() {
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ConsultSelectSpinner.this.dataList != null && ConsultSelectSpinner.this.dataList.size() > 0) {
                    // A new dialog is built on every click, using the current list.
                    ConsultAreaDialog consultAreaDialog = new ConsultAreaDialog(ConsultSelectSpinner.this.context);
                    consultAreaDialog.setOnItemClickListener(ConsultSelectSpinner.this);
                    consultAreaDialog.setOnDismissListener(ConsultSelectSpinner.this);
                    consultAreaDialog.setData(ConsultSelectSpinner.this.dataList);
                    consultAreaDialog.showBelow(ConsultSelectSpinner.this.rootView);
                    // Switched after show(); onDismiss switches it back.
                    BgTool.setTextColorAndIcon(ConsultSelectSpinner.this.context, ConsultSelectSpinner.this.iconView, R.string.text_icon_pull, ConsultSelectSpinner.this.getTextIconColor(), true);
                }
            }
        });
    }
}
