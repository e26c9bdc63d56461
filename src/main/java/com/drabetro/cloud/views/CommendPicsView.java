/*
 * Fills a five-slot recommended-pictures grid and opens the detail screen of the tapped item. The
 * slot layouts are looked up in onFinishInflate, so setData works only after the view has been
 * inflated from XML. setData inflates one item view per entry, sizes it, loads its thumbnail and
 * tags its slot with the content id as a String. onClick reads that tag back, builds a one-item
 * news list from the matching entry and stores it in the shared NewsCacheManager. It then starts a
 * picture detail activity and finishes the host activity.
 */
package com.drabetro.cloud.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabetro.cloud.activities.DetailPicItemActivity;
import com.drabetro.cloud.activities.DetailPicItemFiveActivity;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.entities.GalleryDeailEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsItemEntity;
import com.drabetro.cnhubei.R;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import app.news.share.NewsCacheManager;
import base.app.core.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 热门推荐布局
 */

public class CommendPicsView extends LinearLayout implements View.OnClickListener {

    /**
     * Slots filled by list index 0 to 4, in the order top-left, top-right, centre, bottom-left,
     * bottom-right; the centre slot holds the wide picture.
     */
    private LinearLayout topLeftLayout, topRightLayout, centreLayout, bottomLeftLayout, bottomRightLayout;

    private Context context;

    /**
     * Kept so onClick can read the title and thumb of the tapped slot by its position.
     */
    private List<GalleryDeailEntity.CommendsImgs> commendImgs;

    private Activity activity;

    /**
     * siteId comes from setData; contentId is overwritten on each click from the tag of the tapped
     * slot.
     */
    private String siteId, contentId;

    public CommendPicsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public CommendPicsView(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * A second call adds a further item view to each slot without removing earlier ones. Entries
     * past index 4 get an inflated item view but no slot.
     */
    public void setData(List<GalleryDeailEntity.CommendsImgs> commendImgs, Activity activity, String siteId) {
        this.commendImgs = commendImgs;
        this.activity = activity;
        this.siteId = siteId;
        for (int i = 0; i < commendImgs.size(); i++) {
            View view = LayoutInflater.from(this.context).inflate(R.layout.view_commenditem, null);
            ImageView imageView = (ImageView) view.findViewById(R.id.iv_thumb);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            // Index 2 spans the full screen width at 16:9, and integer division truncates first:
            // width 1080 gives 1080 / 16 = 67, then 67 * 9 = 603 px high.
            if (i == 2) {
                layoutParams.width = ScreenUtils.getScreenWidth(context);
                layoutParams.height = layoutParams.width / 16 * 9;
            } else {
                // Other slots take half of the screen width less the DIMEN_7DP gap, at 4:3; with a
                // 1080 px screen and a 20 px gap, width is 530 and height is 530 / 4 * 3 = 132 * 3
                // = 396.
                layoutParams.width = (int) ((ScreenUtils.getScreenWidth(context) - context.getResources().getDimension(R.dimen.DIMEN_7DP)) / 2);
                layoutParams.height = layoutParams.width / 4 * 3;
            }
            view.setLayoutParams(layoutParams);
            ImageLoader.getInstance().displayImage(commendImgs.get(i).getThumb(), imageView, ImageOptionsUtils.getListOptions(2, true));
            TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
            tv_title.setText(commendImgs.get(i).getTitle());
            if (i == 0) {
                // The id is appended to an empty string so the tag is a String, which onClick
                // casts it back to.
                topLeftLayout.setTag(commendImgs.get(i).getContentid() + "");
                topLeftLayout.addView(view);
            } else if (i == 1) {
                topRightLayout.setTag(commendImgs.get(i).getContentid() + "");
                topRightLayout.addView(view);
            } else if (i == 2) {
                centreLayout.setTag(commendImgs.get(i).getContentid() + "");
                centreLayout.addView(view);
            } else if (i == 3) {
                bottomLeftLayout.setTag(commendImgs.get(i).getContentid() + "");
                bottomLeftLayout.addView(view);
            } else if (i == 4) {
                bottomRightLayout.setTag(commendImgs.get(i).getContentid() + "");
                bottomRightLayout.addView(view);
            }

        }

    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        topLeftLayout = (LinearLayout) findViewById(R.id.view_comment_topleft);
        topLeftLayout.setOnClickListener(this);
        topRightLayout = (LinearLayout) findViewById(R.id.view_comment_topright);
        topRightLayout.setOnClickListener(this);
        centreLayout = (LinearLayout) findViewById(R.id.view_comment_centre);
        centreLayout.setOnClickListener(this);
        bottomLeftLayout = (LinearLayout) findViewById(R.id.view_comment_bottomleft);
        bottomLeftLayout.setOnClickListener(this);
        bottomRightLayout = (LinearLayout) findViewById(R.id.view_comment_bottomright);
        bottomRightLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Position maps the clicked slot back to its index in commendImgs, matching the order used
        // in setData.
        int position = 0;
        switch (v.getId()) {
            case R.id.view_comment_topleft:
                contentId = (String) topLeftLayout.getTag();
                position = 0;
                break;
            case R.id.view_comment_topright:
                contentId = (String) topRightLayout.getTag();
                position = 1;
                break;
            case R.id.view_comment_centre:
                contentId = (String) centreLayout.getTag();
                position = 2;
                break;
            case R.id.view_comment_bottomleft:
                contentId = (String) bottomLeftLayout.getTag();
                position = 3;
                break;
            case R.id.view_comment_bottomright:
                contentId = (String) bottomRightLayout.getTag();
                position = 4;
                break;
        }
        // A slot with no tag was never filled by setData, so there is nothing to open.
        if(contentId == null){
            return ;
        }
        // The cached entity holds only this one item, with position 0 pointing at it.
        NewsItemEntity newsItemEntitiy = new NewsItemEntity();
        ArrayList<NewItem> newItemList = new ArrayList<>();
        NewItem newItem = new NewItem();
        newItem.setAppid(2);
        newItem.setContentid(contentId);
        newItem.setSiteid(siteId);
        // Appending an empty string always yields a String; a null title or thumb becomes the text
        // null.
        newItem.setTitle(commendImgs.get(position).getTitle() + "");
        newItem.setThumb(commendImgs.get(position).getThumb() + "");
        newItemList.add(newItem);
        newsItemEntitiy.setLists(newItemList);
        newsItemEntitiy.setPosition(0);
        Bundle bundle = new Bundle();
        bundle.putSerializable("newItem", newItem);
        // The entity is put in the shared cache before the activity starts, alongside the item
        // passed in the bundle under the key newItem.
        NewsCacheManager.getInstance().setNewsItemEntity(newsItemEntitiy);
        // A navigation type of 5 or above selects DetailPicItemFiveActivity; lower values select
        // DetailPicItemActivity.
        Intent intent = new Intent(activity, TemplateManager.getNavType(getContext()) >= 5 ? DetailPicItemFiveActivity.class : DetailPicItemActivity.class);
        intent.putExtras(bundle);
        activity.startActivity(intent);
        AnimationUtil.setActivityAnimation(activity,0);
        // The host activity is finished after the launch, so the detail screen takes its place.
        activity.finish();


    }
}
