/*
 * Grid adapter for a list of personal services that shows each service's icon and name with a
 * delete badge, and lets the list be reordered and trimmed in place. getView inflates a fresh view
 * on every call and captures the position for the badge's click. deleteItem tells the delete
 * listener before removing the item, and moveItem reorders by inserting first and removing second.
 * The list passed in is used directly, so these edits change the caller's list.
 */
package com.drabetro.cloud.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.entities.PersonalServiceItemEntity;
import com.drabetro.cloud.listener.PersonalServiceListener;
import com.drabetro.cnhubei.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class PersonalServiceAdapter extends BaseAdapter {
    private List<PersonalServiceItemEntity> items;
    private Context context;
    boolean editMode = false;
    private PersonalServiceListener onDeleteListener;

    public PersonalServiceAdapter(Context context, List<PersonalServiceItemEntity> items) {
        this.context = context;
        this.items = items;
    }

    public void setItems(List<PersonalServiceItemEntity> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // items must be non-null.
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

    @SuppressLint("ViewHolder")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new view is inflated on every call, and convertView is never reused.
        View reView = LayoutInflater.from(context)
                .inflate(R.layout.service_manger, null);
        ImageView im_gridimage = (ImageView) reView
                .findViewById(R.id.im_gridimage);
        ImageView deleteindicators = (ImageView) reView.findViewById(R.id.deleteindicators);
        TextView im_textimage = (TextView) reView.findViewById(R.id.tv_text);
        ImageLoader.getInstance().displayImage(items.get(position).getIco(),im_gridimage, ImageOptionsUtils.getListOptions(17));
        im_textimage.setText(items.get(position).getName());
        // Recommended services (recommend 1) and the last remaining service cannot be deleted, so
        // their badge is hidden.
        if (items.get(position).getRecommend() == 1) {
            deleteindicators.setVisibility(View.GONE);
        } else if (items.size() == 1) {
            deleteindicators.setVisibility(View.GONE);
        } else {
            deleteindicators.setVisibility(View.VISIBLE);
        }

        deleteindicators.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the position from this bind; after a deletion, notifyDataSetChanged rebinds
                // the rows with fresh positions.
                deleteItem(position);
            }
        });
        return reView;
    }

    public void moveItem(int oldPosition, int newPosition) {
        Object item = getItem(oldPosition);
        // Example with A, B, C, D: moving 1 to 3 inserts B at 4 and then removes index 1, giving
        // A, C, D, B. Moving 3 to 1 inserts D at 1 and then removes index 4, giving A, D, B, C.
        // The moved item is set to recommend 2, so it shows a delete badge afterwards unless it is
        // the only item.
        if (oldPosition < newPosition) {
            ((PersonalServiceItemEntity)item).setRecommend(2);
            items.add(newPosition + 1, (PersonalServiceItemEntity) item);
            items.remove(oldPosition);
        } else {
            ((PersonalServiceItemEntity)item).setRecommend(2);
            items.add(newPosition, (PersonalServiceItemEntity) item);
            items.remove(oldPosition + 1);
        }
        notifyDataSetChanged();
    }

    public void notifyEditStateChanged(boolean editMode) {
        // Fires only on a switch into edit mode from a non-edit state; this method does not store
        // the new mode, which only setEditMode does.
        if (editMode && this.editMode != editMode && onDeleteListener != null) {
            onDeleteListener.onServiceChecked(editMode);
        }
    }

    public void setOnDeleteListener(PersonalServiceListener onDeleteListener) {
        this.onDeleteListener = onDeleteListener;
    }

    public void deleteItem(int position) {
        if (items == null || items.size() == 0) {
            return;
        }
        try {
            if (onDeleteListener != null) {
                // The listener sees the item before it leaves the list, and if the listener
                // throws, the item stays. An out-of-range position is caught and logged rather
                // than thrown.
                onDeleteListener.onServiceItemSelected(items.get(position));
            }
            items.remove(position);
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
