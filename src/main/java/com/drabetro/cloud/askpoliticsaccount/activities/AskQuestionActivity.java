/*
 * Hosts a three-step question form in a pager: choose a department, fill in the question, then
 * submit. initData copies intent extras into fields, initView sets up the step labels and the
 * pager, and afterViewInit builds the three fragments with argument bundles and registers this
 * activity as their callback. afterViewInit uses the viewPager and pagerAdapter that initView
 * creates. When followUp is "zhuiwen", the department page is left out, so pager index and step
 * index differ by one, and the code adds one wherever it converts between them.
 */
package com.drabetro.cloud.askpoliticsaccount.activities;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.ask.department.AskFillQuestionFragment;
import app.ask.department.AskSubmitFragment;
import app.ask.department.SelectDepartmentFragment;
import app.ui.module.consult.adapter.ConsultPagerAdapter;
import app.core.modules.consult.listener.AskSubmitCallback;

import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.views.SlideViewPager;
import com.drabetro.cloud.views.TitleView;
import com.cmstopcloud.librarys.utils.BgTool;
import com.drabetro.cnhubei.R;

import java.util.ArrayList;
import java.util.List;

public class AskQuestionActivity extends BaseFragmentActivity implements SlideViewPager.OnPageChangeListener,
        AskSubmitCallback {
    /**
     * select department
     **/
    private TextView departmentView;
    /**
     * fill question content
     **/
    private TextView fillQuestionView;
    /**
     * submit question
     **/
    private TextView submitView;
    /**
     * Built on every run but added to the pager only outside follow-up mode; its listener is
     * registered either way.
     */
    private SelectDepartmentFragment departmentFragment;
    private AskFillQuestionFragment fillFragment;
    private AskSubmitFragment followUpFragment;
    private List<BaseFragment> fragments;
    private SlideViewPager viewPager;
    private ConsultPagerAdapter pagerAdapter;
    private TextView separatorOne;
    private TextView separatorTwo;
    private TextView leftButton;
    private TitleView titleView;
    /**
     * Holds the "zhuiwen" extra or an empty string. The exact value "zhuiwen" switches every
     * branch in this class to the follow-up flow without a department page.
     */
    private String followUp;
    private String cityId;
    private String areaId;
    private String deptName;
    /**
     * deptId and deptypeId default to 0 when their extras are absent.
     */
    private int deptId;
    private String proId;
    private String type;
    private String cityName;
    private String areaName;
    private String deptypeName;
    private String city;
    private String pid;
    private int deptypeId;
    private String area;


    /**
     * Grey normal-weight text marks a step that is not current; setSelectedStyle is its
     * counterpart.
     */
    private void setUnselectedStyle(TextView textView) {
        textView.setTextColor(getResources().getColor(R.color.color_999999));
        textView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
    }

    /**
     * Takes a step index (0 department, 1 fill, 2 submit), not a pager index, so callers add one
     * in follow-up mode. Any other value leaves every label unchanged.
     */
    private void updateStepIndicator(int position) {
        if (position == 0) {
            setSelectedStyle(departmentView);
            setUnselectedStyle(fillQuestionView);
            setUnselectedStyle(submitView);
        } else if (position == 1) {
            setUnselectedStyle(departmentView);
            setSelectedStyle(fillQuestionView);
            setUnselectedStyle(submitView);
        } else if (position == 2) {
            setUnselectedStyle(departmentView);
            setUnselectedStyle(fillQuestionView);
            setSelectedStyle(submitView);
        }
    }


    /**
     * Does nothing unless newPage is true. It turns the pager index into a step index by adding
     * one in follow-up mode. Step 0 moves straight to the next page. Step 1 does not move yet: it
     * installs two listeners on fillFragment that move to page+1 once the upload finishes or the
     * fragment calls next. For example, in normal mode on pager page 1, page is 1 and the
     * listeners later move to page 2, the submit fragment.
     */
    private void advancePage(boolean newPage) {
        if (newPage) {
            int position;
            if (followUp.equals("zhuiwen")) {
                position = viewPager.getCurrentItem() + 1;
            } else {
                position = viewPager.getCurrentItem();
            }
            if (position == 0 && !followUp.equals("zhuiwen")) {
                viewPager.setCurrentItem(position + 1);
            } else if (position == 1) {
                // A final copy so the anonymous listeners below can capture the value.
                final int page = position;
                fillFragment.setUploadDoneListener(new AskFillQuestionFragment.UploadDoneListener() {
                    @Override
                    public void onUploadDone() {
                        viewPager.setCurrentItem(page + 1);
                    }
                });
                fillFragment.setNextStepListener(new AskFillQuestionFragment.NextStepListener() {
                    @Override
                    public void next() {
                        viewPager.setCurrentItem(page + 1);
                    }
                });
            }
        }
    }

    @Override
    protected void afterViewInit() {
        fragments = new ArrayList<>();
        //选择部门哪个页面
        departmentFragment = new SelectDepartmentFragment();
        // Forwards the fields read in initData under their extra keys. The exception is cityName,
        // which was read from "cityNmae" and is stored here as "cityName".
        Bundle bundle = new Bundle();
        bundle.putString("zhuiwen", followUp);
        bundle.putString("dept_name", deptName);
        bundle.putInt("dept_id", deptId);
        bundle.putString("proid", proId);
        bundle.putString("cityid", cityId);
        bundle.putString("areaid", areaId);
        bundle.putString("deptypeName", deptypeName);
        bundle.putInt("deptypeID", deptypeId);
        bundle.putString("cityName", cityName);
        bundle.putString("areaName", areaName);
        bundle.putString("type", type);
        bundle.putString("area", area);
        departmentFragment.setArguments(bundle);
        if (!followUp.equals("zhuiwen")) {
            fragments.add(departmentFragment);
        }

        fillFragment = new AskFillQuestionFragment();

        // The fill page gets a smaller set; deptypeName goes under "deptype" here, and city goes
        // under "city".
        Bundle bundle1 = new Bundle();
        bundle1.putString("zhuiwen", followUp);
        bundle1.putString("dept_name", deptName);
        bundle1.putInt("dept_id", deptId);
        bundle1.putString("proid", proId);
        bundle1.putString("cityid", cityId);
        bundle1.putString("areaid", areaId);
        bundle1.putString("deptype", deptypeName);
        bundle1.putString("city", city);
        fillFragment.setArguments(bundle1);
        fragments.add(fillFragment);

        followUpFragment = new AskSubmitFragment();
        Bundle bundle2 = new Bundle();
        // The submit page receives the follow-up flag under "iszhuniwen", along with pid.
        bundle2.putString("iszhuniwen", followUp);
        bundle2.putString("pid", pid);
        followUpFragment.setArguments(bundle2);
        fragments.add(followUpFragment);
        // In follow-up mode the indicator starts on step 1, matching the hidden department label.
        if (followUp.equals("zhuiwen")) {
            viewPager.setCurrentItem(1);
            updateStepIndicator(1);
        } else {
            viewPager.setCurrentItem(0);
            updateStepIndicator(0);
        }

        pagerAdapter.setFragments(fragments);

        // This activity receives callbacks from all three fragments, including departmentFragment
        // when it is not in the pager.
        departmentFragment.setListener(this);

        fillFragment.setFillStatusListener(this);
        followUpFragment.setListener(this);
    }

    /**
     * 填写时选择
     */
    @Override
    public void onFillStatusChanged(boolean isAllDone) {
        advancePage(isAllDone);
        if (viewPager != null && viewPager.getCurrentItem() == 1 && !isAllDone) {
            submitView.setClickable(false);
        } else {
            submitView.setClickable(true);
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Each string extra falls back to an empty string, so later equals calls and bundle values
        // never see null.
        followUp = getIntent().getStringExtra("zhuiwen") != null ? getIntent().getStringExtra("zhuiwen") : "";
        deptName = getIntent().getStringExtra("dept_name") != null ? getIntent().getStringExtra("dept_name") : "";
        deptId = getIntent().getIntExtra("dept_id", 0);
        proId = getIntent().getStringExtra("proid") != null ? getIntent().getStringExtra("proid") : "";
        cityId = getIntent().getStringExtra("cityid") != null ? getIntent().getStringExtra("cityid") : "";
        areaId = getIntent().getStringExtra("areaid") != null ? getIntent().getStringExtra("areaid") : "";
        pid = getIntent().getStringExtra("pid") != null ? getIntent().getStringExtra("pid") : "";
        deptypeName = getIntent().getStringExtra("deptypeName") != null ? getIntent().getStringExtra("deptypeName") : "";
        city = getIntent().getStringExtra("city") != null ? getIntent().getStringExtra("city") : "";
        String cityID = getIntent().getStringExtra("cityID") != null ? getIntent().getStringExtra("cityID") : "";
        cityName = getIntent().getStringExtra("cityNmae") != null ? getIntent().getStringExtra("cityNmae") : "";
        areaName = getIntent().getStringExtra("areaName") != null ? getIntent().getStringExtra("areaName") : "";
        deptypeName = getIntent().getStringExtra("deptypeName") != null ? getIntent().getStringExtra("deptypeName") : "";
        deptypeId = getIntent().getIntExtra("deptypeID", 0);
        type = getIntent().getStringExtra("type") != null ? getIntent().getStringExtra("type") : "";
        area = getIntent().getStringExtra("area") != null ? getIntent().getStringExtra("area") : "";
    }

    @Override
    protected void initView() {
        titleView = (TitleView) findView(com.drabetro.cnhubei.R.id.title_view);
        titleView.setTitle(com.drabetro.cnhubei.R.string.put_question_label);
        leftButton = (TextView) findViewById(com.drabetro.cnhubei.R.id.title_left);
        leftButton.setOnClickListener(this);
        advancePage(false);
        departmentView = (TextView) findView(com.drabetro.cnhubei.R.id.select_department);
        departmentView.setOnClickListener(this);
        fillQuestionView = (TextView) findView(com.drabetro.cnhubei.R.id.fill_question);
        fillQuestionView.setOnClickListener(this);
        submitView = (TextView) findView(com.drabetro.cnhubei.R.id.submit_question);
        submitView.setOnClickListener(this);
        separatorOne = (TextView) findView(com.drabetro.cnhubei.R.id.separator_one);
        separatorTwo = (TextView) findView(com.drabetro.cnhubei.R.id.separator_two);
        BgTool.setTextColorAndIcon(this, separatorOne, com.drabetro.cnhubei.R.string.text_icon_scroll_right);
        BgTool.setTextColorAndIcon(this, separatorTwo, com.drabetro.cnhubei.R.string.text_icon_scroll_right);
        viewPager = (SlideViewPager) findView(com.drabetro.cnhubei.R.id.view_pager);
        // Page changes in this activity go through setCurrentItem calls from clicks, the back key
        // and the fill fragment's listeners.
        viewPager.setScanScroll(false);
        pagerAdapter = new ConsultPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(this);

        // Follow-up mode hides the department label and its separator, matching the missing
        // department page.
        if (followUp.equals("zhuiwen")) {
            departmentView.setVisibility(View.GONE);
            separatorOne.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.drabetro.cnhubei.R.id.title_left:
                // Title back moves one page back from page 1 or 2; from page 0 it closes the
                // activity through finishActi.
                if (viewPager.getCurrentItem() == 1 || viewPager.getCurrentItem() == 2) {
                    viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
                    return;
                }
                finishActi(this, 1);
                break;
            case com.drabetro.cnhubei.R.id.fill_question:
                // In follow-up mode the fill step is pager page 0. In normal mode, moving to it
                // requires the department fragment to report a selection.
                if (followUp.equals("zhuiwen")) {
                    viewPager.setCurrentItem(0);
                } else {
                    if (departmentFragment != null && departmentFragment.isDepartmentSelected()) {
                        viewPager.setCurrentItem(1);
                    }
                }
                break;
            //选择部门
            case com.drabetro.cnhubei.R.id.select_department:
                viewPager.setCurrentItem(0);
                break;
            case com.drabetro.cnhubei.R.id.submit_question:
                // Continues only if the fill fragment's input check passes. In follow-up mode it
                // first moves to page 0, the fill page, so advancePage computes step 1. The
                // listeners are installed before submit() so the completion callback finds them,
                // and that callback is what moves to the submit page.
                if (fillFragment != null && fillFragment.checkInputValid()) {
                    if (followUp.equals("zhuiwen")) {
                        viewPager.setCurrentItem(0);
                    }
                    advancePage(true);
                    fillFragment.submit();
                }
                break;
        }
    }

    /**
     * 返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Mirrors the title back button: pages 1 and 2 step back one page and consume the
                // key; otherwise default back handling runs.
                if (viewPager.getCurrentItem() == 1 || viewPager.getCurrentItem() == 2) {
                    viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
                    return true;
                }
                break;
            default:
                break;
        }

        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected int getLayoutId() {
        return com.drabetro.cnhubei.R.layout.ask_edit_select;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Closes the keyboard on every page change. The indicator gets position+1 in follow-up
        // mode because pager page 0 is the fill step there.
        closeKeyboard();
        if (followUp.equals("zhuiwen")) {
            updateStepIndicator(position + 1);
        } else {
            updateStepIndicator(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    private void setSelectedStyle(TextView textView) {
        // The current step is shown in bold with a fixed red color rather than a color resource.
        textView.setTextColor(Color.parseColor("#EB5A5A"));
        textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
