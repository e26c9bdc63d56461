/*
 * Shows live TV and radio channel lists fetched in a single request. loadData fetches a
 * TvBroadcastEntity. On success, showBroadcast stores it and decides from its type whether the tab
 * bar shows and which list is active. switchTab then restyles the two buttons and feeds the
 * matching list to the adapter. broadcastType is shared state: 0 before any choice, 1 for the
 * stream (TV) list and 2 for the radio list. It drives both switchTab and item clicks, which open
 * the detail screen with that type. A pull-down refresh reloads quietly, and each successful load
 * saves its time under a key specific to the menu.
 */
package app.detail;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.drabetro.cloud.activities.TvBroadcastDetailActivity;
import com.drabetro.cloud.adapters.TvBroadcastAdapter;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.entities.MenuChildEntity;
import com.drabetro.cloud.entities.TvBroadcastEntity;
import com.drabetro.cloud.entities.TvBroadcastItemEntity;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.cnhubei.R;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.TimerUtils;
import com.drabetro.ctmediacloud.util.XmlUtils;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshBases;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshListView;

public class TvBroadcastFragment extends BaseFragment implements PullToRefreshBases.OnRefreshListener<ListView>, AdapterView.OnItemClickListener {

    private TextView titleMiddle;
    private TextView titleLeft;

    private View tabLayout;
    private TextView tvButton;
    private TextView broadcastButton;

    /**
     * initData appends the menu id, e.g. menu id 12 gives "TvBroadcast12", so each menu keeps its
     * own refresh time.
     */
    private String cacheKey = "TvBroadcast";

    /**
     * 0 means no list has been chosen. showBroadcast replaces only 0, so a later refresh keeps the
     * tab the user picked.
     */
    private int broadcastType = 0;
    private PullToRefreshListView refreshListView;
    private TvBroadcastAdapter listAdapter;

    private LoadingView loadingView;
    private OpenCmsClient apiClient;
    private long lastRefreshTime;
    private TvBroadcastEntity broadcastEntity;
    private MenuChildEntity menuEntity;

    private void loadData(boolean showLoadingView) {
        // A load already in progress blocks new ones, so a pull refresh during a load sends no
        // second request.
        if (loadingView.isLoading()) {
            return;
        }

        // A first load or a retry shows the full loading screen. A pull refresh only marks the
        // view as loading and leaves the list on screen.
        if (showLoadingView) {
            loadingView.startLoading();
        } else {
            loadingView.setIsLoading(true);
        }
        // The client is kept so that onDestroy can cancel this request.
        apiClient = CTMediaCloudRequest.getInstance().requestTvBroadcast(TvBroadcastEntity.class, new CmsSubscriber<TvBroadcastEntity>(currentActivity) {
            @Override
            public void onSuccess(TvBroadcastEntity broadcastEntity) {
                // The refresh indicators are stopped on both paths, but only success records a
                // refresh time.
                finishRefresh(true);
                if (hasNoData(broadcastEntity)) {
                    loadingView.showEmpty();
                } else {
                    loadingView.stopLoading();
                    showBroadcast(broadcastEntity);
                }
            }

            @Override
            public void onFailure(String message) {
                finishRefresh(false);
                // The failed view's click handler, set in initView, retries with loadData(true).
                loadingView.showLoadFailed();
            }
        });

    }

    private void saveRefreshTime() {
        //格式化当前时间
        String formatFreshDateTime = TimerUtils.formatFreshDateTime(System.currentTimeMillis());

        //保存刷新时间
        lastRefreshTime = System.currentTimeMillis() / 1000;
        // The stored value is in seconds while the label is formatted from milliseconds; e.g.
        // 123456 ms stores 123.
        XmlUtils.getInstance(currentActivity).saveKey(cacheKey, lastRefreshTime);
        //更新刷新时间
        refreshListView.setLastUpdatedLabel(formatFreshDateTime);

    }

    @Override
    protected void afterViewInit() {
        loadData(true);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        //获取此资讯id实体
        if (getArguments() != null) {
            // menuEntity is null if the argument is missing, and the key then stays "TvBroadcast".
            menuEntity = (MenuChildEntity) getArguments().getSerializable("entity");
            cacheKey += menuEntity != null ? menuEntity.getMenuid() : "";
        }
    }

