/*
 * Shows a search bar whose parts are switched on by the kit configuration from TemplateManager.
 * Menu id 1 styles the search icon and hint and makes the search area clickable. Menu id 2 styles
 * the scan icon and makes it clickable. Clicks open the news search activity, or the scanner with
 * picture scanning enabled and the scan frame's top padding, width and height passed as extras.
 * Clicks are acted on only when the view's context is an Activity.
 */
package com.drabetro.cloud.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.cloud.activities.CardSearchNewsActivity;
import com.drabetro.cloud.activities.FiveScannerActivity;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.entities.MenuEntity;
import com.drabetro.cnhubei.R;
import com.cmstopcloud.librarys.utils.BgTool;

import java.util.List;

public class SearchView extends RelativeLayout implements View.OnClickListener
{
    /**
     * Kept from the constructor, because onClick needs it to be an Activity in order to start
     * screens.
     */
    protected Context context;
    protected TextView searchIcon;
    protected TextView searchText;
    protected RelativeLayout searchLayout;
    protected TextView scanIcon;
    public SearchView(Context context)
    {
        this(context, null);
    }

    public SearchView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public SearchView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    protected int getLayoutId() {
        return R.layout.search_view;
    }

    protected void initView()
    {
        // Inflates into this layout as parent, so the found views are children of this SearchView.
        View mRootView = inflate(getContext(), getLayoutId(), this);
        searchLayout = mRootView.findViewById(R.id.rl_search);
        searchIcon = mRootView.findViewById(R.id.tv_search_icon);
        searchText = mRootView.findViewById(R.id.tv_search);
        scanIcon = mRootView.findViewById(R.id.tv_scan_icon);
        // Runs after the views are found, because it styles them and attaches listeners to them.
        applyKitConfiguration();
    }

    protected void applyKitConfiguration()
    {
        List<MenuEntity> list = TemplateManager.getKitConfiguration(context);
        // An empty configuration hides the search area and the scan icon. With entries but no id 1
        // or 2, the views stay visible but get no click listener.
        if (list.size() == 0){
            searchLayout.setVisibility(GONE);
            scanIcon.setVisibility(GONE);
            return;
        }
        for(MenuEntity entity : list){
            // Each entry is handled by id, so a list with both 1 and 2 enables both controls.
            switch (entity.getMenuid()){
                case 1:
                    BgTool.setTextColorAndIcon(getContext(), searchIcon, R.string.text_icon_search, R.color.color_aaaaaa, true);
                    searchText.setHint(R.string.search_text);
                    searchLayout.setOnClickListener(this);
                    break;
                case 2:
                    scanIcon.setOnClickListener(this);
                    BgTool.setTextColorAndIcon(getContext(), scanIcon, R.string.text_icon_scan, R.color.color_aaaaaa, true);
                    break;
            }
        }
    }


    @Override
    public void onClick(View v) {
        // With any other context, clicks do nothing.
        if(context instanceof  Activity) {
            Activity activity = (Activity) context;
            switch (v.getId()) {
                case R.id.rl_search:
                    Intent intent = new Intent(activity, CardSearchNewsActivity.class);
                    activity.startActivity(intent);
                    break;
                case R.id.tv_scan_icon:
                    Intent in = new Intent(activity, FiveScannerActivity.class);
                    // The scanner reads these keys: picture scanning on, plus frame top padding
                    // and a 200dp square frame, all in pixels.
                    in.putExtra("is_enable_scan_from_pic", true);
                    in.putExtra("scan_frame_top_padding", activity.getResources().getDimensionPixelSize(R.dimen.DIMEN_180DP));
                    in.putExtra("scan_frame_width", activity.getResources().getDimensionPixelSize(R.dimen.DIMEN_200DP));
                    in.putExtra("scan_frame_height", activity.getResources().getDimensionPixelSize(R.dimen.DIMEN_200DP));
                    activity.startActivity(in);
                    break;
            }
        }
    }
}
