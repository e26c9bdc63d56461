/*
 * Binds each ranking item into an inflated row held by RankHolder. The place shown comes from the
 * list position, not from a field of the item. The same rate feeds both the bar and the percentage
 * text. setRankTypeName changes the label shown on every row and redraws the list.
 */
package app.news.common.poa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;
import com.cmstopcloud.librarys.views.refresh.RefreshItemListener;
import com.drabetro.cloud.politicalofficialaccount.entity.POARankItem;
import com.drabetro.cnhubei.R;

/**
 * The departments' consult ranking: place (medals for the first three), name, the rate of the
 * chosen ranking type as a bar and a percentage, and the numbers of questions and replies.
 */
public class POAConsultRankAdapter extends RefreshItemListener<POARankItem> {
    /**
     * Used for list positions 0 to 2 only.
     */
    private static final int[] MEDALS = {R.drawable.consult_rank_first, R.drawable.consult_rank_second, R.drawable.consult_rank_third};
    /**
     * Never null: setRankTypeName turns null into "".
     */
    private String rankTypeName = "";

    public POAConsultRankAdapter(Context context) {
        super(context);
    }

    public void setRankTypeName(String rankTypeName) {
        this.rankTypeName = rankTypeName == null ? "" : rankTypeName;
        // Every row shows the label, so all rows are bound again.
        notifyDataSetChanged();
    }

    @Override
    public RecyclerViewWithHeaderFooter.BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RankHolder(LayoutInflater.from(context).inflate(R.layout.rank_item_consult_lv, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerViewWithHeaderFooter.BaseViewHolder holder, int position) {
        RankHolder rank = (RankHolder) holder;
        POARankItem item = getItem(position);
        // Positions 0–2 get a medal with no text; position 3 shows "4".
        if (position < MEDALS.length) {
            rank.placeView.setText("");
            rank.placeView.setBackgroundResource(MEDALS[position]);
        } else {
            rank.placeView.setText(String.valueOf(position + 1));
            // Resource 0 clears the background, which a recycled holder may still carry as a
            // medal.
            rank.placeView.setBackgroundResource(0);
        }
        rank.nameView.setText(item.getName());
        rank.progressBar.setProgress(item.getRate());
        // E.g. a type name "Reply rate" and a rate of 85 give "Reply rate 85%"; an empty name
        // leaves a leading space.
        rank.rateView.setText(rankTypeName + " " + item.getRate() + "%");
        // Set to visible on every bind.
        rank.numLayout.setVisibility(View.VISIBLE);
        // The localized templates are filled with the total question count and the reply count.
        rank.questionNumView.setText(String.format(context.getString(R.string.problem_num), item.getTotal()));
        rank.answerNumView.setText(String.format(context.getString(R.string.reply_num), item.getReplynumber()));
    }

    /**
     * Looks up each row's views once, when the row is inflated, so binding doesn't search the
     * layout again.
     */
    static class RankHolder extends RecyclerViewWithHeaderFooter.BaseViewHolder {
        final TextView placeView;
        final TextView nameView;
        final TextView rateView;
        final ProgressBar progressBar;
        final TextView questionNumView;
        final TextView answerNumView;
        final View numLayout;

        RankHolder(View view) {
            super(view);
            placeView = view.findViewById(R.id.rank_num_consult);
            nameView = view.findViewById(R.id.rank_name);
            rateView = view.findViewById(R.id.progress_rank_consult);
            progressBar = view.findViewById(R.id.pb_rank_consult);
            questionNumView = view.findViewById(R.id.question_num);
            answerNumView = view.findViewById(R.id.answer_num);
            numLayout = view.findViewById(R.id.ll_num);
        }
    }
}
