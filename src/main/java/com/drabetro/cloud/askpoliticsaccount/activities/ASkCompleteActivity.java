/*
 * Confirmation screen shown after a question is submitted. initData reads the "weizhen" extra.
 * initView sets up the title, wires the title back button and the back-to-consult button, and
 * saves the "askstatement" key through XmlUtils. The title button always opens HomeAppFiveActivity
 * with an "ask" extra and closes this screen. The back-to-consult button does the same only when
 * the source is "weizhen"; otherwise it just finishes.
 */
package com.drabetro.cloud.askpoliticsaccount.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.drabetro.cloud.activities.HomeAppFiveActivity;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.cnhubei.R;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.drabetro.ctmediacloud.util.XmlUtils;
import com.mob.MobSDK;

/**
 * 在线咨询——>提交成功
 */
public class ASkCompleteActivity extends BaseActivity {
    private TextView consultButton;
    private String source;

    @Override
    protected void initData(Bundle savedInstanceState) {
        // A missing extra becomes an empty string, so the equals check in onClick never compares
        // against null.
        source = getIntent().getStringExtra("weizhen") != null ? getIntent().getStringExtra("weizhen") : "";
    }

    @Override
    protected void initView() {
        TitleView titleView = (TitleView) findView(R.id.title_view);
        titleView.setTitle(R.string.put_question_label);
        titleView.findViewById(R.id.title_left).setOnClickListener(this);
        consultButton = (TextView) findViewById(R.id.back_to_consult);
        consultButton.setOnClickListener(this);
        // Writes the "askstatement" key each time this screen's views are set up.
        XmlUtils.getInstance(activity).saveKey("askstatement", "askstatement");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_to_consult:
                if ("weizhen".equals(source)) {
                    Intent intent = new Intent(this, HomeAppFiveActivity.class);
                    intent.putExtra("ask", "ask");
                    startActivity(intent);
                    finish();
                } else {
                    finish();
                }
                break;
            case R.id.title_left:
                Intent intent = new Intent(this, HomeAppFiveActivity.class);
                intent.putExtra("ask", "ask");
                startActivity(intent);
                finish();
                // Only the title button applies a transition animation, with argument 1 and
                // MobSDK's context.
                AnimationUtil.setActivityAnimation(MobSDK.getContext(), 1);
                break;
        }
    }

    @Override
    protected void afterViewInit() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ask_complet_activity;
    }
}
