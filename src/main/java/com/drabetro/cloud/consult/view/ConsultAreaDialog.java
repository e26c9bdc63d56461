/*
 * Shows the area entities in a vertical list for single selection. The constructor inflates the
 * layout and attaches a LinearLayoutManager and the adapter from createAdapter. Tapping a row
 * clears every selected flag, marks the tapped entity, forwards the tap to the external listener,
 * dismisses the dialog and then refreshes the adapter. setData must supply a list before any tap,
 * because the click handler reads areaList. showBelow sizes and positions the window just under an
 * anchor view, reaching down to near the bottom of the screen.
 */
package com.drabetro.cloud.consult.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.shared.common.consult.adapter.ConsultAreaAdapter;
import base.app.core.utils.ScreenUtils;

import com.drabetro.cloud.consult.entity.ConsultQuestionAreaEntity;
import com.drabetro.cnhubei.R;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;
import com.cmstopcloud.librarys.views.refresh.RefreshItemListener;
import com.zt.player.CTUtils;

import java.util.List;

public class ConsultAreaDialog extends Dialog {
    /**
     * This is the caller's list object itself, so the selection flags set here change the caller's
     * entities too.
     */
    private List<ConsultQuestionAreaEntity> areaList;
    private RefreshItemListener adapter;
    private Context context;
    private RefreshItemListener.OnItemClickListener itemListener;
    private LinearLayoutManager layoutManager;
    private RecyclerViewWithHeaderFooter recyclerView;

    public ConsultAreaDialog(Context context) {
        this(context, R.style.custom_dialog);
    }

    public ConsultAreaDialog(Context context, int i) {
        super(context, i);
        // Runs from the constructor, so the adapter exists before setData is called.
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        View inflate = LayoutInflater.from(getContext()).inflate(R.layout.consult_area_dialog_view, null);
        this.layoutManager = new LinearLayoutManager(this.context);
        this.recyclerView = (RecyclerViewWithHeaderFooter) inflate.findViewById(R.id.recycler_view);
        this.recyclerView.setLayoutManager(this.layoutManager);
        // Called during construction, so an override sees only the state that exists at that
        // point.
        this.adapter = createAdapter();
        this.adapter.setOnItemClickListener(new RefreshItemListener.OnItemClickListener() {
            @Override
            public void onItemSelected(int i, View view) {
                // Flags are updated before the listener runs, so the listener sees the new
                // selection.
                ConsultAreaDialog.this.clearSelection();
                ConsultAreaDialog.this.areaList.get(i).setSelected(true);
                if (ConsultAreaDialog.this.itemListener != null) {
                    ConsultAreaDialog.this.itemListener.onItemSelected(i, view);
                }
                // Dismissing also fires any OnDismissListener the caller registered on this
                // dialog.
                ConsultAreaDialog.this.dismiss();
                ConsultAreaDialog.this.refreshAdapter();
            }
        });
        this.recyclerView.setAdapter(this.adapter);
        setContentView(inflate);
    }

    public void clearSelection() {
        // Requires setData to have supplied a list first.
        for (ConsultQuestionAreaEntity entity : this.areaList) {
            entity.setSelected(false);
        }
    }

    protected RefreshItemListener createAdapter() {
        return new ConsultAreaAdapter(this.context);
    }

    public void refreshAdapter() {
        this.adapter.notifyDataSetChanged();
    }

    public void setData(List<ConsultQuestionAreaEntity> list) {
        // A null list is ignored and the previous list stays in place.
        if (list != null) {
            this.areaList = list;
            this.adapter.setList(this.areaList);
            this.adapter.notifyDataSetChanged();
        }
    }

    public void setOnItemClickListener(RefreshItemListener.OnItemClickListener onItemClickListener) {
        this.itemListener = onItemClickListener;
    }

    public void showBelow(View view) {
        Window window = getWindow();
        window.setGravity(51);
        // Nothing behind the dialog is darkened.
        window.setDimAmount(0.0f);
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        WindowManager.LayoutParams attributes = window.getAttributes();
        // Screen width minus a 15dp margin on each side.
        attributes.width = ScreenUtils.getScreenWidth(getContext()) - (getContext().getResources().getDimensionPixelSize(R.dimen.DIMEN_15DP) * 2);
        // Anchor's bottom edge, less the status bar height and 3dp. Example: anchor at 300 with
        // height 40, status bar 60 and 3dp = 9 gives 300 + 40 - 60 - 9 = 271.
        attributes.y = (location[1] + view.getHeight()) - CTUtils.getStatusBarHeight(getContext())
                - getContext().getResources().getDimensionPixelSize(R.dimen.DIMEN_3DP);
        // Runs from the anchor's bottom edge to 20dp above the screen bottom, plus the 3dp upward
        // shift. Example: screen 2000, 20dp = 60, anchor at 300 with height 40, 3dp = 9 gives 2000
        // - 60 - 300 - 40 + 9 = 1609.
        attributes.height = ((ScreenUtils.getScreenHeight(getContext()) - getContext().getResources().getDimensionPixelSize(R.dimen.DIMEN_20DP)) - location[1]) - view.getHeight()
                + getContext().getResources().getDimensionPixelSize(R.dimen.DIMEN_3DP);
        attributes.gravity = 49;
        // The attributes must be applied before show() so the first display uses them.
        window.setAttributes(attributes);
        show();
    }
}
