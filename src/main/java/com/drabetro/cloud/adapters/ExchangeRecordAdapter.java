/*
 * Binds exchange-record rows: product thumbnail, name, points price, usage status, order time and
 * a limited-offer tag. It uses the context and items fields inherited from BaseListAdapter. Rows
 * are recycled through a holder stored in the view tag.
 */
package com.drabetro.cloud.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabetro.cloud.base.AppImageUtils;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.entities.ExchangeRecordGood;
import com.drabetro.cnhubei.R;
import com.cmstopcloud.librarys.utils.BgTool;

public class ExchangeRecordAdapter extends BaseListAdapter<ExchangeRecordGood> {

    @Override
    protected View createItemView(int position, View convertView, ViewGroup parent) {
        ExchangeViewHolder holder;
        // A new row is inflated only when there is no recycled view. Otherwise the holder saved in
        // the tag gives the child views without another lookup.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.integarl_exchange_record_item_lv, null);
            holder = new ExchangeViewHolder();
            holder.goodsIcon = (ImageView) convertView.findViewById(R.id.exchange_goods_iv_icon);
            holder.nameView = (TextView) convertView.findViewById(R.id.exchange_goods_tv_name);
            holder.priceView = (TextView) convertView.findViewById(R.id.tv_price);
            holder.statusView = (TextView) convertView.findViewById(R.id.exchange_goods_tv_isuse);
            holder.timeView = (TextView) convertView.findViewById(R.id.exchange_goods_tv_time);
            holder.killView = (TextView) convertView.findViewById(R.id.tv_kill);
            holder.openView = (TextView) convertView.findViewById(R.id.open);
            convertView.setTag(holder);
        } else {
            holder = (ExchangeViewHolder) convertView.getTag();
        }
        ExchangeRecordGood goods = items.get(position);
        // Sets the trailing arrow icon on every bind, whatever the record's state.
        BgTool.setTextBgIcon(context, holder.openView, R.string.txicon_next_dark, R.color.color_cccccc);
        // Loads the thumbnail with list options. The loadfail drawable is used when loading fails.
        AppImageUtils.setNewsItemImage(context,goods.getGoods_thumb(), holder.goodsIcon,
                ImageOptionsUtils.getListOptions(0), R.drawable.loadfail_default_bg);
        holder.nameView.setText(goods.getGoods_name());
        // State 1 means used and is shown grey. Any other value is shown as unused in orange. Both
        // branches set the colour so recycled rows don't keep the old one.
        if (goods.getState() == 1) {
            holder.statusView.setTextColor(context.getResources().getColor(R.color.color_9b9b9b));
            holder.statusView.setText(context.getString(R.string.has_been_used));
        } else {
            holder.statusView.setText(context.getString(R.string.used_not));
            holder.statusView.setTextColor(context.getResources().getColor(R.color.color_f5a623));
        }
        holder.timeView.setText(goods.getOrder_time());
        // A limited item (islimit 1) shows the limited price and the kill tag. Any other item
        // shows the normal price. INVISIBLE, not GONE, keeps the tag's space so the row layout
        // does not shift.
        if (goods.getIslimit() == 1) {
            holder.priceView.setText(goods.getLimit_integral());
            holder.killView.setVisibility(View.VISIBLE);
        } else {
            holder.priceView.setText(goods.getConsume_integral());
            holder.killView.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    private class ExchangeViewHolder {
        public ImageView goodsIcon;
        public TextView nameView;
        public TextView priceView;
        public TextView statusView;
        public TextView timeView;
        public TextView openView;
        public TextView killView;
    }
}
