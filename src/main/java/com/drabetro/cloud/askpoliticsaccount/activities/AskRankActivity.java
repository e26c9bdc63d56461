/*
 * Shows a ranking screen for the ask-politics section. The title passed in the launching intent
 * picks which of two server rankings to load, and both load paths fill the same views in the same
 * way. initData reads the title, initView finds the views, and afterViewInit chooses the request.
 * The asynchronous success callback then splits the returned entries: the first three go to a grid
 * adapter, and the rest, renumbered from 4, go to a list adapter. Item clicks are routed to this
 * activity but trigger no action.
 */
package com.drabetro.cloud.askpoliticsaccount.activities;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.adapter.RankAdapter;
import app.adapter.RankListAdapter;

import com.drabetro.cloud.askpoliticsaccount.entity.RankEntity;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.views.ScrollViewGridView;
import com.drabetro.cloud.views.ScrollViewListview;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.cnhubei.R;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.utils.CalendarUtils;

import java.util.ArrayList;
import java.util.List;

public class AskRankActivity extends BaseFragmentActivity implements AdapterView.OnItemClickListener {
    private ScrollViewListview rankListView;
    private ScrollViewGridView rankGridView;
    private RankAdapter rankGridAdapter;
    private RankListAdapter rankListAdapter;
    /**
     * Comes from subList, so it is a view backed by the response list rather than its own copy.
     */
    private List<RankEntity> topRanks;
    /**
     * Entries after the first three, each with its index rewritten to its display rank.
     */
    private ArrayList<RankEntity> otherRanks;
    private TextView rankNumView;
    private TitleView titleView;
    private String rankTitle;
    private TextView copyrightView;
    private RelativeLayout allRightLayout;
    private ImageView rankImageView;

    @Override
    protected int getLayoutId() {
        return R.layout.ask_rank_list_activity;
    }

