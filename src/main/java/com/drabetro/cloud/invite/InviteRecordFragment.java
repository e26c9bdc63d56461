/*
 * Lists the members the current user has invited, with a total count and a table header above a
 * paged, pull-to-refresh list. onCreate resolves loginState, initView builds the header and picks
 * the empty-state icon, text and button, and afterViewInit loads the first page only for an
 * account with a bound mobile. Each response goes through showInviteList, which replaces or
 * appends adapter rows according to pageIndex and advances pageIndex while more rows remain. The
 * empty-state button either opens login and finishes the activity or asks the callback to show the
 * user's own invite code.
 */
package com.drabetro.cloud.invite;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabetro.cloud.activities.LoginCloudActivity;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.base.ShapeUtils;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.InviteCodeEntity;
import com.drabetro.cnhubei.R;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshBases;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshRecyclerView;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;

/**
 * 邀请记录
 */
public class InviteRecordFragment extends BaseFragment implements PullToRefreshBases.OnRefreshListener<RecyclerViewWithHeaderFooter> {

    /**
     * Header text for the total count, set from each non-empty response.
     */
    private TextView totalCountView;
    private PullToRefreshRecyclerView recyclerView;
    private InviteRecordAdapter adapter;
    /**
     * Next page to request, counted from 1. A pull-down resets it to 1, and showInviteList
     * advances it.
     */
    private int pageIndex = 1;
    /**
     * Holds 2, 3 or 4 as listed at resolveLoginState.
     */
    private int loginState;
    private AccountEntity accountEntity;
    /**
     * Shown instead of the list when not logged in, when no mobile is bound, on failure, or when
     * the count is zero.
     */
    private View noRecordLayout;
    private InviteCallback callback;

