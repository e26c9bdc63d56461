/*
 * ListView version of the personal feed: each PersonalNewItem row becomes a services grid, a news
 * item or a section divider. createItemView chooses the kind from which fields are set, checking
 * services first, then news, then divider. News rows are handed to NewsItemUtils along with the
 * list view and column count given at construction. Divider and services rows each check
 * convertView for their own holder before reusing it, because a recycled view may come from any
 * row kind.
 */
package com.drabetro.cloud.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.NewsItemUtils;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.PersonalNewItem;
import com.drabetro.cloud.entities.PersonalServiceEntity;
import com.drabetro.cloud.entities.PersonalServiceItemEntity;
import com.drabetro.cloud.views.PersonalServiceView2;
import com.drabetro.cnhubei.R;

import java.util.ArrayList;
import java.util.List;

public class PersonalNewsListAdapter extends BaseListAdapter<PersonalNewItem> {
    protected ListView listView;
    private int columnCount;
    private PersonalServiceView2.OnPersonalItemClickListener onItemClickListener;

    public PersonalNewsListAdapter(Context context, ListView listView, int columnCount, PersonalServiceView2.OnPersonalItemClickListener onItemClickListener) {
        this.context = context;
        this.listView = listView;
        this.columnCount = columnCount;
        this.onItemClickListener = onItemClickListener;
    }

    public NewItem getNewsItem(int position) {
        // getItem must return a non-null item for this position.
        PersonalNewItem personalEntity = getItem(position);
        return personalEntity.newItem;
    }

    public List<NewItem> getNewsList() {
        List<NewItem> content = new ArrayList<>();
        // Collects newItem for every non-null row and adds null for divider and service rows, so
        // indexes follow row positions whenever no row is null.
        for (int i = 0; i < getCount(); i++) {
            PersonalNewItem entity = getItem(i);
            if (entity != null) {
                content.add(entity.newItem);
            }
        }
        return content;
    }

    @Override
    public boolean isEnabled(int position) {
        PersonalNewItem item = items.get(position);
        // Only pure divider rows are disabled; service rows stay enabled.
        if (item != null && item.newItem == null && item.service == null) {
            return false;
        }
        return super.isEnabled(position);
    }

    @Override
    protected View createItemView(int position, View convertView, ViewGroup parent) {
        PersonalNewItem personalEntity = items.get(position);
        if (personalEntity == null) {
            // A null row returns convertView as it came, which may itself be null.
            return convertView;
        }
        if (personalEntity.service != null) {
            return getServicesView(convertView, personalEntity.service);
        } else if (personalEntity.newItem != null) {
            return getNewsItemView(position, convertView, parent);
        } else {
            return getDividerView(convertView, personalEntity.part_name);
        }
    }

    protected View getNewsItemView(int position, View convertView, ViewGroup parent) {
        return NewsItemUtils.getNewsItemView(context, items.get(position).newItem, position, columnCount, convertView, parent, listView);
    }

    private View getDividerView(View convertView, String partName) {
        DividerViewHolder holder;
        // The holder is stored with the layout id as its key, a resource id as Android requires
        // for keyed tags, so it cannot clash with the plain tag used by services rows. A
        // convertView without that key is not reused.
        if (convertView == null || convertView.getTag(R.layout.personal_divider_view_item) == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.personal_divider_view_item, null);
            holder = new DividerViewHolder(convertView);
            convertView.setTag(R.layout.personal_divider_view_item, holder);
        } else {
            holder = (DividerViewHolder) convertView.getTag(R.layout.personal_divider_view_item);
        }
        holder.titleView.setText(partName);
        return convertView;
    }

    private View getServicesView(View convertView, PersonalServiceEntity service) {
        ServicesViewHolder holder;
        // Without show services, the services row is still built and shown with an empty list.
        // Only a convertView tagged with a ServicesViewHolder is reused here.
        if (convertView == null || !(convertView.getTag() instanceof ServicesViewHolder)) {
            ViewGroup viewGroup = new LinearLayout(context);
            convertView = viewGroup;
            holder = new ServicesViewHolder(viewGroup);
            convertView.setTag(holder);
        } else {
            holder = (ServicesViewHolder) convertView.getTag();
        }
        if (service.getServices() != null && service.getServices().getShowServices() != null) {
            holder.setServices(service.getServices().getShowServices());
        } else {
            holder.setServices(new ArrayList<PersonalServiceItemEntity>());
        }
        return convertView;
    }

    class ServicesViewHolder {
        /**
         * Created in the field initializer, so it already exists when the constructor adds it to
         * the row.
         */
        public PersonalServiceView2 servicesView = new PersonalServiceView2(context);

        public ServicesViewHolder(ViewGroup itemView) {
            itemView.addView(servicesView, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, context.getResources().getDimensionPixelSize(R.dimen.DIMEN_270DP)));
            // Service clicks go to the listener passed to the adapter.
            servicesView.setOnItemClickListener(onItemClickListener);
        }

        public void setServices(List<PersonalServiceItemEntity> showServices) {
            servicesView.setList(showServices);
        }
    }

    class DividerViewHolder {
        public TextView titleView;

        public DividerViewHolder(View itemView) {
            titleView = (TextView) itemView.findViewById(androidx.core.R.id.title);
            View verticalLine = itemView.findViewById(R.id.vertical_line);
            // The vertical line takes the theme color once, when the holder is created.
            verticalLine.setBackgroundColor(ActivityUtils.getThemeColor(context));
        }
    }

}
