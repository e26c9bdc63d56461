/*
 * Shows a two-column grid of bureaus fetched through the CMS client and opens DepAskListActivity
 * for the tapped one. A pull-down calls loadBureaus, and so do the programmatic refresh started in
 * afterViewInit and a retry tap on the loading view. Its success callback stops both refresh
 * indicators, stores the refresh time, hands the list to the adapter and updates the paging state.
 * The bureaus field holds the same list the adapter shows, so click positions index into it. The
 * last refresh time is kept under cacheKey in seconds and shown as the header's last-updated
 * label.
 */
package app.ask.department;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;

import app.adapter.BureauAdapter;

import com.drabetro.cloud.askpoliticsaccount.activities.DepAskListActivity;
import com.drabetro.cloud.askpoliticsaccount.entity.BaseBureausEntity;
import com.drabetro.cloud.askpoliticsaccount.entity.BureausEntity;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cnhubei.R;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.utils.TimerUtils;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.drabetro.ctmediacloud.util.XmlUtils;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshBases;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshRecyclerView;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;
import com.cmstopcloud.librarys.views.refresh.RefreshItemListener;
import com.zt.player.RecyclerViewVideoOnScrollListener;

import java.util.List;

public class BureauListFragment extends BaseFragment implements PullToRefreshBases.OnRefreshListener,
        RefreshItemListener.OnItemClickListener {
    private PullToRefreshRecyclerView refreshView;
    private RecyclerViewWithHeaderFooter recyclerView;
    private LoadingView loadingView;
    private BureauAdapter adapter;
    protected String cacheKey;
    /**
     * Starts at 1, is reset to 1 by every pull-down and goes up by one after each successful load.
     */
    private int page = 1;
    /**
     * Starts false; onPullUpToRefresh reads it to choose between loading again and closing the
     * footer, and onBureausLoaded reads it to mark the end of data.
     */
    private boolean hasMore;
    /**
     * Held in seconds since the epoch, not milliseconds, so it is multiplied by 1000 before
     * formatting.
     */
    private long lastRefreshTime = 0;
    /**
     * The same list instance given to the adapter, so onItemClick positions line up with the grid;
     * it stays null until a response with a non-null app list arrives.
     */
    private List<BureausEntity> bureaus;
    private OpenCmsClient client;
    private String bureauName;
    /**
     * Read from the "buerid" argument and forwarded unchanged as "deptypeID" on item click.
     */
    private int deptTypeId;

    @Override
    protected int getLayoutId() {
        return R.layout.ask_bureaus_fragment;
    }

    @Override
    protected void afterViewInit() {
        loadingView.setFailedClickListener(new LoadingView.FailedClickListener() {
            @Override
            public void onFailedClick() {
                loadBureaus();
            }
        });
        lastRefreshTime = XmlUtils.getInstance(currentActivity).
                getKeyLongValue(cacheKey, 0);
        if (refreshView != null) {
            // The stored value is in seconds, so 1700000000 becomes 1700000000000 ms here; with no
            // stored key the default 0 is formatted.
            String label = TimerUtils.formatFreshDateTime(lastRefreshTime * 1000);
            refreshView.setLastUpdatedLabel(label);
        }
        // Starts the first load through the refresh view instead of calling loadBureaus directly,
        // so the header animation and the onPullDownToRefresh path, which resets page to 1, are
        // used.
        refreshView.doPullRefreshing(true, 50);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        cacheKey = "ask_bu_info_list";//缓存数据的标识
        // 获取最后一次刷新的时间
        lastRefreshTime = XmlUtils.getInstance(currentActivity).
                getKeyLongValue(cacheKey, 0);

        if (getArguments() != null) {
            getArguments().getString("OneCityID", "");
            getArguments().getString("OneCityName", "");
            // Only these two arguments are kept; missing keys fall back to 0 and an empty string.
            deptTypeId = getArguments().getInt("buerid", 0);
            bureauName = getArguments().getString("bur_name", "");
        }
    }

    @Override
    protected void initView(View view) {
        loadingView = (LoadingView) findView(R.id.platform_type_loading_view);
        loadingView.setLoadingViewBackgroundColor(getResources().getColor(R.color.color_ffffff));
        refreshView = (PullToRefreshRecyclerView) findView(R.id.bur_city_pl);
        refreshView.setFooterBackgroundColor(getResources().getColor(R.color.color_ffffff));
        recyclerView = refreshView.getRefreshableView();
        refreshView.setPullLoadEnabled(false);//关闭上拉加载
        refreshView.setScrollLoadEnabled(true);//上滑加载更多监听
        refreshView.setOnRefreshListener(this);
        refreshView.setOnScrollListener(new RecyclerViewVideoOnScrollListener(recyclerView, imageLoader,
                true, true));
        adapter = new BureauAdapter(currentActivity);
        adapter.setOnItemClickListener(this);
        // Two items per row, filled left to right, so position 3 is the second cell of the second
        // row.
        recyclerView.setLayoutManager(new GridLayoutManager(currentActivity, 2));
        recyclerView.setAdapter(adapter);
        findView(R.id.pull_to_refresh_header_content).setBackgroundColor(getResources().getColor(R.color.color_f4f4f4));
        findView(R.id.pull_to_load_footer_content).setBackgroundColor(getResources().getColor(R.color.color_f4f4f4));

    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the most recent request can be cancelled, because each loadBureaus call overwrites
        // client.
        cancelApiRequest(client);
    }

    //加载数据
    private void loadBureaus() {
        // The response replaces the adapter's whole list in bindBureaus rather than appending, so
        // a scroll-up load shows the returned list in place of the old one.
        client = CTMediaCloudRequest.getInstance().requestBureausCitylist(
                BaseBureausEntity.class, new CmsSubscriber<BaseBureausEntity>(currentActivity) {
                    @Override
                    public void onSuccess(BaseBureausEntity bureausEntityBaser) {
                        // The indicators stop and the refresh time is saved before binding, so
                        // both happen even when the response carries no app list.
                        finishRefresh(true);
                        bindBureaus(bureausEntityBaser);
                        onBureausLoaded(bureausEntityBaser);
                    }

                    @Override
                    public void onFailure(String message) {
                        // On failure the list and the stored refresh time stay as they were; only
                        // the indicators stop.
                        finishRefresh(false);
                        ToastUtils.show(BureauListFragment.this.getContext(), BureauListFragment.this.getString(R.string.load_fail));
                    }
                });
    }

    //绑定数据
    private void bindBureaus(BaseBureausEntity baseBureausEntity) {
        // A null response or a null app list leaves both the bureaus field and the adapter data
        // untouched.
        if (baseBureausEntity != null) {
            if (baseBureausEntity.app != null) {
                bureaus = baseBureausEntity.app;
                adapter.setData(bureaus);
            }
        }
    }

    private void onBureausLoaded(BaseBureausEntity bureaus) {
        page++;
        // While hasMore is false, the footer is told there is no more data after every successful
        // load.
        if (!hasMore) {
            refreshView.setHasMoreData(false);
        }
    }

    //下拉刷新和上拉加载监听
    @Override
    public void onPullUpToRefresh(PullToRefreshBases refreshBase) {
        // With hasMore false, no request is made; both indicators are closed at once so the footer
        // does not stay spinning.
        if (hasMore) {
            loadBureaus();
        } else {
            refreshView.onPullDownRefreshComplete();
            refreshView.onPullUpRefreshComplete();
            refreshView.setHasMoreData(false);
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBases refreshBase) {
        page = 1;
        loadBureaus();
    }

    private void saveRefreshTime() {
        String label = TimerUtils.formatFreshDateTime(System.currentTimeMillis());
        // Stored at one-second precision: 1700000123456 ms is saved as 1700000123, which reads
        // back as 1700000123000 ms.
        lastRefreshTime = System.currentTimeMillis() / 1000;
        XmlUtils.getInstance(currentActivity).saveKey(cacheKey, lastRefreshTime);
        refreshView.setLastUpdatedLabel(label);
    }

    private void finishRefresh(boolean req) {
        // Both indicators are completed because a load can start from either the header or the
        // footer.
        refreshView.onPullDownRefreshComplete();
        refreshView.onPullUpRefreshComplete();
        if (req) {
            saveRefreshTime();
        }
    }

    @Override
    public void onItemClick(int position, View view) {
        Intent intent = new Intent(currentActivity, DepAskListActivity.class);
        // Every value comes from bureaus at the clicked position; list_type 1 and type
        // "buredeptlist" mark the bureau route, while the city and area names are sent empty.
        intent.putExtra("dept_id", bureaus.get(position).dept_id);
        intent.putExtra("list_type", 1);
        intent.putExtra("dept_name", bureaus.get(position).dept_name);
        intent.putExtra("area", bureaus.get(position).area);
        intent.putExtra("deptypeNme", bureauName);
        intent.putExtra("deptypeID", deptTypeId);
        intent.putExtra("cityNmae", "");
        intent.putExtra("areaName", "");
        intent.putExtra("type", "buredeptlist");
        startActivity(intent);
    }
}
