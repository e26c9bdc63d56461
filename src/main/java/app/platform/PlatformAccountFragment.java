/*
 * Drives a RefreshListFragment. requestPage builds one subscriber and sends either the same-city
 * request or the subscribe-list request, and the reply feeds onPageLoaded or onPageFailed. The
 * arguments bundle picks which request is sent. Rows are drawn by AccountListAdapter, and the row
 * button calls back into the fragment's subscribe, which flips the item in place once the server
 * agrees.
 */
package app.platform;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import app.column.RefreshListFragment;
import app.platform.adapter.AccountListAdapter;

import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;
import com.cmstopcloud.librarys.views.refresh.RefreshItemListener;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.listener.LoginType;
import com.drabetro.cloud.officialaccount.entity.PlatformCommon;
import com.drabetro.cloud.officialaccount.activity.PublicPlatformDetailActivity;
import com.drabetro.cloud.officialaccount.entity.PlatformDetailEntity;
import com.drabetro.cloud.officialaccount.entity.PlatformListEntity;
import com.drabetro.cnhubei.R;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;

/**
 * A list of public platform accounts, page by page: avatar, name and description of each; a tap
 * opens the account's page, its button subscribes to it. The arguments choose the accounts: those
 * matching "keyword", of "area_id" and "isrecommend", or of "city" (the same-city list); none
 * lists every account.
 */
public class PlatformAccountFragment extends RefreshListFragment<PlatformDetailEntity> {

    /**
     * Starts as an empty bundle, so every getString below works even when the fragment has no
     * arguments.
     */
    private Bundle args = new Bundle();

    @Override
    protected void initData(Bundle savedInstanceState) {
        if (getArguments() != null) {
            args = getArguments();
        }
    }

    @Override
    protected RefreshItemListener<PlatformDetailEntity> createAdapter(RecyclerViewWithHeaderFooter listView) {
        return new AccountAdapter(currentActivity, this);
    }

    @Override
    protected OpenCmsClient requestPage(int page, int pageSize) {
        // Read again for every page, so a sign-in between pages reaches the next request.
        String memberId = AccountUtils.getMemberId(currentActivity);
        CmsSubscriber<PlatformListEntity> subscriber = new CmsSubscriber<PlatformListEntity>(currentActivity) {
            @Override
            public void onSuccess(PlatformListEntity entity) {
                // A null reply counts as an empty, final page.
                onPageLoaded(entity == null ? null : entity.getData(), entity != null && entity.isNextpage());
            }

            @Override
            public void onFailure(String error) {
                onPageFailed();
            }
        };
        // Any non-null city, even an empty one, picks the same-city request and overrides the
        // other arguments. The city value fills two of its parameters.
        String city = args.getString("city");
        if (city != null) {
            return CTMediaCloudRequest.getInstance().requestSameCityList(memberId, page, pageSize, "", city, city,
                    PlatformListEntity.class, subscriber);
        }
        // Missing arguments are sent as empty strings; with no arguments at all this is the full
        // list.
        return CTMediaCloudRequest.getInstance().requestOASubscribeList(memberId, page, pageSize, args.getString("area_id", ""),
                args.getString("isrecommend", ""), args.getString("keyword", ""), "", PlatformListEntity.class, subscriber);
    }

    /**
     * Subscribes the member to the account; a guest is asked to log in first.
     */
    private void subscribe(final PlatformDetailEntity entity) {
        // Any nonzero state counts as subscribed, so a tap on a subscribed row does nothing.
        if (entity.getIssubscribed() != 0) {
            return;
        }
        if (!AccountUtils.isLogin(currentActivity)) {
            // The login screen opens instead, and nothing is retried after signing in.
            ActivityUtils.startLoginActivity(currentActivity, LoginType.PLATFORMLIST);
            return;
        }
        CTMediaCloudRequest.getInstance().subscribeOA(AccountUtils.getMemberId(currentActivity), entity.getAccountId(),
                PlatformCommon.class, new CmsSubscriber<PlatformCommon>(currentActivity) {
                    @Override
                    public void onSuccess(PlatformCommon result) {
                        // The item is changed in place and the whole list is redrawn, which turns
                        // its button to the subscribed look. A failed call leaves the item as it
                        // was.
                        entity.setIssubscribed(1);
                        adapter.notifyDataSetChanged();
                        ToastUtils.show(currentActivity, R.string.attention_success);
                    }

                    @Override
                    public void onFailure(String error) {
                        ToastUtils.show(currentActivity, R.string.attention_fail);
                    }
                });
    }

    @Override
    protected void onItemClicked(PlatformDetailEntity item, int position, View view) {
        // Items whose getIsblack() equals 1 do not open; they show a notice instead.
        if (item.getIsblack() == 1) {
            ToastUtils.show(currentActivity, R.string.platform_isblack);
            return;
        }
        Intent intent = new Intent(currentActivity, PublicPlatformDetailActivity.class);
        intent.putExtra("accountid", item.getAccountId());
        startActivity(intent);
        AnimationUtil.setActivityAnimation(currentActivity, 0);
    }

    /**
     * Static, so it keeps an explicit fragment reference in order to reach the private subscribe
     * from a row's button.
     */
    static class AccountAdapter extends RefreshItemListener<PlatformDetailEntity> {
        private final PlatformAccountFragment fragment;

        AccountAdapter(Context context, PlatformAccountFragment fragment) {
            super(context);
            this.fragment = fragment;
        }

        @Override
        public RecyclerViewWithHeaderFooter.ItemViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
            return new RecyclerViewWithHeaderFooter.ItemViewHolder(AccountListAdapter.createAccountRow(parent.getContext()));
        }

        @Override
        public void onBindItemViewHolder(RecyclerViewWithHeaderFooter.ItemViewHolder holder, int position) {
            final PlatformDetailEntity item = list.get(position);
            // A null or empty description shows as empty text, and the button's look follows
            // getIssubscribed() == 1.
            AccountListAdapter.bindAccountRow(holder.itemView, item.getAvatar(), item.getAccountName(),
                    TextUtils.isEmpty(item.getDesc()) ? "" : item.getDesc(), item.getIssubscribed() == 1, v -> fragment.subscribe(item));
        }
    }
}
