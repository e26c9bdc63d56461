/*
 * Two tab views pick what the single list shows. Each pick cancels the request in flight, binds a
 * fresh adapter over that tab's kept list, and asks the server for the tab's recommended list.
 * Both answers are parsed as WeiboPage and handled by WeiboPage.into. The WeChat tab is shown
 * first.
 */
package com.drabetro.cloud.wechatandweibo.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.drabetro.cloud.adapters.TwoWeiAdapter;
import com.drabetro.cloud.adapters.WeiboAdapter;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.entities.TwoWeiEntity;
import com.drabetro.cloud.wechatandweibo.activity.WeiboPublicIDActivity.WeiboPage;
import com.drabetro.cnhubei.R;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;

import java.util.ArrayList;
import java.util.List;

/**
 * A "twowei" channel (the app/twowei module): the WeChat accounts with their articles (WxList) or
 * the Weibo accounts' posts (WbList), the one its tab chose.
 */
public class TwoWeiFragment extends BaseFragment {

    private final List<TwoWeiEntity.MetaData> weChatAccounts = new ArrayList<>();
    private final List<TwoWeiEntity.MetaData> weiboPosts = new ArrayList<>();
    private ListView listView;
    private OpenCmsClient request;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_twowei;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void initView(View view) {
        listView = findView(R.id.twowei_list);
        findView(R.id.twowei_wechat).setOnClickListener(this);
        findView(R.id.twowei_weibo).setOnClickListener(this);
    }

    @Override
    protected void afterViewInit() {
        show(true);
    }

    @Override
    public void onClick(View v) {
        // Only the two tabs get this listener here; anything other than the WeChat tab means
        // Weibo.
        show(v.getId() == R.id.twowei_wechat);
    }

    private void show(boolean weChat) {
        // Cancelling first stops an earlier tab's answer from refreshing an adapter that is no
        // longer shown.
        cancelApiRequest(request);
        final List<TwoWeiEntity.MetaData> rows = weChat ? weChatAccounts : weiboPosts;
        // Each tab's list survives tab switches, so rows from an earlier load show at once until
        // the new answer replaces them.
        final BaseAdapter adapter = weChat ? new WeiboAdapter(currentActivity, rows) : new TwoWeiAdapter(currentActivity, rows);
        listView.setAdapter(adapter);
        CmsSubscriber<WeiboPage> subscriber = WeiboPage.into(currentActivity, rows, adapter);
        request = weChat ? CTMediaCloudRequest.getInstance().requestWeChatRecommendList(WeiboPage.class, subscriber)
                : CTMediaCloudRequest.getInstance().requestWeiBoRecommendList(WeiboPage.class, subscriber);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        cancelApiRequest(request);
    }
}
