/*
 * Backs an Android list of cities and lets a fast-scroll index jump to a letter. getView recycles
 * rows through a holder kept in the view tag and shows each city's name. getPositionForSection and
 * getSectionForPosition both use the first character of a city's sort letters as the section
 * value. The shared city list is replaced as a whole through setCities.
 */
package com.drabetro.cloud.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.drabetro.cloud.entities.CityModel;
import com.drabetro.cnhubei.R;

import java.util.List;

public class CityListAdapter extends BaseAdapter implements SectionIndexer {

    private Context context;
    private List<CityModel> cities = null;

    public CityListAdapter(Context context, List<CityModel> cities) {
        this.context = context;
        this.cities = cities;
    }

    /**
     * Swaps in the new list and notifies observers, so the view asks again for the count and the
     * rows.
     */
    public void setCities(List<CityModel> cities){
        this.cities = cities;
        this.notifyDataSetChanged();
    }

    public int getCount() {
        return this.cities.size();
    }

    public Object getItem(int position) {
        return this.cities.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * A row is inflated only when no recycled view is passed in. Otherwise the holder stored in
     * the tag gives the title TextView without another findViewById.
     */
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.city_item, parent,false);
            holder.nameText = (TextView) view.findViewById(androidx.core.R.id.title);
            view.setTag(holder);
        }else{
            holder = (ViewHolder) view.getTag();
        }
        final CityModel mContent = cities.get(position);
        holder.nameText.setText(mContent.getName());
        return view;
    }

    final static class ViewHolder {
        TextView nameText;
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    @Override
    public int getPositionForSection(int section) {
        // The section is compared as a character code. For section 'B' (66), this returns the
        // index of the first city whose uppercased sort key starts with B, or -1 if there is none.
        for (int i = 0; i < getCount(); i++) {
            if (cities.get(i).getSortLetters().toUpperCase().charAt(0) == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        // Returns the first character's code without uppercasing, so a lowercase sort key gives a
        // lowercase code here.
        return cities.get(position).getSortLetters().charAt(0);
    }
}
