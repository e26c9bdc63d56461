/*
 * Shows one political official account's detail screen. On start it fetches the account detail,
 * binds the header from it, and only after that loads the paged news list into a pull-to-refresh
 * recycler. Header clicks toggle the subscription, open popup menus for consulting, services and
 * personal items, or open the share, feedback and rating menus. Actions that need login show a
 * prompt, and the EventBus login event later resumes the pending action by its LoginType. Shared
 * state includes accountId, pageNo, the subscribe flags and starIndex. Each stored request client
 * is cancelled and the EventBus registration is dropped in onDestroy.
 */
package com.drabetro.cloud.politicalofficialaccount.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.module.common.poa.adapter.POAInfoAdapter;
import app.module.common.poa.utils.POADialogUtils;
import app.module.common.poa.utils.POAInfoTypeUtils;
import app.module.common.poa.utils.POAJumpUtils;
import app.module.common.poa.utils.POAServiceUtils;
import base.app.common.utils.ImageLoaderHelper;
import base.app.core.utils.ScreenUtils;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.base.ShapeUtils;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.consult.activity.ConsultFillQuestionActivity;
import com.drabetro.cloud.entities.LoginAccountEntity;
import com.drabetro.cloud.entities.NewsDetailEntity;
import com.drabetro.cloud.listener.LoginType;
import com.drabetro.cloud.officialaccount.entity.PlatformCommon;
import com.drabetro.cloud.politicalofficialaccount.entity.POAAccountDetailEntity;
import com.drabetro.cloud.politicalofficialaccount.entity.POADetailEntity;
import com.drabetro.cloud.politicalofficialaccount.entity.POAInfoItemEntity;
import com.drabetro.cloud.politicalofficialaccount.entity.POASearchInfoListEntity;
import com.drabetro.cloud.politicalofficialaccount.entity.POAServiceEntity;
import com.drabetro.cloud.politicalofficialaccount.entity.ShareEntity;
import com.drabetro.cloud.politicalofficialaccount.view.POAStarResultView;
import com.drabetro.cloud.politicalofficialaccount.view.POAStarView;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cnhubei.R;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsBackgroundSubscriber;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.DialogUtils;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.cmstopcloud.librarys.views.refresh.BaseRecyclerViewAdapter;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshBases;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshRecyclerView;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * 公众号详情
 */
public class POADetailActivity extends BaseActivity implements PullToRefreshBases.OnRefreshListener<RecyclerViewWithHeaderFooter>, BaseRecyclerViewAdapter.OnItemClickListener {

    /**
     * Starts as the "accountid" intent extra and is overwritten by bindAccount with the server's
     * account id, which the list, subscribe, score and consult calls then use.
     */
    private String accountId;
    private OpenCmsClient accountDetailClient, infoListClient;
    private OpenCmsClient unsubscribeClient;
    private OpenCmsClient subscribeClient;
    private OpenCmsClient scoreClient;
    private Dialog progressDialog;
    //header
    private RelativeLayout titleBackgroundLayout;
    private TextView moreView, subscribeView;
    private TextView accountNameView, fansNumView, introductionView, backView, searchView;
    private ImageView avatarView, backgroundImage;
    private View consultView, serviceView, myView, notificationPoint, qaView;
    private LoadingView loadingView, listLoadingView;

    /**
     * 资讯列表
     */
    private PullToRefreshRecyclerView refreshRecyclerView;
    private RecyclerViewWithHeaderFooter recyclerView;
    private POAInfoAdapter adapter;

    /**
     * Adapter data, including the date entries inserted per page, so adapter positions index
     * straight into this list.
     */
    private List<POAInfoItemEntity> infoItems;
    private List<POAServiceEntity> consultMenuItems;
    private List<POAServiceEntity> serviceItems;
    private List<POAServiceEntity> myMenuItems;
    private POADetailEntity detailEntity;
    private ShareEntity shareEntity;

    /**
     * isSubscribed mirrors the button state; isSubscribing is set while a subscribe or unsubscribe
     * request is in flight and makes further taps return early.
     */
    private boolean isSubscribed, isSubscribing;
    private String memberId;
    private POAStarResultView starResultView;

