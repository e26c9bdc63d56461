/*
 * Shows one page of personal service items in a grid, with a trailing "more" cell. The constructor
 * copies every item from the start of the requested page to the end of the list, and getCount
 * limits how many cells the grid asks for. getView binds either a service (name and icon) or the
 * "more" cell, and caches the child views in a holder stored as the tag.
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
import com.drabetro.cloud.entities.PersonalServiceItemEntity;
import com.drabetro.cnhubei.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class PersonalServiceGridAdapter extends BaseAdapter {

    private Context context;
    private List<PersonalServiceItemEntity> items;
    private int page, pageSize, totalCount;

    public PersonalServiceGridAdapter(Context context,
                                      List<PersonalServiceItemEntity> serviceItems, int page, int pageSize) {
        this.context = context;
        this.page = page;
        this.pageSize = pageSize;
        items = new ArrayList<>();
        totalCount = serviceItems.size();
        // All items from page * pageSize onward are copied, not just one page, so items can hold
        // more entries than getCount reports.
        for(int i = page*pageSize;i<serviceItems.size();i++){
            items.add(serviceItems.get(i));
        }
    }

    @Override
    public int getCount() {
        // For 10 items and pageSize 4, page 0 gives 10 / 4 = 2, which is not 0, so the count is 4
        // + 1 = 5. Page 2 matches 2 and gives 10 - 8 + 1 = 3, meaning two services plus "more". A
        // pageSize of 0 throws ArithmeticException.
        return totalCount / pageSize == page ? totalCount - page * pageSize + 1 : pageSize + 1;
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
        GridItemHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.personal_gridview_item, null);
            holder = new GridItemHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (GridItemHolder) convertView.getTag();
        }
        // This branch runs only when position equals items.size(). Within getCount that happens on
        // the last page; on earlier pages the extra slot shows the next copied item instead.
        if (position == items.size()) {
            holder.icon.setImageResource(R.drawable.more);
            holder.title.setText(context.getString(R.string.more));
        } else {
            holder.title.setText(items.get(position).getName());
            ImageLoader.getInstance().displayImage(items.get(position).getIco(), holder.icon,
                    ImageOptionsUtils.getListOptions(17));
        }
        return convertView;
    }

    class GridItemHolder {
        ImageView icon;
        TextView title;

        public GridItemHolder(View view) {
            icon = (ImageView) view.findViewById(R.id.personal_service_item_icon);
            title = (TextView) view.findViewById(R.id.personal_service_item_title);
        }

    }

}
