/*
 * Shows the programme schedule for a channel and date passed in the arguments. initView builds a
 * PlayerCacheUtils from those entities and the style, and hands it the refresh list and loading
 * view. It colours the list white for style 1 or black otherwise. Loading always goes through
 * programLoader.loadData, reached from a pull-down refresh, the loading view's retry, or the
 * refresh that afterViewInit starts from code. onDestroy releases the loader.
 */
package app.detail;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.entities.TvBroadcastDateEntity;
import com.drabetro.cloud.entities.TvBroadcastItemEntity;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cnhubei.R;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshBases;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshListView;

import app.news.share.PlayerCacheUtils;

public class TvProgramListFragment extends BaseFragment implements PullToRefreshBases.OnRefreshListener<ListView>, AdapterView.OnItemClickListener {
    /**
     * Defaults to 1, which is also used when the "style" argument is absent.
     */
    private int programStyle = 1;
    /**
     * 节目单数据实体
     */
    private TvBroadcastItemEntity itemEntity;
    private TvBroadcastDateEntity dateEntity;

    /**
     * 下拉刷新列表
     */
    private PullToRefreshListView refreshListView;
    /**
     * 节目单列表
     */
    private ListView programListView;

    /**
     * 数据加载失败时的界面
     **/
    private LoadingView loadingView;

    private PlayerCacheUtils programLoader;

    @Override
    protected void afterViewInit() {
        // Starts a pull-down refresh from code, passing 50L. Because this fragment is the refresh
        // listener, the resulting callback calls programLoader, which initView must already have
        // created.
        refreshListView.doPullRefreshing(true, 50L);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBases<ListView> refreshView) {
        programLoader.loadData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBases<ListView> refreshView) {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {

        //获取此资讯id实体
        if (getArguments() != null) {
            // Either entity is null if its argument is missing, and both are passed to
            // PlayerCacheUtils as they are.
            dateEntity = (TvBroadcastDateEntity) getArguments().getSerializable("dateEntity");
            itemEntity = (TvBroadcastItemEntity) getArguments().getSerializable("itemEntity");
            programStyle = getArguments().getInt("style", 1);
        }
        if (dateEntity != null && itemEntity == null) {
        }

    }

    @Override
    protected void initView(View view) {

        refreshListView = (PullToRefreshListView) findView(R.id.program_refresh_listview);

        // Only pull-down refresh stays enabled.
        refreshListView.setScrollLoadEnabled(false);
        refreshListView.setPullLoadEnabled(false);
        refreshListView.setOnRefreshListener(this);

        loadingView = (LoadingView) findView(R.id.loading_view);
        loadingView.setFailedClickListener(new LoadingView.FailedClickListener() {
            @Override
            public void onFailedClick() {

                programLoader.loadData();
            }
        });

        // The same loader instance serves both the retry click and the pull-down callback, and it
        // receives the style, the refresh list and the loading view.
        programLoader = new PlayerCacheUtils(currentActivity, dateEntity, itemEntity);
        programLoader.setStyle(programStyle);
        programLoader.setRefreshView(refreshListView);
        programLoader.setLoadingView(loadingView);

        programListView = refreshListView.getRefreshableView();
        programListView.setOnItemClickListener(this);
        // An empty BitmapDrawable selector draws nothing, so rows show no pressed highlight.
        programListView.setSelector(new BitmapDrawable());
        // The header content may not exist in this layout, hence the null check below.
        View header = findView(R.id.pull_to_refresh_header_content);

        // Style 1 gives a white list. Any other style turns the header, refresh view and list
        // black.
        if (programStyle == 1) {
            programListView.setBackgroundColor(Color.WHITE);
        } else {
            if (header != null) {
                header.setBackgroundColor(Color.BLACK);
            }
            refreshListView.setBackgroundColor(Color.BLACK);
            programListView.setBackgroundColor(Color.BLACK);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.tvb_program_list_layout;
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // programLoader is null if initView never ran.
        if (programLoader != null) {
            programLoader.release();
        }
    }

}
