/*
 * Shows a channel's player above a pager of programme lists, one per day, with a horizontal row of
 * date tabs kept in step with the pager. initData builds the eight day entries and marks today
 * selected. initView wires the tabs to the pager and the pager back to selectDate. afterViewInit
 * jumps to today and binds the player to the channel and list type. The selected index lives in
 * position, which the schedule dialog receives when opened.
 */
package com.drabetro.cloud.activities;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.drabetro.cloud.adapters.BaseRecyclerAdapter;
import com.drabetro.cloud.adapters.TvBroadcastDateAdapter;
import com.drabetro.cloud.adapters.TvBroadcastPagerAdapter;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.TvBroadcastDateEntity;
import com.drabetro.cloud.entities.TvBroadcastItemEntity;
import com.drabetro.cloud.views.SlideViewPager;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.cloud.views.TvPlayerView;
import com.drabetro.cloud.views.TvProgramDialog;
import com.drabetro.cnhubei.R;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * A TV or radio channel: its player on top and, below it, the programme list of one day, picked
 * from a row of dates (the past six days, today and tomorrow). Started with the channel as the
 * "itemEntity" extra and the list it came from as "type" (1 TV, 2 radio). In full screen the
 * player's list button opens the same schedule as a side panel.
 */
public class TvBroadcastDetailActivity extends BaseActivity {
    /** How many days before today the date row starts. */
    private static final int DAYS_BEFORE = 6;
    /**
     * How many days after today the row ends; together with DAYS_BEFORE this gives 6 + 1 + 1 = 8
     * entries.
     */
    private static final int DAYS_AFTER = 1;

    private TvBroadcastItemEntity itemEntity;
    private int type;
    private TvPlayerView playerView;
    private RecyclerView dateRecyclerView;
    private TvBroadcastDateAdapter dateAdapter;
    private SlideViewPager programViewPager;
    private ArrayList<TvBroadcastDateEntity> dateEntities;
    /**
     * Index of the selected day; buildDates puts today at index DAYS_BEFORE, so the value starts
     * at 6.
     */
    private int position;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_tv_broadcast_detail;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // May be null when the extra is missing; the title then stays empty and the player is
        // never bound.
        itemEntity = (TvBroadcastItemEntity) getIntent().getSerializableExtra("itemEntity");
        // Defaults to 1 when the extra is missing.
        type = getIntent().getIntExtra("type", 1);
        dateEntities = buildDates(System.currentTimeMillis());
        position = DAYS_BEFORE;
        // Today is marked before the adapters are created, so the first draw already highlights
        // it.
        dateEntities.get(position).setSelected(true);
    }

    @Override
    protected void initView() {
        TitleView titleView = (TitleView) findView(R.id.title_view);
        titleView.setTitle(itemEntity == null ? "" : itemEntity.getName());
        playerView = (TvPlayerView) findView(R.id.tv_player_view);
        playerView.setListBtnOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProgramDialog();
            }
        });

        dateRecyclerView = (RecyclerView) findView(R.id.date_recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        dateRecyclerView.setLayoutManager(layoutManager);
        dateAdapter = new TvBroadcastDateAdapter(this, dateEntities);
        // A tab tap only moves the pager; the selection update happens in onPageSelected, so taps
        // and swipes share one path.
        dateAdapter.setListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                programViewPager.setCurrentItem(position);
            }
        });
        dateRecyclerView.setAdapter(dateAdapter);

        programViewPager = (SlideViewPager) findView(R.id.program_viewpager);
        programViewPager.setAdapter(new TvBroadcastPagerAdapter(getSupportFragmentManager(), dateEntities, itemEntity));
        programViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int page) {
                selectDate(page);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }

    @Override
    protected void afterViewInit() {
        // Moving to today goes through onPageSelected like any swipe, which runs selectDate and
        // scrolls the tab row.
        programViewPager.setCurrentItem(position);
        dateRecyclerView.scrollToPosition(position);
        if (itemEntity != null) {
            playerView.bindItem(itemEntity, type);
        }
    }

    private void selectDate(int page) {
        position = page;
        // Exactly one entry ends up selected; the whole row is redrawn because the previous
        // selection is not tracked separately.
        for (int i = 0; i < dateEntities.size(); i++) {
            dateEntities.get(i).setSelected(i == page);
        }
        dateAdapter.notifyDataSetChanged();
        dateRecyclerView.scrollToPosition(page);
    }

    private void showProgramDialog() {
        TvProgramDialog dialog = new TvProgramDialog();
        Bundle bundle = new Bundle();
        bundle.putSerializable("itemEntity", itemEntity);
        bundle.putSerializable("dateEntities", dateEntities);
        // The dialog gets the same date list and the current index, so it opens on the day shown
        // below the player.
        bundle.putInt("position", position);
        dialog.setArguments(bundle);
        dialog.show(getSupportFragmentManager(), "program");
    }

    /** One entry a day, from midnight to the last second of the day, times in seconds. */
    static ArrayList<TvBroadcastDateEntity> buildDates(long now) {
        String[] weeks = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
        ArrayList<TvBroadcastDateEntity> dates = new ArrayList<>();
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(now);
        // Clearing the time fields puts every entry at local midnight before the calendar steps
        // back six days.
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        day.add(Calendar.DAY_OF_MONTH, -DAYS_BEFORE);
        // For example, with today 10 March, i runs from -6 to 1, giving 4 March to 11 March with
        // today at index 6.
        for (int i = -DAYS_BEFORE; i <= DAYS_AFTER; i++) {
            TvBroadcastDateEntity entity = new TvBroadcastDateEntity();
            // Calendar months are 0-based, hence the +1. DAY_OF_WEEK is 1 for Sunday, so
            // subtracting 1 indexes weeks from 0.
            int month = day.get(Calendar.MONTH) + 1;
            int date = day.get(Calendar.DAY_OF_MONTH);
            entity.setWeek(weeks[day.get(Calendar.DAY_OF_WEEK) - 1]);
            // For 4 March this gives "03-04" and "03.04".
            entity.setDay(String.format("%02d-%02d", month, date));
            entity.setDay_dot(String.format("%02d.%02d", month, date));
            entity.setStartTime(day.getTimeInMillis() / 1000L);
            day.add(Calendar.DAY_OF_MONTH, 1);
            // The end is one second before the next midnight, so a start of 0 gives an end of
            // 86399 on a 24-hour day; the calendar has already moved on for the next entry.
            entity.setEndTime(day.getTimeInMillis() / 1000L - 1);
            dates.add(entity);
        }
        return dates;
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onBackPressed() {
        // The player may consume back first; only otherwise does the screen close.
        if (playerView != null && playerView.onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (playerView != null) {
            playerView.onDestroy();
        }
    }
}
