/*
 * Shows a home section with a title, a clickable 3:1 banner, an enter row and a vertical list of
 * items. bindData stores the section and fills the title, banner and list. The banner and the
 * enter row both open POAConsultActivity with that section's title, so bindData must run before
 * either is tapped. The list adapter comes from the overridable getAdapter, and item taps go to
 * ConsultItemClickHelper only while that adapter is a ConsultRecommendAdapter.
 */
package com.drabetro.cloud.politicalofficialaccount.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.core.modules.consult.adapter.ConsultRecommendAdapter;
import app.shared.modules.consult.utils.ConsultItemClickHelper;
import base.app.common.utils.ImageLoaderHelper;
import base.app.core.utils.ScreenUtils;

import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.politicalofficialaccount.activity.POAConsultActivity;
import com.drabetro.cloud.politicalofficialaccount.entity.POAHomeItemEntity;
import com.drabetro.cnhubei.R;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;
import com.cmstopcloud.librarys.views.refresh.RefreshItemListener;

public class POAConsultModuleListView extends LinearLayout implements View.OnClickListener, RefreshItemListener.OnItemClickListener {

    protected RefreshItemListener adapter;
    protected RecyclerViewWithHeaderFooter recyclerView;
    protected ImageView bannerView;
    protected LinearLayout enterLayout;
    protected TextView enterIconView;
    protected POAHomeItemEntity homeItem;

    /**
     * There is no single-argument constructor; code creates this view with attrs, and null is
     * allowed.
     */
    public POAConsultModuleListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    /**
     * Runs from the three-argument constructor, so getAdapter is called before a subclass's fields
     * are set.
     */
    protected void initView(Context context) {
        inflate(context, R.layout.poa_module_list_view, this);
        enterLayout = (LinearLayout) findViewById(R.id.enter_rl);
        enterLayout.setOnClickListener(this);
        TextView consultNameView = (TextView) findViewById(R.id.module_name);
        TextView consultEnter = (TextView) findViewById(R.id.module_enter_name);
        enterIconView = (TextView) findViewById(R.id.enter_icon);
        BgTool.setTextColorAndIcon(getContext(), enterIconView, R.string.text_icon_scroll_right, com.drabetro.cnhubei.R.color.color_999999, true);
        bannerView = (ImageView) findViewById(R.id.default_banner);
        LayoutParams params = (LayoutParams) bannerView.getLayoutParams();
        float margin = context.getResources().getDimension(R.dimen.DIMEN_15DP);
        // Banner width is the screen width less DIMEN_15DP on each side, and its height is a third
        // of that: with a 1080-pixel screen and a 45-pixel margin, the width is 990 and the height
        // 330.
        int imageWidth = (int) (ScreenUtils.getScreenWidth(context) - margin * 2.0F);
        params.width = imageWidth;
        params.height = imageWidth / 3;
        bannerView.setLayoutParams(params);
        bannerView.setOnClickListener(this);
        recyclerView = (RecyclerViewWithHeaderFooter) findViewById(R.id.module_recycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setNestedScrollingEnabled(false);
        adapter = getAdapter();
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Subclasses may return another adapter; onItemClick then ignores its items unless it is a
     * ConsultRecommendAdapter.
     */
    protected RefreshItemListener getAdapter() {
        return new ConsultRecommendAdapter(getContext());
    }

    @Override
    public void onClick(View v) {
        int vid = v.getId();
        if (vid == R.id.default_banner || vid == R.id.enter_rl) {
            Intent intent = new Intent(getContext(), POAConsultActivity.class);
            // homeItem is the section bindData showed.
            intent.putExtra("consult_title", homeItem.getTitle());
            getContext().startActivity(intent);
            AnimationUtil.setActivityAnimation(getContext(), 0);
        }
    }

    /**
     * Shows a home section: its title, its banner and its list (a section holds either consults or
     * information).
     */
    public void bindData(POAHomeItemEntity item) {
        homeItem = item;
        ((TextView) findViewById(R.id.module_name)).setText(item.getTitle());
        ImageLoaderHelper.displayImage(item.getBanner(), bannerView, ImageOptionsUtils.getListOptions(ImageOptionsUtils.TYPE_SIXTEEN_NINE));
        // Politics wins whenever it is non-null, even if empty; information is used only when
        // politics is null.
        adapter.setList(item.getPolitics() != null ? item.getPolitics() : item.getInformation());
    }

    public POAConsultModuleListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @Override
    public void onItemClick(int position, View view) {
        // position goes straight to the adapter's getItem, and the tapped view is passed along
        // with the item.
        if (adapter instanceof ConsultRecommendAdapter) {
           ConsultItemClickHelper.handleClick(getContext(), ((ConsultRecommendAdapter) adapter).getItem(position), view);
        }
    }
}
