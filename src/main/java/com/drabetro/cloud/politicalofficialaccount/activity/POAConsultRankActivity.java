/*
 * Shows a ranking list that can be filtered by level, period and rank type. Start data is fetched
 * first. Once it arrives, the three spinners are built, spinnersReady is set and the first list
 * load runs with level 0, period 2 and type 0. Each later spinner pick updates its index and
 * reloads through refreshList, which does nothing while the loading view is busy. A successful
 * load replaces the adapter rows, keeps the share info for the title-bar share button, and saves
 * the refresh time in seconds under cacheKey so the next launch can show it.
 */
package com.drabetro.cloud.politicalofficialaccount.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import app.news.common.consult.data.ConsultStartDataManager;
import app.news.common.poa.adapter.POAConsultRankAdapter;
import app.news.share.NewsShareDialogs;

import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.consult.entity.ConsultDepartmentEntity;
import com.drabetro.cloud.entities.ConsultStartDataEntity;
import com.drabetro.cloud.entities.NewsDetailEntity;
import com.drabetro.cloud.politicalofficialaccount.entity.POARankEntity;
import com.drabetro.cloud.politicalofficialaccount.entity.ShareEntity;
import com.drabetro.cloud.politicalofficialaccount.view.POAConsultRankSpinner;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.cnhubei.R;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.utils.TimerUtils;
import com.drabetro.ctmediacloud.util.XmlUtils;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshBases;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshRecyclerView;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import rx.Subscriber;

/**
 * 政务号信件排名界面
 *
 */
public class POAConsultRankActivity extends BaseActivity implements PullToRefreshBases.OnRefreshListener<RecyclerViewWithHeaderFooter>, LoadingView.FailedClickListener {
    /**
     * Preference key under which finishRefresh stores the time of the last list response, in
     * seconds.
     */
    protected String cacheKey;
    protected TitleView titleView;
    protected POAConsultRankSpinner levelSpinner;
    protected POAConsultRankSpinner timeSpinner;
    protected POAConsultRankSpinner typeSpinner;
    protected TextView refreshTime;
    protected LoadingView loadingView;
    protected PullToRefreshRecyclerView pullRefreshView;
    protected RecyclerViewWithHeaderFooter recyclerView;
    protected POAConsultRankAdapter adapter;
    protected ConsultStartDataEntity startData;
    protected OpenCmsClient pendingRequest;
    protected OpenCmsClient listRequest;
    /**
     * Null until the first non-empty list response, so buildShareDetail returns null before then.
     */
    protected ShareEntity shareInfo;

