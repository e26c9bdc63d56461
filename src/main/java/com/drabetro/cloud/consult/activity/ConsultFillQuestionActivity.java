/*
 * Shows only the question-filling step for an account id given in the intent, with no selection
 * step before it. The fill fragment is created in initView, given an upload entity carrying the
 * account id as its group id in afterViewInit, and then placed into the container. The right title
 * button submits once the fragment has reported a valid form, and a ready upload opens
 * ConsultSubmitActivity with that entity. The activity stays subscribed to EventBus from initData
 * to onDestroy, and any String event it receives closes it.
 */
package com.drabetro.cloud.consult.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import app.core.modules.consult.listener.AskSubmitCallback;
import app.core.modules.consult.listener.ConsultSubmitListener;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.consult.entity.ConsultUploadFileEntity;
import com.drabetro.cloud.consult.fragment.ConsultFillQuestionFragment;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.cnhubei.R;
import com.cmstopcloud.librarys.utils.AnimationUtil;

import de.greenrobot.event.EventBus;

/**
 * 编辑提问页
 */
public class ConsultFillQuestionActivity extends BaseFragmentActivity implements
        AskSubmitCallback, ConsultSubmitListener {

    private TitleView titleView;
    private TextView rightButton;

    /**
     * Read from the "accountId" extra and stored as the group id of the upload entity.
     */
    private String accountId;
    private ConsultFillQuestionFragment fillFragment;

    @Override
    protected int getLayoutId() {
        return R.layout.consult_fill_question_activity;
    }

    @Override
    protected void afterViewInit() {

        // Depends on initView having already created fillFragment; an existing entity is reused,
        // otherwise a new one is made.
        ConsultUploadFileEntity uploadFileEntity = fillFragment.getUploadEntity();
        if (uploadFileEntity == null) {
            uploadFileEntity = new ConsultUploadFileEntity();
        }
        //记录选中部门id
        uploadFileEntity.setGroupId(accountId);
        fillFragment.setUploadEntity(uploadFileEntity);
        //替换为提问内容页
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // The entity is attached before the fragment is placed in the container, so the fragment
        // already has it when it is added.
        ft.replace(R.id.container, fillFragment);
        ft.commit();
    }

    @Override
    public void onFormValidChanged(boolean isValid) {
        setNextEnabled(isValid);
    }

    private void setNextEnabled(boolean enabled) {
        if (enabled) {
            rightButton.setEnabled(true);
            rightButton.setTextColor(ActivityUtils.getThemeColor(this));
        } else {
            rightButton.setEnabled(false);
            rightButton.setTextColor(getResources().getColor(R.color.color_aaaaaa));
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Registration here is paired with the unregister in onDestroy, so String events are
        // received for as long as the screen lives.
        EventBus.getDefault().register(this);
        accountId = getIntent().getStringExtra("accountId");
    }

    @Override
    protected void initView() {
        //标题
        titleView = findView(R.id.title_view);
        titleView.setTitle(R.string.put_question_label);
        //标题按钮
        rightButton = findView(R.id.title_right);
        titleView.setRightButton(R.string.nextstep, this);
        // The button stays disabled until the fragment reports a valid form through
        // onFormValidChanged.
        setNextEnabled(false);
        //提问内容
        fillFragment = new ConsultFillQuestionFragment();
        fillFragment.setStateListener((AskSubmitCallback) this);

    }


    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.title_right) {
            // canSubmit is checked again at click time, independent of the button's enabled state.
            if (fillFragment.canSubmit) {
                fillFragment.submit(this);
            }
        }
    }

    /**
     * 上传内容准备好
     *
     * @param uploadFileEntity
     */
    @Override
    public void onUploadFileReady(ConsultUploadFileEntity uploadFileEntity) {
        // This screen stays open under the submit page and only closes when a String event
        // arrives.
        openSubmitPage();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus delivers each posted String to this method on the main thread; the value is passed
     * on, but afterSubmit closes the screen whatever it contains.
     */
    public void onEventMainThread(String aid) {
        afterSubmit(aid);
    }

    public void afterSubmit(String aid) {
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        //处理权限回调结果
        if (null != fillFragment && requestCode == ASK_FOR_PERMISSION) {
            fillFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }


    private void openSubmitPage() {
        Intent intent = new Intent(this, ConsultSubmitActivity.class);
        // The submit page receives the fragment's current upload entity under the
        // "ConsultUploadFileEntity" key.
        intent.putExtra("ConsultUploadFileEntity", fillFragment.getUploadEntity());
        startActivity(intent);
        AnimationUtil.setActivityAnimation(this, 0);
    }
}
