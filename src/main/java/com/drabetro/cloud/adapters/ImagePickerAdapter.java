/*
 * Shows each photo path in a square FrameLayout that holds the image and a tick in the top end
 * corner. Both setters replace the lists and redraw. setPhotos makes every photo chosen and leaves
 * any earlier listener in place. updatePhotos takes a separate chosen list and a listener. A tap
 * never changes the lists itself: it tells the listener the position and then redraws. Whatever
 * the listener did to the chosen list shows in that redraw.
 */
package com.drabetro.cloud.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.common.core.events.PhotoItemEvents;

import com.drabetro.cloud.base.ShapeUtils;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cnhubei.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * The strip of pictures taken or picked for an upload; a tap on a picture toggles whether it is
 * sent, and the chosen ones carry a tick in the theme colour.
 */
public class ImagePickerAdapter extends BaseAdapter {

    private Context context;
    private List<String> photos = new ArrayList<>();
    /**
     * The chosen paths, matched to photos by equals. After setPhotos this is the very same list
     * object as photos.
     */
    private List<String> selected = new ArrayList<>();
    private PhotoItemEvents.Listener listener;

    /** Shows photos (local paths), all of them chosen. */
    public void setPhotos(Context context, List<String> photos) {
        this.context = context;
        this.photos = photos == null ? new ArrayList<String>() : photos;
        // Aliasing the lists means any change to one shows in the other.
        this.selected = this.photos;
        notifyDataSetChanged();
    }

    /** Shows photos with selected chosen; listener hears the toggles. */
    public void updatePhotos(Context context, List<String> photos, List<String> selected, PhotoItemEvents.Listener listener) {
        this.context = context;
        this.photos = photos == null ? new ArrayList<String>() : photos;
        this.selected = selected == null ? new ArrayList<String>() : selected;
        this.listener = listener;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return photos.size();
    }

    @Override
    public String getItem(int position) {
        return photos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        int size = context.getResources().getDimensionPixelSize(R.dimen.DIMEN_80DP);
        // A recycled cell is assumed to be one built below, with the image at child 0 and the tick
        // at child 1. The lookups after this block rely on that order.
        FrameLayout cell = (FrameLayout) convertView;
        if (cell == null) {
            cell = new FrameLayout(context);
            cell.setLayoutParams(new ViewGroup.LayoutParams(size, size));
            ImageView image = new ImageView(context);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            cell.addView(image, new FrameLayout.LayoutParams(size, size));
            TextView tick = new TextView(context);
            tick.setText("\u2713");
            tick.setTextColor(Color.WHITE);
            tick.setGravity(Gravity.CENTER);
            // The tick is a quarter of the cell, so an 80dp cell gets a 20dp tick.
            int tickSize = size / 4;
            cell.addView(tick, new FrameLayout.LayoutParams(tickSize, tickSize, Gravity.TOP | Gravity.END));
        }
        ImageView image = (ImageView) cell.getChildAt(0);
        TextView tick = (TextView) cell.getChildAt(1);
        String path = photos.get(position);
        ImageLoader.getInstance().displayImage(path.startsWith("/") ? "file://" + path : path, image);
        // Equal path strings share one chosen state, so duplicate photos toggle together on the
        // next redraw.
        boolean chosen = selected.contains(path);
        // The gray fallback is only ever drawn on a hidden tick, because the visibility below
        // follows the same chosen flag.
        tick.setBackground(ShapeUtils.createCircleGradientDrawable(size / 4f, size / 4f,
                chosen ? TemplateManager.getGradientThemeColor(context) : new int[]{Color.GRAY, Color.GRAY},
                android.graphics.drawable.GradientDrawable.Orientation.LEFT_RIGHT));
        tick.setVisibility(chosen ? View.VISIBLE : View.INVISIBLE);
        // Without a listener the tap is ignored. This is always the case after setPhotos if
        // updatePhotos was never called.
        cell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemToggle(position);
                    notifyDataSetChanged();
                }
            }
        });
        return cell;
    }
}
