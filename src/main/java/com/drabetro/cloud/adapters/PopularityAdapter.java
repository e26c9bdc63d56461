/*
 * Shows a ranking list of accounts. Each row has an avatar, a name, a hot count, a rank index and
 * an action button whose label and style depend on had_hot. getView recycles rows through a holder
 * on the tag and rebinds all fields each time. A tap on the button passes the row's position and
 * entity to the listener stored by setClickListener, but only if one has been set.
 */
package com.drabetro.cloud.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import base.app.common.utils.ImageLoaderHelper;

import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.entities.PopularityItemEntity;
import com.drabetro.cloud.views.RoundImageView;
import com.drabetro.cnhubei.R;

import java.util.List;

public class PopularityAdapter extends BaseAdapter {
    private Context context;
    private List<PopularityItemEntity> items;
    public OnRankItemClickListener clickListener;

    public PopularityAdapter(Context context, List<PopularityItemEntity> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {

        // A null list is treated as empty, so the list view shows no rows.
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
        RankViewHolder holder;
        if (convertView == null) {
            holder = new RankViewHolder();
            // Inflated without a parent. Each child view is looked up once and cached in the
            // holder for later binds.
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.rank_list_item, null);
            holder.stateText = (TextView) convertView.findViewById(R.id.rank_item_state);
            holder.numText = (TextView) convertView.findViewById(R.id.rank_item_num);
            holder.titleText = (TextView) convertView.findViewById(R.id.rank_item_title);
            holder.avatarImage = (RoundImageView) convertView.findViewById(R.id.platform_icon);
            holder.indexText = (TextView) convertView.findViewById(R.id.rank_item_tv);

            convertView.setTag(holder);
        } else {
            holder = (RankViewHolder) convertView.getTag();
        }
        PopularityItemEntity item = items.get(position);

        ImageLoaderHelper.displayImage(item.avatar, holder.avatarImage, ImageOptionsUtils.getHeadOptions());
        holder.titleText.setText(item.account_name);
        holder.numText.setText(item.hotnum);
        holder.indexText.setText(item.index);
        // Only the exact string "0" selects the outlined 打榜 style. Any other value, null included,
        // selects the solid 拉票 style. Both branches set the text, color and background, so a
        // recycled row never keeps the other row's look.
        if ("0".equals(item.had_hot)) {
            holder.stateText.setText("打榜");
            holder.stateText.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.button_line));
            holder.stateText.setTextColor(Color.parseColor("#17CFFE"));
        } else {
            holder.stateText.setText("拉票");
            holder.stateText.setTextColor(Color.parseColor("#ffffff"));
            holder.stateText.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.button_solid_short));
        }
        holder.stateText.setVisibility(View.VISIBLE);
        // A new listener is attached on each bind, so the captured position always matches the row
        // now on screen. The clickListener field is read at tap time, so a listener set after
        // binding still gets the clicks.
        holder.stateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    // The entity is read from the list again at tap time, and the tapped view is
                    // passed as a TextView so the caller can change the button.
                    clickListener.onRankItemClick((TextView) v, position, items.get(position));
                }
            }
        });
        return convertView;
    }

    public void setClickListener(OnRankItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    class RankViewHolder {
        private TextView stateText, numText, titleText, indexText;
        private RoundImageView avatarImage;
    }

    /**
     * Callback that receives the tapped button, the row position and that row's entity.
     */
    public interface OnRankItemClickListener {
        void onRankItemClick(TextView tv, int position, PopularityItemEntity item);
    }
}
