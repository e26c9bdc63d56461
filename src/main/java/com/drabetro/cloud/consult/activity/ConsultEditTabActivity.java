/*
 * Runs a three-step question wizard in a pager: choose a department or official account, fill in
 * the question, then confirm and commit. The title bar's right button and the tab labels move
 * forward, while the left title button and the back key move one step back. Each step fragment
 * reports whether its form is valid, and that state enables or greys the right button. When a page
 * is selected the activity copies state forward, putting the chosen group id into the fill step's
 * upload entity and then the selection and upload entity into the confirm step. The isConsult flag
 * from the intent reaches all three fragments through one shared Bundle.
 */
package com.drabetro.cloud.consult.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.ui.module.consult.adapter.ConsultPagerAdapter;
import app.core.modules.consult.listener.AskSubmitCallback;
import app.core.modules.consult.listener.ConsultSubmitListener;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.consult.entity.ConsultUploadFileEntity;
import com.drabetro.cloud.consult.fragment.ConsultConfirmFragment;
import com.drabetro.cloud.consult.fragment.ConsultDepartmentFragment;
import com.drabetro.cloud.consult.fragment.ConsultFillQuestionFragment;
import com.drabetro.cloud.views.SlideViewPager;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.cnhubei.R;
import com.cmstopcloud.librarys.utils.BgTool;

import java.util.ArrayList;
import java.util.List;

/**
 * 编辑提问页
 */
