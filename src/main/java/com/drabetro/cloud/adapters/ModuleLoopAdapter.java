/*
 * Shows one row per goods module: a divider in the current theme colour, the module name and a
 * nested grid of that module's goods, filled by its own GoodsGridAdapter. Tapping a grid cell
 * opens the goods detail screen with that goods id and the statement text given through
 * setStatement. The statement is read when the cell is clicked, not when the row is bound.
 */
package com.drabetro.cloud.adapters;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.drabetro.cloud.activities.IntegarlGoodDetailActivity;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.entities.GoodsEntity;
import com.drabetro.cloud.entities.ModuleLoopEntity;
import com.drabetro.cloud.views.LineGridView;
import com.drabetro.cnhubei.R;

import java.util.List;

@SuppressLint("InflateParams")
public class ModuleLoopAdapter extends BaseListAdapter<ModuleLoopEntity> {

    /**
     * Passed to the goods detail screen. Because it is read at click time, a later setStatement
     * call also affects rows that are already bound.
     */
    private String statement;

    @Override
    protected View createItemView(int position, View convertView, ViewGroup parent) {

        IntegralModuleViewHolder holder;

        if (convertView == null) {
            holder = new IntegralModuleViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.integarl_module, null);
            holder.nameView = (TextView) convertView.findViewById(R.id.module_name);
            holder.gridView = (LineGridView) convertView.findViewById(R.id.gv);
            holder.lineView = convertView.findViewById(R.id.line_theme);
            convertView.setTag(holder);
        } else {
            holder = (IntegralModuleViewHolder) convertView.getTag();
        }

        // The theme colour is fetched on every bind, so the divider follows the current theme.
        int themeColor = ActivityUtils.getThemeColor(context);
        holder.lineView.setBackgroundColor(themeColor);

        final ModuleLoopEntity integralModule = items.get(position);

        // For a null module only the divider colour is set on this bind.
        if (integralModule != null) {

            final List<GoodsEntity> goods = integralModule.getModule_data();

            // A new listener is set on each bind, so a recycled grid opens goods from the module
            // it now shows.
            holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The clicked cell's position indexes the same goods list that the grid
                    // adapter was given.
                    if (goods != null && goods.get(position) != null) {
                        openGoodsDetail(goods.get(position).getGoods_id());
                    }
                }

                private void openGoodsDetail(String goodsId) {
                    Intent intent = new Intent(context, IntegarlGoodDetailActivity.class);
                    intent.putExtra("goods_id", goodsId);
                    intent.putExtra("statement", statement);
                    context.startActivity(intent);
                }
            });

            // A new grid adapter is made on each bind and is handed the module's goods after it is
            // attached to the grid.
            BaseListAdapter<GoodsEntity> adapter = new GoodsGridAdapter();
            holder.gridView.setAdapter(adapter);
            adapter.setItems(context, goods);
            holder.nameView.setText(integralModule.getModule_name());
        }

        return convertView;
    }

    private class IntegralModuleViewHolder {
        public TextView nameView;
        public LineGridView gridView;
        public View lineView;
    }

    public void setStatement(String statement) {
        this.statement = statement;
    }
}
