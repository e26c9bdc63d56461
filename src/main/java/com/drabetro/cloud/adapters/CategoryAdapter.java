/*
 * Shows a list of platform categories, each row an icon loaded from the item's picture URL and the
 * item's name. It uses a view holder kept in the row tag, so recycled rows skip inflation and view
 * lookups. The list comes from the constructor and can be swapped with setItems, which does not
 * notify, so a redraw needs a separate notifyDataSetChanged call.
 */
package com.drabetro.cloud.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.officialaccount.entity.PlatformTypeListEntity;
import com.drabetro.cnhubei.R;

import java.util.List;

import base.app.common.utils.ImageLoaderHelper;

public class CategoryAdapter extends BaseAdapter {
    private Context context;
    private List<PlatformTypeListEntity.PlatformTypeEntity> items;

    public CategoryAdapter(Context context, List<PlatformTypeListEntity.PlatformTypeEntity> items) {
        this.context = context;
        this.items = items;
    }

    public void setItems(List<PlatformTypeListEntity.PlatformTypeEntity> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CategoryViewHolder holder;
        // Only a fresh row is inflated and gets its holder stored in the tag; a recycled row reads
        // the same holder back from its tag.
        if (convertView == null) {
            holder = new CategoryViewHolder();
            // Inflating with a null parent means the layout params of the row's root element are
            // not applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.hot_category_item, null);
            holder.iconView = convertView.findViewById(R.id.category_iv);
            holder.nameView = convertView.findViewById(R.id.category_tv);
            convertView.setTag(holder);
        } else {
            holder = (CategoryViewHolder) convertView.getTag();
        }

        PlatformTypeListEntity.PlatformTypeEntity item = items.get(position);
        // Icons use the shared head image options from ImageOptionsUtils.
        ImageLoaderHelper.displayImage(item.getPicurl(), holder.iconView,
                ImageOptionsUtils.getHeadOptions());
        holder.nameView.setText(item.getName());
        return convertView;
    }

    /**
     * Caches the two child views, which are found once per inflated row.
     */
    class CategoryViewHolder {
        /**
         * 图标
         */
        private ImageView iconView;
        /**
         * 名字
         */
        private TextView nameView;
    }
}
