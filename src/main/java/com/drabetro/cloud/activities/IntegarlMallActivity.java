/*
 * Loads the points mall for the signed-in member and shows it as a list of goods blocks. initView
 * wires the list adapter and the loading view. The loading view's retry tap and afterViewInit both
 * call loadMall. loadMall puts the loading view in its loading state and sends the request; on
 * reply it switches the view to empty, success or failed. The request handle is kept only so
 * onDestroy can cancel it.
 */
package com.drabetro.cloud.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.drabetro.cloud.adapters.ModuleLoopAdapter;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.ModuleLoopEntity;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.cnhubei.R;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;

/**
 * The points mall (the menu's app AppConfig.APPID_INTEGARLMALL, titled by its "name"): the server's
 * blocks of goods, each a grid; a good opens its detail, where it is exchanged.
 */
public class IntegarlMallActivity extends BaseActivity {
    /**
     * Refilled on each successful reply: the statement text and the module list both come from
     * that one reply.
     */
    private ModuleLoopAdapter adapter;
    private LoadingView loadingView;
    /**
     * Holds only the latest request; a retry overwrites it, so onDestroy cancels just the most
     * recent one.
     */
    private OpenCmsClient request;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_integarl_mall;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void initView() {
        TitleView titleView = findView(R.id.title_view);
        titleView.setTitle(getIntent().getStringExtra("name"));
        adapter = new ModuleLoopAdapter();
        ((ListView) findView(R.id.listView)).setAdapter(adapter);
        loadingView = findView(R.id.loading_view);
        loadingView.setFailedClickListener(new LoadingView.FailedClickListener() {
            @Override
            public void onFailedClick() {
                loadMall();
            }
        });
    }

    @Override
    protected void afterViewInit() {
        loadMall();
    }

    private void loadMall() {
        loadingView.showLoading();
        request = CTMediaCloudRequest.getInstance().requestIntegarlMall(AccountUtils.getMemberId(this), JSONObject.class,
                new CmsSubscriber<JSONObject>(this) {
                    @Override
                    public void onSuccess(JSONObject mall) {
                        // A null reply, a missing "module" array and an empty one all count as
                        // empty. In those cases the adapter is left as it was and the loading view
                        // shows its empty state.
                        if (mall == null || mall.getJSONArray("module") == null || mall.getJSONArray("module").isEmpty()) {
                            loadingView.showEmpty();
                            return;
                        }
                        loadingView.showSuccess();
                        adapter.setStatement(mall.getString("statement"));
                        // Each element of the "module" array is mapped to a ModuleLoopEntity
                        // before the list reaches the adapter.
                        adapter.setItems(activity, mall.getJSONArray("module").toJavaList(ModuleLoopEntity.class));
                    }

                    @Override
                    public void onFailure(String msg) {
                        loadingView.showFailed();
                    }
                });
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cancelApiRequest(request);
    }
}
