/*
 * Feeds an expandable list of city groups: each group row is a grey header text view built in code
 * that shows the group's name, and each child row is an inflated item that shows one city's name.
 * Every lookup bounds-checks the group list and each city list, so positions past the data give
 * null, zero children or placeholder text instead of throwing. It also implements the tree view's
 * header-provider interface, computing a header state from the child position and recording
 * per-group states in a map.
 */
package com.drabetro.cloud.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.drabetro.cloud.entities.CityEntity;
import com.drabetro.cloud.views.IphoneTreeView;
import com.drabetro.cnhubei.R;

import java.util.HashMap;
import java.util.List;

public class CityExpandableAdapter extends BaseExpandableListAdapter implements IphoneTreeView.TreeHeaderProvider {

    /**
     * Replaced as a whole by setGroups and may be null; getGroupCount and the lookups treat null
     * as empty.
     */
    private List<CityEntity.CityGroup> groups;
    private Context context;
    /**
     * Read only to ask whether a group is expanded when the header state is computed.
     */
    private IphoneTreeView treeView;
    /**
     * Header state per group position; a group that was never set reports 0.
     */
    private HashMap<Integer, Integer> headerStates;

    /**
     * The lint suppression covers the Integer-keyed HashMap; the list is stored by reference as
     * passed.
     */
    @SuppressLint("UseSparseArrays")
    public CityExpandableAdapter(Context context, List<CityEntity.CityGroup> citys, IphoneTreeView treeView) {
        this.context = context;
        this.groups = citys;
        this.treeView = treeView;
        headerStates = new HashMap<>();
    }

    public void setGroups(List<CityEntity.CityGroup> newCity) {
        // A null list is ignored, so the adapter keeps showing the previous groups rather than
        // clearing them.
        if (newCity == null) {
            return;
        }

        this.groups = newCity;
        notifyDataSetChanged();
    }

    @Override
    public int getTreeHeaderState(int groupPosition, int childPosition) {
        // The last child of the group gives 2; otherwise a position of -1 on a collapsed group
        // gives 0, and anything else gives 1. For a group of 3 cities, child 2 yields 2 and child
        // 0 yields 1. For a group with no cities the last index is -1, so -1 yields 2 before the
        // collapse test is reached.
        return childPosition == getChildrenCount(groupPosition) - 1 ? 2
                : childPosition == -1 && !treeView.isGroupExpanded(groupPosition) ?
                0 : 1;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        if (groups != null && groups.size() > groupPosition && groups.get(groupPosition).getCitys() != null && groups.get(groupPosition).getCitys().size() > childPosition)
            return groups.get(groupPosition).getCitys().get(childPosition);

        return null;
    }

    /**
     * Ids are the raw child positions, so child 0 of every group shares id 0.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {

        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        TextView textView;
        if (convertView == null) {
            // Inflated without a parent; the name TextView is stored as the tag so that recycled
            // rows skip the lookup.
            convertView = LayoutInflater.from(context).inflate(R.layout.adp_change_city, null);
            textView = (TextView) convertView.findViewById(R.id.item_changecity_name);
            convertView.setTag(textView);
        } else {
            textView = (TextView) convertView.getTag();
        }
        // Defaults to empty so a recycled row never keeps an earlier city's name when the entry or
        // its name is missing.
        String cityName = "";

        if (groups != null && groups.size() > groupPosition && groups.get(groupPosition).getCitys() != null && groups.get(groupPosition).getCitys().size() > childPosition
                && groups.get(groupPosition).getCitys().get(childPosition) != null && groups.get(groupPosition).getCitys().get(childPosition).getName() != null) {

            cityName = groups.get(groupPosition).getCitys().get(childPosition).getName();
        }
        textView.setText(cityName);
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        if (groups != null && groups.size() > groupPosition && groups.get(groupPosition) != null && groups.get(groupPosition).getCitys() != null)
            return groups.get(groupPosition).getCitys().size();

        return 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        if (groups != null && groups.size() > groupPosition)
            return groups.get(groupPosition);

        return null;
    }

    @Override
    public int getGroupCount() {
        return groups == null ? 0 : groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {

        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        TextView textView;

        if (convertView == null) {
            textView = createGroupView(context);
            convertView = textView;
        } else {
            textView = (TextView) convertView;
        }
        // '#' is the fallback header text when the group or its name is missing.
        String name = "#";
        if (groups != null && groups.size() > groupPosition && groups.get(groupPosition) != null && groups.get(groupPosition).getName() != null) {
            name = groups.get(groupPosition).getName();
        }
        textView.setText(name);
        return convertView;
    }

    /**
     * Builds a full-width row 30dp tall with 10dp left padding and 14dip grey text on a light grey
     * background. AbsListView layout params are used because the view goes straight into the list.
     */
    public TextView createGroupView(Context context) {
        TextView textView = new TextView(context);
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, (int) context.getResources().getDimension(R.dimen.DIMEN_30DP));
        textView.setLayoutParams(params);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setPadding((int) context.getResources().getDimension(R.dimen.DIMEN_10DP), 0, 0, 0);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        textView.setTextColor(context.getResources().getColor(R.color.color_666666));
        textView.setBackgroundColor(context.getResources().getColor(R.color.color_e5e5e5));
        return textView;
    }

    @Override
    public boolean hasStableIds() {

        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {

        return true;
    }

    @Override
    public void updateHeader(View header, int firstVisibleGroupPos, int firstVisibleChildPos, int alpha) {
        String name = "#";
        if (groups != null && groups.size() > firstVisibleGroupPos && groups.get(firstVisibleGroupPos) != null && groups.get(firstVisibleGroupPos).getName() != null) {
            name = groups.get(firstVisibleGroupPos).getName();
        }
        ((TextView) header).setText(name);
    }

    @Override
    public void setHeaderState(int groupPosition, int state) {
        headerStates.put(groupPosition, state);
    }

    @Override
    public int getHeaderState(int groupPosition) {
        // The containsKey check keeps a missing entry from being unboxed from null and returns 0
        // instead.
        if (headerStates.containsKey(groupPosition)) {
            return headerStates.get(groupPosition);
        } else {
            return 0;
        }
    }
}
