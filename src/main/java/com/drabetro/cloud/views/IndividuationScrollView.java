/*
 * Lays out a horizontal strip of service cells inside a HorizontalScrollView. Each cell is an icon
 * loaded through Universal Image Loader above a name. setServiceData rebuilds the strip from
 * scratch on every call. Each cell's click reads the listener field when the tap happens and
 * reports the cell's index in the list.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabetro.cloud.entities.IndividuationService;
import com.drabetro.cnhubei.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * A sideways-scrolling row of services (icon over name) on the personal page; a tap reports the
 * service's index.
 */
public class IndividuationScrollView extends HorizontalScrollView {

    public interface OnServiceItemClickListener {
        void onServiceItemClick(View v, int index);
    }

    /**
     * The scroll view's single direct child. A HorizontalScrollView holds only one, so every cell
     * is added here.
     */
    private final LinearLayout container;
    private OnServiceItemClickListener listener;

    public IndividuationScrollView(Context context) {
        this(context, null);
    }

    public IndividuationScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);
        addView(container);
    }

    public void setOnIndividuationServiceItemClickListener(OnServiceItemClickListener listener) {
        this.listener = listener;
    }

    public void setServiceData(List<IndividuationService> services) {
        // Old cells are cleared first, so a null list leaves the strip empty rather than showing
        // stale services.
        container.removeAllViews();
        if (services == null) {
            return;
        }
        int padding = getResources().getDimensionPixelSize(R.dimen.DIMEN_10DP);
        // Icons are four times the 10dp padding, so 40dp square, and each cell adds 10dp of
        // padding on every side.
        int iconSize = padding * 4;
        for (int i = 0; i < services.size(); i++) {
            IndividuationService service = services.get(i);
            LinearLayout item = new LinearLayout(getContext());
            item.setOrientation(LinearLayout.VERTICAL);
            item.setGravity(Gravity.CENTER_HORIZONTAL);
            item.setPadding(padding, padding, padding, padding);
            ImageView icon = new ImageView(getContext());
            // The loader works asynchronously, so the icon appears in the ImageView once it has
            // been delivered.
            ImageLoader.getInstance().displayImage(service.getIcon(), icon);
            item.addView(icon, new LinearLayout.LayoutParams(iconSize, iconSize));
            TextView name = new TextView(getContext());
            name.setText(service.getName());
            name.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            name.setTextColor(getResources().getColor(R.color.color_333333));
            item.addView(name);
            // Captured so that each cell reports its own position in services.
            final int index = i;
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A listener set after setServiceData still gets taps, because the field is
                    // read at tap time.
                    if (listener != null) {
                        listener.onServiceItemClick(v, index);
                    }
                }
            });
            container.addView(item);
        }
    }
}
