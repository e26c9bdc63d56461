/*
 * Lists points rules, each row a rule name and its count, built with a holder stored in the
 * recycled row's tag.
 */
package com.drabetro.cloud.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drabetro.cloud.entities.RuleEntity;
import com.drabetro.cnhubei.R;

/**
 * Description  积分规则适配器
 */
public class IntegralRuleAdapter extends BaseListAdapter<RuleEntity> {

    @Override
    protected View createItemView(int position, View convertView, ViewGroup parent) {
        RuleViewHolder holder;
        if (convertView == null) {
            holder = new RuleViewHolder();
            convertView = View.inflate(context, R.layout.myintegarl_item_lv, null);
            holder.nameView = convertView.findViewById(R.id.tv_myintegarl_item_lv_name);
            holder.countView = convertView.findViewById(R.id.tv_myintegarl_item_lv_num);
            convertView.setTag(holder);
        } else {
            holder = (RuleViewHolder) convertView.getTag();
        }

        RuleEntity item = items.get(position);
        // A null entry leaves the row's texts untouched, so a recycled row keeps what it showed
        // before.
        if (item != null) {
            holder.nameView.setText(item.getName());
            holder.countView.setText(item.getCount());
        }
        return convertView;
    }

    /**
     * Holder for the two text views, filled right after inflation.
     */
    private class RuleViewHolder {

        public TextView nameView;
        public TextView countView;

    }
}
