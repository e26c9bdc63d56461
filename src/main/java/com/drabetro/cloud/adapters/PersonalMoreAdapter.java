/*
 * Lists groups of services, each row showing a group name above a grid of that group's services.
 * getView reuses rows through a holder kept in the view tag and attaches a new
 * PersonalServiceMoreAdapter for the row's services. It also sets a click handler that looks up
 * the tapped service and passes its name, from and local values to PlatformServiceNavigator. The
 * item list is kept as the reference passed to the constructor.
 */
package com.drabetro.cloud.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.news.share.PlatformServiceNavigator;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.entities.PersonalMoreItemEntity;
import com.drabetro.cnhubei.R;

import java.util.List;

public class PersonalMoreAdapter extends BaseAdapter {
    private Context context;
    private List<PersonalMoreItemEntity> items;

    public PersonalMoreAdapter(Context context, List<PersonalMoreItemEntity> items) {
        this.context = context;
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
        // The position doubles as the id, so ids follow list order rather than item identity.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        PersonalMoreViewHolder holder = null;
        if (convertView == null) {
            holder = new PersonalMoreViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.personal_more_item, null);
            holder.titleView = (TextView) convertView.findViewById(R.id.tv_live);
            holder.gridView = (GridView) convertView.findViewById(R.id.personal_more_gridview);
            holder.lineLayout = (LinearLayout) convertView.findViewById(R.id.line);
            // Storing the holder on the row lets a recycled convertView skip the findViewById
            // lookups.
            convertView.setTag(holder);
        } else {
            holder = (PersonalMoreViewHolder) convertView.getTag();
        }
        holder.titleView.setText(items.get(position).getName());
        // A new grid adapter is built on every bind, recycled row or not, because each row shows a
        // different service list.
        PersonalServiceMoreAdapter serviceMoreAdapter = new PersonalServiceMoreAdapter(context,
                items.get(position).getServices());
        holder.gridView.setAdapter(serviceMoreAdapter);

        // The divider line gets the theme color again on every bind.
        holder.lineLayout.setBackgroundColor(ActivityUtils.getThemeColor(context));
        holder.gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        // The listener captures this bind's final position and is replaced on every bind, so a
        // recycled row always navigates within the group it currently shows. position1 is the
        // index within that group's services.
        holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position1, long id) {
                String from = items.get(position).getServices().get(position1).getFrom();
                boolean local = items.get(position).getServices().get(position1).getLocal();
                String name = items.get(position).getServices().get(position1).getName();
                PlatformServiceNavigator.navigate(context, name, from, local, "Service");
            }
        });
        return convertView;
    }

    class PersonalMoreViewHolder {
        private TextView titleView;
        private GridView gridView;
        private LinearLayout lineLayout;
    }
}