    /**
     * pageNo is the next page to request: reset to 1 on pull-down and incremented only when the
     * server reports another page; pageSize asks for 3 items per request.
     */
    private int pageNo = 1;
    private int pageSize = 3;
    /**
     * Zero-based star picked in the rating dialog; -1 means nothing picked, and the score sent is
     * starIndex + 1.
     */
    private int starIndex = -1;

    @Override
    protected int getLayoutId() {
        return R.layout.poa_detail_activity;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Registration lets onEventMainThread receive login results; it is undone in onDestroy.
        EventBus.getDefault().register(this);
        infoItems = new ArrayList<>();
        accountId = getIntent().getStringExtra("accountid");
        memberId = AccountUtils.getMemberId(this);
        progressDialog = DialogUtils.getInstance(this).createProgressDialog(null);
        consultMenuItems = new ArrayList<>();
        // Menu order matters: onClick treats position 0 as asking a question and position 1 as the
        // consult list.
        consultMenuItems.add(new POAServiceEntity(getString(R.string.poa_go_to_submit_question)));
        POAServiceEntity consultHistory = new POAServiceEntity(getString(R.string.poa_history_question));
        // The last entry of each popup hides its bottom divider.
        consultHistory.setBottomVisible(false);
        consultMenuItems.add(consultHistory);
        myMenuItems = new ArrayList<>();
        // Only position 0 of this menu has a handler in onClick; the other entries do nothing when
        // picked.
        myMenuItems.add(new POAServiceEntity(getString(R.string.poa_my_history_question)));
        myMenuItems.add(new POAServiceEntity(getString(R.string.my_collect)));
        POAServiceEntity message = new POAServiceEntity(getString(R.string.poa_consult_my_notification));
        message.setBottomVisible(false);
        myMenuItems.add(message);
    }

    @Override
    protected void initView() {
        loadingView = (LoadingView) findView(R.id.loading_view);
        listLoadingView = (LoadingView) findView(R.id.loading_view_list);
        initBackgroundViews();
        initTitleBar();
        moreView = (TextView) findView(R.id.title_right);
        moreView.setVisibility(View.VISIBLE);
        BgTool.setTextColorAndIcon(this, moreView, R.string.text_icon_five_more);
        // moreView is found by the same R.id.title_right as searchView in initTitleBar, so both
        // share one click case in onClick, which shows the more menu.
        moreView.setOnClickListener(this);

        avatarView = (ImageView) findView(R.id.poa_avatar);
        subscribeView = (TextView) findView(R.id.tv_subscribe);
        subscribeView.setOnClickListener(this);
        accountNameView = (TextView) findView(R.id.poa_account_name);
        fansNumView = (TextView) findView(R.id.poa_fans_num);
        introductionView = (TextView) findView(R.id.poa_introduction);
        consultView = findView(R.id.poa_detail_consult);
        consultView.setOnClickListener(this);
        serviceView = findView(R.id.poa_detail_service);
        serviceView.setOnClickListener(this);
        myView = findView(R.id.poa_detail_my);
        myView.setOnClickListener(this);
        qaView = findView(R.id.ll_qa);
        qaView.setOnClickListener(this);
        notificationPoint = findView(R.id.mine_notification_point);
        int themeColor = ActivityUtils.getThemeColor(this);
        // Both gradient colours are the theme colour, so the 6 by 6 dot is a solid circle.
        notificationPoint.setBackground(ShapeUtils.createCircleGradientDrawable(6, 6, new int[]{themeColor, themeColor}, GradientDrawable.Orientation.LEFT_RIGHT));

        refreshRecyclerView = (PullToRefreshRecyclerView) findView(R.id.pull_to_refresh_recycler_view);
        refreshRecyclerView.setOnRefreshListener(this);
        refreshRecyclerView.setLastUpdatedLabel("");
        // Further pages load by scrolling to the end, not by a pull-up gesture.
        refreshRecyclerView.setScrollLoadEnabled(true);
        refreshRecyclerView.setPullLoadEnabled(false);
        refreshRecyclerView.setOnRefreshListener(this);
        recyclerView = refreshRecyclerView.getRefreshableView();
        adapter = new POAInfoAdapter(this);
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
        starResultView = (POAStarResultView) findView(R.id.star_view);
        starResultView.setOnClickListener(this);
    }

