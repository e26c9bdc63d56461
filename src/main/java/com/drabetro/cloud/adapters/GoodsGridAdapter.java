/*
 * Fills grid cells with GoodsEntity items, showing name, integral price, inventory and a
 * thumbnail. The item list, context and imageLoader come from BaseListAdapter. Each cell's child
 * views are cached in a holder kept as the view's tag, and on every bind the thumbnail is resized
 * from the screen width.
 */
package com.drabetro.cloud.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabetro.cloud.base.AppImageUtils;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.entities.GoodsEntity;
import com.drabetro.cnhubei.R;

import base.app.core.utils.ScreenUtils;

public class GoodsGridAdapter extends BaseListAdapter<GoodsEntity> {

    @Override
    protected View createItemView(int position, View convertView, ViewGroup parent) {
        GoodsViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new GoodsViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.integarl_item_gv, null);
            viewHolder.titleView = ((TextView) convertView.findViewById(R.id.integarl_tv_title_gvitem));
            viewHolder.priceView = ((TextView) convertView.findViewById(R.id.integarl_tv_price_gvitem));
            viewHolder.inventoryView = ((TextView) convertView.findViewById(R.id.integarl_tv_num_onsold_gv_item));
            viewHolder.thumbView = ((ImageView) convertView.findViewById(R.id.integarl_iv_icon_gvitem));
            viewHolder.iconView = ((TextView) convertView.findViewById(androidx.core.R.id.icon));
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (GoodsViewHolder) convertView.getTag();
        }

        GoodsEntity goodsItem = items.get(position);
        // When an entry is null, binding is skipped and a recycled cell keeps the previous item's
        // text and image.
        if (goodsItem != null) {
            // Joining with an empty string turns a null name or integral into the text null
            // instead of throwing.
            viewHolder.titleView.setText("" + goodsItem.getName());
            viewHolder.priceView.setText("" + goodsItem.getIntegral());
            viewHolder.inventoryView.setText(context.getString(R.string.inventory) + goodsItem.getInventory());
            AppImageUtils.setNewsItemImage(context, goodsItem.getThumb_url(), viewHolder.thumbView,
                    ImageOptionsUtils.getListOptions(0),
                    R.drawable.loadfail_default_bg);
            imageLoader.displayImage(goodsItem.getThumb_url(), viewHolder.thumbView);
        }

        int width = ScreenUtils.getScreenWidth(context);
        ViewGroup.LayoutParams params2 = viewHolder.thumbView.getLayoutParams();
        // For example, with a 1080 px screen and DIMEN_5DP at 15 px, the width is 540 - 15 = 525
        // px.
        params2.width = (int) ((width / 2) - context.getResources().getDimension(R.dimen.DIMEN_5DP));//设置当前控件布局的宽度
        // Integer arithmetic runs left to right, so 1080 gives 540 * 9 / 16 = 303 px. The height
        // uses the full half width, without subtracting the margin.
        params2.height = width / 2 * 9 / 16;//设置当前控件布局的高度
        // 9:16
        viewHolder.thumbView.setLayoutParams(params2);//将设置好的布局参数应用到控件中

        return convertView;
    }

    private class GoodsViewHolder {
        private TextView titleView;
        private ImageView thumbView;
        private TextView priceView;
        private TextView iconView;
        private TextView inventoryView;

    }
}
