/*
 * Backs an Android list or grid with PersonalServiceItemEntity rows, each showing a name and an
 * icon loaded through ImageLoader. The caller passes the list to the constructor and can swap it
 * later with setItems, which also makes the attached view redraw. getView inflates the add_service
 * layout only when no recycled view is offered and keeps the two child views in a holder stored as
 * the view's tag, so later binds skip the findViewById lookups.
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

import java.util.List;

public class AddServiceAdapter extends BaseAdapter {
    private Context context;
    private List<PersonalServiceItemEntity> items;

    public AddServiceAdapter(Context context,
                             List<PersonalServiceItemEntity> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Keeps the caller's list reference instead of copying it; notifyDataSetChanged makes the
     * attached view call getCount and getView again against the new list.
     */
    public void setItems(List<PersonalServiceItemEntity> items) {
        this.items = items;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The list must not be null; an empty list simply produces no rows.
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
        AddServiceViewHolder holder = null;
        if (convertView == null) {
            // Inflated with a null parent, so layout parameters declared on the XML root are not
            // applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.add_service, null);
            holder = new AddServiceViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (AddServiceViewHolder) convertView.getTag();
        }
        holder.title.setText(items.get(position).getName());
        ImageLoader.getInstance().displayImage(items.get(position).getIco(), holder.icon,
                ImageOptionsUtils.getListOptions(17));

        return convertView;
    }

    class AddServiceViewHolder {
        private ImageView icon;
        private TextView title;

        public AddServiceViewHolder( View view ) {
            icon = (ImageView) view.findViewById(R.id.personaladdimage);
            title = (TextView) view.findViewById(R.id.add_text);
        }

    }

}
