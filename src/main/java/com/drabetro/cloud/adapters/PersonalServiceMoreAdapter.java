/*
 * Fills a grid with one cell per service entity, each showing the entity's name and its icon
 * loaded by URL through the shared ImageLoader instance. Cells reuse a holder kept in the view's
 * tag.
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
import com.drabetro.cloud.entities.PersonalServiceMoreListEntity;
import com.drabetro.cnhubei.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class PersonalServiceMoreAdapter extends BaseAdapter {

    private Context context;
    private List<PersonalServiceMoreListEntity> items;

    public PersonalServiceMoreAdapter(Context context, List<PersonalServiceMoreListEntity> items) {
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
        // The row id is simply the position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GridItemHolder holder;
        // A new cell is inflated only when there is nothing to recycle, and its holder is stored
        // as the tag for later reuse.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.personalmore_gridview_item, null);
            holder = new GridItemHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (GridItemHolder) convertView.getTag();
        }
        holder.textView.setText(items.get(position).getName());
        // The icon is requested on every bind, so a recycled cell shows the current entity's icon.
        ImageLoader.getInstance().displayImage(items.get(position).getIco(), holder.imageView, ImageOptionsUtils.getListOptions(0));
        return convertView;
    }

    class GridItemHolder {
        private TextView textView;
        private ImageView imageView;

        public GridItemHolder(View view) {
            // The text view is looked up with an id from androidx.core's R, while the image view
            // uses the app's own R.
            textView = (TextView) view.findViewById(androidx.core.R.id.text);
            imageView = (ImageView) view.findViewById(com.drabetro.cnhubei.R.id.image);
        }
    }
}