    /**
     * 2 已绑定手机
     * 3 已登录，未绑定手机
     * 4 未登录
     */
    private void resolveLoginState() {
        // Only the stored account's mobile separates states 2 and 3; an empty mobile gives 3.
        if (AccountUtils.isLogin(currentActivity)) {
            accountEntity = AccountUtils.getAccountEntity(currentActivity);
            if (TextUtils.isEmpty(accountEntity.getMobile())) {
                loginState = 3;
            } else {
                loginState = 2;
            }
        } else {
            loginState = 4;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.invite_record;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initView(View rootView) {
        ((InputMethodManager) currentActivity.getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(rootView.getWindowToken(), 0);
        noRecordLayout = findView(R.id.invite_no_record_layout);
        recyclerView = (PullToRefreshRecyclerView) findView(R.id.pull_to_recyclerview);
        // More rows load on scrolling to the end rather than by a pull-up gesture.
        recyclerView.setScrollLoadEnabled(true);
        recyclerView.setPullLoadEnabled(false);
        recyclerView.setOnRefreshListener(this);
        recyclerView.setLastUpdatedLabel("");
        final RecyclerViewWithHeaderFooter refreshableView = recyclerView.getRefreshableView();

        // The theme color tints both the count text and the table header background.
        int colorPrimary = ActivityUtils.getThemeColor(currentActivity);

        // The count block and the table header share one vertical container, added as a single
        // list header so both scroll with the rows.
        LinearLayout headerLayout = new LinearLayout(currentActivity);
        headerLayout.setOrientation(LinearLayout.VERTICAL);
        View sumLayout = LayoutInflater.from(currentActivity).inflate(R.layout.invite_sum_layout, null);
        headerLayout.addView(sumLayout);
        totalCountView = (TextView) sumLayout.findViewById(R.id.invite_text_sum);
        totalCountView.setTextColor(colorPrimary);

        int cornerRadius = getResources().getDimensionPixelSize(R.dimen.DIMEN_2DP);
        View tableHeader = LayoutInflater.from(currentActivity).inflate(R.layout.invite_record_table_header, null);
        View itemBg = tableHeader.findViewById(R.id.invite_table_item_bg);
        // Eight values give an x and y radius for four corners: the first two corners get the 2dp
        // radius and the last two stay square.
        float[] outerRadii = new float[]{cornerRadius, cornerRadius, cornerRadius, cornerRadius, 0, 0, 0, 0};
        itemBg.setBackground(ShapeUtils.createRectangleGradientDrawable(outerRadii, colorPrimary));
        headerLayout.addView(tableHeader);
        refreshableView.addHeaderView(headerLayout);

        adapter = new InviteRecordAdapter(currentActivity);
        refreshableView.setAdapter(adapter);

        // The defaults describe an empty invite list, and state 4 swaps them for the login prompt.
        // State 3 keeps the defaults but hides the list at once, while state 2 keeps the list
        // until a response shows it is empty.
        int icon = R.drawable.invite_no;
        int title = R.string.no_invite;
        int button = R.string.gobackinvite;
        if (loginState == 4) {
            icon = R.drawable.invite_not_login;
            title = R.string.no_invite_login;
            button = R.string.gobacklogin;
            noRecordLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else if (loginState == 3) {
            noRecordLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
        TextView textView = (TextView) findView(R.id.invite_text);
        textView.setText(title);

        TextView gobackMenu = (TextView) findView(R.id.invite_login);
        gobackMenu.setText(button);
        gobackMenu.setOnClickListener(this);

        findView(R.id.invite_image).setBackgroundResource(icon);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // In state 4 the button opens login and finishes this activity. In states 2 and 3 it asks
        // the callback, if one is set, to show the invite code.
        if (id == R.id.invite_login) {
            if (loginState == 4) {
                Intent intent = new Intent(currentActivity, LoginCloudActivity.class);
                currentActivity.startActivity(intent);
                currentActivity.finish();
            } else if (loginState == 2 || loginState == 3) {
                if (callback != null) {
                    callback.showMyInvite();
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resolveLoginState();
    }

    /**
     * Only a bound account requests data, so in other states the list stays hidden and pageIndex
     * stays 1.
     */
    @Override
    protected void afterViewInit() {
        if (loginState == 2) {
            loadInviteList();
        }
    }

    private void loadInviteList() {
        // Requests 15 rows per page; showInviteList uses the same 15 to decide whether more pages
        // exist.
        CTMediaCloudRequest.getInstance().requestMyInviteList(AccountUtils.getMemberId(currentActivity), pageIndex, 15, InviteCodeEntity.class, new CmsSubscriber<InviteCodeEntity>(currentActivity) {
            @Override
            public void onSuccess(InviteCodeEntity returnData) {
                showInviteList(returnData);
            }

            @Override
            public void onFailure(String errorMsg) {
                // On failure both refresh indicators stop and the empty state replaces the list,
                // even when earlier pages had loaded.
                noRecordLayout.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                recyclerView.onPullDownRefreshComplete();
                recyclerView.onPullUpRefreshComplete();
            }
        });
    }

    /**
     * Resetting pageIndex makes showInviteList replace the rows instead of appending them.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBases<RecyclerViewWithHeaderFooter> refreshView) {
        pageIndex = 1;
        loadInviteList();
    }

    /**
     * Requests the pageIndex that the previous successful load already advanced.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBases<RecyclerViewWithHeaderFooter> refreshView) {
        loadInviteList();
    }

    private void showInviteList(InviteCodeEntity returnData) {
        // Stops both indicators before the early return below, so neither keeps spinning on an
        // empty response.
        recyclerView.onPullDownRefreshComplete();
        recyclerView.onPullUpRefreshComplete();
        // A null response or a zero total shows the empty layout and leaves pageIndex unchanged.
        if (returnData == null || returnData.getCount() == 0) {
            noRecordLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            return;
        }
        recyclerView.setVisibility(View.VISIBLE);
        totalCountView.setText(returnData.getCount() + "");
        if (pageIndex == 1) {
            adapter.replaceList(returnData.getList());
        } else {
            adapter.appendList(returnData.getList());
        }
        // With a total of 40: on page 1, 40 > 15, so pageIndex becomes 2 and more data is allowed.
        // On page 2, 40 > 30, so it becomes 3. On page 3, 40 > 45 is false, so loading more stops.
        if (returnData.getCount() > pageIndex * 15) {
            pageIndex++;
            recyclerView.setHasMoreData(true);
        } else {
            recyclerView.setHasMoreData(false);
        }
    }

    /**
     * Needed by the button in states 2 and 3; without it their click does nothing.
     */
    public void setCallback(InviteCallback callback) {
        this.callback = callback;
    }
}
