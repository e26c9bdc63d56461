/*
 * List adapter for a full ranking list. Each row shows the department name, its rate as percent
 * text and as progress bar fill, and its index value.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.drabetro.cloud.askpoliticsaccount.entity.RankEntity;
import com.drabetro.cnhubei.R;

import java.util.List;

public class RankListAdapter extends BaseAdapter {
    private Context context;
    private List<RankEntity> rankings;

    public RankListAdapter(Context context, List<RankEntity> list) {
        this.context = context;
        this.rankings = list;
    }

    @Override // android.widget.Adapter
    public int getCount() {
        // A null list gives zero rows.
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
        RankListViewHolder rankListViewHolder;
        if (view == null) {
            rankListViewHolder = new RankListViewHolder();
            view = LayoutInflater.from(this.context).inflate(R.layout.ask_rank_list, null);
            rankListViewHolder.rankNumView = (TextView) view.findViewById(R.id.rank_item_num);
            rankListViewHolder.titleView = (TextView) view.findViewById(R.id.rank_item_title);
            rankListViewHolder.rateView = (TextView) view.findViewById(R.id.rank_item_tv);
            rankListViewHolder.progressBar = (ProgressBar) view.findViewById(R.id.progress);
            view.setTag(rankListViewHolder);
        } else {
            // Recycled rows reuse the holder, so the four views are looked up once per inflation.
            rankListViewHolder = (RankListViewHolder) view.getTag();
        }
        RankEntity rankEntity = this.rankings.get(i);
        // The rate goes to the bar unchanged, so it is read against the bar's maximum, which is
        // 100 by default.
        rankListViewHolder.progressBar.setProgress(rankEntity.rate);
        rankListViewHolder.titleView.setText(rankEntity.deptname);
        // The rank number view shows the rate as text, e.g. 42 as "42%", while the rate view shows
        // index.
        rankListViewHolder.rankNumView.setText(rankEntity.rate + "%");
        rankListViewHolder.rateView.setText(rankEntity.index);
        return view;
    }

    class RankListViewHolder {
        private TextView rankNumView;
        private TextView rateView;
        private TextView titleView;
        private ProgressBar progressBar;

        RankListViewHolder() {
        }
    }
}