    @Override
    protected void initView(View view) {
        TitleView titleView = (TitleView) findView(R.id.title_view);
        titleView.setTitle(R.string.live);
        // The title bar is hidden when hosted in the home activity and shown otherwise.
        if (ActivityUtils.isHomeActivity(currentActivity)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
        }
        titleMiddle = (TextView) findView(R.id.title_middle);
        // The sizes are read as pixel values and applied with COMPLEX_UNIT_PX so they are not
        // scaled a second time.
        titleMiddle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.DIMEN_18DP));
        titleLeft = (TextView) findView(R.id.title_left);
        titleLeft.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.DIMEN_21DP));
        titleLeft.setOnClickListener(this);
        BgTool.setTextColorAndIcon(currentActivity, titleLeft, R.string.text_icon_back);

        tabLayout = findView(R.id.tv_broadcast_tab);

        tvButton = (TextView) findView(R.id.tv_btn);
        tvButton.setOnClickListener(this);
        broadcastButton = (TextView) findView(R.id.broadcast_btn);
        broadcastButton.setOnClickListener(this);

        loadingView = (LoadingView) findView(R.id.loading_view);
        loadingView.setFailedClickListener(new LoadingView.FailedClickListener() {
            @Override
            public void onFailedClick() {
                loadData(true);
            }
        });
        refreshListView = (PullToRefreshListView) findView(R.id.tv_refresh_list);
        // Pull-up and scroll loading are disabled, leaving pull-down as the only refresh gesture;
        // this is why onPullUpToRefresh is empty.
        refreshListView.setPullLoadEnabled(false);
        refreshListView.setScrollLoadEnabled(false);
        listAdapter = new TvBroadcastAdapter();
        refreshListView.getRefreshableView().setAdapter(listAdapter);
        refreshListView.setOnRefreshListener(this);

        refreshListView.getRefreshableView().setOnItemClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The back arrow closes the host activity. The two buttons switch to the stream list
            // (1) or the radio list (2).
            case R.id.title_left:
                currentActivity.finish();
                break;
            case R.id.tv_btn:
                switchTab(1);
                break;
            case R.id.broadcast_btn:
                switchTab(2);
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the last request started by loadData.
        cancelApiRequest(apiClient);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // The list position is used directly as the index: into the stream list for type 1,
        // otherwise into the radio list. The adapter only holds items once showBroadcast has set
        // broadcastEntity.
        TvBroadcastItemEntity entity = broadcastType == 1 ? broadcastEntity.getStream().get(position) : broadcastEntity.getRadio().get(position);
        Intent intent = new Intent(currentActivity, TvBroadcastDetailActivity.class);
        intent.putExtra("itemEntity", entity);
        intent.putExtra("type", broadcastType);
        startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tv_broadcast;
    }

    /**
     * Both buttons' backgrounds must be GradientDrawable for these casts. Both strokes get the
     * theme colour. Tab 1 fills the TV button and loads the stream list, and tab 2 fills the radio
     * button and loads the radio list. Any other value only sets the strokes. Before any data
     * arrives, the adapter receives null.
     */
    private void switchTab(int tab) {
        broadcastType = tab;
        ((GradientDrawable) broadcastButton.getBackground()).setStroke(getResources().getDimensionPixelOffset(R.dimen.DIMEN_D5P), ActivityUtils.getThemeColor(currentActivity));
        ((GradientDrawable) tvButton.getBackground()).setStroke(getResources().getDimensionPixelOffset(R.dimen.DIMEN_D5P), ActivityUtils.getThemeColor(currentActivity));
        switch (tab) {
            case 1:
                ((GradientDrawable) tvButton.getBackground()).setColor(ActivityUtils.getThemeColor(currentActivity));
                tvButton.setTextColor(Color.WHITE);
                ((GradientDrawable) broadcastButton.getBackground()).setColor(Color.WHITE);
                broadcastButton.setTextColor(ActivityUtils.getThemeColor(currentActivity));
                listAdapter.setItems(currentActivity, broadcastEntity == null ? null : broadcastEntity.getStream());
                break;
            case 2:
                ((GradientDrawable) broadcastButton.getBackground()).setColor(ActivityUtils.getThemeColor(currentActivity));
                broadcastButton.setTextColor(Color.WHITE);
                ((GradientDrawable) tvButton.getBackground()).setColor(Color.WHITE);
                tvButton.setTextColor(ActivityUtils.getThemeColor(currentActivity));
                listAdapter.setItems(currentActivity, broadcastEntity == null ? null : broadcastEntity.getRadio());
                break;
        }

    }

    private void showBroadcast(TvBroadcastEntity broadcastEntity) {
        this.broadcastEntity = broadcastEntity;
        // Type 1 carries only TV and type 2 only radio; type 3 carries both and shows the tab bar.
        // On a first load, type 3 picks tab 1 and type 2 picks tab 2. An unknown type hides the
        // tabs and leaves broadcastType as it is, so on a first load switchTab(0) only restyles
        // the strokes.
        switch (broadcastEntity.getType()) {
            case 1:
                tabLayout.setVisibility(View.GONE);
                broadcastType = (broadcastType == 0 ? 1 : broadcastType);
                break;
            case 2:
                tabLayout.setVisibility(View.GONE);
                broadcastType = (broadcastType == 0 ? 2 : broadcastType);
                break;
            case 3:
                tabLayout.setVisibility(View.VISIBLE);

                broadcastType = (broadcastType == 0 ? 1 : broadcastType);
                break;
            default:
                tabLayout.setVisibility(View.GONE);
                break;
        }
        switchTab(broadcastType);

    }


    /**
     * 是否没有返回数据
     */
    private boolean hasNoData(TvBroadcastEntity broadcastEntity) {
        // True exactly when neither list has an item. For example, radio [] with stream null gives
        // true, radio [] with a one-item stream gives false, and a null entity gives true.
        return (broadcastEntity == null) || /*（返回实体类为null）*/
                (broadcastEntity.getRadio() == null && broadcastEntity.getStream() == null) ||/*（两个都为null）*/
                (broadcastEntity.getRadio() != null && broadcastEntity.getRadio().size() == 0 &&
                        broadcastEntity.getStream() == null) ||  /*（hasradio 但 ="radio":[]且stream为null）*/
                (broadcastEntity.getRadio() == null && broadcastEntity.getStream() != null && broadcastEntity.getStream().size() == 0) ||/*（hasstream 但 ="stream":[]且radio为null）*/
                (broadcastEntity.getRadio() != null && broadcastEntity.getStream() != null && broadcastEntity.getStream().size() == 0 &&
                        broadcastEntity.getRadio().size() == 0);  /* （hasstream,hasradio都存在 但都为空*/
    }

    private void finishRefresh(boolean needsaverefreshtime) {
        // Returns early if the list view has not been built.
        if(refreshListView==null){
            return;
        }
        // Both directions are completed even though pull-up is disabled.
        refreshListView.onPullDownRefreshComplete();
        refreshListView.onPullUpRefreshComplete();
        if (needsaverefreshtime) {
            saveRefreshTime();
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBases<ListView> refreshView) {
        // Passes false so the reload keeps the current list visible.
        loadData(false);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBases<ListView> refreshView) {

    }
}