    @Override
    protected void initView() {
        rankListView = (ScrollViewListview) findViewById(R.id.recycler_rank);
        // A ColorDrawable of color 0 is fully transparent, so pressing a row shows no selector
        // highlight; the grid below gets the same treatment.
        rankListView.setSelector(new ColorDrawable(0));
        rankListView.setOnItemClickListener(this);
        rankGridView = (ScrollViewGridView) findViewById(R.id.rank_grid);
        rankGridView.setSelector(new ColorDrawable(0));
        rankGridView.setOnItemClickListener(this);
        rankNumView = (TextView) findViewById(R.id.rank_num);
        titleView = (TitleView) findView(R.id.five_detail_news_top_view);
        // rankTitle is assigned only in initData, so this shows whatever that field holds when the
        // base class calls initView, and null if it is still unset.
        titleView.setTitle(rankTitle);
        allRightLayout = (RelativeLayout) findViewById(R.id.all_right);
        rankImageView = (ImageView) findViewById(R.id.rank_iv);
        copyrightView = (TextView) findViewById(R.id.copy_right);
        copyrightView.setText("Copyright © 2001-"+CalendarUtils.getAskyear());
    }
    @Override
    protected void initData(Bundle savedInstanceState) {
        AccountUtils.getMemberId(this);
        // The extra key is spelled "tittle". A missing extra becomes an empty string, which
        // afterViewInit treats as the reply ranking.
        rankTitle = getIntent().getStringExtra("tittle") != null ? getIntent().getStringExtra("tittle") : "";
    }
    @Override
    protected void afterViewInit() {
        // Only an exact match of the satisfaction-ranking label selects the praise ranking and its
        // header image; every other title, including the empty default, selects the reply ranking.
        if ("满意度排行".equals(rankTitle)) {
            loadPraiseRank();
            rankImageView.setImageResource(R.drawable.mydphb_top);
        } else {
            loadReplyRank();
            rankImageView.setImageResource(R.drawable.hflphb_top);
        }
    }
    @Override
    public void onClick(View v) {
    }
    /**
     * The callback body here is identical to the one in loadPraiseRank, so any change to how
     * entries are split or numbered must be made in both.
     */
    private void loadReplyRank() {
        CTMediaCloudRequest.getInstance().ReplytoplistData(RankEntity.class, new CmsSubscriber<RankEntity>(activity) {
            @Override
            public void onSuccess(RankEntity entity) {
                if (entity!=null){
                    List<RankEntity> app = entity.app;
                    if (app != null) {
                        // An empty ranking hides the all_right layout but still falls through,
                        // setting the time label and a zero-length topRanks; the size check below
                        // then skips both adapters.
                        if (app.size() == 0) {
                            allRightLayout.setVisibility(View.GONE);
                        }
                        rankNumView.setText(CalendarUtils.getAskRankTiem());
                        // the first three entries go to the grid, the rest to the list
                        int topCount = Math.min(3, entity.app.size());
                        // Worked example: with 5 entries topCount is 3, so entries 0–2 fill the
                        // grid; with 2 entries topCount is 2 and the list gets nothing. Math.min
                        // keeps subList from running past the end.
                        topRanks = entity.app.subList(0, topCount);
                        if (entity.app != null && entity.app.size() > 0) {
                            rankGridAdapter = new RankAdapter(activity, topRanks,"rank_list");
                            rankGridView.setAdapter(rankGridAdapter);
                            rankGridAdapter.notifyDataSetChanged();
                            List<RankEntity> subList = entity.app.subList(topCount, entity.app.size());
                            otherRanks = new ArrayList<>();
                            for (int i = 0; i < subList.size(); i++) {
                                RankEntity rankEntity = subList.get(i);
                                // Ranks start at 4 because i is 0 for the fourth entry: positions
                                // 3 and 4 of a 5-item list get index "4" and "5". This changes the
                                // response objects themselves.
                                rankEntity.index = "" + (i + 4);
                                otherRanks.add(rankEntity);
                            }
                            // A new adapter is built for each response instead of updating an
                            // existing one, so each success replaces the whole list.
                            rankListAdapter = new RankListAdapter(AskRankActivity.this, otherRanks);
                            rankListView.setAdapter(rankListAdapter);
                        }
                    }
                }
            }

            // A failed request leaves the views as laid out, with no message shown.
            @Override
            public void onFailure(String msg) {
            }
        });
    }
    private void loadPraiseRank() {
        // Same flow as loadReplyRank but against the praise ranking request; see that method for
        // the split and numbering.
        CTMediaCloudRequest.getInstance().PraisetoplistData(RankEntity.class, new CmsSubscriber<RankEntity>(activity) {
            @Override
            public void onSuccess(RankEntity entity) {
                if (entity!=null){
                    List<RankEntity> app = entity.app;
                    if (app != null) {
                        if (app.size() == 0) {
                            allRightLayout.setVisibility(View.GONE);
                        }
                        rankNumView.setText(CalendarUtils.getAskRankTiem());
                        // the first three entries go to the grid, the rest to the list
                        int topCount = Math.min(3, entity.app.size());
                        topRanks = entity.app.subList(0, topCount);
                        if (entity.app != null && entity.app.size() > 0) {
                            rankGridAdapter = new RankAdapter(activity, topRanks,"rank_list");
                            rankGridView.setAdapter(rankGridAdapter);
                            rankGridAdapter.notifyDataSetChanged();
                            List<RankEntity> subList = entity.app.subList(topCount, entity.app.size());
                            otherRanks = new ArrayList<>();
                            for (int i = 0; i < subList.size(); i++) {
                                RankEntity rankEntity = subList.get(i);
                                rankEntity.index = "" + (i + 4);
                                otherRanks.add(rankEntity);
                            }
                            rankListAdapter = new RankListAdapter(AskRankActivity.this, otherRanks);
                            rankListView.setAdapter(rankListAdapter);
                        }
                    }
                }
            }

            @Override
            public void onFailure(String msg) {
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }
}