    /**
     * 初始化背景，高度为宽度的一半
     */
    private void initBackgroundViews() {
        backgroundImage = (ImageView) findView(R.id.background_image);
        titleBackgroundLayout = (RelativeLayout) findView(R.id.title_background_rl);
        ViewGroup.LayoutParams layoutParams = titleBackgroundLayout.getLayoutParams();
        layoutParams.width = ScreenUtils.getScreenWidth(this);
        // Half the screen width, e.g. a 1080 px wide screen gives a 540 px tall header.
        layoutParams.height = layoutParams.width / 2;
        titleBackgroundLayout.setLayoutParams(layoutParams);
    }

    /**
     * 初始化titlebar左右图标
     */
    private void initTitleBar() {
        backView = (TextView) findView(R.id.title_left);
        backView.setOnClickListener(this);
        BgTool.setTextColorAndIcon(this, backView, R.string.text_icon_back);
        searchView = (TextView) findView(R.id.title_right);
        searchView.setVisibility(View.VISIBLE);
        BgTool.setTextColorAndIcon(this, searchView, R.string.text_icon_search);
        searchView.setOnClickListener(this);
    }

    @Override
    protected void afterViewInit() {
        // Retrying the header reloads the account detail, which in turn reloads the list; retrying
        // the list reloads only the list.
        loadingView.setFailedClickListener(new LoadingView.FailedClickListener() {
            @Override
            public void onFailedClick() {
                loadAccountDetail();
            }
        });
        listLoadingView.setFailedClickListener(new LoadingView.FailedClickListener() {
            @Override
            public void onFailedClick() {
                reloadInfoList();
            }
        });
        // Only the detail is requested here; bindAccount starts the list request after the detail
        // arrives.
        loadAccountDetail();
    }

    private void reloadInfoList() {
        // Skips the request while the list loading view is already loading, so a retry tap and the
        // call from bindAccount cannot overlap. pageNo is left as it is.
        if (listLoadingView.isLoading()) return;
        listLoadingView.startLoading();
        loadInfoList();
    }

