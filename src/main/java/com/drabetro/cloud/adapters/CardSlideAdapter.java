/*
 * Binds news items into horizontally sliding cards in a RecyclerView. onCreateViewHolder inflates
 * one card layout and looks up its child views once in CardSlideViewHolder. onBindViewHolder fills
 * the title, tag and thumbnail, then resizes the card. When the adapter holds exactly one item,
 * the card spans the screen without elevation. When it holds more, each card is narrower and
 * raised, with small side margins.
 */
package com.drabetro.cloud.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cnhubei.R;

import app.news.common.utils.DrawableUtils;
import base.app.common.utils.ImageLoaderHelper;
import base.app.core.utils.ScreenUtils;

public class CardSlideAdapter extends BaseRecyclerAdapter<NewItem> {


    /**
     * Only the context is set here. The item list comes from the base class and must be filled
     * before any binding happens.
     */
    public CardSlideAdapter(Context applicationContext) {
        this.context = applicationContext;
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }
    /**
     * This value is handed to each holder when the holder is created. Calling setListener after
     * holders exist does not reach them.
     */
    protected OnItemClickListener listener;

    @Override
    public void onBindViewHolder(final BaseViewHolder2 holder, final int position) {
        CardSlideViewHolder closeViewHolder=(CardSlideViewHolder)holder;
                    final NewItem item = items.get(position);
                    closeViewHolder.titleView.setText(item.getTitle());
                    // Tag choice: a poster id of 0 builds the tag from the app id. Otherwise an
                    // item with an ident flag gets the fixed tag -2. Any other item has its tag
                    // row hidden.
                    if (item.getPoster_id() == 0) {
                        DrawableUtils.setTagView(context, closeViewHolder.tagLayout,closeViewHolder. tagView, closeViewHolder.tagIconView,
                                item.getAppid(),R.color.color_ffffff, true);
                    } else if (item.isHas_ident()) {
                        DrawableUtils.setTagView(context, closeViewHolder.tagLayout, closeViewHolder.tagView, closeViewHolder.tagIconView,
                                -2, R.color.color_ffffff, true);
                    } else {
                        closeViewHolder.tagLayout.setVisibility(View.GONE);
                    }
                    ImageLoaderHelper.displayImage(item.getThumb(), closeViewHolder.imageView, ImageOptionsUtils.getListOptions(10));
                    int width = ScreenUtils.getScreenWidth(context);
                    // The cast only works when the card view is the item root inflated against the
                    // RecyclerView parent, because only then does it carry RecyclerView layout
                    // params. Any other layout would throw a ClassCastException here.
                    ViewGroup.MarginLayoutParams cardParams=
                            (RecyclerView.LayoutParams)closeViewHolder.cardView.getLayoutParams();
                    // The layout depends on the total item count, not on the position. All cards
                    // in a one-item list get the full-width look.
                    if(getItemCount()==1)
                    {
                        closeViewHolder.cardView.setCardElevation(0);
                        closeViewHolder.cardView.setMaxCardElevation(0);
                        closeViewHolder.cardView.setUseCompatPadding(false);
                        cardParams.width=width;
                        cardParams.setMargins(0,0,0,0);
                        // Integer division runs before the multiply, so the 16:9 height is
                        // truncated. For example, a width of 1080 gives 1080/16 = 67, and 67 × 9 =
                        // 603.
                        cardParams.height=cardParams.width/16*9;
                    }else {
                        closeViewHolder.cardView.setUseCompatPadding(true);
                        closeViewHolder.cardView.setMaxCardElevation(context.getResources().getDimension(R.dimen.DIMEN_4DP));
                        closeViewHolder.cardView.setCardElevation(context.getResources().getDimension(R.dimen.DIMEN_4DP));
                        // The width is the screen width minus twice DIMEN_24DP. For example, a
                        // 1080 px screen with DIMEN_24DP at 72 px gives 936.
                        cardParams.width=(int)(width-context.getResources().getDimension(R.dimen.DIMEN_24DP)*2);
                        cardParams.setMargins((int)context.getResources().getDimension(R.dimen.DIMEN_2DP),0,(int)context.getResources().getDimension(R.dimen.DIMEN_2DP),0);
                        // The height is the truncated 16:9 height plus room for the elevation on
                        // top and bottom. For example, a width of 936 gives 936/16*9 = 522; with
                        // DIMEN_4DP at 12 px this becomes 522 + 24 = 546.
                        cardParams.height=(int)(cardParams.width/ 16 * 9+context.getResources().getDimension(R.dimen.DIMEN_4DP)*2);
                    }
                    // Setting the params again makes the card re-lay out with the changed width,
                    // height and margins.
                    closeViewHolder.cardView.setLayoutParams(cardParams);
    }

    @Override
    public CardSlideViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.card_slide_view_item, parent, false);
        return new CardSlideViewHolder(view, listener);
    }

    public static class CardSlideViewHolder extends BaseViewHolder2 {
        public TextView titleView;
        public ImageView imageView;
        public TextView tagView;
        public LinearLayout tagLayout;
        public TextView tagIconView;
        public CardView cardView;
        public CardSlideViewHolder(View itemView, OnItemClickListener listener) {
            super(itemView, listener);
            titleView=(TextView)itemView.findViewById(R.id.tv_title_card_slide);
            imageView=(ImageView)itemView.findViewById(R.id.iv_card_slide);
            tagView=(TextView)itemView.findViewById(R.id.tv_tag_card_slide);
            tagLayout=(LinearLayout)itemView.findViewById(R.id.tag_ll_card_slide);
            tagIconView=(TextView)itemView.findViewById(R.id.tv_tag_ic_card_slide);
            cardView=(CardView)itemView.findViewById(R.id.card_view_slide_item);
        }
    }

}
