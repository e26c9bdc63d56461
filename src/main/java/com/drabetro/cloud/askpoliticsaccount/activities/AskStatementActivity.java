/*
 * Shows the ask-politics statement and passes the user's chosen region and department on to the
 * question form. initData copies the launching intent's extras into fields, using an empty string
 * for missing strings and 0 for missing ints. afterViewInit fetches the statement text from the
 * server. Tapping the next-step button starts AskQuestionActivity with those fields as extras,
 * whether or not the statement has loaded.
 */
package com.drabetro.cloud.askpoliticsaccount.activities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.news.common.utils.DrawableUtils;

import com.drabetro.cloud.askpoliticsaccount.entity.StatementEntity;
import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.cnhubei.R;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.ToastUtils;

/**
 * 文件描述：问政声明
 */
public class AskStatementActivity extends BaseFragmentActivity {
    private TitleView titleView;
    private TextView nextButton;
    private TextView agreementView;
    /**
     * Holds the last loaded statement text; set only when a response arrives with non-null
     * content.
     */
    private String agreementText;

    private String deptType;
    private String deptName;
    private String area;
    private String city;
    private int deptId;
    private String proId;

    /**
     * Filled from the "cityID" extra, separate from cityId, which comes from "cityid"; each is
     * forwarded under its own key.
     */
    private String cityCode;
    private String cityName;
    private String areaName;
    private String deptTypeName;
    private int deptTypeId;
    private String type;
    private String cityId;
    private String areaId;

    @Override
    protected int getLayoutId() {
        return R.layout.ask_statement_activity;
    }

    @Override
    protected void initView() {
        titleView = (TitleView) findView(R.id.title_view);
        titleView.setTitle("问政声明");
        agreementView = (TextView) findView(R.id.ask_statement_ask);
        nextButton = (TextView) findView(R.id.nextstep);
        // The activity itself handles the click, and onClick dispatches on the view id.
        nextButton.setOnClickListener(this);
        nextButton.setTextColor(Color.parseColor("#ffffff"));
        nextButton.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        // The cast requires the button's background in the layout to be a GradientDrawable, such
        // as an XML shape; any other background type throws ClassCastException here.
        GradientDrawable drawable = (GradientDrawable) nextButton.getBackground();
        int borderColor = Color.parseColor("#EB5A5A");
        DrawableUtils.setStrokeColor(drawable, borderColor);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        deptName = getIntent().getStringExtra("dept_name") != null ? getIntent().getStringExtra("dept_name") : "";
        // Missing int extras default to 0, so deptId and deptTypeId are 0 when the caller omits
        // them.
        deptId = getIntent().getIntExtra("dept_id", 0);
        proId = getIntent().getStringExtra("proid") != null ? getIntent().getStringExtra("proid") : "";
        cityId = getIntent().getStringExtra("cityid") != null ? getIntent().getStringExtra("cityid") : "";
        area = getIntent().getStringExtra("area") != null ? getIntent().getStringExtra("area") : "";
        if (getIntent().getStringExtra("pid") != null) {
            getIntent().getStringExtra("pid");
        }
        city = getIntent().getStringExtra("city") != null ? getIntent().getStringExtra("city") : "";
        cityCode = getIntent().getStringExtra("cityID") != null ? getIntent().getStringExtra("cityID") : "";
        cityName = getIntent().getStringExtra("cityNmae") != null ? getIntent().getStringExtra("cityNmae") : "";
        areaName = getIntent().getStringExtra("areaName") != null ? getIntent().getStringExtra("areaName") : "";
        deptTypeName = getIntent().getStringExtra("deptypeName") != null ? getIntent().getStringExtra("deptypeName") : "";
        deptTypeId = getIntent().getIntExtra("deptypeID", 0);
        type = getIntent().getStringExtra("type") != null ? getIntent().getStringExtra("type") : "";
        cityId = getIntent().getStringExtra("cityid") != null ? getIntent().getStringExtra("cityid") : "";
        areaId = getIntent().getStringExtra("areaid") != null ? getIntent().getStringExtra("areaid") : "";
    }

    @Override
    protected void afterViewInit() {
        CTMediaCloudRequest.getInstance().requestagreement(StatementEntity.class, new CmsSubscriber<StatementEntity>(activity) {
            @Override
            public void onSuccess(StatementEntity statementEntity) {
                String content = statementEntity.app;
                // A null content field leaves the text view showing whatever the layout set.
                if (content != null) {
                    agreementText = content;
                    agreementView.setText(agreementText);

                }
            }

            @Override
            public void onFailure(String msg) {
                // On failure only a toast is shown, and the next-step button stays usable.
                ToastUtils.show(AskStatementActivity.this.activity, getString(R.string.load_fail));
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.nextstep) {
            Intent intent = new Intent(activity, AskQuestionActivity.class);
            intent.putExtra("deptype", deptType);
            // These keys match the ones initData reads, including the spellings "cityNmae" and
            // "deptypeID", so each value is forwarded under the same name it arrived with.
            intent.putExtra("dept_name", deptName);
            intent.putExtra("city", city);
            intent.putExtra("dept_id", deptId);
            intent.putExtra("area", area);
            intent.putExtra("cityID", cityCode);
            intent.putExtra("cityNmae", cityName);
            intent.putExtra("deptypeName", deptTypeName);
            intent.putExtra("deptypeID", deptTypeId);
            intent.putExtra("areaName", areaName);
            intent.putExtra("type", type);
            intent.putExtra("cityid", cityId);
            intent.putExtra("areaid", areaId);
            intent.putExtra("proid", proId);
            startActivity(intent);
            AnimationUtil.setActivityAnimation(activity, 0);
        }
    }
}
