/*
 * Shows each question area as a centred label whose frame and colours follow the entity's selected
 * flag. createView builds a plain TextView with padding and margins. bindView redraws its
 * background and text colour on every bind, so a recycled label never keeps an old selection look.
 */
package app.ask.consult.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.cloud.common.poa.adapter.RecyclerListAdapter;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.consult.entity.ConsultQuestionAreaEntity;
import com.drabetro.cnhubei.R;

/**
 * The kinds of question one can ask, as framed labels; the chosen one is filled with the theme
 * colour.
 */
public class QuestionTypeAdapter extends RecyclerListAdapter<ConsultQuestionAreaEntity> {

    public QuestionTypeAdapter(Context context) {
        super(context);
    }

    @Override
    protected View createView(ViewGroup parent, int viewType) {
        TextView label = new TextView(context);
        int padding = context.getResources().getDimensionPixelSize(R.dimen.DIMEN_10DP);
        // Padding and margins all derive from one 10dp size. At 30px the label gets 45px on each
        // side and 15px above and below, with a 30px gap to its right neighbour.
        label.setPadding(padding + padding / 2, padding / 2, padding + padding / 2, padding / 2);
        label.setGravity(Gravity.CENTER);
        label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, padding / 2, padding, padding / 2);
        label.setLayoutParams(lp);
        return label;
    }

    @Override
    protected void bindView(View view, ConsultQuestionAreaEntity type, int position) {
        TextView label = (TextView) view;
        int theme = ActivityUtils.getThemeColor(context);
        float density = context.getResources().getDisplayMetrics().density;
        // A new drawable on each bind keeps labels from sharing one background, whose colours
        // would otherwise change on all of them together.
        GradientDrawable frame = new GradientDrawable();
        frame.setCornerRadius(density * 3);
        // The border is at least one pixel: density 2.75 gives 2px, and density 0.75 gives 0,
        // which is raised to 1. A selected label uses the theme colour for both border and fill,
        // so its text switches to white.
        frame.setStroke(Math.max(1, (int) density), type.isSelected() ? theme : context.getResources().getColor(R.color.color_dddddd));
        frame.setColor(type.isSelected() ? theme : context.getResources().getColor(R.color.color_ffffff));
        label.setBackground(frame);
        label.setTextColor(context.getResources().getColor(type.isSelected() ? R.color.color_ffffff : R.color.color_333333));
        label.setText(type.getName());
    }
}
