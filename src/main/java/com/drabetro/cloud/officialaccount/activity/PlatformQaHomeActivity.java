/*
 * Shows a two-page question-and-answer screen for one account, whose id arrives as the "accountid"
 * intent extra. The first page holds answers and the second holds the member's own questions, and
 * both fragments are kept in a shared list that the pager adapter reads. The tab view and the
 * pager follow each other: a tab change moves the pager, and a page change reselects the tab.
 * Asking a question needs a logged-in member; otherwise a login prompt opens, and a successful
 * login event from EventBus resumes the ask flow. The second page refreshes when the editor
 * returns and on every resume after such a login.
 */
package com.drabetro.cloud.officialaccount.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.platform.HasAnswerQaFragment;
import app.platform.PlatformQaAnswerFragment;

import com.drabetro.cloud.adapters.FragmentPagerAdapterBase;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.consult.view.FiveConsultTabView;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.LoginAccountEntity;
import com.drabetro.cloud.listener.LoginType;
import com.drabetro.cnhubei.R;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.DialogUtils;
import com.cmstopcloud.librarys.utils.StringUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 平台提问主页
 */
public class PlatformQaHomeActivity extends BaseFragmentActivity implements ViewPager.OnPageChangeListener, FiveConsultTabView.OnChangeTabListener {

    private TextView backView;
    private TextView askQuestionView;
    private ViewPager viewPager;
    private FiveConsultTabView consultTabView;
    private List<BaseFragment> fragments;
    /**
     * Set only by a successful PLATFORMHOMEPUTQA login; nothing here resets it, so from then on
     * every onResume refreshes the second page.
     */
    private boolean needRefresh;
    private String accountId;
    /**
     * Kept apart from the list so that result, resume and login handlers can call refreshData on
     * the second page directly.
     */
    private HasAnswerQaFragment aboutMeFragment;

    /**
     * Counts as logged in only when an account entity exists and its member id is non-empty.
     */
    private boolean isLoggedIn() {
        AccountEntity accountEntity = AccountUtils.getAccountEntity(this);
        return accountEntity != null && !StringUtils.isEmpty(accountEntity.getMemberid());
    }

    /**
     * The positive button starts login tagged PLATFORMHOMEPUTQA, so onUpdateUI can tell this login
     * apart and open the question editor once it succeeds.
     */
    private void showLoginDialog() {
        DialogUtils.getInstance(this).createAlertDialog(null, getString(R.string.please_login), getString(R.string.login), null, new DialogUtils.OnAlertDialogListener() {
            @Override
            public void onNegativeClick(Dialog dialog, View view) {
                dialog.dismiss();
            }

            @Override
            public void onPositiveClick(Dialog dialog, View view) {
                dialog.dismiss();
                ActivityUtils.startLoginActivity(PlatformQaHomeActivity.this, LoginType.PLATFORMHOMEPUTQA);
            }
        }).show();
    }

    /**
     * Request code 0 is the value onActivityResult matches to refresh the second page once the
     * editor closes.
     */
    private void startEditQuestion() {
        Intent intent = new Intent(this, PlatformQaEditActivity.class);
        intent.putExtra("accountid", accountId);
        intent.putExtra("type", "ASK");
        startActivityForResult(intent, 0);

        AnimationUtil.setActivityAnimation(this, 0);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.aty_platform_qa_home;
    }

    @Override
    protected void afterViewInit() {
        viewPager.setAdapter(new FragmentPagerAdapterBase(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                // Reports zero pages while the fragment list is still null.
                return fragments != null ? fragments.size() : 0;
            }

            @Override
            public Fragment createItem(int position) {
                return fragments != null ? fragments.get(position) : null;
            }
        });
    }

    @Override
    public void onChangeTab(boolean isLeft) {
        // The left tab maps to page 0 (answers), and the right tab maps to page 1.
        viewPager.setCurrentItem(isLeft ? 0 : 1);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        accountId = getIntent().getStringExtra("accountid");
        // Paired with the unregister in onDestroy; it lets onEventMainThread receive login
        // results.
        EventBus.getDefault().register(this);

        fragments = new ArrayList<>();
        Bundle bundle = new Bundle();
        bundle.putString("accountid", accountId);
        PlatformQaAnswerFragment answerFragment = new PlatformQaAnswerFragment();
        answerFragment.setArguments(bundle);
        fragments.add(answerFragment);

        aboutMeFragment = new HasAnswerQaFragment();
        // Login state is read once, when the fragment is created; later logins reach the page
        // through refreshData, not through this flag.
        bundle.putBoolean("isLogin", isLoggedIn());
        aboutMeFragment.setArguments(bundle);
        fragments.add(aboutMeFragment);
    }

    @Override
    protected void initView() {
        consultTabView = (FiveConsultTabView) findView(R.id.tab_view);
        consultTabView.setTabTexts(R.string.answer_and_response, R.string.platfom_qa_about_me, 0);
        consultTabView.setOnChangeTabListener(this);
        backView = (TextView) findView(R.id.tv_back);
        BgTool.setTextColorAndIcon(this, backView, R.string.text_icon_back, R.color.color_333333, true);
        askQuestionView = (TextView) findView(R.id.tv_ask_question);
        askQuestionView.setTextSize(15);

        askQuestionView.setTextColor(ActivityUtils.getThemeColor(this));

        askQuestionView.setOnClickListener(this);
        backView.setOnClickListener(this);
        viewPager = (ViewPager) findView(R.id.home_qa_viewpager);
        viewPager.addOnPageChangeListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result for request 0, whatever its resultCode, refreshes the second page.
        if (requestCode == 0 && aboutMeFragment != null) {
            aboutMeFragment.refreshData();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_ask_question:
                // Without an account id, the ask button does nothing.
                if (accountId == null || accountId.length() == 0) return;
                if (isLoggedIn()) {
                    startEditQuestion();
                } else {
                    showLoginDialog();
                }
                break;
            case R.id.tv_back:
                finishActi(this, 1);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Page 0 selects the left tab, and any other page selects the right one.
        consultTabView.selectTab(position == 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (needRefresh && aboutMeFragment != null) {
            aboutMeFragment.refreshData();
        }
    }

    /**
     * Under the greenrobot EventBus naming convention, this method receives posted
     * LoginAccountEntity events on the main thread.
     */
    public void onEventMainThread(LoginAccountEntity entity) {
        onUpdateUI(entity);
    }

    public void onUpdateUI(LoginAccountEntity loginAccountEntity) {
        // Failed logins and other login types are ignored. PLATFORMHOMEMYQA only reloads the
        // second page, while PLATFORMHOMEPUTQA also marks it for refresh on resume and opens the
        // editor.
        if (loginAccountEntity.isSuccess) {
            LoginType loginType = loginAccountEntity.loginType;
            if (loginType == LoginType.PLATFORMHOMEMYQA) {
                aboutMeFragment.refreshData();
            } else if (loginType == LoginType.PLATFORMHOMEPUTQA) {
                needRefresh = true;

                startEditQuestion();
            }
        }
    }
}