    /**
     * 获取公众号信息
     */
    private void loadAccountDetail() {
        // Returns early while a detail request is showing its loading state, so repeated retry
        // taps send one request.
        if (loadingView.isLoading()) return;
        loadingView.startLoading();
        accountDetailClient = CTMediaCloudRequest.getInstance().requestPOAAccountDetail(memberId, accountId, POAAccountDetailEntity.class, new CmsSubscriber<POAAccountDetailEntity>(this) {
            @Override
            public void onSuccess(POAAccountDetailEntity accountDetailEntity) {
                // A null response or one without an account shows the empty state, and the news
                // list is then never requested.
                if (accountDetailEntity == null || accountDetailEntity.getAccount() == null) {
                    loadingView.showEmpty();
                    return;
                }
                loadingView.stopLoading();
                if (accountDetailEntity != null) {
                    bindAccount(accountDetailEntity);
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                loadingView.showFailed();
            }
        });
    }

    private void loadInfoList() {
        infoListClient = CTMediaCloudRequest.getInstance().requestPOAInfoList(memberId, 0, accountId, pageNo, pageSize, POASearchInfoListEntity.class, new CmsBackgroundSubscriber<POASearchInfoListEntity>(this) {
            @Override
            public void onSuccess(POASearchInfoListEntity searchInfoListEntity) {
                // Both indicators are completed because either a pull-down or a scroll-load may
                // have started this request.
                refreshRecyclerView.onPullDownRefreshComplete();
                refreshRecyclerView.onPullUpRefreshComplete();
                // Only an empty first page shows the empty state. A later page with null or empty
                // data keeps the current list.
                if (searchInfoListEntity == null || searchInfoListEntity.getData() == null || searchInfoListEntity.getData().size() <= 0) {
                    if (pageNo == 1) {
                        listLoadingView.showEmpty();
                    }
                    return;
                }
                listLoadingView.stopLoading();
                appendInfoItems(searchInfoListEntity.getData());
                // With no next page, scroll loading is turned off; otherwise pageNo advances, e.g.
                // page 1 with nextpage true makes the next scroll request page 2.
                if (!searchInfoListEntity.isNextpage()) {
                    refreshRecyclerView.setHasMoreData(false);
                } else {
                    pageNo++;
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                refreshRecyclerView.onPullDownRefreshComplete();
                refreshRecyclerView.onPullUpRefreshComplete();
                // A failure after the first page keeps the current list on screen with no failed
                // state.
                if (pageNo == 1) {
                    listLoadingView.showFailed();
                }
            }
        });
    }

    /**
     * 添加资讯列表数据，列表前插入一个日期项
     */
    private void appendInfoItems(List<POAInfoItemEntity> searchPOAInfoList) {
        // Callers pass a non-empty page, since get(0) below reads its first item.
        if (infoItems == null) {
            infoItems = new ArrayList<>();
        }
        // Page 1 replaces the list, which covers both the first load and a pull-down refresh.
        if (pageNo == 1) {
            infoItems.clear();
        }
        // Each page gets its own date entry built from its first item's created text, so a page of
        // 3 items adds 4 entries.
        POAInfoItemEntity dateEntity = new POAInfoItemEntity(searchPOAInfoList.get(0).getCreatedStr());
        infoItems.add(dateEntity);
        infoItems.addAll(searchPOAInfoList);
        // The whole accumulated list is handed to the adapter after each page.
        adapter.setData(infoItems);
    }

    /**
     * 绑定数据
     */
    private void bindAccount(POAAccountDetailEntity account) {
        if (account != null) {
            //手动对Id进行赋值
            accountId = account.getAccount().getAccountId() + "";
            //service
            if (account.getService() != null && account.getService().getList() != null && account.getService().getList().size() > 0) {
                serviceView.setVisibility(View.VISIBLE);
                serviceItems = account.getService().getList();
                //隐藏最后一个分割线
                serviceItems.get(serviceItems.size() - 1).setBottomVisible(false);
            } else {
                serviceView.setVisibility(View.GONE);
            }
        }
        //详情请求完毕后，在请求资讯
        reloadInfoList();

        detailEntity = account.getAccount();
        shareEntity = account.getShare();
        if (detailEntity == null) return;
        accountNameView.setText(detailEntity.getAccountName());
        // An isFaq value of 0 hides the Q&A entry; any other value shows it.
        qaView.setVisibility(detailEntity.getIsFaq() == 0 ? View.GONE : View.VISIBLE);
        //fans
        fansNumView.setVisibility((detailEntity).getSubscribeNum() != 0 ? View.VISIBLE : View.GONE);
        fansNumView.setText(String.format(getResources().getString(R.string.poa_fans_num), (detailEntity).getSubscribeNum()));
        ImageLoaderHelper.displayImage((detailEntity).getAvatar(), avatarView, ImageOptionsUtils.getListOptions(16));

        //如果模式不是默认，就设置背景
        if ((detailEntity).getBgmode() != 0 && !StringUtils.isEmpty((detailEntity).getBgimg())) {
            ImageLoaderHelper.displayImage((detailEntity).getBgimg(), backgroundImage, ImageOptionsUtils.getListOptions(18));
        }
        // The no_desc text is used only when desc and faqDes are both empty; if only desc is
        // empty, desc is still shown.
        String desc = (TextUtils.isEmpty((detailEntity).getDesc()) && TextUtils.isEmpty((detailEntity).getFaqDes())) ? getResources().getString(R.string.no_desc) : (detailEntity).getDesc();
        introductionView.setText(desc);
        isSubscribed = (detailEntity).getIssubscribed() == 1 ? true : false;
        updateSubscribeState(isSubscribed);
        // The server score is 1-based and the view index is 0-based, e.g. score 4 selects index 3
        // and score 0 gives -1.
        starResultView.setSelected(detailEntity.getScore() - 1);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBases<RecyclerViewWithHeaderFooter> refreshView) {
        // Resetting to page 1 makes appendInfoItems clear the old items, and scroll loading is
        // re-enabled in case the last page had turned it off.
        pageNo = 1;
        refreshRecyclerView.setHasMoreData(true);
        loadInfoList();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBases<RecyclerViewWithHeaderFooter> refreshView) {
        // Requests the page number left by the previous successful load.
        loadInfoList();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_subscribe:
                if (isSubscribed) {
                    unsubscribe();
                } else {
                    subscribe();
                }
                break;
            case R.id.title_left:
                finishActi(this, 1);
                break;
            case R.id.title_right:
                // 显示更多菜单选项
                POADialogUtils.showMoreMenu(this, searchView, buildShareEntity(), new POADialogUtils.OnOptionClickListener() {
                    @Override
                    public void onClickOption(int position) {
                        if (position == 1) {
                            openFeedback();
                        } else if (checkLogin(LoginType.POA_EVALUATION)) {
                            showEvaluationMenu();
                        }
                    }
                });
                break;
            case R.id.poa_detail_consult:
                POADialogUtils.showListPopup(this, consultView, consultMenuItems, new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        if (position == 0) {
                            //咨询公众号
                            if (checkLogin(LoginType.ADD_POA_CONSULT)) {
                                openAskQuestion();
                            }
                        } else if (position == 1) {
                            //咨询列表
                            openConsultList();

                        }
                    }
                });
                break;
            case R.id.poa_detail_service:
                // Nothing happens when bindAccount found no services; the service entry is hidden
                // in that case anyway.
                if (serviceItems == null || serviceItems.size() == 0) return;
                POADialogUtils.showListPopup(this, serviceView, serviceItems, new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The popup lists serviceItems itself, so the clicked position indexes it
                        // directly.
                        POAServiceUtils.openService(activity, serviceItems.get(position));
                    }
                });
                break;
            case R.id.poa_detail_my:
                POADialogUtils.showListPopup(this, myView, myMenuItems, new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        if (position == 0) {
                            if (checkLogin(LoginType.POA_ACCOUNT_MY_CONSULT)) {
                                openMyConsult();

                            }
                        }
                    }
                });
                break;
            case R.id.ll_qa:
                Intent qaHome = new Intent(this, POAQaHomeActivity.class);
                // Reads detailEntity, which bindAccount sets once the detail has loaded.
                qaHome.putExtra("accountid", detailEntity.getAccountId());
                startActivity(qaHome);
                AnimationUtil.setActivityAnimation(this, 0);
                break;
            case R.id.star_view:
                // Same login check and rating menu as the rating option of the more menu.
                if (checkLogin(LoginType.POA_EVALUATION)) {
                    showEvaluationMenu();
                }
                break;
        }

    }

    /**
     * greenrobot EventBus calls this method on the main thread for each posted LoginAccountEntity,
     * by its onEventMainThread name.
     */
    public void onEventMainThread(LoginAccountEntity entity) {
        afterLogin(entity);
    }

    /**
     * After a successful login the member id is refreshed and the action whose LoginType was
     * passed to checkLogin, then to the login screen, is resumed. Other login types and failed
     * logins do nothing here.
     */
    public void afterLogin(LoginAccountEntity loginAccountEntity) {
        if (loginAccountEntity.isSuccess) {
            memberId = AccountUtils.getMemberId(this);
            if (loginAccountEntity.loginType == LoginType.ADD_POA_CONSULT) {
                // 咨询公众号
                openAskQuestion();
            } else if (loginAccountEntity.loginType == LoginType.POA_EVALUATION) {
                // 评价公众号
                showEvaluationMenu();
            } else if (loginAccountEntity.loginType == LoginType.POA_ACCOUNT_MY_CONSULT) {
                // 我的咨询
                openMyConsult();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cancelApiRequest(accountDetailClient);
        cancelApiRequest(infoListClient);
        cancelApiRequest(subscribeClient);
        cancelApiRequest(unsubscribeClient);
        cancelApiRequest(scoreClient);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onItemClick(int position, View view) {
        // The position can land on an inserted date entry as well as on news; only items whose
        // type is not 2 open a detail screen.
        POAInfoItemEntity infoItemEntity = infoItems.get(position);
        int itemViewType = POAInfoTypeUtils.getItemType(infoItemEntity);
        if (itemViewType != 2) {
            POAJumpUtils.startInfoDetail(this, infoItemEntity, view);
        }
    }

    /**
     * 取消关注
     */
    public void unsubscribe() {
        // Reads the member id again instead of using the field. A response with data 1 updates the
        // button; a null response changes nothing. Both callbacks clear isSubscribing so the
        // button works again.
        if (isSubscribing) return;
        isSubscribing = true;
        unsubscribeClient = CTMediaCloudRequest.getInstance().unSubscribePOA(AccountUtils.getMemberId(this), "" + accountId, PlatformCommon.class, new CmsSubscriber<PlatformCommon>(this) {
                    @Override
                    public void onSuccess(PlatformCommon platformCommon) {
                        if (platformCommon != null) {
                            if (platformCommon.getData() == 1) {
                                updateSubscribeState(false);
                                showToast(R.string.attention_cancel_success);
                            } else {
                                showToast(R.string.attention_cancel_fail);
                            }
                        }
                        isSubscribing = false;
                    }

                    @Override
                    public void onFailure(String errorMsg) {
                        showToast(R.string.attention_cancel_fail);
                        isSubscribing = false;
                    }
                }
        );
    }

    /**
     * Also sets isSubscribed, so callers only pass the new state. Subscribed uses a flat grey pill
     * and unsubscribed the theme gradient, both with 24dp corners.
     */
    private void updateSubscribeState(boolean subscribed) {
        if (subscribed) {
            isSubscribed = true;
            subscribeView.setBackgroundDrawable(ShapeUtils.createRectangleGradientDrawable(getResources().getDimension(R.dimen.DIMEN_24DP), getResources().getColor(R.color.color_dedede)));
            subscribeView.setText(getResources().getString(R.string.attentioned_label));
        } else {
            isSubscribed = false;
            subscribeView.setBackgroundDrawable(ShapeUtils.createRectangleGradientDrawable(getResources().getDimension(R.dimen.DIMEN_24DP), TemplateManager.getGradientThemeColor(this), GradientDrawable.Orientation.LEFT_RIGHT));
            subscribeView.setText(getResources().getString(R.string.attention_label));
        }
    }

    public void subscribe() {
        if (isSubscribing) return;
        isSubscribing = true;
        subscribeClient = CTMediaCloudRequest.getInstance().subscribePOA(
                AccountUtils.getMemberId(this), "" + accountId, PlatformCommon.class, new CmsSubscriber<PlatformCommon>(this) {
                    @Override
                    public void onSuccess(PlatformCommon platformCommon) {
                        // Data 1 means the subscription took effect; any other value shows the
                        // already-subscribed label as a toast.
                        if (platformCommon.getData() == 1) {
                            updateSubscribeState(true);
                            showToast(R.string.attention_success);
                        } else {
                            showToast(R.string.attentioned_label);
                        }
                        isSubscribing = false;
                    }

                    @Override
                    public void onFailure(String errorMsg) {
                        showToast(R.string.attention_fail);
                        isSubscribing = false;
                    }
                });
    }

    protected boolean checkLogin(final LoginType type) {
        // The user counts as logged out when there is no account entity or its member id is empty.
        // The dialog's login button starts the login screen with this type, and false is returned
        // so the caller waits for onEventMainThread instead.
        if (AccountUtils.getAccountEntity(this) == null || StringUtils.isEmpty(AccountUtils.getAccountEntity(this).getMemberid())) {
            DialogUtils dialogUtils = DialogUtils.getInstance(this);
            dialogUtils.createAlertDialog(null, getString(R.string.please_login), getString(R.string.login), null, new DialogUtils.OnAlertDialogListener() {
                @Override
                public void onNegativeClick(Dialog dialog, View view) {
                    dialog.dismiss();
                }

                @Override
                public void onPositiveClick(Dialog dialog, View view) {
                    dialog.dismiss();
                    //跳转到登录界面
                    ActivityUtils.startLoginActivity(activity, type);
                }
            }).show();
            return false;
        } else {
            return true;
        }
    }

    /**
     * Copies the share block's description, url, avatar and title into a NewsDetailEntity for the
     * share menu, or returns null when the detail had no share block.
     */
    private NewsDetailEntity buildShareEntity() {
        if (shareEntity != null) {
            NewsDetailEntity entity = new NewsDetailEntity();
            entity.appId = 700;
            entity.setSummary(shareEntity.getDesc());
            entity.setShare_url(shareEntity.getUrl());
            entity.setShare_image(shareEntity.getAvater());
            entity.setTitle(shareEntity.getTitle());
            return entity;
        }
        return null;
    }

    /**
     * 显示评分菜单，弹出menu
     */
    private void showEvaluationMenu() {
        // The star listener only records the pick. Option 0 submits the score only once a star has
        // been picked, and option 1 opens feedback. starIndex keeps its value after a submit and
        // across dialogs.
        POADialogUtils.showEvaluationDialog(activity, new POADialogUtils.OnOptionClickListener() {
                    @Override
                    public void onClickOption(int position) {
                        if (position == 0) {
                            if (starIndex == -1) return;
                            submitScore();
                        } else if (position == 1) {
                            // 投诉建议
                            openFeedback();
                        }
                    }
                }, new POAStarView.OnStarClickListener() {
                    @Override
                    public void onStarClick(int rate) {
                        POADetailActivity.this.starIndex = rate;
                    }
                }
        );
    }

    private void openFeedback() {
        Intent it = new Intent(activity, POAFeedBackActivity.class);
        // The feedback screen reads the account id from this serialized entity, so it must be set
        // by a completed detail load.
        it.putExtra("POADetailEntity", detailEntity);
        startActivity(it);
        AnimationUtil.setActivityAnimation(activity, 0);
    }

    /**
     * 打开我的咨询列表
     */
    private void openMyConsult() {
        Intent it = new Intent(POADetailActivity.this, POAAccountMyConsultActivity.class);
        it.putExtra("accountId", accountId);
        startActivity(it);
        AnimationUtil.setActivityAnimation(POADetailActivity.this, 0);
    }

    /**
     * 打开全部咨询列表
     */
    private void openConsultList() {
        Intent it = new Intent(POADetailActivity.this, POAAccountConsultListActivity.class);
        it.putExtra("accountId", accountId);
        startActivity(it);
        AnimationUtil.setActivityAnimation(POADetailActivity.this, 0);
    }

    /**
     * 打开询问问题
     */
    private void openAskQuestion() {
        Intent it = new Intent(POADetailActivity.this, ConsultFillQuestionActivity.class);
        it.putExtra("accountId", accountId);
        startActivity(it);
        AnimationUtil.setActivityAnimation(POADetailActivity.this, 0);
    }

    /**
     * 提交评分
     */
    private void submitScore() {
        progressDialog.show();
        // The score sent is starIndex + 1, e.g. the third star (index 2) sends 3. The progress
        // dialog is dismissed in both callbacks.
        scoreClient = CTMediaCloudRequest.getInstance().submitPOAScore(accountId, memberId, starIndex + 1, new CmsBackgroundSubscriber(this) {
            @Override
            public void onSuccess(Object object) {
                progressDialog.dismiss();
                ToastUtils.show(activity, getString(R.string.broke_comment_commit));
            }

            @Override
            public void onFailure(String errorMsg) {
                progressDialog.dismiss();
                ToastUtils.show(activity, errorMsg);
            }
        });
    }

}
