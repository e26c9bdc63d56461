/*
 * Binds NewItem entries into card cells. onCreateViewHolder inflates a cell and passes it the
 * shared click listener. onBindViewHolder then fills the title, source, thumbnail and a type tag,
 * and sizes the card from the screen width. setItemClickListener has to be called before holders
 * are created, because each holder takes the field's value when it is built. Every card is 16:9
 * and 118 dp narrower than the screen. When the adapter holds a single item, the card also loses
 * its elevation and compat padding.
 */
package com.drabetro.cloud.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import base.app.core.utils.ScreenUtils;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cnhubei.R;
import com.cmstopcloud.librarys.utils.DensityUtil;

public class FiveSlideAdapter2 extends BaseRecyclerAdapter<NewItem> {
    /**
     * Handed to each FiveSlideViewHolder at construction, so changing it afterwards only reaches
     * holders created later.
     */
    protected OnItemClickListener itemClickListener;

    public FiveSlideAdapter2(Context context) {
        this.context = context;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder2 holder, int position) {
        // The cast holds because onCreateViewHolder in this class always builds a
        // FiveSlideViewHolder.
        FiveSlideViewHolder fiveSlideViewHolder = (FiveSlideViewHolder) holder;
        NewItem item = items.get(position);
        // A null entry returns early, and the recycled holder keeps whatever it showed from its
        // previous bind.
        if (item == null) {
            return;
        }
        fiveSlideViewHolder.titleView.setText(item.getTitle());
        // A null or empty source falls back to the editor-recommendation string.
        fiveSlideViewHolder.sourceView.setText(TextUtils.isEmpty(item.getSource()) ? context.getString(R
                .string.editor_recommendation) : item.getSource());


        // The thumbnail URL is loaded with the same 16:9 placeholder for both the loading and
        // error states, and SOURCE caching keeps the original downloaded data on disk.
        com.bumptech.glide.DrawableTypeRequest<String> load = com.bumptech.glide.Glide.with(context).load(item.getThumb());
        load.placeholder(R.drawable.default_sixteen_nine_big_pic);
        load.error(R.drawable.default_sixteen_nine_big_pic);
        load.diskCacheStrategy(DiskCacheStrategy.SOURCE);
        load.into(fiveSlideViewHolder.imageView);

        setTagText(item, fiveSlideViewHolder.tagView);
        // Screen width in pixels, which both branches below use as the base for the card size.
        int width = ScreenUtils.getScreenWidth(context);

        RecyclerView.LayoutParams cardviewLayoutParams = (RecyclerView.LayoutParams) fiveSlideViewHolder
                .cardView.getLayoutParams();
        // With exactly one item the card is flattened: elevation and max elevation go to zero and
        // compat padding is switched off, so no shadow space is added around it.
        if (getItemCount() == 1) {
            /**
             * 只有一个
             */
            fiveSlideViewHolder.cardView.setCardElevation(0);
            fiveSlideViewHolder.cardView.setMaxCardElevation(0);
            fiveSlideViewHolder.cardView.setUseCompatPadding(false);
            // Here 118 dp is converted to pixels before it is subtracted from the pixel screen
            // width.
            cardviewLayoutParams.width = width - DensityUtil.dip2px(context, 118);
            cardviewLayoutParams.setMargins(0, 0, 0, 0);//4个参数按顺序分别是左上右下
            // Integer division happens before the multiply. On a 1080 px screen at density 3, 118
            // dp is 354 px, so the width is 726 and the height is 726/16 = 45, times 9 = 405 px.
            cardviewLayoutParams.height = cardviewLayoutParams.width / 16 * 9;
        } else {
            /**
             * 不止一个
             */
            fiveSlideViewHolder.cardView.setUseCompatPadding(true);
            cardviewLayoutParams.setMargins(0, 0, 0, 0);//4个参数按顺序分别是左上右下
            cardviewLayoutParams.width = width - DensityUtil.dip2px(context, 118);
            cardviewLayoutParams.height = cardviewLayoutParams.width / 16 * 9;
        }
        // The modified params are set back on the card so it lays out again at the new size.
        fiveSlideViewHolder.cardView.setLayoutParams(cardviewLayoutParams);
    }

    @Override
    public BaseViewHolder2 onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent and attachToRoot false gives the root RecyclerView layout
        // params, which the cast in onBindViewHolder relies on.
        View views = LayoutInflater.from(context).inflate(R.layout.five_slide_view_item, parent, false);
        return new FiveSlideViewHolder(views, itemClickListener);
    }

    /**
     * A non-zero poster id shows the ad label only when has_ident is true and hides the tag
     * otherwise. Without a poster id, the appid chooses a content-type label. The tag is made
     * VISIBLE first because an earlier bind on this recycled view may have hidden it.
     */
    private void setTagText(NewItem item, TextView tagView) {
        tagView.setVisibility(View.VISIBLE);
        if (item.getPoster_id() != 0) {
            if (item.isHas_ident()) {
                tagView.setText(R.string.ad);
            } else {
                tagView.setVisibility(View.GONE);
            }
        } else {
            // For example, appid 4 shows the video label, while appid 7 matches no case and the
            // tag is hidden.
            switch (item.getAppid()) {
                case 1:
                    tagView.setText(R.string.hot_article);
                    break;
                case 2:
                    tagView.setText(R.string.gallery);
                    break;
                case 8:
                    tagView.setText(R.string.vote);
                    break;
                case 4:
                    tagView.setText(R.string.video);
                    break;
                case 5:
                    tagView.setText(R.string.audio);
                    break;
                case 10:
                    tagView.setText(R.string.special);
                    break;
                case 11:
                    tagView.setText(R.string.live);
                    break;
                case 12:
                    tagView.setText(R.string.activity);
                    break;
                case 13:
                    tagView.setText(R.string.survey);
                    break;
                case 3:
                    tagView.setText(R.string.link);
                    break;
                case -9:
                    tagView.setText(R.string.stick);
                    break;
                case 308:
                    tagView.setText(R.string.platform_account);
                    break;
                case 700:
                    tagView.setText(R.string.political_official_account);
                    break;
                default:
                    tagView.setVisibility(View.GONE);
                    break;
            }
        }
    }


    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Caches one cell's child views; cardView is public because onBindViewHolder reads and resizes
     * its layout params.
     */
    public class FiveSlideViewHolder extends BaseViewHolder2 {
        private ImageView imageView;
        private TextView titleView, tagView, sourceView;
        public CardView cardView;

        public FiveSlideViewHolder(View view, OnItemClickListener onItemClickListener) {
            super(view, onItemClickListener);
            imageView = (ImageView) view.findViewById(R.id.five_slide_image);
            titleView = (TextView) view.findViewById(R.id.five_slide_title);
            tagView = (TextView) view.findViewById(R.id.five_slide_tag);
            sourceView = (TextView) view.findViewById(R.id.five_slide_source);
            cardView = (CardView) view.findViewById(R.id.five_view_slide_item);
        }
    }

}
