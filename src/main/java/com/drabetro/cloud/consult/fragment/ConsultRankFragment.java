package com.drabetro.cloud.consult.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.drabetro.cloud.adapters.RankConsultAdapter;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.broken.entities.NewBrokeItem;
import com.drabetro.cloud.consult.entity.ConsultListDataEntity;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cnhubei.R;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;

import java.util.ArrayList;
import java.util.List;

/**
 * The departments ranked by how they answer (app/politics stat): each row shows the rank, the
 * name, the reply rate and the numbers of questions and replies. The period (day, week, month)
 * is picked on the tabs above; the kind of rank and the area come from the arguments.
 */
public class ConsultRankFragment extends BaseFragment {

    public static final int TIME_DAY = 1;
    public static final int TIME_WEEK = 2;
    public static final int TIME_MONTH = 3;

    private int areaId;
    private int level;
    private int category = 1;
    private int mainCategory;
    private int stattime = TIME_MONTH;
    private ListView listView;
    private LoadingView loadingView;
    private TextView dayTab;
    private TextView weekTab;
    private TextView monthTab;
    private RankConsultAdapter adapter;
    private OpenCmsClient rankRequest;

    @Override
    protected int getLayoutId() {
        return R.layout.consult_rank_fragment;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (args != null) {
            areaId = args.getInt("areaid", 0);
            level = args.getInt("level", 0);
            category = args.getInt("category", 1);
            mainCategory = args.getInt("main_category", 0);
        }
    }

    @Override
    protected void initView(View view) {
        listView = (ListView) findView(R.id.rank_list);
        loadingView = (LoadingView) findView(R.id.loading_view);
        dayTab = (TextView) findView(R.id.rank_day);
        weekTab = (TextView) findView(R.id.rank_week);
        monthTab = (TextView) findView(R.id.rank_month);
        dayTab.setText(R.string.day_rank);
        weekTab.setText(R.string.week_rank);
        monthTab.setText(R.string.month_rank);
        dayTab.setOnClickListener(this);
        weekTab.setOnClickListener(this);
        monthTab.setOnClickListener(this);
        adapter = new RankConsultAdapter(1);
        adapter.setItems(currentActivity, new ArrayList<NewBrokeItem>());
        listView.setAdapter(adapter);
        loadingView.setFailedClickListener(new LoadingView.FailedClickListener() {
            @Override
            public void onFailedClick() {
                loadRank();
            }
        });
    }

    @Override
    protected void afterViewInit() {
        selectTime(stattime);
    }

    @Override
    public void onClick(View v) {
        if (v == dayTab) {
            selectTime(TIME_DAY);
        } else if (v == weekTab) {
            selectTime(TIME_WEEK);
        } else if (v == monthTab) {
            selectTime(TIME_MONTH);
        }
    }

    private void selectTime(int time) {
        stattime = time;
        int theme = ActivityUtils.getThemeColor(currentActivity);
        int normal = getResources().getColor(R.color.color_999999);
        dayTab.setTextColor(time == TIME_DAY ? theme : normal);
        weekTab.setTextColor(time == TIME_WEEK ? theme : normal);
        monthTab.setTextColor(time == TIME_MONTH ? theme : normal);
        loadRank();
    }

    private void loadRank() {
        cancelApiRequest(rankRequest);
        loadingView.showLoading();
        rankRequest = CTMediaCloudRequest.getInstance().requestConsultRankList(category, mainCategory, stattime, areaId, level,
                ConsultListDataEntity.class, new CmsSubscriber<ConsultListDataEntity>(currentActivity) {
                    @Override
                    public void onSuccess(ConsultListDataEntity entity) {
                        List<NewBrokeItem> items = entity == null ? null : entity.getItems();
                        adapter.clear();
                        if (items == null || items.isEmpty()) {
                            loadingView.showNoData();
                            return;
                        }
                        adapter.addItems(items);
                        loadingView.hideLoading();
                    }

                    @Override
                    public void onFailure(String msg) {
                        adapter.clear();
                        loadingView.showFailed();
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        cancelApiRequest(rankRequest);
    }
}
