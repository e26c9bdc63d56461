/*
 * Binds platform accounts into RecyclerView cards showing name, description, avatar and a
 * background image sized to 16:9. Follow taps go to a separate OnPlatformFollowClickListener. The
 * general item listener is instead handed to each holder when it is created. The follow icon is
 * shown only for accounts whose subscribed value is 0.
 */
package com.drabetro.cloud.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.drabetro.cloud.base.AppImageUtils;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.officialaccount.entity.PlatformDetailEntity;
import com.drabetro.cloud.views.IndividuationPlatformView;
import com.drabetro.cnhubei.R;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import base.app.core.utils.ScreenUtils;

public class IndividuationPlatformAdapter extends BaseRecyclerAdapter<PlatformDetailEntity> {
    public IndividuationPlatformAdapter(Context context) {
        this.context = context;
    }
    /**
     * This listener is looked up when a follow tap happens, so it can be set or changed at any
     * time.
     */
    private IndividuationPlatformView.OnPlatformFollowClickListener platformListener;
    private OnItemClickListener listener;
    public void setPlatformListener(IndividuationPlatformView.OnPlatformFollowClickListener listener){
        this.platformListener=listener;
    }
    @Override
    public PlatformItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.individuation_platform_item,parent,false);
        // The current item listener is passed in now. A listener set after this holder exists does
        // not reach it.
        return new PlatformItemViewHolder(view,listener);
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(final BaseViewHolder2 holder, final int position) {
        final PlatformItemViewHolder platformViewHolder=(PlatformItemViewHolder)holder;
        platformViewHolder.nameView.setText(items.get(position).getAccountName());
        platformViewHolder.introView.setText(items.get(position).getDesc());
        ImageLoader.getInstance().displayImage(items.get(position).getAvatar(), platformViewHolder.userIconView, ImageOptionsUtils.getHeadOptions());
        int width = ScreenUtils.getScreenWidth(context);
        // This cast needs the card to be the item root inflated against the RecyclerView. The
        // image cast below needs the image's parent to be a RelativeLayout.
        ViewGroup.MarginLayoutParams cardParams=
                (RecyclerView.LayoutParams)platformViewHolder.cardView.getLayoutParams();
        RelativeLayout.LayoutParams imageParams=
                (RelativeLayout.LayoutParams)platformViewHolder.imageView.getLayoutParams();
        cardParams.setMargins((int)context.getResources().getDimension(R.dimen.DIMEN_10DP), 0,
                (int)context.getResources().getDimension(R.dimen.DIMEN_10DP),0);
        // The image width is the screen width minus twice DIMEN_58DP. For example, a 1080 px
        // screen with DIMEN_58DP at 174 px gives 732. The height then becomes 732/16*9 = 45*9 =
        // 405, because the division is an integer one and truncates.
        imageParams.width=(int)(width-context.getResources().getDimension(R.dimen.DIMEN_58DP)*2);
        imageParams.height = imageParams.width / 16 * 9;
        platformViewHolder.imageView.setLayoutParams(imageParams);
        platformViewHolder.cardView.setLayoutParams(cardParams);
        // A bgmode of 0 or an empty background URL shows the bundled default. Otherwise the URL is
        // loaded with that same default as the fallback image.
        if (items.get(position).getBgmode() == 0 || StringUtils.isEmpty(items.get(position).getBgimg())) {
            platformViewHolder.imageView.setImageResource(R.drawable.platform_home_default_bg);
        } else {

            AppImageUtils.setNewsItemImage(context, items.get(position).getBgimg(),
                    platformViewHolder.imageView, ImageOptionsUtils.getListOptions(1), R.drawable.platform_home_default_bg);
        }
        // Both branches set visibility, so a recycled holder does not keep the previous account's
        // follow state.
        if (items.get(position).getIssubscribed()==0){
            platformViewHolder.followIcon.setVisibility(View.VISIBLE);
        }else {
            platformViewHolder.followIcon.setVisibility(View.GONE);
        }
        platformViewHolder.followIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(platformListener!=null)
                {
                    // The position passed is the one captured when this holder was last bound.
                    platformListener.onFollowClick(v,position);
                }
            }
        });
    }
    public static class PlatformItemViewHolder extends BaseViewHolder2{
        public TextView nameView;
        public TextView introView;
        public ImageView imageView;
        public ImageView followIcon;
        public ImageView userIconView;
        public CardView cardView;
        public PlatformItemViewHolder(View itemView, OnItemClickListener listener) {
            super(itemView, listener);
            nameView=(TextView)itemView.findViewById(R.id.individuation_platform_name_tv);
            introView=(TextView)itemView.findViewById(R.id.individuation_platform_introduction_tv);
            imageView=(ImageView)itemView.findViewById(R.id.individuation_platform_iv);
            followIcon=(ImageView)itemView.findViewById(R.id.individuation_platform_follow_iv);
            userIconView=(ImageView)itemView.findViewById(R.id.individuation_platform_user_icon);
            cardView=(CardView)itemView.findViewById(R.id.individuation_platform_item);
        }
    }
}
