/*
 * Shows a consult's detail rows, each with one of three row types chosen by which field the item
 * holds: question, then reply, otherwise evaluation. Question and reply rows are drawn by their
 * own views. The evaluation row is a vertical LinearLayout that is emptied and refilled on every
 * bind. Once rate1 is above 0 it shows three rating lines and an optional text. If there is no
 * rating and the consult is the viewer's own, it shows a button that starts
 * POAConsultEvaluationActivity for result.
 */
package app.news.common.adapter.poa;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.news.share.SubmitButtonUtils;

import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;
import com.cmstopcloud.librarys.views.refresh.RefreshItemListener;
import com.drabetro.cloud.politicalofficialaccount.activity.POAConsultEvaluationActivity;
import com.drabetro.cloud.politicalofficialaccount.entity.ConsultEvaluationEntity;
import com.drabetro.cloud.politicalofficialaccount.entity.POAConsultDetailItemEntity;
import com.drabetro.cloud.politicalofficialaccount.view.POAConsultAnswerView;
import com.drabetro.cloud.politicalofficialaccount.view.POAConsultQuestionView;
import com.drabetro.cnhubei.R;

import java.util.List;

/**
 * A consult's page: the question, each reply, and last the evaluation of the last reply, which
 * shows the asker's three ratings once given, or lets the asker give them (request 111).
 */
public class POAConsultDetailAdapter extends RefreshItemListener<POAConsultDetailItemEntity> {
    private static final int TYPE_QUESTION = 0;
    private static final int TYPE_REPLY = 1;
    private static final int TYPE_EVALUATION = 2;
    /**
     * Public, because the result comes back to the hosting Activity's onActivityResult under this
     * code.
     */
    public static final int REQUEST_EVALUATION = 111;

    public POAConsultDetailAdapter(Context context) {
        super(context);
    }

    public List<POAConsultDetailItemEntity> getData() {
        return getList();
    }

    @Override
    public int getCustomItemViewType(int position) {
        POAConsultDetailItemEntity item = getItem(position);
        // A question wins when an item holds both a question and a reply; an item with neither is
        // treated as the evaluation row.
        return item.getQuestion() != null ? TYPE_QUESTION : item.getReply() != null ? TYPE_REPLY : TYPE_EVALUATION;
    }

    @Override
    public RecyclerViewWithHeaderFooter.BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType == TYPE_QUESTION) {
            view = new POAConsultQuestionView(context);
        } else if (viewType == TYPE_REPLY) {
            view = new POAConsultAnswerView(context);
        } else {
            LinearLayout box = new LinearLayout(context);
            box.setOrientation(LinearLayout.VERTICAL);
            int padding = context.getResources().getDimensionPixelSize(R.dimen.DIMEN_10DP);
            // Sides get one and a half times DIMEN_10DP, and top and bottom get it once. Integer
            // division rounds down, so 21 px gives 31 px sides.
            box.setPadding(padding + padding / 2, padding, padding + padding / 2, padding);
            view = box;
        }
        // Views built in code have no layout params, so they are set here: full width, height that
        // fits the content.
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new RecyclerViewWithHeaderFooter.BaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerViewWithHeaderFooter.BaseViewHolder holder, int position) {
        POAConsultDetailItemEntity item = getItem(position);
        // Binding is chosen by the view's class, which always matches the type chosen in
        // onCreateViewHolder.
        if (holder.itemView instanceof POAConsultQuestionView) {
            ((POAConsultQuestionView) holder.itemView).bindDetail(item.getQuestion());
        } else if (holder.itemView instanceof POAConsultAnswerView) {
            ((POAConsultAnswerView) holder.itemView).setReply(item.getReply());
        } else {
            bindEvaluation((LinearLayout) holder.itemView, item);
        }
    }

    private void bindEvaluation(LinearLayout box, POAConsultDetailItemEntity item) {
        // A recycled box still holds the lines of its previous item, so it is emptied first.
        box.removeAllViews();
        final ConsultEvaluationEntity evaluation = item.getEvaluation();
        // With no evaluation the row stays empty.
        if (evaluation == null) {
            return;
        }
        // Only rate1 decides whether a rating was given; rate2 and rate3 are shown as they are.
        if (evaluation.getRate1() > 0) {
            addLine(box, R.string.worker_attitude, rateText(evaluation.getRate1(), R.string.satisfied, R.string.basic_satisfied, R.string.satisfied_not));
            addLine(box, R.string.issure_solve_or_not, rateText(evaluation.getRate2(), R.string.solve, R.string.part_solve, R.string.solve_not));
            addLine(box, R.string.satisfy_degree_of_result, rateText(evaluation.getRate3(), R.string.satisfied, R.string.basic_satisfied, R.string.satisfied_not));
            if (evaluation.getText() != null && evaluation.getText().length() > 0) {
                TextView text = line(box);
                text.setText(evaluation.getText());
            }
        } else if (item.isMyConsult()) {
            TextView button = line(box);
            button.setText(R.string.poa_evaluation_service);
            button.setTextColor(context.getResources().getColor(R.color.color_ffffff));
            button.setGravity(android.view.Gravity.CENTER);
            int padding = context.getResources().getDimensionPixelSize(R.dimen.DIMEN_10DP);
            button.setPadding(padding, padding, padding, padding);
            SubmitButtonUtils.updateViewState(context, button, true);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, POAConsultEvaluationActivity.class);
                    intent.putExtra("replyid", evaluation.getReplyid());
                    // Only an Activity can receive the result, so with any other context the tap
                    // does nothing.
                    if (context instanceof Activity) {
                        ((Activity) context).startActivityForResult(intent, REQUEST_EVALUATION);
                    }
                }
            });
        }
    }

    private String rateText(int rate, int first, int second, int third) {
        // 1 picks the first text, 2 the second, and any other value, 0 or negative included, the
        // third.
        return context.getString(rate == 1 ? first : rate == 2 ? second : third);
    }

    private void addLine(LinearLayout box, int label, String value) {
        // Label and value are joined by a full-width colon, e.g. label text, "：", then "satisfied"
        // text.
        line(box).setText(context.getString(label) + "：" + value);
    }

    private TextView line(LinearLayout box) {
        TextView text = new TextView(context);
        text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        text.setTextColor(context.getResources().getColor(R.color.color_333333));
        // Half of DIMEN_10DP below each line spaces the lines; e.g. 20 px gives 10 px.
        text.setPadding(0, 0, 0, context.getResources().getDimensionPixelSize(R.dimen.DIMEN_10DP) / 2);
        box.addView(text);
        return text;
    }
}
