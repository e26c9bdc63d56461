/*
 * Collects a three-part rating and an optional suggestion for the reply named by the "replyid"
 * extra. The three parts cover the worker's attitude, whether the issue was solved and the result.
 * Every change in any radio group re-checks whether all three groups have a choice, and that check
 * enables or disables the commit button. When the submission succeeds, the same values are
 * returned to the starting screen under "evaluation" with RESULT_OK, and the screen finishes.
 */
package com.drabetro.cloud.politicalofficialaccount.activity;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import app.news.share.SubmitButtonUtils;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.base.ShapeUtils;
import com.drabetro.cloud.politicalofficialaccount.entity.ConsultEvaluationEntity;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.cnhubei.R;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsBackgroundSubscriber;
import com.cmstopcloud.librarys.utils.ToastUtils;

public class POAConsultEvaluationActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
    /**
     * The reply id is sent unchanged with the evaluation.
     */
    private String replyId;
    private TitleView titleView;
    private RadioGroup attitudeGroup;
    private RadioButton attitudeSatisfied;
    private RadioButton attitudeCommon;
    private RadioButton attitudeDissatisfied;
    private RadioGroup solveGroup;
    private RadioButton solveSatisfied;
    private RadioButton solveCommon;
    private RadioButton solveDissatisfied;
    private RadioGroup resultGroup;
    private RadioButton resultSatisfied;
    private RadioButton resultCommon;
    private RadioButton resultDissatisfied;
    private EditText suggestionEdit;
    /**
     * Apart from the layout's initial state, updateCommitState is the only code in this class that
     * enables or disables this button.
     */
    private Button commitButton;
    @Override
    protected int getLayoutId() {
        return R.layout.poa_consult_evaluation_activity;
    }

    @Override
    protected void initData(Bundle bundle) {
        replyId = getIntent().getStringExtra("replyid");
    }

    @Override
    protected void initView() {
        titleView = findView(R.id.title_view);
        titleView.setTitle(R.string.poa_evaluation_service);
        attitudeGroup = findView(R.id.worker_attitude_radio_group);
        attitudeGroup.setOnCheckedChangeListener(this);
        attitudeSatisfied = findView(R.id.worker_attitude_satisfied);
        attitudeCommon = findView(R.id.worker_attitude_common);
        attitudeDissatisfied = findView(R.id.worker_attitude_dissatisfied);
        // Each button gets its own state drawables, so a checked choice stands out in the theme
        // color.
        styleRadioButton(attitudeSatisfied);
        styleRadioButton(attitudeCommon);
        styleRadioButton(attitudeDissatisfied);
        solveGroup = findView(R.id.is_solve_radio_group);
        solveGroup.setOnCheckedChangeListener(this);
        solveSatisfied = findView(R.id.solve_satisfied);
        solveCommon = findView(R.id.solve_common);
        solveDissatisfied = findView(R.id.solve_dissatisfied);
        styleRadioButton(solveSatisfied);
        styleRadioButton(solveCommon);
        styleRadioButton(solveDissatisfied);
        resultGroup = findView(R.id.result_satisfy_radio_group);
        resultGroup.setOnCheckedChangeListener(this);
        resultSatisfied = findView(R.id.result_satisfied);
        resultCommon = findView(R.id.result_satisfy_common);
        resultDissatisfied = findView(R.id.result_dissatisfied);
        styleRadioButton(resultSatisfied);
        styleRadioButton(resultCommon);
        styleRadioButton(resultDissatisfied);
        suggestionEdit = findView(R.id.et_suggestion);
        commitButton = findView(R.id.commit_evaluation);
        commitButton.setOnClickListener(this);
    }

    @Override
    protected void afterViewInit() {

    }

    /**
     * The same handler serves all three groups, so any change re-checks the commit state.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        updateCommitState();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.commit_evaluation) {
            commitEvaluation();
        }
    }

    private void commitEvaluation() {
        // The suggestion is trimmed and may be empty; it is submitted either way.
        final String suggestion = suggestionEdit.getText().toString().trim();
        // The ratings are captured as finals so the success callback builds the result from
        // exactly the values that were sent.
        final int rate1 = getAttitudeRate();
        final int rate2 = getSolveRate();
        final int rate3 = getResultRate();

        CTMediaCloudRequest.getInstance().commitPOAConsultEvaluation(replyId, suggestion, rate1,
                rate2, rate3, new CmsBackgroundSubscriber(this) {
                    @Override
                    public void onFailure(String error) {
                        ToastUtils.show(activity, R.string.evaluation_fail);
                    }

                    @Override
                    public void onSuccess(Object data) {
                        ToastUtils.show(activity, R.string.evaluation_success);
                        // Only the three rates and the text are set; reply_day and replyid are not
                        // filled in here.
                        ConsultEvaluationEntity evaluationEntity = new ConsultEvaluationEntity();
                        evaluationEntity.setRate1(rate1);
                        evaluationEntity.setRate2(rate2);
                        evaluationEntity.setRate3(rate3);
                        evaluationEntity.setText(suggestion);
                        // The result is set before finishing so the starting screen receives it in
                        // onActivityResult.
                        setResult(RESULT_OK, new Intent().putExtra("evaluation", evaluationEntity));
                        finishActi(activity, 1);
                    }
                });

    }

    /**
     * Maps satisfied, common and dissatisfied to 1, 2 and 3. The default branch shares the
     * satisfied case, so when nothing is checked (id -1) the method returns 1.
     */
    private int getAttitudeRate() {
        switch (attitudeGroup.getCheckedRadioButtonId()) {
            case R.id.worker_attitude_satisfied:
            default:
                return 1;

            case R.id.worker_attitude_common:
                return 2;

            case R.id.worker_attitude_dissatisfied:
                return 3;
        }
    }

    /**
     * Uses the same 1, 2 and 3 mapping for the solved group, and also falls back to 1 when nothing
     * is checked.
     */
    private int getSolveRate() {
        switch (solveGroup.getCheckedRadioButtonId()) {
            case R.id.solve_satisfied:
            default:
                return 1;

            case R.id.solve_common:
                return 2;

            case R.id.solve_dissatisfied:
                return 3;
        }
    }

    /**
     * Uses the same 1, 2 and 3 mapping for the result group, with the same fallback to 1.
     */
    private int getResultRate() {
        switch (resultGroup.getCheckedRadioButtonId()) {
            case R.id.result_satisfied:
            default:
                return 1;

            case R.id.result_satisfy_common:
                return 2;

            case R.id.result_dissatisfied:
                return 3;
        }
    }


    /**
     * The flag stays true only if each of the three groups has a checked button. For example,
     * choices in attitude and solved but none in result give false, so the button stays disabled.
     */
    public void updateCommitState() {
        boolean flag = attitudeCommon.isChecked()
                || attitudeSatisfied.isChecked()
                || attitudeDissatisfied.isChecked();
        flag = (solveCommon.isChecked()
                || solveSatisfied.isChecked()
                || solveDissatisfied.isChecked())
                && flag;
        flag = (resultCommon.isChecked()
                || resultSatisfied.isChecked()
                || resultDissatisfied.isChecked())
                && flag;
        SubmitButtonUtils.setButtonEnabled(this, commitButton, flag);
    }

    private void styleRadioButton(final RadioButton button) {
        StateListDrawable drawable = new StateListDrawable();
        // The checked background is built by ShapeUtils from the 2dp and 1dp dimensions, the theme
        // color and white.
        GradientDrawable checked = ShapeUtils.createRectangleGradientDrawableWithBorder(
                getResources().getDimension(R.dimen.DIMEN_2DP), ActivityUtils.getThemeColor(POAConsultEvaluationActivity.this),
                getResources().getColor(R.color.color_ffffff), (int) getResources().getDimension(R.dimen.DIMEN_1DP));

        Drawable unChecked = getResources().getDrawable(R.drawable.shape_rectangle_dedede_corners_2);
        // A StateListDrawable uses the first entry whose states match, so the checked entry is
        // added before the other one.
        drawable.addState(new int[]{android.R.attr.state_checked}, checked);
        drawable.addState(new int[]{-android.R.attr.state_checkable}, unChecked);
        button.setBackground(drawable);

        // ColorStateList pairs state[i] with colors[i]: checked text uses the theme color and
        // unchecked text uses 666666.
        int[] colors = new int[]{ActivityUtils.getThemeColor(POAConsultEvaluationActivity.this),
                getResources().getColor(R.color.color_666666)};
        int[][] state = new int[2][];
        state[0] = new int[]{android.R.attr.state_checked};
        state[1] = new int[]{-android.R.attr.state_checked};
        ColorStateList colorStateList = new ColorStateList(state, colors);
        button.setTextColor(colorStateList);
    }
}
