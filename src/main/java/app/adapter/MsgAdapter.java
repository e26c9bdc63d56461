/*
 * Lists notification messages, showing a title, time, description and a small dot whose color
 * depends on had_read. Each row is bound straight from its MsgEntity with no state kept in the
 * adapter.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drabetro.cloud.askpoliticsaccount.entity.MsgEntity;
import com.drabetro.cloud.base.ShapeUtils;
import com.drabetro.cnhubei.R;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;
import com.cmstopcloud.librarys.views.refresh.RefreshItemListener;

public class MsgAdapter extends RefreshItemListener<MsgEntity> {

    public MsgAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerViewWithHeaderFooter.ItemViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the context inherited from the base class, not the parent's context.
        View rootView = LayoutInflater.from(context).inflate(R.layout.ask_msg_item, parent, false);
        return new MsgHolder(rootView);
    }

    @Override
    public void onBindItemViewHolder(RecyclerViewWithHeaderFooter.ItemViewHolder holder, int position) {
        MsgEntity msgEntity = list.get(position);
        MsgHolder mHolder = (MsgHolder) holder;
        mHolder.titleText.setText(msgEntity.notify_title);
        mHolder.timeText.setText(msgEntity.createtime);
        mHolder.infoText.setText(msgEntity.notify_desc);
        // had_read equal to 1 gives a red dot, and any other value gives a gray one. Both branches
        // set a background, so a recycled row never keeps a stale color.
        if (msgEntity.had_read==1){
            // A new 6-by-6 circle drawable is built on every bind.
            GradientDrawable cycleRed = ShapeUtils.createCircleGradientDrawable(6, 6, new int[]{Color.RED, Color.RED}, GradientDrawable.Orientation.LEFT_RIGHT);
            mHolder.indicator.setBackground(cycleRed);
        }else {
            GradientDrawable cycleGray = ShapeUtils.createCircleGradientDrawable(6, 6, new int[]{Color.GRAY, Color.GRAY}, GradientDrawable.Orientation.LEFT_RIGHT);
            mHolder.indicator.setBackground(cycleGray);
        }

    }

    class MsgHolder extends RecyclerViewWithHeaderFooter.ItemViewHolder {
        public TextView titleText;
        public TextView timeText;
        public TextView infoText;
        public TextView indicator;

        public MsgHolder(View itemView) {
            super(itemView);
            // All four views are looked up once per holder so binding avoids repeated findViewById
            // calls.
            indicator = (TextView) itemView.findViewById(R.id.ask_news_indicator);
            titleText = (TextView) itemView.findViewById(R.id.ask_msg_title);
            timeText = (TextView) itemView.findViewById(R.id.ask_msg_time);
            infoText = (TextView) itemView.findViewById(R.id.ask_masg_info);
        }
    }
}