public class ConsultEditTabActivity extends BaseFragmentActivity implements ViewPager.OnPageChangeListener,
        AskSubmitCallback, ConsultSubmitListener {

    private TitleView titleView;
    private TextView titleLeft;
    private TextView titleRight;
    private TextView departmentTab;
    private TextView fillTab;
    private TextView submitTab;
    private TextView separatorOne;
    private TextView separatorTwo;
    private SlideViewPager viewPager;

    /**
     * Read once in initData and defaulting to false without an intent; the same value is handed to
     * every fragment.
     */
    private boolean isConsult;//true表示 部门问政 false 表示政务公众号

    /**
     * Label of the first tab, built by joining the "choose" string with the department or official
     * account string.
     */
    private String pageHint;

    /**
     * List order fixes the page indexes used throughout: 0 is the selection step, 1 the fill step,
     * 2 the confirm step.
     */
    private List<BaseFragment> fragments;
    private ConsultDepartmentFragment departmentFragment;
    private ConsultFillQuestionFragment fillFragment;
    private ConsultConfirmFragment commitFragment;
    private ConsultPagerAdapter pagerAdapter;


    @Override
    protected int getLayoutId() {
        return R.layout.consult_edit_tab_activity;
    }


    @Override
    protected void afterViewInit() {

        // Relies on initView having created pagerAdapter and initData having set isConsult before
        // this runs.
        fragments = new ArrayList<>();
        departmentFragment = new ConsultDepartmentFragment();
        // One Bundle is shared by all three fragments, each carrying only isConsult.
        Bundle bundle = new Bundle();
        bundle.putBoolean("isConsult", isConsult);
        departmentFragment.setCallback(this);
        departmentFragment.setArguments(bundle);
        fragments.add(departmentFragment);

        //提问内容
        fillFragment = new ConsultFillQuestionFragment();
        // The explicit cast chooses which of the two listener interfaces this activity hands to
        // the fill fragment.
        fillFragment.setStateListener((AskSubmitCallback) this);
        fillFragment.setArguments(bundle);
        fragments.add(fillFragment);

        //确认页面
        commitFragment = new ConsultConfirmFragment();
        commitFragment.setCallback(this);
        commitFragment.setArguments(bundle);
        fragments.add(commitFragment);

        pagerAdapter.setFragments(fragments);

        // The first tab is styled directly and the pager placed on the selection step.
        updateTabStyles(0);
        viewPager.setCurrentItem(0);
    }

    /**
     * Called by step fragments when their form validity changes; it only toggles the shared right
     * button.
     */
    @Override
    public void onFormValidChanged(boolean isValid) {
        setNextEnabled(isValid);
    }

    /**
     * Disabled shows grey text, enabled shows the theme color, so the look follows the clickable
     * state.
     */
    public void setNextEnabled(boolean enabled) {
        if (enabled) {
            titleRight.setEnabled(true);
            titleRight.setTextColor(ActivityUtils.getThemeColor(this));
        } else {
            titleRight.setEnabled(false);
            titleRight.setTextColor(getResources().getColor(R.color.color_aaaaaa));
        }
    }


    @Override
    protected void initData(Bundle savedInstanceState) {
        if (getIntent() != null) {
            isConsult = getIntent().getBooleanExtra("isConsult", false);
        }

        // Example: in the department flow pageHint is the "choose" text followed by the department
        // text.
        if (isConsult) {
            pageHint = getResources().getString(R.string.choose) + getResources().getString(R.string.department);
        } else {
            pageHint = getResources().getString(R.string.choose) + getResources().getString(R.string.political_official_account);
        }
    }

    @Override
    protected void initView() {
        //标题
        titleView = findView(R.id.title_view);
        titleView.setTitle(R.string.put_question_label);

        titleLeft = (TextView) findViewById(R.id.title_left);
        // The left title button steps back through the wizard in onClick.
        titleLeft.setOnClickListener(this);

        //标题按钮
        titleRight = findView(R.id.title_right);

        // The right button starts disabled and is enabled only once a step reports a valid form or
        // a page change finds valid state.
        titleView.setRightButton(R.string.nextstep, this);
        setNextEnabled(false);


        //选择部门顶部提示
        departmentTab = findView(R.id.select_department);
        departmentTab.setText(pageHint);
        departmentTab.setOnClickListener(this);

        //填写问题顶部提示
        fillTab = findView(R.id.fill_question);
        fillTab.setOnClickListener(this);

        //确认并提交顶部提示
        submitTab = findView(R.id.submit_question);
        submitTab.setOnClickListener(this);

        //分隔符
        separatorOne = findView(R.id.separator_one);
        separatorTwo = findView(R.id.separator_two);

        BgTool.setTextColorAndIcon(this, separatorOne, R.string.text_icon_scroll_right);
        BgTool.setTextColorAndIcon(this, separatorTwo, R.string.text_icon_scroll_right);

        viewPager = findView(R.id.view_pager);
        viewPager.setScanScroll(false);
        pagerAdapter = new ConsultPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // Page changes go through onPageSelected, which moves data between the steps.
        viewPager.setOnPageChangeListener(this);

    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.select_department:
                // The selection step can always be reopened from its tab.
                viewPager.setCurrentItem(0);
                break;
            case R.id.fill_question:
                // The fill step opens from its tab only after something has been selected.
                if (departmentFragment.hasSelection) {
                    viewPager.setCurrentItem(1);
                }
                break;
            case R.id.submit_question:
                // The submit tab does not switch pages itself; it asks the fill fragment to
                // submit, and the move to the confirm step happens in onUploadFileReady.
                if (fillFragment.canSubmit) {
                    fillFragment.submit(this);
                }
                break;
            case R.id.title_left:
                // On the fill or confirm step this goes back one step; on the selection step it
                // closes the activity.
                if (viewPager.getCurrentItem() == 1 || viewPager.getCurrentItem() == 2) {
                    viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
                } else {
                    finishActi(this, 1);
                }
                break;
            case R.id.title_right:
                // Step 0 advances directly, step 1 submits the fill form and advances only when
                // the upload is reported ready, and step 2 commits the question.
                int position = viewPager.getCurrentItem();
                if (position == 0) {
                    viewPager.setCurrentItem(position + 1);
                } else if (position == 1) {
                    fillFragment.submit(this);
                } else {
                    commitFragment.commit();
                }
                break;
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key mirrors the left title button on steps 1 and 2; returning true stops the
        // default back handling, while on step 0 the key falls through to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && (viewPager.getCurrentItem() == 1 || viewPager.getCurrentItem() == 2)) {
            viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int position) {
        // The keyboard is closed on every page switch so it does not carry into the next step.
        closeKeyboard();
        updateTabStyles(position);
        if (position == 0) {
            setNextEnabled(departmentFragment.hasSelection);
            titleRight.setText(R.string.nextstep);
        } else if (position == 1) {
            // Reuses the entity the fill fragment already holds, so text entered earlier survives
            // going back and forth; a new one is made only the first time.
            ConsultUploadFileEntity uploadFileEntity = fillFragment.getUploadEntity();
            if (uploadFileEntity == null) {
                uploadFileEntity = new ConsultUploadFileEntity();
            }
            //记录选中部门id
            uploadFileEntity.setGroupId(departmentFragment.getGroupId());
            fillFragment.setUploadEntity(uploadFileEntity);
            setNextEnabled(fillFragment.canSubmit);
            titleRight.setText(R.string.nextstep);
        } else {
            // The confirm step receives the current selection and upload entity each time it is
            // shown, so edits made on earlier steps are reflected.
            commitFragment.setSelectedItem(departmentFragment.getSelectedItem());
            commitFragment.setUploadEntity(fillFragment.getUploadEntity());

            //需要更新填写栏目
            commitFragment.onTabResumeFragment();

            // The button label changes to commit here and back to next step on the other pages.
            setNextEnabled(commitFragment.canCommit);
            titleRight.setText(R.string.commit);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        //处理权限回调结果
        if (null != fillFragment && requestCode == ASK_FOR_PERMISSION) {
            fillFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * 上传内容准备好
     *
     * @param uploadFileEntity
     */
    @Override
    public void onUploadFileReady(ConsultUploadFileEntity uploadFileEntity) {
        // Moves to the confirm step only if the form is still valid; the confirm step reads the
        // entity from fillFragment when it is selected.
        if (fillFragment.canSubmit) {
            viewPager.setCurrentItem(2);
        }
    }

    /**
     * 更新顶部提示栏颜色
     *
     * @param position
     */
    private void updateTabStyles(int position) {
        // Positions other than 0, 1 and 2 leave every tab's style unchanged.
        if (position == 0) {
            setSelectedTab(departmentTab);
            setUnselectedTab(fillTab);
            setUnselectedTab(submitTab);
        } else if (position == 1) {
            setUnselectedTab(departmentTab);
            setSelectedTab(fillTab);
            setUnselectedTab(submitTab);
        } else if (position == 2) {
            setUnselectedTab(departmentTab);
            setUnselectedTab(fillTab);
            setSelectedTab(submitTab);
        }
    }

    /**
     * 设置当前选中的顶部提示栏颜色，字体样式
     *
     * @param textView
     */
    private void setSelectedTab(TextView textView) {
        textView.setTextColor(ActivityUtils.getThemeColor(this));
        textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
    }

    /**
     * 设置当前未选中的顶部提示栏颜色，字体样式
     *
     * @param textView
     */
    private void setUnselectedTab(TextView textView) {
        // Unselected tabs use the fixed grey color and normal weight, in contrast to the theme
        // color and bold used for the selected tab.
        textView.setTextColor(getResources().getColor(com.drabetro.cnhubei.R.color.color_999999));
        textView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
    }

}
