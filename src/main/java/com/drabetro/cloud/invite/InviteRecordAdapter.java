/*
 * Binds invite records into a striped table, one row per item showing the date, invites sent and
 * invites accepted. Rows alternate between white and the color_FCFCFC resource. The last row swaps
 * its side lines for a bottom line and a rounded bottom background recolored to its stripe.
 */
package com.drabetro.cloud.invite;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drabetro.cloud.entities.InviteCodeItem;
import com.drabetro.cnhubei.R;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;
import com.cmstopcloud.librarys.views.refresh.RefreshItemListener;

public class InviteRecordAdapter extends RefreshItemListener<InviteCodeItem> {

    public InviteRecordAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerViewWithHeaderFooter.BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.invite_record_table_content, parent, false);
        return new InviteRecordViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerViewWithHeaderFooter.BaseViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder creates only this holder type.
        InviteRecordViewHolder recordHolder = (InviteRecordViewHolder) holder;
        recordHolder.bind(position);
    }


    class InviteRecordViewHolder extends RecyclerViewWithHeaderFooter.BaseViewHolder {
        private TextView dateText;
        private TextView numText;
        private TextView okNumText;
        private View itemBg;
        private View leftLine;
        private View rightLine;
        private View bottomLine;

        public InviteRecordViewHolder(View itemView) {
            super(itemView);

            dateText = (TextView) itemView.findViewById(R.id.invite_date);
            numText = (TextView) itemView.findViewById(R.id.invite_num);
            okNumText = (TextView) itemView.findViewById(R.id.invite_ok_num);
            itemBg = itemView.findViewById(R.id.invite_table_item_bg);
            leftLine = itemView.findViewById(R.id.left_line);
            rightLine = itemView.findViewById(R.id.right_line);
            bottomLine = itemView.findViewById(R.id.bottom_line);

        }

        public void bind(int position) {
            InviteCodeItem item = items.get(position);
            dateText.setText(item.getTime());
            numText.setText(item.getInvitenum());
            okNumText.setText(item.getInvitenumok());

            // Example: positions 0 and 2 get white, and 1 and 3 get color_FCFCFC.
            int colorEven = Color.WHITE;
            int colorUneven = context.getResources().getColor(R.color.color_FCFCFC);
            int bg = position % 2 == 0 ? colorEven : colorUneven;

            // With four items only position 3 is last; a single item is both first and last.
            boolean isLast = position == items.size() - 1;

            leftLine.setVisibility(isLast ? View.GONE : View.VISIBLE);
            rightLine.setVisibility(isLast ? View.GONE : View.VISIBLE);
            bottomLine.setVisibility(isLast ? View.VISIBLE : View.GONE);


            if (isLast) {
                // mutate() gives this row its own drawable state, so recoloring does not tint
                // other uses of the same resource. Layer 0 must be a GradientDrawable for the cast
                // below.
                LayerDrawable drawable = (LayerDrawable) context.getResources().getDrawable(R.drawable.shape_invite_record_bottom).mutate();
                Drawable fillDrawable = drawable.getDrawable(0);
                GradientDrawable gradientDrawable = (GradientDrawable) fillDrawable;
                gradientDrawable.setColor(bg);
                itemBg.setBackground(drawable);
            } else {
                // Rows that are not last use a plain color, which also replaces a rounded
                // background left on a recycled last row.
                itemBg.setBackgroundColor(bg);
            }
        }


    }
}
