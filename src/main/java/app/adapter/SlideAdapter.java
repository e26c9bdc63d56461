/*
 * Shows NewItem entries as image cards in a slide list. A lone item fills the screen width with no
 * shadow. When there are several items, each card gets a small elevation and compat padding. The
 * click listener is given to holders only when they are created, so setClickListener must be
 * called before the list creates its views.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.drabetro.cloud.adapters.BaseRecyclerAdapter;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cnhubei.R;
import base.app.common.utils.ImageLoaderHelper;
import base.app.core.utils.ScreenUtils;

public class SlideAdapter extends BaseRecyclerAdapter<NewItem> {
    protected OnItemClickListener clickListener;

    public SlideAdapter(Context context) {
        // Assigns the context field inherited from BaseRecyclerAdapter; the binding and inflation
        // code reads it.
        this.context = context;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder2 holder, final int position) {
        SlideHolder slideHolder = (SlideHolder) holder;
        final NewItem item = list.get(position);
        // A null entry returns early, leaving the holder showing whatever it was last bound to.
        if (item == null) {
            return;
        }
        ImageLoaderHelper.displayImage(item.getThumb(), slideHolder.image, ImageOptionsUtils.getListOptions(15));
        int width = ScreenUtils.getScreenWidth(context);
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) slideHolder.card.getLayoutParams();
        // A single item gets a flat, edge-to-edge card: no elevation, no compat padding, and a
        // width set to the screen width.
        if (getItemCount() == 1){
            slideHolder.card.setCardElevation(0);
            slideHolder.card.setMaxCardElevation(0);
            slideHolder.card.setUseCompatPadding(false);
            layoutParams.width = width;
            layoutParams.setMargins(0, 0, 0, 0);
        }else {
            slideHolder.card.setUseCompatPadding(true);
            // Maximum and current elevation are both DIMEN_2DP, and compat padding reserves room
            // for that shadow.
            slideHolder.card.setMaxCardElevation(context.getResources().getDimension(R.dimen.DIMEN_2DP));
            slideHolder.card.setCardElevation(context.getResources().getDimension(R.dimen.DIMEN_2DP));
            layoutParams.setMargins(0, 0, 0, 0);
        }

        // The params are applied again so that width or margin changes made above take effect.
        slideHolder.card.setLayoutParams(layoutParams);

    }


    @Override
    public BaseViewHolder2 onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.ask_slide_item, parent, false);
        // The listener current at creation is baked into the holder, so later setClickListener
        // calls do not reach existing holders.
        return new SlideHolder(rootView, clickListener);
    }

    public void setClickListener(OnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public class SlideHolder extends BaseViewHolder2 {
        private ImageView image;
        public CardView card;

        public SlideHolder(View itemView, OnItemClickListener itemClickListener) {
            super(itemView, itemClickListener);
            image = (ImageView) itemView.findViewById(R.id.five_slide_image);
            card = (CardView) itemView.findViewById(R.id.five_view_slide_item);

        }
    }
}
