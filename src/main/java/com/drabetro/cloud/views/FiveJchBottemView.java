/*
 * Footer row for a news item that shows the account avatar, the account name and a heat count. The
 * views are looked up once during construction, and bindData fills them from a single item.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cnhubei.R;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;
import com.nostra13.universalimageloader.core.ImageLoader;

public class FiveJchBottemView extends LinearLayout {

    protected RoundImageView avatarView;
    protected TextView accountNameView, hotNumView;

    public FiveJchBottemView(Context context) {
        this(context, null);
    }

    public FiveJchBottemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FiveJchBottemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }


    /**
     * Runs from the constructor, so a subclass override of getLayoutId must not rely on the
     * subclass's own fields, which are not assigned yet. The layout must also contain the three
     * ids looked up here.
     */
    protected void initViews(Context context) {
        LinearLayout.inflate(context, getLayoutId(), this);
        avatarView = (RoundImageView) findViewById(R.id.pic_top_head);
        accountNameView = (TextView) findViewById(R.id.news_item_category);
        hotNumView = (TextView) findViewById(R.id.news_item_hot_num);
    }

    /**
     * A null item leaves the previous values in place; the recyclerView and holder arguments are
     * not read.
     */
    public void bindData(RecyclerViewWithHeaderFooter recyclerView, NewItem newItem, RecyclerView.ViewHolder holder) {
        if (newItem == null) {
            return;
        }

        ImageLoader.getInstance().displayImage(newItem.getAvatar(), avatarView, ImageOptionsUtils.getListOptions(17));
        accountNameView.setText(newItem.account_name);
        // The heat number is shown with the 热度 suffix, so 120 becomes "120热度".
        hotNumView.setText(newItem.getHot_num() + "热度");
    }

    protected int getLayoutId() {
        return R.layout.five_jcw_bootem_view;
    }
}
