/*
 * Binds news items into carousel slide cards for a RecyclerView. Each bind loads the item's
 * thumbnail and sets the card's shadow and width by how many slides there are. onCreateViewHolder
 * gives every new holder the listener held at that moment, so setClickListener must run before
 * holders are created for them to get it. The items list and the context field come from the base
 * class; the constructor fills the context.
 */
package com.drabetro.cloud.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import base.app.common.utils.ImageLoaderHelper;
import base.app.core.utils.ScreenUtils;

import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cnhubei.R;

/**
 * 轮播图组件的adapter
 */

public class FiveSlideAdapter extends BaseRecyclerAdapter<NewItem> {
    protected OnItemClickListener clickListener;
    public FiveSlideAdapter(Context context) {
        this.context = context;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder2 holder, int position) {
        final FiveSlideViewHolder holder2 = (FiveSlideViewHolder) holder;
        NewItem item = items.get(position);
        // A null entry returns early, so a recycled card keeps the image it showed before.
        if (item == null) {
            return;
        }
        ImageLoaderHelper.displayImage(item.getThumb(), holder2.thumbImage, ImageOptionsUtils.getListOptions(15));
        int mScreenWidth = ScreenUtils.getScreenWidth(context);
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) holder2.card.getLayoutParams();
        // With exactly one slide the card is flattened: no elevation and no compat padding, set to
        // the full screen width with zero margins, so it fills the carousel from edge to edge.
        if(getItemCount()==1){//只有一个的时候
            holder2.card.setCardElevation(0);
            holder2.card.setMaxCardElevation(0);
            holder2.card.setUseCompatPadding(false);
            lp.width = mScreenWidth;//全屏
            lp.setMargins(0,0,0,0);
        }else{
            // With several slides, compat padding leaves room for the 2dp shadow. Width is not
            // changed in this branch.
            holder2.card.setUseCompatPadding(true);
            holder2.card.setMaxCardElevation(context.getResources().getDimension(R.dimen.DIMEN_2DP));
            holder2.card.setCardElevation(context.getResources().getDimension(R.dimen.DIMEN_2DP));
            lp.setMargins(0,0,0,0);
        }

        // Reapplies the changed params so the new width and margins take effect.
        holder2.card.setLayoutParams(lp);

    }

    @Override
    public BaseViewHolder2 onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.jcw_five_slide_view_item, parent, false);
        return new FiveSlideViewHolder(view, clickListener);
    }

    public void setClickListener(OnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public class FiveSlideViewHolder extends BaseViewHolder2 {
        private ImageView thumbImage;
        public CardView card;

        public FiveSlideViewHolder(View itemView, OnItemClickListener onItemClickListener) {
            super(itemView, onItemClickListener);
            this.thumbImage = itemView.findViewById(R.id.five_slide_image);
            this.card = itemView.findViewById(R.id.five_view_slide_item);
        }

    }

}
