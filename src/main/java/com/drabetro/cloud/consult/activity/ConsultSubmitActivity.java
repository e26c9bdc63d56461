/*
 * Shows a ConsultConfirmFragment for submitting a question and ties the title bar's commit text to
 * it. The fragment reports changes through onSubmitStateChanged, which enables and recolours the
 * commit text. A click calls submit only while the fragment's submittable flag is true. The upload
 * entity read from the Intent is handed to the fragment before it is attached.
 */
package com.drabetro.cloud.consult.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import app.core.modules.consult.listener.AskSubmitCallback;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.consult.entity.ConsultUploadFileEntity;
import com.drabetro.cloud.consult.fragment.ConsultConfirmFragment;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.cnhubei.R;

public class ConsultSubmitActivity extends BaseFragmentActivity implements AskSubmitCallback {
    private TitleView titleView;
    private TextView rightTextView;
    private ConsultConfirmFragment submitFragment;
    private ConsultUploadFileEntity uploadFileEntity;

    @Override
    protected int getLayoutId() {
        return R.layout.consult_submit_activity;
    }

    @Override
    protected void initView() {
        titleView = (TitleView) findView(R.id.title_view);
        titleView.setTitle(R.string.put_question_label);
        rightTextView = (TextView) findView(R.id.title_right);
        titleView.setRightText(R.string.commit, this);
        // Commit starts disabled and grey until the fragment reports that it can be submitted.
        setSubmitEnabled(false);
        Bundle b = new Bundle();
        // The fragment receives isPOA set to true through its arguments.
        b.putBoolean("isPOA", true);

        submitFragment = new ConsultConfirmFragment();
        // Registering this activity as the callback lets the fragment drive the commit button's
        // state.
        submitFragment.setCallback(this);
        submitFragment.setArguments(b);
        submitFragment.setUploadFileEntity(uploadFileEntity);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        uploadFileEntity = (ConsultUploadFileEntity) getIntent().getSerializableExtra("ConsultUploadFileEntity");
    }

    @Override
    protected void afterViewInit() {

        // Hands over the entity that initData read from the Intent, so the fragment holds the
        // Intent's value whatever it was given in initView.
        submitFragment.setUploadFileEntity(uploadFileEntity);
        FragmentTransaction transation = getSupportFragmentManager().beginTransaction();
        transation.replace(R.id.container, submitFragment);
        transation.commit();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_right:
                // The flag is checked again at click time, so a stale enabled state cannot trigger
                // a submit.
                if (submitFragment.submittable) {
                    submitFragment.submit();
                }
                break;
        }
    }

    @Override
    public void onSubmitStateChanged(boolean isSubmittable) {
        setSubmitEnabled(isSubmittable);
    }

    private void setSubmitEnabled(boolean isSubmittable) {
        // Enabled uses the app theme colour and disabled uses grey, so the look always matches the
        // clickable state.
        if (isSubmittable) {
            rightTextView.setEnabled(true);
            rightTextView.setTextColor(ActivityUtils.getThemeColor(this));
        } else {
            rightTextView.setEnabled(false);
            rightTextView.setTextColor(getResources().getColor(R.color.color_aaaaaa));
        }
    }
}
