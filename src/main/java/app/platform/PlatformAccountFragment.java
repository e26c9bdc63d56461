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
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.officialaccount.activity.PublicPlatformDetailActivity;
import com.drabetro.cloud.officialaccount.entity.PlatformDetailEntity;
import com.drabetro.cloud.officialaccount.entity.PlatformListEntity;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;

/**
 * The service tab's list of public platform accounts (or those matching a search word), page by page: avatar, name and
 * description of each; a tap opens the account's page.
 */
public class PlatformAccountFragment extends RefreshListFragment<PlatformDetailEntity> {

    /** The search word of the "keyword" argument; empty lists every account. */
    private String keyword = "";

    @Override
    protected void initData(Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (args != null && args.getString("keyword") != null) {
            keyword = args.getString("keyword");
        }
    }

    @Override
    protected RefreshItemListener<PlatformDetailEntity> createAdapter(RecyclerViewWithHeaderFooter listView) {
        return new AccountAdapter(currentActivity);
    }

    @Override
    protected OpenCmsClient requestPage(int page, int pageSize) {
        String memberId = AccountUtils.getMemberId(currentActivity);
        return CTMediaCloudRequest.getInstance().requestOASubscribeList(memberId, page, pageSize, "", "", keyword, "",
                PlatformListEntity.class, new CmsSubscriber<PlatformListEntity>(currentActivity) {
                    @Override
                    public void onSuccess(PlatformListEntity entity) {
                        onPageLoaded(entity == null ? null : entity.getData(), entity != null && entity.isNextpage());
                    }

                    @Override
                    public void onFailure(String error) {
                        onPageFailed();
                    }
                });
    }

    @Override
    protected void onItemClicked(PlatformDetailEntity item, int position, View view) {
        Intent intent = new Intent(currentActivity, PublicPlatformDetailActivity.class);
        intent.putExtra("accountid", item.getAccountId());
        startActivity(intent);
        AnimationUtil.setActivityAnimation(currentActivity, 0);
    }

    static class AccountAdapter extends RefreshItemListener<PlatformDetailEntity> {

        AccountAdapter(Context context) {
            super(context);
        }

        @Override
        public RecyclerViewWithHeaderFooter.ItemViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
            return new RecyclerViewWithHeaderFooter.ItemViewHolder(AccountListAdapter.createAccountRow(parent.getContext()));
        }

        @Override
        public void onBindItemViewHolder(RecyclerViewWithHeaderFooter.ItemViewHolder holder, int position) {
            PlatformDetailEntity item = list.get(position);
            AccountListAdapter.bindAccountRow(holder.itemView, item.getAvatar(), item.getAccountName(),
                    TextUtils.isEmpty(item.getDesc()) ? "" : item.getDesc(), item.getIssubscribed() == 1, null);
        }
    }
}
