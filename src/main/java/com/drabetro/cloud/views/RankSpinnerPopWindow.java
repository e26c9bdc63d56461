/*
 * Supplies the pieces SpinnerPopupWindow asks for: a list adapter, a layout, a background drawable
 * and a wrap-content height. Each row shows its item's toString() at 13 dip in a fixed dark colour
 * and reuses recycled rows through a tag holder.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drabetro.cloud.adapters.BaseListAdapter;
import com.drabetro.cnhubei.R;

import java.util.List;

public class RankSpinnerPopWindow<T> extends SpinnerPopupWindow {

    public RankSpinnerPopWindow(Context context, List list) {
        super(context, list);
    }

    @Override
    protected BaseListAdapter createAdapter() {
        return new RankSpinnerAdapter();
    }

    @Override
    protected void initView() {
        // super runs first, so this height replaces any height the base class set.
        super.initView();
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected int getBackgroundResId() {
        return R.drawable.shape_rectangle_dddddd_corners;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.cms_spinner_popwindow;
    }

    private class ItemViewHolder {
        private TextView label;
    }

    class RankSpinnerAdapter extends BaseListAdapter {

        @Override
        protected View createItemView(int position, View convertView, ViewGroup parent) {
            ItemViewHolder viewHolder;
            View view;
            // A new row stores its holder as the view tag and a recycled row gets it back from the
            // tag, so convertView must come from this adapter.
            if (convertView == null) {
                viewHolder = new ItemViewHolder();
                view = LayoutInflater.from(context).inflate(R.layout.consult_rank_spinner_item, null);
                viewHolder.label = view.findViewById(R.id.text1);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ItemViewHolder) convertView.getTag();
                view = convertView;
            }
            String label = getItem(position).toString();
            viewHolder.label.setText(label);
            // Size and colour are set on every bind, so recycled rows always match.
            viewHolder.label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
            viewHolder.label.setTextColor(context.getResources().getColor(R.color.color_333333));
            return view;
        }
    }

}
