/*
 * Shows one reply to a consult: the replying group's name, the creation time and the message text.
 * setReply fills the three fields, or hides the view when given null.
 */
package com.drabetro.cloud.politicalofficialaccount.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabetro.cloud.politicalofficialaccount.entity.ConsultReply;
import com.drabetro.cnhubei.R;

public class POAConsultAnswerView extends LinearLayout {

    private TextView groupNameView;
    private TextView createdView;
    private TextView contentView;

    public POAConsultAnswerView(Context context) {
        this(context, null);
    }

    private void initView() {
        inflate(getContext(), R.layout.poa_consult_detail_answer_view, this);
        groupNameView = (TextView) findViewById(R.id.group_name);
        createdView = (TextView) findViewById(R.id.group_reply_created);
        contentView = (TextView) findViewById(R.id.poa_consult_detail_content);
    }

    public POAConsultAnswerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public POAConsultAnswerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * A non-null reply must carry a group, because its name is read directly; visibility is
     * changed only for null.
     */
    public void setReply(ConsultReply reply) {
        if (reply == null) {
            setVisibility(GONE);
            return;
        }
        groupNameView.setText(reply.getGroup().getName());
        createdView.setText(reply.getCreated());
        contentView.setText(reply.getMessage());
    }
}
