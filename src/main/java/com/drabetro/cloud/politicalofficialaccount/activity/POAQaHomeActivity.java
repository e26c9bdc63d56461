/*
 * Shows two Q&A list pages for one account, whose id comes from the "accountid" intent extra, in a
 * ViewPager kept in step with a two-tab header. Swiping a page calls tabView.selectTab, and
 * picking a tab calls viewPager.setCurrentItem. The ask button opens POAQaEditActivity with
 * request code 0 when a member is logged in, and otherwise shows a login prompt. A finished login
 * arrives as a LoginAccountEntity EventBus event, which either refreshes qaListFragment or opens
 * the editor. The EventBus registration made in initData must be undone in onDestroy.
 */
package com.drabetro.cloud.politicalofficialaccount.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.news.base.poa.fragment.QaMyListFragment;
import app.news.base.poa.fragment.QaListFragment;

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

public class POAQaHomeActivity extends BaseFragmentActivity implements ViewPager.OnPageChangeListener, FiveConsultTabView.OnChangeTabListener {
    /**
     * 左侧关闭
     */
    private TextView tv_back;

    /**
     * 右上角提问按钮
     */
    private TextView tv_ask_question;

    private ViewPager viewPager;
    private List<BaseFragment> fragments;
    private FiveConsultTabView tabView;
    private QaListFragment qaListFragment;

    /**
     * Account whose questions are shown; it stays 0 when the extra is absent, and then the ask
     * button does nothing.
     */
    private int accountid;
    /**
     * Set only after a login started from the ask button succeeds; nothing here clears it, so from
     * then on every onResume refreshes qaListFragment.
     */
    private boolean needRefresh;

    /**
     * A user counts as logged in only when a stored account exists and its member id is non-empty.
     */
    private boolean isLogin() {
        AccountEntity accountEntity = AccountUtils.getAccountEntity(this);
        return accountEntity != null && !StringUtils.isEmpty(accountEntity.getMemberid());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.aty_poa_qa_home;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        accountid = getIntent().getIntExtra("accountid", 0);

        // 注册EventBus
        EventBus.getDefault().register(this);
        fragments = new ArrayList<>();
        // One Bundle object is passed to both fragments, and "isLogin" is added only after the
        // first setArguments call.
        Bundle bundle = new Bundle();
        bundle.putInt("accountid", accountid);

        // 问政列表
        QaMyListFragment qaMyListFragment = new QaMyListFragment();
        qaMyListFragment.setArguments(bundle);
        fragments.add(qaMyListFragment);

        // 和我相关
        qaListFragment = new QaListFragment();
        // The login state is read once, when the fragment is created; later logins reach this
        // fragment through refresh() calls, not through this argument.
        bundle.putBoolean("isLogin", isLogin());
        qaListFragment.setArguments(bundle);
        fragments.add(qaListFragment);
    }

    @Override
    protected void initView() {
        tabView = findView(R.id.tab_view);
        tabView.setTabTexts(R.string.poa_ask_the_government, R.string.platfom_qa_about_me, 0);
        tabView.setOnChangeTabListener(this);

        // 返回
        this.tv_back = findView(R.id.tv_back);
        BgTool.setTextColorAndIcon(this, tv_back, R.string.text_icon_back, R.color.color_333333, true);

        // 提问
        this.tv_ask_question = findView(R.id.tv_ask_question);
        tv_ask_question.setOnClickListener(this);

        // 设置监听事件
        tv_back.setOnClickListener(this);

        viewPager = findView(R.id.home_qa_viewpager);
        viewPager.addOnPageChangeListener(this);
    }

    @Override
    protected void afterViewInit() {
        // Fragments are built up front in initData, so the adapter only returns them by index: 0
        // is qaMyListFragment and 1 is qaListFragment.
        viewPager.setAdapter(new FragmentPagerAdapterBase(getSupportFragmentManager()) {
            @Override
            public Fragment createItem(int position) {
                return fragments != null ? fragments.get(position) : null;
            }

            @Override
            public int getCount() {
                return fragments != null ? fragments.size() : 0;
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 is the one openAskEditor uses, so returning from the editor refreshes the
        // list whatever the resultCode.
        if (requestCode == 0 && qaListFragment != null) {
            qaListFragment.refresh();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 返回
            case R.id.tv_back: {
                finishActi(this, 1);
                break;
            }

            // 提问
            case R.id.tv_ask_question: {
                // An accountid of 0 means no account was passed, so the tap is ignored before the
                // login check.
                if (accountid == 0) {
                    return;
                }
                if (isLogin()) {
                    openAskEditor();
                }
                else {
                    showLoginDialog();
                }
                break;
            }
        }
    }

    /** 提问*/
    private void openAskEditor() {
        Intent intent = new Intent(this, POAQaEditActivity.class);
        intent.putExtra("accountid", accountid);
        intent.putExtra("type", "ASK");
        // The result comes back to onActivityResult with request code 0, which refreshes
        // qaListFragment.
        startActivityForResult(intent, 0);
        AnimationUtil.setActivityAnimation(this, 0);
    }

    /**
     * 显示登录窗口
     */
    private void showLoginDialog() {
        DialogUtils.getInstance(this).createAlertDialog(null,
                getString(R.string.please_login),
                getString(R.string.login), null,
                new DialogUtils.OnAlertDialogListener() {
                    @Override
                    public void onPositiveClick(Dialog dialog, View v) {
                        dialog.dismiss();
                        // The POAHOMEPUTQA login type tags this login, so that onUpdateUI opens
                        // the editor once the login succeeds.
                        ActivityUtils.startLoginActivity(
                                POAQaHomeActivity.this,
                                LoginType.POAHOMEPUTQA);
                    }

                    @Override
                    public void onNegativeClick(Dialog dialog, View v) {
                        dialog.dismiss();

                    }
                }).show();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }


    @Override
    public void onPageSelected(int position) {
        // Page 0 maps to the selected state of the tab view and page 1 to the other state;
        // onChangeTab maps it back.
        tabView.selectTab(position == 0);
    }


    @Override
    public void onPageScrollStateChanged(int state) {
    }


    /**
     * Under greenrobot EventBus's naming rule, this method receives posted LoginAccountEntity
     * events on the main thread.
     */
    public void onEventMainThread(LoginAccountEntity entity) {
        onUpdateUI(entity);
    }

    public void onUpdateUI(LoginAccountEntity loginAccount) {
        if (loginAccount.isSuccess) {
            // 刷新列表
            LoginType type = loginAccount.loginType;
            // A failed login is ignored. PLATFORMHOMEMYQA only refreshes the list; POAHOMEPUTQA
            // also opens the editor. Any other login type does nothing here.
            if (type == LoginType.PLATFORMHOMEMYQA) {
                qaListFragment.refresh();
            }
            // 登录完成后打开提问页
            else if (type == LoginType.POAHOMEPUTQA) {
                needRefresh = true;
                openAskEditor();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 注销EventBus
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes after returning from a login that the ask button started; the null check
        // covers a resume that happens before initData.
        if (needRefresh && qaListFragment != null) {
            qaListFragment.refresh();
        }
    }

    @Override
    public void onChangeTab(boolean isSelect) {
        // Maps the tab state back to a page: selected goes to page 0, otherwise page 1.
        viewPager.setCurrentItem(isSelect ? 0 : 1);
    }
}
