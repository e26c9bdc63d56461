/*
 * Shows each question area as a plain text row built in code, with a text colour that marks
 * whether it is selected. The selected state lives on each entity, so changing it and rebinding
 * the rows is left to the caller.
 */
package app.shared.common.consult.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;
import com.cmstopcloud.librarys.views.refresh.RefreshItemListener;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.consult.entity.ConsultQuestionAreaEntity;
import com.drabetro.cnhubei.R;

/** The areas a question can be about, one per line; the chosen one in the theme colour. */
public class ConsultAreaAdapter extends RefreshItemListener<ConsultQuestionAreaEntity> {

    public ConsultAreaAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerViewWithHeaderFooter.BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView view = new TextView(context);
        int padding = context.getResources().getDimensionPixelSize(R.dimen.DIMEN_10DP);
        // Horizontal padding is one and a half times the vertical padding; a 20px dimension gives
        // 30px by 20px.
        view.setPadding(padding + padding / 2, padding, padding + padding / 2, padding);
        view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        // Uses RecyclerView layout params with full width, so the whole line is tappable rather
        // than just the text.
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new RecyclerViewWithHeaderFooter.BaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerViewWithHeaderFooter.BaseViewHolder holder, int position) {
        ConsultQuestionAreaEntity area = getItem(position);
        TextView view = (TextView) holder.itemView;
        view.setText(area.getName());
        // The colour is set in both cases because a recycled view would otherwise keep the theme
        // colour of a row that was selected earlier.
        view.setTextColor(area.isSelected() ? ActivityUtils.getThemeColor(context) : context.getResources().getColor(R.color.color_333333));
    }
}
