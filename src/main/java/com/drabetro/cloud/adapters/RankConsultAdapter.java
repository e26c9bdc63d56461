/*
 * Binds a ranking list in which each row shows rank, name and a rate drawn as both a progress bar
 * and a percentage. In mode 1 each row also shows question and answer counts. Rows are recycled
 * through a holder kept in the view tag.
 */
package com.drabetro.cloud.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.drabetro.cloud.broken.entities.NewBrokeItem;
import com.drabetro.cnhubei.R;

public class RankConsultAdapter extends BaseListAdapter<NewBrokeItem> {

    private int mode;//为1时显示提问数和回答数

    public RankConsultAdapter(int mode){
        this.mode = mode;
    }

    @Override
    protected View createItemView(int position, View convertView, ViewGroup parent) {
        View view;
        RankViewHolder holder;
        // A new row and holder are created only without a recycled view; otherwise both come from
        // the tag.
        if(convertView == null){
            holder = new RankViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.rank_item_consult_lv, null);
            holder.progressBar = (ProgressBar) view.findViewById(R.id.pb_rank_consult);
            holder.nameView = (TextView) view.findViewById(R.id.rank_name);
            holder.rankNumView = (TextView) view.findViewById(R.id.rank_num_consult);
            holder.progressView = (TextView) view.findViewById(R.id.progress_rank_consult);
            holder.questionNumView = (TextView) view.findViewById(R.id.question_num);
            holder.answerNumView = (TextView) view.findViewById(R.id.answer_num);
            holder.numLayout = (LinearLayout) view.findViewById(R.id.ll_num);
            view.setTag(holder);
        }else {
            holder = (RankViewHolder) convertView.getTag();
            view = convertView;
        }
        NewBrokeItem item = items.get(position);
        // The top three positions show medal backgrounds with no text when their item is non-null.
        // Other rows show position + 1, so position 3 reads "4". Background 0 clears a medal left
        // on a recycled row.
        if(position == 0 && items.get(0) != null){
            holder.rankNumView.setText("");
            holder.rankNumView.setBackgroundResource(R.drawable.consult_rank_first);
        }else if(position == 1 && items.get(1) != null){
            holder.rankNumView.setText("");
            holder.rankNumView.setBackgroundResource(R.drawable.consult_rank_second);
        }else if(position == 2 && items.get(2) != null){
            holder.rankNumView.setText("");
            holder.rankNumView.setBackgroundResource(R.drawable.consult_rank_third);
        }else {
            holder.rankNumView.setText(position+1+"");
            holder.rankNumView.setBackgroundResource(0);
        }

        // In mode 1 the counts are formatted through string resources. Any other mode hides the
        // whole count block.
        if(mode == 1){
            holder.numLayout.setVisibility(View.VISIBLE);
            holder.questionNumView.setText(String.format(context.getResources().getString(R.string.problem_num),item.getTotal()));
            holder.answerNumView.setText(String.format(context.getResources().getString(R.string.reply_num),item.getReplynumber()));
        }else {
            holder.numLayout.setVisibility(View.GONE);
        }

        holder.nameView.setText(item.getName()+"");
        // The same rate feeds the bar and the label, so a rate of 45 gives a bar at 45 and the
        // text "45%".
        holder.progressBar.setProgress(item.getRate());
        holder.progressView.setText(item.getRate()+"%");


        if(mode == 1){
            holder.numLayout.setVisibility(View.VISIBLE);
            holder.questionNumView.setText(String.format(context.getResources().getString(R.string.problem_num),item.getTotal()));
            holder.answerNumView.setText(String.format(context.getResources().getString(R.string.reply_num),item.getReplynumber()));
        }else {
            holder.numLayout.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * Only stores the mode; rows use it the next time they are bound.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    private class RankViewHolder{
        public TextView rankNumView;
        public TextView nameView;
        public TextView progressView;
        public ProgressBar progressBar;
        public TextView questionNumView;
        public TextView answerNumView;
        public LinearLayout numLayout;
    }

}
