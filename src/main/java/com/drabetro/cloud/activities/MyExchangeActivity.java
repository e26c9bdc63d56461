/*
 * Shows the exchange records tied to the bind_id extra as one unpaged list. loadRecords makes a
 * single request; a non-empty reply replaces the records and the adapter items and sets a fixed
 * footer. Pull-down refresh repeats that request, and pull-up only ends its indicator because
 * there are no further pages. The last refresh time is stored in seconds under the bind id and
 * shown as the list's label. Tapping a row opens the detail screen with that record and the
 * statement extra.
 */
package com.drabetro.cloud.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.drabetro.cloud.adapters.ExchangeRecordAdapter;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.ExchangeRecordGood;
import com.drabetro.cloud.entities.ExchangeRecordGoodListEntity;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.cnhubei.R;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.utils.TimerUtils;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.drabetro.ctmediacloud.util.XmlUtils;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshBases;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshListView;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.List;

public class MyExchangeActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private PullToRefreshListView refreshView;
    private ListView listView;
    private LoadingView loadingView;
    /**
     * Latest list from the server; openDetail indexes into it by row position.
     */
    private List<ExchangeRecordGood> records;
    private ExchangeRecordAdapter adapter;
    /**
     * Last refresh time in seconds, read from and written under the bindId key.
     */
    private long lastRefreshTime = 0;
    /**
     * Comes from the bind_id extra; used as the request parameter and as the storage key for the
     * refresh time.
     */
    private String bindId;
    private OpenCmsClient request;
    private String statement;


    @Override
    protected int getLayoutId() {
        return R.layout.integarl_exchange_record_fragment;
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Shows the given string resource as a toast and switches the loading view to its failed
     * state.
     */
    private void showErrorToast(int requestDataIf) {
        ToastUtils.show(activity, activity.getString(requestDataIf));
        this.loadingView.showFailed();
    }

    /**
     * The save flag decides whether the current time is also stored as the last refresh time.
     */
    private void finishRefresh(boolean save) {
        refreshView.onPullDownRefreshComplete();
        refreshView.onPullUpRefreshComplete();
        if (save) {
            saveRefreshTime();
        }
    }

    private void loadRecords() {
        request = CTMediaCloudRequest.getInstance().requestIntegarlExchangeRecord(bindId, ExchangeRecordGoodListEntity.class,
                new CmsSubscriber<ExchangeRecordGoodListEntity>(this) {
                    @Override
                    public void onSuccess(ExchangeRecordGoodListEntity returnData) {

                        // A null list or a total of 0 counts as empty, even if the list itself has
                        // entries.
                        if (returnData == null || returnData.getList() == null || returnData.getTotal() == 0) {
                            loadingView.showEmpty();
                        } else {

                            // Replaces the records rather than appending, since every request
                            // returns the whole list.
                            records = returnData.getList();
                            adapter.setItems(activity, records);

                            updateFooter(records);
                            loadingView.showSuccess();
                        }

                    }

                    @Override
                    public void onFailure(String msg) {
                        finishRefresh(false);
                        showErrorToast(R.string.dataisfail);
                    }
                });
    }


    private class RefreshListener implements
            PullToRefreshBases.OnRefreshListener<ListView> {

        @Override
        public void onPullUpToRefresh(PullToRefreshBases<ListView> refreshView) {
            // No paging exists here, so pull-up only ends its own indicator.
            MyExchangeActivity.this.refreshView.onPullUpRefreshComplete();
        }

        @Override
        public void onPullDownToRefresh(PullToRefreshBases<ListView> refreshView) {
            // Skips reloading when the base class activity reference is null.
            if (activity == null) {
                return;
            }

            loadRecords();
        }
    }

    private void saveRefreshTime() {
        String refreshTime = TimerUtils.formatFreshDateTime(System.currentTimeMillis());
        // Seconds, not milliseconds; afterViewInit multiplies by 1000 again before formatting.
        lastRefreshTime = System.currentTimeMillis() / 1000;
        XmlUtils.getInstance(this).saveKey(bindId, lastRefreshTime);
        refreshView.setLastUpdatedLabel(refreshTime);
    }


    @Override
    protected void afterViewInit() {
        // Defaults to 0 when nothing is stored under this bindId. Example: a stored 90 becomes
        // 90,000 ms before it is formatted.
        lastRefreshTime = XmlUtils.getInstance(this).getKeyLongValue(bindId, 0L);
        if (refreshView != null) {
            String progress = TimerUtils.formatFreshDateTime(lastRefreshTime * 1000);
            refreshView.setLastUpdatedLabel(progress);
        }
        loadRecords();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        bindId = getIntent().getStringExtra("bind_id");
        statement = getIntent().getStringExtra("statement");
    }

    @Override
    protected void initView() {
        TitleView titleView = findView(R.id.title_view);
        titleView.setTitle(R.string.for_record);

        loadingView = findView(R.id.loading_view);
        loadingView.setFailedClickListener(new LoadingView.FailedClickListener() {
            @Override
            public void onFailedClick() {
                // A retry clears the in-memory refresh time before loading again.
                lastRefreshTime = 0;
                loadingView.showLoading();
                loadRecords();
            }
        });

        refreshView = findView(R.id.myintegarl_plv);
        refreshView.setPullLoadEnabled(false);
        refreshView.setScrollLoadEnabled(true);
        listView = refreshView.getRefreshableView();
        refreshView.setOnRefreshListener(new RefreshListener());
        // Image loading pauses both while scrolling and while flinging.
        refreshView.setOnScrollListener(new PauseOnScrollListener(imageLoader, true, true));
        listView.setOnItemClickListener(this);
        adapter = new ExchangeRecordAdapter();
        listView.setAdapter(adapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cancelApiRequest(request);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        openDetail(position);
    }


    private void openDetail(int position) {
        Intent intent = new Intent(this, MyExchangeGoodDetailActivity.class);
        // Passes the record as an extra, so ExchangeRecordGood must be Serializable or Parcelable;
        // the detail screen reads it with getSerializableExtra.
        intent.putExtra("good", records.get(position));
        intent.putExtra("statement", statement);
        startActivity(intent);
    }


    /**
     * The list argument is not read; the footer always shows the fixed end-of-list text, and the
     * pull-down indicator is ended here.
     */
    private void updateFooter(List<ExchangeRecordGood> list) {
        refreshView.setLoadMoreFooter(false, getResources().getString(R.string.integarl_footer));
        refreshView.onPullDownRefreshComplete();
    }
}
