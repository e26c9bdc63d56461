/*
 * Shows a refreshable list where each item is either a horizontal scroll row, for items of type
 * circle, or a titled section with a grid and a more link. Items come from the base class's
 * dataList. setReadData supplies the read-id list and menu id, which section holders pass to their
 * grid adapters and to the screens they open, and which scroll rows also receive. Tapping more
 * opens either a web link or a full list screen. Tapping a grid cell greys its title and passes
 * the click on to the grid's adapter.
 */
package com.drabetro.cloud.adapters;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.drabetro.cloud.activities.LinkActivity;
import com.drabetro.cloud.activities.ReadmeVideoNewsActvity;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.ReadmeNewsItemEntity;
import com.drabetro.cloud.views.ReadmeScrollView;
import com.drabetro.cnhubei.R;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;
import com.cmstopcloud.librarys.views.refresh.RefreshItemListener;

import java.util.ArrayList;

public class ReadmeNewsAdapter extends RefreshItemListener<ReadmeNewsItemEntity> {

    /**
     * Null, with menuId at 0, until setReadData is called, and these are the values the holders
     * pass on.
     */
    private ArrayList<String> readIds;
    private int menuId;
    private String pageSource;

    public ReadmeNewsAdapter(Context context, String pageSource) {
        super(context);
        this.pageSource = pageSource;
    }

    public void setReadData(ArrayList<String> readIds, int menuId) {
        this.readIds = readIds;
        this.menuId = menuId;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 400 marks circle items and 401 marks every other item, including one with a null
        // type.
        return "circle".equals(dataList.get(position).getType()) ? 400 : 401;
    }

    @Override
    public RecyclerViewWithHeaderFooter.BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any type other than 400 gets the inflated section layout, and type 400 gets a scroll row
        // built in code.
        if (viewType != 400) {
            View view = LayoutInflater.from(context).inflate(R.layout.readme_video_news_layout, null);
            return new NewsPartViewHolder(view);
        } else {
            return new ScrollViewHolder(new ReadmeScrollView(context, pageSource));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerViewWithHeaderFooter.BaseViewHolder holder, int position) {
        ReadmeNewsItemEntity entity = dataList.get(position);
        // The type is worked out again from the same item, so the cast below matches the holder
        // made for it.
        int viewType = getItemViewType(position);
        if (viewType != 400) {
            NewsPartViewHolder viewHolder = (NewsPartViewHolder) holder;
            viewHolder.bind(entity);
        } else {
            ScrollViewHolder viewHolder = (ScrollViewHolder) holder;
            viewHolder.bind(entity);
        }

    }

    private class NewsPartViewHolder extends RecyclerViewWithHeaderFooter.BaseViewHolder {

        TextView titleText;
        View moreLayout;
        GridView partGrid;
        View lineView;

        NewsPartViewHolder(View view) {
            super(view);
            titleText = view.findViewById(R.id.title);
            moreLayout = view.findViewById(R.id.more_layout);
            partGrid = view.findViewById(R.id.gridview);
            lineView = view.findViewById(R.id.line);
        }

        void bind(ReadmeNewsItemEntity entity) {
            lineView.setBackgroundColor(ActivityUtils.getThemeColor(context));
            titleText.setText(entity.getPart_name());
            moreLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    // Only an item whose status is enable and whose link is non-empty opens in the
                    // link screen; any other item opens the list screen with the section's menu
                    // and content ids and the read ids.
                    if ("enable".equals(entity.getStatus()) && !TextUtils.isEmpty(entity.getLink())) {
                        intent.setClass(context, LinkActivity.class);
                        intent.putExtra("title", entity.getPart_name());
                        intent.putExtra("url", entity.getLink());
                        intent.putExtra("pageSource", pageSource);
                    } else {
                        intent.setClass(context, ReadmeVideoNewsActvity.class);
                        intent.putExtra("module_menu_id", entity.getMenu_id());
                        intent.putExtra("menu_id", menuId);
                        intent.putExtra("content_id", entity.getContent_id());
                        intent.putExtra("title", entity.getPart_name());
                        intent.putStringArrayListExtra("readIdList", readIds);
                        intent.putExtra("pageSource", pageSource);
                    }
                    context.startActivity(intent);
                }

            });
            // A new grid adapter is built on every bind, and the read data is set on it before the
            // items.
            ReadmeVideoAdapter videoAdapter = new ReadmeVideoAdapter(context, pageSource);
            videoAdapter.setReadData(readIds, menuId);
            videoAdapter.setItems(context, entity.getLists());
            partGrid.setAdapter(videoAdapter);
            partGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    NewItem item = new NewItem();
                    item.setContentid(entity.getContent_id());
                    TextView titleText = view.findViewById(R.id.title);
                    // Greys the tapped cell's title at once, when the cell has one, before the
                    // grid adapter handles the click.
                    if (titleText != null)
                        titleText.setTextColor(context.getResources().getColor(R.color.color_999999));
                    videoAdapter.onItemClick(position);
                }
            });
        }
    }

    private class ScrollViewHolder extends RecyclerViewWithHeaderFooter.BaseViewHolder {

        ReadmeScrollView scrollView;

        ScrollViewHolder(ReadmeScrollView view) {
            super(view);
            scrollView = view;
        }

        void bind(ReadmeNewsItemEntity entity) {
            // The scroll row is bound with the item together with the current read ids.
            scrollView.bindNews(entity, readIds);
        }
    }
}
