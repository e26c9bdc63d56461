/*
 * Shows a ranking list in which each row has a rank image for the top three positions, an avatar,
 * a name, a hot count and a state label. The label's text and style depend on whether the entry's
 * had_hot is "0". Only when the type is "rank_list" is the label made visible and clickable, and a
 * click passes the label, position and entry to the listener assigned through setListener.
 */
package com.drabetro.cloud.adapters;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import base.app.common.utils.ImageLoaderHelper;

import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.entities.PopularityItemEntity;
import com.drabetro.cloud.views.RoundImageView;
import com.drabetro.cnhubei.R;

import java.util.List;

public class PopularityAdapter2 extends BaseAdapter {
    private Context context;
    private List<PopularityItemEntity> items;
    /**
     * Only the value "rank_list" makes the state label visible and wires its click.
     */
    private String type;

    public PopularityAdapter2(Context context, List<PopularityItemEntity> items, String type) {
        this.context = context;
        this.items = items;
        this.type = type;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final PopularityViewHolder holder;

        if (convertView == null) {
            holder = new PopularityViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.popularity_item, null);
            holder.rankImage = (ImageView) convertView.findViewById(R.id.pop_iv);
            holder.nameView = (TextView) convertView.findViewById(R.id.pop_tv);
            holder.hotNumView = (TextView) convertView.findViewById(R.id.pop_hot_num);
            holder.avatarView = (RoundImageView) convertView.findViewById(R.id.pop_round_iv);
            holder.stateView = (TextView) convertView.findViewById(R.id.rank_item_state);
            // The label's original colours are captured when the row is inflated, so a recycled
            // row can restore them after it was switched to white text.
            holder.stateDefaultColors = holder.stateView.getTextColors();
            convertView.setTag(holder);
        } else {
            holder = (PopularityViewHolder) convertView.getTag();
        }

        final PopularityItemEntity liveFeedbackItem = items.get(position);

        // Positions 0, 1 and 2 get the three top-rank images; any later position clears the image
        // so a recycled row does not keep one.
        if (position == 0) {
            holder.rankImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.top_pop_1));
        } else if (position == 1) {
            holder.rankImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.top_pop_2));
        } else if (position == 2) {
            holder.rankImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.top_pop_3));
        } else {
            holder.rankImage.setImageDrawable(null);
        }

        // A had_hot of "0" picks the first label with the saved default colours and the outlined
        // background; any other value, null included, picks the second label with white text on
        // the solid background.
        if ("0".equals(liveFeedbackItem.had_hot)) {
            holder.stateView.setText("打榜");
            holder.stateView.setTextColor(holder.stateDefaultColors);
            holder.stateView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.button_line));
        } else {
            holder.stateView.setText("拉票");
            holder.stateView.setTextColor(Color.parseColor("#ffffff"));
            holder.stateView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.button_solid_short));
        }

        ImageLoaderHelper.displayImage(liveFeedbackItem.avatar, holder.avatarView, ImageOptionsUtils.getHeadOptions());
        holder.nameView.setText(liveFeedbackItem.account_name);
        holder.hotNumView.setText(liveFeedbackItem.hotnum);
        if ("rank_list".equals(type)) {
            if ("0".equals(liveFeedbackItem.had_hot)) {
                holder.stateView.setText("打榜");
            } else {
                holder.stateView.setText("拉票");
            }
            holder.stateView.setVisibility(View.VISIBLE);
            // The listener field is read at click time, so setting it after binding still works,
            // and with no listener the click does nothing. The entry is fetched again by the
            // captured position.
            holder.stateView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onRankButtonClick((TextView) v, position, items.get(position));
                    }
                }
            });
        }


        return convertView;
    }

    public void setListener(RankButtonListener listener) {
        this.listener = listener;
    }

    class PopularityViewHolder {
        private ImageView rankImage;
        private TextView nameView;
        private TextView hotNumView;
        private RoundImageView avatarView;
        private TextView stateView;
        private ColorStateList stateDefaultColors;
    }

    /**
     * Public and null until assigned, directly or through setListener.
     */
    public RankButtonListener listener;

    /**
     * Receives the tapped state label as a TextView, its row position and that row's entity.
     */
    public static interface RankButtonListener {
        public void onRankButtonClick(TextView btn, int position, PopularityItemEntity itemEntity);
    }

}
