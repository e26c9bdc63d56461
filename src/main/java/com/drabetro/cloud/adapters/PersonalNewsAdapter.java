/*
 * Feeds a RecyclerView with personal-feed rows of three kinds: a services grid, a section divider
 * and news items drawn by FiveNewsItemUtils. getItemViewType picks the kind from which fields of
 * the PersonalNewItem are set. onCreateViewHolder builds the matching holder for that code, and
 * onBindViewHolder works out the type again to fill it. Clicks in the services grid go to the
 * listener given at construction, and news rows are bound against the recycler view passed in.
 */
package com.drabetro.cloud.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.FiveNewsItemUtils;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.PersonalNewItem;
import com.drabetro.cloud.entities.PersonalServiceItemEntity;
import com.drabetro.cloud.views.PersonalServiceView2;
import com.drabetro.cnhubei.R;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;
import com.cmstopcloud.librarys.views.refresh.RefreshItemListener;

import java.util.ArrayList;
import java.util.List;

public class PersonalNewsAdapter extends RefreshItemListener<PersonalNewItem> {

    protected RecyclerViewWithHeaderFooter recyclerView;
    private PersonalServiceView2.OnPersonalItemClickListener onItemClickListener;

    public PersonalNewsAdapter(Context context, RecyclerViewWithHeaderFooter recyclerView, PersonalServiceView2.OnPersonalItemClickListener onItemClickListener) {
        super(context);
        this.recyclerView = recyclerView;
        this.onItemClickListener = onItemClickListener;
        this.context = context;
    }

    public List<NewItem> getNewsList() {
        // Adds one entry per non-null data item, in order. Divider and service rows add their null
        // newItem, so indexes match data positions whenever no data item is null.
        List<NewItem> content = new ArrayList<>();
        for (int i = 0; i < getDataCount(); i++) {
            PersonalNewItem entity = getItem(i);
            if (entity != null) {
                content.add(entity.newItem);
            }
        }
        return content;
    }

    @Override
    public int getItemViewType(int position) {
        PersonalNewItem item = dataList.get(position);
        // A service takes priority, so a row with both a service and a news item shows as
        // services. Codes 301 and 302 belong to this adapter; every other code comes from the news
        // item's style.
        if (item.service != null) {
            return 302;
        }
        // Reached only with service null, so this is a pure divider row.
        if (item.newItem == null && item.service == null) {
            return 301;
        }
        return FiveNewsItemUtils.getNewsItemStyle(item.newItem);
    }

    @Override
    public boolean isEnabled(int position) {
        PersonalNewItem item = dataList.get(position);
        // Any row without a news item is disabled, services rows included.
        if (item != null && item.newItem == null) {
            return false;
        }
        return super.isEnabled(position);
    }

    public NewItem getNewsItem(int position) {
        PersonalNewItem personalEntity = getItem(position);
        // The item at position must exist and be non-null.
        return personalEntity.newItem;
    }

    @Override
    public RecyclerViewWithHeaderFooter.BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerViewWithHeaderFooter.BaseViewHolder viewHolder;
        switch (viewType) {
            case 301:
                View reView = LayoutInflater.from(context).inflate(R.layout.personal_divider_view_item, null);
                viewHolder = new DividerViewHolder(reView);
                break;
            case 302:
                // The services row is a plain LinearLayout built in code, and the holder adds the
                // services view into it.
                ViewGroup viewGroup = new LinearLayout(context);
                viewHolder = new ServicesViewHolder(viewGroup);
                break;
            default:
                viewHolder = FiveNewsItemUtils.getViewHolder(parent, viewType);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerViewWithHeaderFooter.BaseViewHolder holder, int position) {
        PersonalNewItem personalEntity = dataList.get(position);
        int itemViewType = getItemViewType(position);
        switch (itemViewType) {
            case 301:
                ((DividerViewHolder) holder).titleView.setText(personalEntity.part_name);
                break;
            case 302:
                // When the service has no services object, the holder keeps whatever list it
                // showed before it was recycled.
                if (personalEntity.service.getServices() != null) {
                    ((ServicesViewHolder) holder).setServices(personalEntity.service.getServices().getShowServices());
                }
                break;
            default:
                // FiveNewsItemUtils binds news rows and receives the recycler view as well as the
                // holder.
                FiveNewsItemUtils.bindItem(recyclerView, holder, personalEntity.newItem);
                break;
        }
    }

    class ServicesViewHolder extends RecyclerViewWithHeaderFooter.BaseViewHolder {

        public PersonalServiceView2 servicesView;

        public ServicesViewHolder(ViewGroup itemView) {
            super(itemView);
            servicesView = new PersonalServiceView2(context);
            // Full width, with a fixed height of DIMEN_270DP.
            itemView.addView(servicesView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    context.getResources().getDimensionPixelSize(R.dimen.DIMEN_270DP)));
            servicesView.setOnItemClickListener(onItemClickListener);
        }

        public void setServices(List<PersonalServiceItemEntity> showServices) {
            servicesView.setList(showServices);
        }
    }

    class DividerViewHolder extends RecyclerViewWithHeaderFooter.BaseViewHolder {

        public TextView titleView;

        public DividerViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(androidx.core.R.id.title);
            View verticalLine = itemView.findViewById(R.id.vertical_line);
            // The vertical line takes the theme color once, when the holder is created.
            verticalLine.setBackgroundColor(ActivityUtils.getThemeColor(context));
        }
    }
}
