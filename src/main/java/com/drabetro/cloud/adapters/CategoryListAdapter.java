/*
 * Shows a list of category strings, one TextView row each, and reports taps on a row's title to an
 * optional listener by row position. Rows reuse convertView through a view holder kept as the
 * view's tag. bind sets a fresh click listener on every call, so a recycled row reports its
 * current position rather than the one it was created for.
 */
package com.drabetro.cloud.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drabetro.cnhubei.R;

import java.util.List;

public class CategoryListAdapter extends BaseListAdapter<String> {
    private OnCategoryClickListener onItemClickListener;

    public CategoryListAdapter(Context context) {
        this.context = context;
    }

    public void removeDuplicates(List<String> list){
        // Rows are filled through setItems. Its duplicate handling is not visible here.
        setItems(context, list);
    }

    @Override
    protected View createItemView(final int position, View convertView, ViewGroup parent) {
        CategoryViewHolder holder;
        // Only a newly inflated row gets a new holder; a recycled row already carries one in its
        // tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.special_category_item, null);
            holder = new CategoryViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (CategoryViewHolder) convertView.getTag();
        }
        holder.bind(position);
        return convertView;
    }

    class CategoryViewHolder {
        TextView titleView;

        public CategoryViewHolder(View convertView) {
            titleView = (TextView) convertView.findViewById(androidx.core.R.id.text);
        }

        public void bind(final int position) {
            titleView.setText(items.get(position));
            titleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no listener registered, taps are ignored.
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(position);
                    }
                }
            });
        }
    }

    public void setOnItemClickListener(OnCategoryClickListener listener) {
        this.onItemClickListener = listener;
    }

    /**
     * Receives the tapped row's position, which is an index into the adapter's items.
     */
    public interface OnCategoryClickListener {
        void onItemClick(int position);
    }
}
