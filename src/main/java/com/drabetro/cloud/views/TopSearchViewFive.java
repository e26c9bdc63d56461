/*
 * Provides the top search header for the "five" templates, with a search box and a scan button.
 * Each constructor calls initViews, which inflates the layout from the overridable getLayoutId,
 * wires clicks and then runs updateStyle. updateStyle reads the splash configuration to pick
 * colours and text size, then reads the kit menu configuration to decide which controls appear. If
 * the search box stays visible, it fetches hot search words and shows one at random. Clicks open
 * either the scanner or the search screen, both through the host Activity's context.
 */
package com.drabetro.cloud.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.drabetro.cloud.activities.FiveScannerActivity;
import com.drabetro.cloud.activities.FiveSearchNewsActivity;
import com.drabetro.cloud.base.AppData;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.entities.HotWordEntity;
import com.drabetro.cloud.entities.MenuEntity;
import com.drabetro.cloud.entities.SplashStartEntity;
import com.drabetro.cnhubei.R;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsBackgroundSubscriber;
import com.cmstopcloud.librarys.utils.BgTool;

import java.util.List;

public class TopSearchViewFive extends RelativeLayout implements View.OnClickListener {

    /**
     * These views are found in initViews, and updateStyle reads them right after, so they are set
     * before any other method uses them.
     */
    private TextView searchIcon, searchText, scanIcon;
    private View searchLayout;

    public TopSearchViewFive(Context context) {
        super(context);
        initViews();
    }

    /**
     * Opens the scanner with picture scanning enabled, a 180dp top offset and a 200dp square
     * frame.
     */
    private void startScan() {
        Intent intent = new Intent(getContext(), FiveScannerActivity.class);
        intent.putExtra("is_enable_scan_from_pic", true);
        intent.putExtra("scan_frame_top_padding", getResources().getDimensionPixelSize(R.dimen.DIMEN_180DP));
        intent.putExtra("scan_frame_width", getResources().getDimensionPixelSize(R.dimen.DIMEN_200DP));
        intent.putExtra("scan_frame_height", getResources().getDimensionPixelSize(R.dimen.DIMEN_200DP));
        getContext().startActivity(intent);
    }

    private void requestHotWords() {
        // The result arrives in onSuccess; failures are ignored, so the search text keeps its
        // hint.
        CTMediaCloudRequest.getInstance().requestHotSearchWords(HotWordEntity.class, new CmsBackgroundSubscriber<HotWordEntity>(getContext()) {
            @Override
            public void onSuccess(HotWordEntity hotWordEntity) {
                if (null != hotWordEntity) {
                    List<String> hotWords = hotWordEntity.data;
                    if (null != hotWords && 0 != hotWords.size()) {
                        // Math.random is in [0, 1), so the truncated product is an index from 0 to
                        // size - 1; with three words, 0.7 gives index 2.
                        int rad = (int) (Math.random() * hotWordEntity.data.size());
                        searchText.setText(hotWordEntity.data.get(rad));
                    }
                }
            }

            @Override
            public void onFailure(String e) {
            }
        });
    }

    /**
     * A subclass may supply another layout, but it must contain every id that initViews and
     * updateStyle look up.
     */
    protected int getLayoutId() {
        return R.layout.search_view_five;
    }

    /**
     * The order matters: the views must be found and the click listeners set before updateStyle
     * reads them and may hide them.
     */
    protected void initViews() {
        inflate(getContext(), getLayoutId(), this);
        searchIcon = (TextView) findViewById(R.id.tv_search_icon);
        searchText = (TextView) findViewById(R.id.tv_search);
        scanIcon = (TextView) findViewById(R.id.tv_scan_icon);
        scanIcon.setOnClickListener(this);
        searchLayout = findViewById(R.id.search_layout);
        searchLayout.setOnClickListener(this);
        updateStyle();
    }

    @Override
    public void onClick(View v) {
        // The context is cast before the switch, so any click needs this view to be hosted by an
        // Activity.
        Activity activity = (Activity) getContext();
        switch (v.getId()) {
            case R.id.tv_scan_icon:
            // single_scan gets this listener only in the scan-only case of updateStyle, and it
            // shares the scan path.
            case R.id.single_scan:
                startScan();
                break;
            case R.id.search_layout:
                activity.startActivity(new Intent(activity, FiveSearchNewsActivity.class));
                break;
            default:
        }
    }

    protected void updateStyle() {
        SplashStartEntity startEntity = AppData.getInstance().getSplashStartEntity(getContext());
        // The default of 1 is kept when the splash entity or any step of its display, style or
        // theme chain is null.
        int topBgType = 1;
        if (startEntity != null && null != startEntity.getDisplay() && null != startEntity.getDisplay().getStyle()
                && null != startEntity.getDisplay().getStyle().getTheme()) {
            topBgType = startEntity.getDisplay().getStyle().getTheme().getTop_nav_bg_type();
        }
        // The cast requires the search layout background to be a GradientDrawable, whose fill
        // colour is then changed.
        GradientDrawable searchDrawable = (GradientDrawable) searchLayout.getBackground();
        // Type 2 gives a translucent dark fill, hides the scan icon and uses 10dip text. Any other
        // type shows the scan icon with 14dip text, and both use white text and hint.
        if (topBgType == 2) {
            searchDrawable.setColor(ContextCompat.getColor(getContext(), R.color.color_1a000000));
            scanIcon.setVisibility(GONE);
            searchText.setTextColor(ContextCompat.getColor(getContext(), R.color.color_ffffff));
            searchText.setHintTextColor(ContextCompat.getColor(getContext(), R.color.color_ffffff));
            searchText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        } else {
            scanIcon.setVisibility(VISIBLE);
            searchText.setTextColor(ContextCompat.getColor(getContext(), R.color.color_ffffff));
            searchText.setHintTextColor(ContextCompat.getColor(getContext(), R.color.color_ffffff));
            searchText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        }

        List<MenuEntity> list = TemplateManager.getKitConfiguration(getContext());
        // With no menu entries, the whole search box is hidden and no hot words are requested.
        if (list.size() == 0) {
            searchLayout.setVisibility(GONE);
            return;
        }
        for (MenuEntity menuEntity : list) {
            // Menu id 1 sets the search icon and hint, and id 2 sets the scan icon; other ids and
            // duplicates are either ignored or simply reapplied.
            switch (menuEntity.getMenuid()) {
                case 1:
                    BgTool.setTextColorAndIcon(getContext(), searchIcon, R.string.text_icon_search, R.color.color_ffffff, true);
                    searchText.setHint(R.string.search_text);
                    break;
                case 2:
                    BgTool.setTextColorAndIcon(getContext(), scanIcon, R.string.text_icon_scan, R.color.color_ffffff, true);
                    break;
                default:
                    break;
            }
        }
        // When the only entry is scan, the box is hidden and a separate dark scan icon is shown,
        // wired to the same click handler.
        if (list.size() == 1 && list.get(0).getMenuid() == 2) {
            searchLayout.setVisibility(GONE);
            TextView icon = (TextView) findViewById(R.id.single_scan);
            BgTool.setTextColorAndIcon(getContext(), icon, R.string.text_icon_scan, R.color.color_222222, true);
            icon.setVisibility(VISIBLE);
            icon.setOnClickListener(this);
        }
        // Hot words are fetched only while the box is visible, so the cases above that hide it
        // skip the request.
        if (searchLayout.getVisibility() == VISIBLE) requestHotWords();
    }

    public TopSearchViewFive(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public TopSearchViewFive(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }
}
