/*
 * Reads the account id, type and title from the intent, then builds a list whose adapter and
 * backing list depend on the type: WeChat articles go into articles, Weibo posts into posts.
 * afterViewInit requests the first page of that account's content for the same type. The answer
 * replaces the list and refreshes the adapter. WeiboPage is the answer shape shared with
 * TwoWeiFragment, and its into method builds the subscriber both use for Weibo-style lists.
 */
package com.drabetro.cloud.wechatandweibo.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.cmstopcloud.librarys.utils.ToastUtils;
import com.drabetro.cloud.adapters.TwoWeiAdapter;
import com.drabetro.cloud.adapters.WeChatAdapter;
import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.entities.TwoWeiCommonEntity;
import com.drabetro.cloud.entities.TwoWeiEntity;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.cnhubei.R;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One Weibo (type 0) or WeChat (type 1) account's posts, newest first; "id" holds the account's
 * weibo or wechat id, "title" its name.
 */
public class WeiboPublicIDActivity extends BaseFragmentActivity {

    private static final int TYPE_WECHAT = 1;
    private static final int PAGE_SIZE = 20;

    private String accountId;
    private int type;
    private String title;
    private final List<TwoWeiEntity.MetaData> posts = new ArrayList<>();
    private final List<TwoWeiCommonEntity> articles = new ArrayList<>();
    private BaseAdapter adapter;
    private OpenCmsClient request;

    @Override
    protected int getLayoutId() {
        return R.layout.poa_account_consult_list_activity;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        accountId = getIntent().getStringExtra("id");
        // Any type other than 1, including a missing extra (which reads as 0), means Weibo.
        type = getIntent().getIntExtra("type", 0);
        title = getIntent().getStringExtra("title");
    }

    @Override
    protected void initView() {
        TitleView titleView = findView(R.id.title_view);
        if (title != null) {
            titleView.setTitle(title);
        }
        ListView listView = new ListView(this);
        ((FrameLayout) findView(R.id.container)).addView(listView);
        // The adapter is bound to the same list that afterViewInit fills for this type, so the two
        // type checks must stay in step.
        adapter = type == TYPE_WECHAT ? new WeChatAdapter(this, articles) : new TwoWeiAdapter(this, posts);
        listView.setAdapter(adapter);
    }

    @Override
    protected void afterViewInit() {
        if (type == TYPE_WECHAT) {
            // Only page 1, with PAGE_SIZE of 20 rows, is requested here. No further pages are
            // loaded.
            request = CTMediaCloudRequest.getInstance().requestWeChatContentList(accountId, 1, PAGE_SIZE, TwoWeiEntity.MetaData.class,
                    new CmsSubscriber<TwoWeiEntity.MetaData>(this) {
                        @Override
                        public void onSuccess(TwoWeiEntity.MetaData account) {
                            // Each answer replaces what articles held. With no account or no list,
                            // the view ends up empty.
                            articles.clear();
                            if (account != null && account.getList() != null) {
                                articles.addAll(account.getList());
                            }
                            adapter.notifyDataSetChanged();
                        }

                        @Override
                        public void onFailure(String error) {
                            showToast(error);
                        }
                    });
        } else {
            // The Weibo answer is parsed as a WeiboPage and handled by the shared subscriber,
            // which refills posts and refreshes the same adapter.
            request = CTMediaCloudRequest.getInstance().requestWeiBoContentList(accountId, 1, PAGE_SIZE, WeiboPage.class,
                    WeiboPage.into(this, posts, adapter));
        }
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onDestroy() {
        cancelApiRequest(request);
        super.onDestroy();
    }

    /** A page of Weibo posts or WeChat accounts as the twowei answers (WbContent, WbList, WxList) hold it. */
    public static class WeiboPage implements Serializable {
        private List<TwoWeiEntity.MetaData> list;
        private boolean nextpage;

        /** Puts a page's rows in place of those of rows and shows them; a failure is said in a toast. */
        public static CmsSubscriber<WeiboPage> into(final Context context, final List<TwoWeiEntity.MetaData> rows, final BaseAdapter adapter) {
            return new CmsSubscriber<WeiboPage>(context) {
                @Override
                public void onSuccess(WeiboPage page) {
                    // Clearing before adding means a repeated answer never doubles the rows, and a
                    // null page or list leaves rows empty. Only the adapter passed in is told of
                    // the change, so it must be the one showing rows.
                    rows.clear();
                    if (page != null && page.getList() != null) {
                        rows.addAll(page.getList());
                    }
                    adapter.notifyDataSetChanged();
                }

                @Override
                public void onFailure(String error) {
                    // ToastUtils takes the given Context, so the same subscriber works from an
                    // activity or from a fragment's activity.
                    ToastUtils.show(context, error);
                }
            };
        }

        public List<TwoWeiEntity.MetaData> getList() {
            return list;
        }

        public void setList(List<TwoWeiEntity.MetaData> list) {
            this.list = list;
        }

        public boolean isNextpage() {
            return nextpage;
        }

        public void setNextpage(boolean nextpage) {
            this.nextpage = nextpage;
        }
    }
}
