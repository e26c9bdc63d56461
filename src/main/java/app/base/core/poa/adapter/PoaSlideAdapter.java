/*
 * Binds news items into slides inflated from one layout, sizing each to the screen width at half
 * that height. The holder looks up its views once. The click listener held by the base adapter
 * when a holder is created is handed to that holder.
 */
package app.base.core.poa.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import base.app.core.utils.ScreenUtils;

import com.drabetro.cloud.adapters.BaseRecyclerAdapter;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cnhubei.R;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * The slides of the government accounts' home: each news item full width at 2:1, its picture
 * with the title over it.
 */
public class PoaSlideAdapter extends BaseRecyclerAdapter<NewItem> {

    public PoaSlideAdapter(Context context) {
        this.context = context;
    }

    @Override
    public BaseViewHolder2 onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.five_slide_view_item, parent, false);
        return new SlideHolder(view, onItemClickListener);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder2 holder, int position) {
        SlideHolder slide = (SlideHolder) holder;
        NewItem item = getItem(position);
        // A missing item leaves the holder as it was last bound.
        if (item == null) {
            return;
        }
        int width = ScreenUtils.getScreenWidth(context);
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) slide.itemView.getLayoutParams();
        lp.width = width;
        // Width comes from the screen rather than the parent, so a 1080px screen gives a 1080 by
        // 540 slide.
        lp.height = width / 2;
        slide.itemView.setLayoutParams(lp);
        slide.titleView.setText(item.getTitle());
        // A null or empty source is shown as empty text, so a recycled slide loses its old source.
        slide.sourceView.setText(TextUtils.isEmpty(item.getSource()) ? "" : item.getSource());
        // The layout's tag view is never used for slides and stays hidden.
        slide.tagView.setVisibility(View.GONE);
        ImageLoader.getInstance().displayImage(item.getThumb(), slide.imageView, ImageOptionsUtils.getListOptions(15));
    }

    static class SlideHolder extends BaseViewHolder2 {
        final ImageView imageView;
        final TextView titleView;
        final TextView tagView;
        final TextView sourceView;

        SlideHolder(View itemView, OnItemClickListener listener) {
            super(itemView, listener);
            imageView = itemView.findViewById(R.id.five_slide_image);
            titleView = itemView.findViewById(R.id.five_slide_title);
            tagView = itemView.findViewById(R.id.five_slide_tag);
            sourceView = itemView.findViewById(R.id.five_slide_source);
        }
    }
}
