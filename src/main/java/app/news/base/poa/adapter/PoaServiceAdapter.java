/*
 * Lays out service cells built in code, in one of two modes chosen by what setData receives.
 * Section mode flattens each section into a synthetic title entity followed by its services, and
 * records the titles in sectionRows. List mode clears those and adds one virtual "more" position
 * past the end of the list. getItemCount, getContentItemViewType, isEnabled, getItem and binding
 * all read sectionRows and showMore, so both must change together with the list, as setList and
 * setData do.
 */
package app.news.base.poa.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import base.app.common.utils.ImageLoaderHelper;

import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;
import com.cmstopcloud.librarys.views.refresh.RefreshItemListener;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.politicalofficialaccount.entity.POAHomeItemEntity;
import com.drabetro.cloud.politicalofficialaccount.entity.POAServiceEntity;
import com.drabetro.cnhubei.R;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * Government account services, icon and name each. Given a plain service list (setList) it
 * shows the services and, after them, a "more" cell; given sections (setData with entities that
 * hold services) it shows each section's title followed by its services. The item list mixes
 * both kinds of rows, so the class keeps the raw item type; getItem answers services only.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class PoaServiceAdapter extends RefreshItemListener {

    private static final int TYPE_SERVICE = 0;
    private static final int TYPE_SECTION = 1;
    private static final int TYPE_MORE = 2;

    // An identity map: only the exact title objects made in setData count as titles, even if a
    // real service compares equal to one.
    private final Map<Object, Boolean> sectionRows = new IdentityHashMap<>();
    // Adds one cell after the list. It is false in section mode and for a null or empty list.
    private boolean showMore;

    public PoaServiceAdapter(Context context) {
        super(context);
    }

    /** A plain service list, followed by the "more" cell when it is not empty. */
    @Override
    public void setList(List data) {
        sectionRows.clear();
        // For three services the count becomes 4, and position 3 is the "more" cell.
        showMore = data != null && !data.isEmpty();
        super.setList(data);
    }

    /** Sections (titles with their services) or a plain service list. */
    @Override
    public void setData(List data) {
        // The first element decides the mode: a list whose first entry is not a POAHomeItemEntity
        // is treated as plain services.
        if (data == null || data.isEmpty() || !(data.get(0) instanceof POAHomeItemEntity)) {
            setList(data);
            return;
        }
        List rows = new ArrayList();
        sectionRows.clear();
        for (Object element : data) {
            POAHomeItemEntity section = (POAHomeItemEntity) element;
            // A title row is a service entity built from the section's title alone, so it binds
            // like a service but without an icon.
            POAServiceEntity title = new POAServiceEntity(section.getTitle());
            sectionRows.put(title, Boolean.TRUE);
            rows.add(title);
            // A section without services still shows its title. For section A with two services
            // and section B with none, the rows are titleA, s1, s2, titleB, four in all.
            if (section.getService() != null) {
                rows.addAll(section.getService());
            }
        }
        // super.setList is called directly, so this class's setList, which would clear sectionRows
        // and recompute showMore, does not run.
        showMore = false;
        super.setList(rows);
    }

    @Override
    public POAServiceEntity getItem(int position) {
        Object item = super.getItem(position);
        // Section title rows answer null, so callers must check the result before using it.
        return item instanceof POAServiceEntity && !sectionRows.containsKey(item) ? (POAServiceEntity) item : null;
    }

    @Override
    public int getItemCount() {
        // Counts list, the base class's row list set above, plus the "more" cell when shown.
        return list.size() + (showMore ? 1 : 0);
    }

    @Override
    public int getContentItemViewType(int position) {
        // Any position at or past the end of the list is the "more" cell, which exists only while
        // showMore is true.
        if (position >= list.size()) {
            return TYPE_MORE;
        }
        return sectionRows.containsKey(list.get(position)) ? TYPE_SECTION : TYPE_SERVICE;
    }

    @Override
    public boolean isEnabled(int position) {
        // Section titles cannot be tapped; services and the "more" cell can.
        return getContentItemViewType(position) != TYPE_SECTION;
    }

    @Override
    public RecyclerViewWithHeaderFooter.ItemViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        Context ctx = parent.getContext();
        LinearLayout cell = new LinearLayout(ctx);
        // Titles run horizontally and are vertically centred; services and the "more" cell stack
        // the icon above the name, centred.
        cell.setOrientation(viewType == TYPE_SECTION ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
        cell.setGravity(viewType == TYPE_SECTION ? Gravity.CENTER_VERTICAL : Gravity.CENTER);
        int pad = dp(ctx, 10);
        cell.setPadding(dp(ctx, 15), pad, dp(ctx, 15), pad);
        cell.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ImageView icon = new ImageView(ctx);
        icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The icon is 40dp square; the text is 16sp bold for titles and 13sp otherwise.
        cell.addView(icon, new LinearLayout.LayoutParams(dp(ctx, 40), dp(ctx, 40)));
        TextView name = new TextView(ctx);
        name.setTextSize(TypedValue.COMPLEX_UNIT_SP, viewType == TYPE_SECTION ? 16 : 13);
        name.setTextColor(ctx.getResources().getColor(R.color.color_333333));
        name.setSingleLine(true);
        name.setGravity(Gravity.CENTER);
        if (viewType == TYPE_SECTION) {
            name.setTypeface(Typeface.DEFAULT_BOLD);
            icon.setVisibility(ImageView.GONE);
        } else {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.topMargin = dp(ctx, 6);
            name.setLayoutParams(params);
        }
        cell.addView(name);
        return new ServiceHolder(cell, icon, name);
    }

    @Override
    public void onBindItemViewHolder(RecyclerViewWithHeaderFooter.ItemViewHolder holder, int position) {
        ServiceHolder serviceHolder = (ServiceHolder) holder;
        int type = getContentItemViewType(position);
        // The "more" cell has no entity, so it gets a fixed label and a placeholder image.
        if (type == TYPE_MORE) {
            serviceHolder.nameView.setText(R.string.more);
            serviceHolder.iconView.setImageResource(R.drawable.loading_default_bg_1v1);
            return;
        }
        POAServiceEntity service = (POAServiceEntity) list.get(position);
        serviceHolder.nameView.setText(service.getName());
        // Title rows skip the image load because their icon view is hidden.
        if (type == TYPE_SERVICE) {
            ImageLoaderHelper.displayImage(service.getIco(), serviceHolder.iconView, ImageOptionsUtils.getListOptions(16));
        }
    }

    private static int dp(Context context, int value) {
        // Converts dp to pixels for this display, truncated toward zero; for example, 10dp at
        // density 2.0 gives 20.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
    }

    static class ServiceHolder extends RecyclerViewWithHeaderFooter.ItemViewHolder {
        final ImageView iconView;
        final TextView nameView;

        ServiceHolder(LinearLayout itemView, ImageView iconView, TextView nameView) {
            super(itemView);
            this.iconView = iconView;
            this.nameView = nameView;
        }
    }
}
