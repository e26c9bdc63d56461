/*
 * Shows news items in a single horizontal scrolling row, with each item sized so that about four
 * and a half fit across the screen. The scroll view holds a vertical LinearLayout, which holds the
 * horizontal newsContainer that bindNews fills. bindNews inflates one cell per NewItem with its
 * thumbnail and title. A click stamps the view's pageSource onto the tapped item and opens the
 * news detail with its position and the full list.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import base.app.core.utils.ScreenUtils;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsItemEntity;
import com.drabetro.cnhubei.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Desc: 小编说横向滚动条
 */
public class ReadmeScrollView extends HorizontalScrollView {
    private Context context;
    private LinearLayout newsContainer;
    private int screenWidth;
    private int itemWidth;
    private int horizontalPadding;
    private int verticalPadding;
    /**
     * Only the (Context, String) constructor sets this. The XML constructor leaves it null, and
     * that null is what later gets passed to setPageSource.
     */
    private String pageSource;

    public ReadmeScrollView(Context context, String pageSource) {
        super(context);
        this.context = context;
        // initDimens must run before initLayout, because the layout margins and item width read
        // the padding values it sets.
        initDimens();
        initLayout();
        this.pageSource = pageSource;
    }

    public ReadmeScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initDimens();
        initLayout();
    }

    private void initLayout() {
        this.setHorizontalScrollBarEnabled(false);
        // Fill viewport stretches the content to at least the scroll view's width when the items
        // are too few to scroll.
        this.setFillViewport(true);
        FrameLayout.LayoutParams readmeParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        LinearLayout readme = new LinearLayout(context);
        readme.setOrientation(LinearLayout.VERTICAL);
        readme.setLayoutParams(readmeParams);
        LinearLayout.LayoutParams newsParams = new LinearLayout.LayoutParams(
                 LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0f);
        newsContainer = new LinearLayout(context);
        // The container gets a left margin and top and bottom margins, but no right margin.
        newsParams.setMargins(horizontalPadding,verticalPadding,0,verticalPadding);
        newsContainer.setOrientation(LinearLayout.HORIZONTAL);
        newsContainer.setLayoutParams(newsParams);
        readme.addView(newsContainer);
        this.addView(readme);
    }

    private void initDimens() {
        horizontalPadding = getResources().getDimensionPixelSize(R.dimen.DIMEN_20DP);
        verticalPadding = getResources().getDimensionPixelSize(R.dimen.DIMEN_15DP);
        getResources().getDimensionPixelSize(R.dimen.DIMEN_5DP);
        screenWidth = ScreenUtils.getScreenWidth(context);
        ScreenUtils.getScreenHeight(context);
        // The width is computed in double, then truncated. For example, a 1080-pixel screen with
        // 60-pixel padding gives (1080 - 60) / 4.5 = 226.67, so each item is 226 pixels wide.
        itemWidth = (int) ((screenWidth - horizontalPadding) / 4.5);
    }

    public void bindNews(NewsItemEntity newsEntity, List<String> imageList) {
        if (newsEntity == null) return;
        final List<NewItem> items = newsEntity.getLists();
        // A null entity or a null or empty list returns before removeAllViews, so the items
        // already shown stay in place.
        if (items == null || items.size() == 0) return;
        // Clears the old cells so that rebinding does not append duplicates.
        newsContainer.removeAllViews();
        for (int i = 0; i < items.size(); i++) {
            RelativeLayout layout = (RelativeLayout) LayoutInflater.from(context).inflate(R
                    .layout.readme_circle_news_item, null);
                    // The cell is inflated without a parent, so its layout params are set here
                    // explicitly: a fixed itemWidth and a wrapped height.
                    layout.setLayoutParams(new LinearLayout.LayoutParams(itemWidth,LinearLayout.LayoutParams
                            .WRAP_CONTENT));
            newsContainer.addView(layout);
            ImageView image = (ImageView) layout.findViewById(com.drabetro.cnhubei.R.id.image);
            ImageLoader.getInstance().displayImage(items.get(i).getThumb(), image, ImageOptionsUtils.getListOptions(8));
            TextView title = (TextView) layout.findViewById(androidx.core.R.id.title);
            title.setText(items.get(i).getTitle());
            // Copied to a final local so the click listener captures this item's index.
            final int position = i;
            layout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The source is stamped onto the tapped item just before launch, and the whole
                    // list is passed with the index so the detail screen can reach the other
                    // items.
                    items.get(position).setPageSource(pageSource);
                    ActivityUtils.startNewsDetailActivity(getContext(), position, items);
                }
            });
        }
    }
}