    /**
     * Seconds, not milliseconds: it is multiplied by 1000 before formatting and divided by 1000
     * before saving.
     */
    protected long lastRefreshTime = 0;
    /**
     * False until start data has arrived and the spinners exist; onFailedClick uses it to choose
     * between refetching start data and reloading only the list.
     */
    private boolean spinnersReady = false;
    /**
     * These three indices are passed straight to the rank request. timeIndex starts at 2 to match
     * the month entry that setupTimeSpinner selects.
     */
    protected int levelIndex = 0;
    protected int timeIndex = 2;
    protected int typeIndex = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.poa_consult_rank_activity;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        cacheKey = "poa_consult_rank_list";
        // Falls back to 0 when no refresh has been saved yet.
        lastRefreshTime = XmlUtils.getInstance(this).getKeyLongValue(cacheKey, 0);
        // This value may be null, and loadStartData replaces it with the fetched entity anyway.
        startData = (ConsultStartDataEntity) getIntent().getSerializableExtra("startData");
    }

    @Override
    protected void initView() {
        titleView = findView(R.id.title_view);
        titleView.setTitle(R.string.poa_consult_rank);
        findView(R.id.title_right).setVisibility(View.VISIBLE);
        findView(R.id.title_right).setOnClickListener(this);

        levelSpinner = findView(R.id.level_spinner);
        timeSpinner = findView(R.id.time_spinner);
        typeSpinner = findView(R.id.type_spinner);
        refreshTime = findView(R.id.refresh_time);

        // This label always shows today's date, not the saved refresh time.
        String dateTimeFormat = "yyyy-MM-dd";
        SimpleDateFormat sdf = new SimpleDateFormat(dateTimeFormat);
        String refreshTimeValue = sdf.format(new Date());
        refreshTime.setText(getString(R.string.xlistview_header_last_time) + refreshTimeValue);

        loadingView = findView(R.id.loading_view);
        loadingView.setFailedClickListener(this);

        pullRefreshView = findView(R.id.pull_to_refresh_recycler_view);
        // Pull-up loading is off because the list is a single page; onPullUpToRefresh only closes
        // the indicators.
        pullRefreshView.setPullLoadEnabled(false);
        pullRefreshView.setScrollLoadEnabled(true);
        pullRefreshView.setOnRefreshListener(this);
        recyclerView = pullRefreshView.getRefreshableView();
        adapter = new POAConsultRankAdapter(this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void afterViewInit() {
        if (pullRefreshView != null) {
            // Converts the stored seconds to milliseconds. A never-saved value of 0 is formatted
            // as 0 ms.
            String refreshText = TimerUtils.formatFreshDateTime(lastRefreshTime * 1000);
            pullRefreshView.setLastUpdatedLabel(refreshText);
        }

        loadStartData();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_right) {
            // Before the first list response this is null, and it is passed to the dialog as is.
            NewsDetailEntity entity = buildShareDetail();
            NewsShareDialogs.showShareDialog(this, entity);
        }
    }

    @Override
    public void onFailedClick() {
        // If start data never arrived there are no spinners and no indices to load a list with, so
        // the start-data request is repeated first.
        if (!spinnersReady) {
            loadingView.startLoading();
            loadStartData();
            return;
        }
        refreshList();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBases<RecyclerViewWithHeaderFooter> refreshView) {
        pullRefreshView.onPullDownRefreshComplete();
        pullRefreshView.onPullUpRefreshComplete();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBases<RecyclerViewWithHeaderFooter> refreshView) {
        // Calls loadRankList directly, skipping refreshList's busy check, so a pull starts a
        // request even while another is running.
        loadRankList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        cancelApiRequest(listRequest);
        cancelApiRequest(pendingRequest);
    }

    protected NewsDetailEntity buildShareDetail() {
        if (shareInfo == null) {
            return null;
        }
        NewsDetailEntity entity = new NewsDetailEntity();
        entity.appId = 700;
        entity.setSummary(shareInfo.getDesc());
        entity.setShare_url(shareInfo.getUrl());
        entity.setShare_image(shareInfo.getAvater());
        entity.setTitle(shareInfo.getTitle());
        return entity;
    }

    /**
     * The two entries depend on the start data level: level 1 gives bureau and city/state, and
     * level 2 gives unit and county/district.
     */
    protected void setupLevelSpinner() {
        if (startData == null) {
            levelSpinner.setVisibility(View.GONE);
            return;
        }

        levelSpinner.setVisibility(View.VISIBLE);
        List<ConsultDepartmentEntity> list = new ArrayList<>();
        if (startData.getLevel() == 1) {
            list.add(new ConsultDepartmentEntity(getResources().getString(R.string.bureau), true));
            list.add(new ConsultDepartmentEntity(getResources().getString(R.string.city_and_state), false));
        } else if (startData.getLevel() == 2) {
            list.add(new ConsultDepartmentEntity(getResources().getString(R.string.unit), true));
            list.add(new ConsultDepartmentEntity(getResources().getString(R.string.county_and_district), false));
        } else {
            // For any other level the spinner is hidden, but an empty list and the listener are
            // still set and levelIndex stays 0.
            levelSpinner.setVisibility(View.GONE);
        }

        levelSpinner.setList(list);
        levelSpinner.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                levelIndex = position;
                refreshList();
            }
        });
        levelSpinner.setSelection(0);
    }

    protected void initSpinners() {
        setupLevelSpinner();
        setupTimeSpinner();
        setupTypeSpinner();
        // Set before refreshList, so any failure from now on retries only the list.
        spinnersReady = true;

        refreshList();
    }

    /**
     * Positions map to timeIndex as 0 day, 1 week, 2 month and 3 year. The entry flagged true and
     * the initial selection are both 2.
     */
    protected void setupTimeSpinner() {
        //时间
        List<ConsultDepartmentEntity> timeList = new ArrayList<>();
        timeList.add(new ConsultDepartmentEntity(getResources().getString(R.string.day_rank), false));
        timeList.add(new ConsultDepartmentEntity(getResources().getString(R.string.week_rank), false));
        timeList.add(new ConsultDepartmentEntity(getResources().getString(R.string.month_rank), true));
        timeList.add(new ConsultDepartmentEntity(getResources().getString(R.string.year_rank), false));
        timeSpinner.setList(timeList);
        timeSpinner.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                timeIndex = position;
                refreshList();
            }
        });
        timeSpinner.setSelection(2);
    }

    /**
     * Positions map to typeIndex as 0 satisfaction, 1 response rate and 2 comprehensive. The
     * picked name is handed to the adapter before the reload.
     */
    protected void setupTypeSpinner() {
        //条件
        final List<ConsultDepartmentEntity> types = new ArrayList<>();
        types.add(new ConsultDepartmentEntity(getResources().getString(R.string.satisfaction), true));
        types.add(new ConsultDepartmentEntity(getResources().getString(R.string.response_rates), false));
        types.add(new ConsultDepartmentEntity(getResources().getString(R.string.comprehensive_rank), false));
        typeSpinner.setList(types);
        typeSpinner.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                typeIndex = position;
                adapter.setRankTypeName(types.get(position).getName());
                refreshList();
            }
        });
        typeSpinner.setSelection(0);
    }

    protected void refreshList() {
        // A pick made while a load is running still changes its index, but no new request starts.
        // The change only takes effect on the next load.
        if (loadingView.isLoading() == true) return;

        loadingView.startLoading();
        loadRankList();
    }

    protected void loadStartData() {
        ConsultStartDataManager.requestStartData(new Subscriber<ConsultStartDataEntity>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // onNext never runs on error, so the spinners stay unset and tapping retry
                // requests the start data again.
                loadingView.showFailed();
            }

            @Override
            public void onNext(ConsultStartDataEntity startDataEntity) {
                if (startDataEntity == null) {
                    loadingView.showEmpty();
                    return;
                }
                startData = startDataEntity;
                // stopLoading must come before initSpinners. Otherwise refreshList would see the
                // loading view still busy and skip the first list load.
                loadingView.stopLoading();
                initSpinners();
            }
        });
    }

    protected void loadRankList() {
        // Kept in listRequest so onDestroy can cancel it.
        listRequest = CTMediaCloudRequest.getInstance().requestPOAConsultRankList(typeIndex, levelIndex, timeIndex, POARankEntity.class, new CmsSubscriber<POARankEntity>(this) {
            @Override
            public void onSuccess(POARankEntity data) {
                // Runs before the empty check, so an empty response also saves a new refresh time.
                finishRefresh();

                // On an empty response the adapter is not cleared and shareInfo is not replaced,
                // so the previous rows and share info stay behind the empty view.
                if (data == null || data.getLists() == null || data.getLists().size() <= 0) {
                    loadingView.showEmpty();
                    return;
                }
                adapter.clear();
                shareInfo = data.getShare();
                adapter.addData(data.getLists());
                loadingView.stopLoading();
                // The whole ranking arrives in one response, so no further pages are offered.
                pullRefreshView.setHasMoreData(false);
            }

            @Override
            public void onFailure(String message) {
                // A failure closes the indicators but saves no refresh time.
                pullRefreshView.onPullDownRefreshComplete();
                pullRefreshView.onPullUpRefreshComplete();
                loadingView.showFailed();
            }
        });
    }

    protected void finishRefresh() {
        pullRefreshView.onPullDownRefreshComplete();
        pullRefreshView.onPullUpRefreshComplete();

        // For example, 5,123 ms becomes 5 s when saved and 5,000 ms when read back, so the label
        // after a restart loses the sub-second part.
        String refreshText = TimerUtils.formatFreshDateTime(System.currentTimeMillis());
        lastRefreshTime = System.currentTimeMillis() / 1000;
        XmlUtils.getInstance(this).saveKey(cacheKey, lastRefreshTime);
        pullRefreshView.setLastUpdatedLabel(refreshText);
    }
}
