/*
 * List adapter for a ranking. Each row shows a department avatar, its name and its rate as a
 * percentage, and the first three rows get top-rank badge images.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.drabetro.cloud.askpoliticsaccount.entity.RankEntity;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.views.RoundImageView;
import com.drabetro.cnhubei.R;

import base.app.common.utils.ImageLoaderHelper;

import java.util.List;

public class RankAdapter extends BaseAdapter {
    private Context context;
    private List<RankEntity> rankings;

    public RankAdapter(Context context, List<RankEntity> list, String str) {
        this.context = context;
        this.rankings = list;
    }

    @Override // android.widget.Adapter
    public int getCount() {
        // A null list gives zero rows instead of throwing.
        if (this.rankings == null) {
            return 0;
        }
        return this.rankings.size();
    }

    @Override // android.widget.Adapter
    public Object getItem(int i) {
        return this.rankings.get(i);
    }

    @Override // android.widget.Adapter
    public long getItemId(int i) {
        return i;
    }

    @Override // android.widget.Adapter
    public View getView(int i, View view, ViewGroup viewGroup) {
        RankViewHolder rankViewHolder;
        if (view == null) {
            rankViewHolder = new RankViewHolder();
            view = LayoutInflater.from(this.context).inflate(R.layout.ask_rank_item, null);
            rankViewHolder.popIcon = (ImageView) view.findViewById(R.id.pop_iv);
            rankViewHolder.nameView = (TextView) view.findViewById(R.id.pop_tv);
            rankViewHolder.hotNumView = (TextView) view.findViewById(R.id.pop_hot_num);
            rankViewHolder.avatarView = (RoundImageView) view.findViewById(R.id.pop_round_iv);
            view.setTag(rankViewHolder);
        } else {
            // The holder saved on first inflation saves four view lookups per bind.
            rankViewHolder = (RankViewHolder) view.getTag();
        }
        RankEntity rankEntity = this.rankings.get(i);
        // Positions 0, 1 and 2 get the first, second and third badge; no other position sets a
        // badge image here.
        if (i == 0) {
            rankViewHolder.popIcon.setImageDrawable(ContextCompat.getDrawable(this.context, R.drawable.ask_top1));
        } else if (i == 1) {
            rankViewHolder.popIcon.setImageDrawable(ContextCompat.getDrawable(this.context, R.drawable.ask_top2));
        } else if (i == 2) {
            rankViewHolder.popIcon.setImageDrawable(ContextCompat.getDrawable(this.context, R.drawable.ask_top3));
        }
        // The avatar is loaded from dept_img with head image options.
        ImageLoaderHelper.load(rankEntity.dept_img, rankViewHolder.avatarView, ImageOptionsUtils.getHeadOptions());
        rankViewHolder.nameView.setText(rankEntity.deptname);
        // The rate is shown with a percent sign appended; 87 becomes "87%".
        rankViewHolder.hotNumView.setText(rankEntity.rate + "%");
        return view;
    }

    class RankViewHolder {
        private RoundImageView avatarView;
        private TextView hotNumView;
        private TextView nameView;
        private ImageView popIcon;

        RankViewHolder() {
        }
    }
}
