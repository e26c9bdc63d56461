/*
 * Opens a full-width popup below an anchor view with a draggable grid of broke menu categories.
 * Tapping an entry posts an EBBrokeMenuEntity of type 2 with the position and the adapter's
 * current list, then closes the popup. Adapter changes post type 1 with the adapter's selected
 * position. The manage button toggles edit mode, which switches the labels and the grid's
 * long-click handling. On every dismiss, a copy of the adapter's list without its first entry is
 * saved through AppData. Build the popup with a valid selectedIndex, then call show with an
 * anchor.
 */
package com.drabetro.cloud.broken.views;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import base.app.core.utils.ScreenUtils;
import base.app.core.broke.adapter.BrokeMenuAdapter;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.AppData;
import com.drabetro.cloud.base.ShapeUtils;
import com.drabetro.cloud.broken.entities.BrokeMenuEntity;
import com.drabetro.cloud.broken.entities.EBBrokeMenuEntity;
import com.drabetro.cnhubei.R;
import com.cmstopcloud.librarys.utils.BgTool;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class BrokeMenuPopup implements AdapterView.OnItemClickListener, View.OnClickListener, BrokeMenuAdapter.OnAdapterChangeListener {
    private List<BrokeMenuEntity.BrokeMenuItem> menuItems;
    private PopupWindow popupWindow;
    private Activity activity;
    private BrokeDragGridView dragGridView;
    private TextView categoryText;
    private TextView manageText;
    private TextView closeText;
    private TextView tipText;
    private BrokeMenuAdapter adapter;
    /**
     * Starts false, so long-click on the grid is off until manage is tapped.
     */
    private boolean editMode;
    /**
     * Must be a valid index into menuItems, since initView reads that entry to mark the selected
     * item.
     */
    private int selectedIndex;

    public BrokeMenuPopup(List<BrokeMenuEntity.BrokeMenuItem> menuItems, int headHeight, Activity activity, int selectedIndex) {
        this.menuItems = menuItems;
        this.activity = activity;
        this.selectedIndex = selectedIndex;
        initView(headHeight);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.broke_menu_close:
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                break;

            case R.id.my_category_manage:
                // Each tap flips the mode. Edit mode shows the finish and subscribe labels and the
                // tip, and normal mode restores manage, switch-column and hides the tip.
                editMode = !editMode;
                if (editMode) {
                    manageText.setText(activity.getString(R.string.subscribe_over));
                    categoryText.setText(activity.getString(R.string.drawer_btn_rss));
                    tipText.setVisibility(View.VISIBLE);
                } else {
                    manageText.setText(activity.getString(R.string.subscribe_manage));
                    categoryText.setText(activity.getString(R.string.switch_column));
                    tipText.setVisibility(View.INVISIBLE);
                }
                // Long-click on the grid follows the current mode, so dragging is only offered
                // while editing.
                dragGridView.setLongClickEnable(editMode);
                break;

        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //改变点击类型,刷新列表
        EventBus.getDefault().post(new EBBrokeMenuEntity(2, position, adapter.getMenuItems()));
        // The event is posted before dismiss, so listeners receive it before the dismiss listener
        // saves the list.
        popupWindow.dismiss();
    }

    private void initView(int headHeight) {
        View view = LayoutInflater.from(activity).inflate(R.layout.broke_menu_indicator, null);
        dragGridView = (BrokeDragGridView) view.findViewById(R.id.broke_menu_select);
        categoryText = (TextView) view.findViewById(R.id.my_category_text);
        manageText = (TextView) view.findViewById(R.id.my_category_manage);
        closeText = (TextView) view.findViewById(R.id.broke_menu_close);
        BgTool.setTextColorAndIcon(activity, closeText, R.string.text_icon_close);
        tipText = (TextView) view.findViewById(R.id.my_category_tip_text);
        manageText.setText(activity.getString(R.string.subscribe_manage));
        int radius = activity.getResources().getDimensionPixelSize(R.dimen.DIMEN_20DP);
        int strokeThickness = activity.getResources().getDimensionPixelSize(R.dimen.DIMEN_1DP);
        manageText.setBackground(ShapeUtils.createRectangleGradientDrawableWithBorder(radius, ActivityUtils.getThemeColor(activity), Color.WHITE, strokeThickness));
        manageText.setTextColor(ActivityUtils.getThemeColor(activity));
        manageText.setOnClickListener(this);
        closeText.setOnClickListener(this);
        dragGridView.setOnItemClickListener(this);
        dragGridView.setLongClickEnable(editMode);
        adapter = new BrokeMenuAdapter(activity, menuItems);
        adapter.setOnAdapterChangeListener(this);
        // Throws if selectedIndex is out of range, including when menuItems is empty.
        adapter.setSelectedItem(menuItems.get(selectedIndex));
        dragGridView.setAdapter(adapter);
        // The popup spans the screen width and the screen height minus headHeight, filling the
        // space below the header.
        popupWindow = new PopupWindow(view,
                ScreenUtils.getScreenWidth(activity), ScreenUtils.getScreenHeight(activity) - headHeight);
        popupWindow.setAnimationStyle(R.style.popwindow_anim_expand_collapse_style);
        // A non-null background together with outside-touchable and focusable lets a touch outside
        // or the back key close the popup.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // A copy is taken so dropping the first entry does not change the adapter's own
                // list. This assumes the list is non-empty, or remove(0) throws.
                List<BrokeMenuEntity.BrokeMenuItem> list = new ArrayList<>(adapter.getMenuItems());
                list.remove(0);
                AppData.getInstance().setBrokeMenu(activity, list);
            }
        });
    }

    //是否显示
    public boolean isShowing() {
        if (popupWindow != null) {
            return popupWindow.isShowing();
        }
        return false;
    }

    public void show(View view) {
        // Showing is skipped while already visible, and update is called before each new drop-down
        // show.
        if (popupWindow != null && !popupWindow.isShowing()) {
            popupWindow.update();
            popupWindow.showAsDropDown(view);
        }
    }

    @Override
    public void onAdapterChange() {
        // Type 1 marks a change from the adapter, as opposed to type 2 for a direct tap, and
        // carries the adapter's selected position and current list.
        EventBus.getDefault().post(new EBBrokeMenuEntity(1, adapter.getSelectedPosition(), adapter.getMenuItems()));
    }
}
