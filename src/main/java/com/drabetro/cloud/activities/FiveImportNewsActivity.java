/*
 * Shows important news in a pull-to-refresh list split into today, yesterday and earlier groups,
 * with a floating group title that follows scrolling and a banner asking the user to enable
 * notifications. afterViewInit starts the first load, and loadNews sends a request for pageNumber.
 * On a non-empty response, onNewsLoaded updates paging, then replaces or extends cachedNewsEntity.
 * It rebuilds the flat row list with buildNewsList and hands it to the adapter. The loading view's
 * busy flag makes a new load wait until the previous one ends, and pageNumber is shared between
 * loadNews and updatePaging.
 */
package com.drabetro.cloud.activities;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.cloud.ui.util.ViewTransitionHelper;
import app.news.share.NewsCacheManager;
import app.core.base.utils.NotificationUtils;

import com.drabetro.cloud.adapters.ImportantNewsAdapter;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.entities.ImportantNews;
import com.drabetro.cloud.entities.ImportantNewsEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsItemEntity;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.cnhubei.R;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.TimerUtils;
import com.drabetro.ctmediacloud.util.XmlUtils;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshBases;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshRecyclerView;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;
import com.cmstopcloud.librarys.views.refresh.RefreshItemListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zt.player.RecyclerViewVideoOnScrollListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 重要信息界面
 */
public class FiveImportNewsActivity extends BaseActivity
        implements PullToRefreshBases.OnRefreshListener<RecyclerViewWithHeaderFooter>,
        RefreshItemListener.OnItemClickListener {

    /**
     * Handle of the most recent important-news request, kept so onDestroy can cancel it; each
     * loadNews call overwrites it.
     */
    private OpenCmsClient cmsRequest;
    private TextView categoryTitle;
    private LoadingView loadingView;
    private PullToRefreshRecyclerView refreshView;
    private RecyclerViewWithHeaderFooter recyclerView;
    private ImportantNewsAdapter adapter;

    /**
     * Page sent with the next request: loadNews resets it to 1 unless loading more, and
     * updatePaging replaces it with the page value of a response that still has more news.
     */
    private int pageNumber = 1;

    /**
     * Last successful refresh in seconds since the epoch; 0 means not yet read from preferences,
     * so updateRefreshLabel loads the stored value lazily.
     */
    private long lastRefreshTime;

    /**
     * Today, yesterday and earlier lists gathered across pages; every load rebuilds the adapter
     * rows from this object alone.
     */
    private ImportantNewsEntity cachedNewsEntity;

    /**
     * An empty response counts as the end of the list even if its hasMore flag is true, so an
     * empty page turns scroll-loading off.
     */
    private boolean hasMoreNews(ImportantNewsEntity importantNewsEntity) {
        if (isEmptyEntity(importantNewsEntity)) {
            return false;
        }
        return importantNewsEntity.isHasMore();
    }

    /**
     * 判断是否有数据
     */
    private boolean isEmptyEntity(ImportantNewsEntity importantNewsEntity) {
        boolean empty1 = importantNewsEntity == null || importantNewsEntity.getPast() == null || importantNewsEntity.getPast().size() == 0;
        boolean empty2 = importantNewsEntity == null || importantNewsEntity.getToday() == null || importantNewsEntity.getToday().size() == 0;
        boolean empty3 = importantNewsEntity == null || importantNewsEntity.getYesterday() == null || importantNewsEntity.getYesterday().size() == 0;
        // True only when all three groups are null or empty; for example no today items, two
        // yesterday items and no earlier items gives false.
        return empty1 && empty2 && empty3;
    }

    /**
     * 显示顶部开启通知
     */
    private void showNotificationBanner() {
        // Runs on every onResume, so the banner disappears once notifications are enabled in
        // system settings and shows again while they stay off.
        final View closeLayout = findView(R.id.notification_close_layout);
        if (NotificationUtils.isNotificationEnabled(this)) {
            closeLayout.setVisibility(View.GONE);
            return;
        }
        closeLayout.setVisibility(View.VISIBLE);
        // The second gradient theme color tints both the description and the turn-on link.
        int color = TemplateManager.getGradientThemeColor(this)[1];
        TextView desc = (TextView) findView(R.id.notification_desc);
        desc.setTextColor(color);

        TextView notificationTurnOn = (TextView) findView(R.id.notification_turn_on);
        notificationTurnOn.setTextColor(color);
        notificationTurnOn.setText(getString(R.string.turn_on_immediately));
        notificationTurnOn.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        notificationTurnOn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NotificationUtils.openNotificationSettings(FiveImportNewsActivity.this);
            }
        });

        TextView notificationClear = (TextView) findView(R.id.notification_clear);
        BgTool.setTextColorAndIcon(this, notificationClear, R.string.text_icon_clear);
        notificationClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissing only hides the layout; the next onResume shows it again if
                // notifications are still disabled.
                closeLayout.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Source type passed to startNewsDetailActivity from onItemClick; 0 here, and protected so a
     * subclass can return another value.
     */
    protected int getNewsSourceType() {
        return 0;
    }

    @Override
    protected void initData(Bundle bundle) {

    }

    @Override
    protected void initView() {
        TitleView titleView = (TitleView) findView(R.id.title_view);
        titleView.setTitle(R.string.push_message);

        loadingView = (LoadingView) findView(R.id.loading_view);
        loadingView.setFailedClickListener(new LoadingView.FailedClickListener() {
            @Override
            public void onFailedClick() {
                // Retrying from the failed view repeats the first load: full-screen loader and
                // page 1.
                loadNews(true, false);
            }
        });
        categoryTitle = (TextView) findView(R.id.category_title);

        refreshView = (PullToRefreshRecyclerView) findView(R.id.pull_to_recyclerview);
        // Further pages load when the list is scrolled to its end, not by a pull-up gesture.
        refreshView.setScrollLoadEnabled(true);
        refreshView.setPullLoadEnabled(false);
        recyclerView = refreshView.getRefreshableView();
        // The floating group title is shown while the list is pulled down and hidden when the pull
        // ends; scrolling makes it visible again through updateCategoryHeader.
        refreshView.setOnViewPullDownListener(new PullToRefreshBases.OnViewPullDownListener() {
            @Override
            public void onPullDownStart() {
                categoryTitle.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPullDownFinish() {
                categoryTitle.setVisibility(View.GONE);
            }
        });
        refreshView.setOnScrollListener(new RecyclerViewVideoOnScrollListener(
                recyclerView, ImageLoader.getInstance(), true, true) {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Recomputes the floating group title on every scroll step from the first visible
                // row.
                updateCategoryHeader(FiveImportNewsActivity.this.recyclerView);
            }
        });
        refreshView.setOnRefreshListener(this);

        adapter = new ImportantNewsAdapter(this, recyclerView);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.aty_importantnews_five;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the last request handle is kept, so at most that one request is cancelled here.
        cancelApiRequest(cmsRequest);
    }

    @Override
    protected void onResume() {
        super.onResume();
        showNotificationBanner(); // 显示通知开启
    }

    @Override
    protected void afterViewInit() {
        // Shows the stored refresh time before the first load, which starts at page 1 behind the
        // full-screen loader.
        updateRefreshLabel();
        loadNews(true, false);
    }

    /**
     * 加载item分组
     */
    private List<ImportantNews> buildNewsList(ImportantNewsEntity importantNewsEntity) {
        // Flattens the groups in the fixed order today, yesterday, earlier, putting a header row
        // before each non-empty group; a header row carries only a category name. For example 2
        // today, 0 yesterday and 1 earlier item give 5 rows: today header, two items, earlier
        // header, one item.
        List<ImportantNews> newsList = new ArrayList<>();
        if (importantNewsEntity == null) {
            return newsList;
        }
        List<ImportantNews> todayList = importantNewsEntity.getToday();
        List<ImportantNews> yesterdayList = importantNewsEntity.getYesterday();
        List<ImportantNews> pastList = importantNewsEntity.getPast();

        // The three group lists must be non-null whenever the entity is, since their sizes are
        // read without checks.
        if (todayList.size() > 0) {//分组 今日
            ImportantNews today = new ImportantNews();
            today.setCategoryName(getString(R.string.today));
            newsList.add(today);
            newsList.addAll(todayList);
        }
        if (yesterdayList.size() > 0) {//分组 昨天
            ImportantNews yesterday = new ImportantNews();
            yesterday.setCategoryName(getString(R.string.yesterday));
            newsList.add(yesterday);
            newsList.addAll(yesterdayList);
        }

        if (pastList.size() > 0) {//分组 更早
            ImportantNews past = new ImportantNews();
            past.setCategoryName(getString(R.string.past));
            newsList.add(past);
            newsList.addAll(pastList);
        }
        return newsList;
    }

    /**
     * 把新的请求到的列表添加到缓存列表
     */
    private void mergeNewsEntity(ImportantNewsEntity newsEntity) {
        // The first page becomes the cache itself, and later pages append to its lists in place.
        // Because rows are rebuilt by group, appended items land in their own group: a cache with
        // 3 today items plus a page of 5 earlier items shows today with 3, then earlier with 5.
        if (cachedNewsEntity == null) {
            cachedNewsEntity = newsEntity;
            return;
        }
        if (newsEntity.getPast().size() > 0) {
            cachedNewsEntity.getPast().addAll(newsEntity.getPast());
        }
        if (newsEntity.getToday().size() > 0) {
            cachedNewsEntity.getToday().addAll(newsEntity.getToday());
        }
        if (newsEntity.getYesterday().size() > 0) {
            cachedNewsEntity.getYesterday().addAll(newsEntity.getYesterday());
        }
    }

    /**
     * 更新顶部group title显示
     */
    private void updateCategoryHeader(RecyclerView recyclerView) {
        if (recyclerView == null) {
            return;
        }
        if (adapter == null) {
            return;
        }
        if (adapter.getDataCount() == 0) {
            return;
        }
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        // A value of -1 means no row is laid out, and the method then leaves the title unchanged.
        int firstItemPosition = layoutManager.findFirstVisibleItemPosition();
        if (firstItemPosition < 0) {
            return;
        }

        categoryTitle.setVisibility(View.VISIBLE);
        // The row after the first visible one decides the title when it is a group header: a
        // yesterday header below means the top row is still in today, and an earlier header below
        // means it is in yesterday.
        ImportantNews next = adapter.getItem(firstItemPosition + 1);
        String today = getString(R.string.today);
        String yesterday = getString(R.string.yesterday);
        String past = getString(R.string.past);

        if (yesterday.equals(next.getCategoryName())) {
            categoryTitle.setText(today);
        }
        if (past.equals(next.getCategoryName())) {
            categoryTitle.setText(yesterday);
        }

        // When an item precedes the first visible row, the nearest group header at or above that
        // item decides the title and overrides the checks above.
        if (firstItemPosition > 0) {
            // Walks upward from the row above the first visible row until it finds a header or
            // reaches row 0. With rows today header(0), t1(1), t2(2), yesterday header(3), y1(4),
            // y2(5) and row 5 first visible, it checks 4, then stops at 3 and shows yesterday. Any
            // other name falls back to earlier.
            int headerPosition = firstItemPosition - 1;
            while (headerPosition > 0 && TextUtils.isEmpty(adapter.getItem(headerPosition).getCategoryName())) {
                headerPosition--;
            }
            ImportantNews importantNewsAtPosition = adapter.getItem(headerPosition);
            categoryTitle.setText(today.equals(importantNewsAtPosition.getCategoryName()) ? today :
                    yesterday.equals(
                            importantNewsAtPosition.getCategoryName()) ? yesterday : past);
        }
    }

    private void updateRefreshLabel() {
        if (lastRefreshTime == 0) {
            // Stored in seconds under a fixed preference key; 0 when nothing has been saved yet.
            lastRefreshTime = XmlUtils.getInstance(this).getKeyLongValue("important_news_refresh_time_key", 0);
        }
        // The formatter takes milliseconds, hence the factor of 1000.
        String text = TimerUtils.formatFreshDateTime(lastRefreshTime * 1000);
        refreshView.setLastUpdatedLabel(text);
    }

    private void saveRefreshTime() {
        // Kept in seconds, for example 1234567 ms becomes 1234 s, which updateRefreshLabel
        // multiplies back.
        lastRefreshTime = System.currentTimeMillis() / 1000;
        XmlUtils.getInstance(this).saveKey("important_news_refresh_time_key", lastRefreshTime);
        updateRefreshLabel();
    }

    protected void updatePaging(ImportantNewsEntity importantNewsEntity) {
        // When more news remains, the next page number comes from the response rather than being
        // counted locally; otherwise pageNumber keeps its value and scroll-loading is switched
        // off.
        if (hasMoreNews(importantNewsEntity)) {
            pageNumber = importantNewsEntity.getPage();
            refreshView.setHasMoreData(true);
        } else {
            refreshView.setHasMoreData(false);
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBases<RecyclerViewWithHeaderFooter> pullToRefreshBase) {
        // Pull-down resets to page 1 without the full-screen loader; with both flags false,
        // onNewsLoaded replaces the cache with the fetched page.
        loadNews(false, false);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBases<RecyclerViewWithHeaderFooter> pullToRefreshBase) {
        // Load more keeps the current pageNumber and merges the result into the cache.
        loadNews(false, true);
    }

    private void loadNews(boolean isRefresh, boolean isLoadMore) {
        // The loading view's busy flag makes any call made during an earlier load return without
        // requesting.
        if (loadingView.isLoading()) {
            return;
        }
        // The first load and retries cover the screen with the loader; pull-down and load-more
        // only mark it busy so the current rows stay visible.
        if (isRefresh) {
            loadingView.startLoading();
        } else {
            loadingView.setIsLoading(true);
        }

        if (!isLoadMore) {
            pageNumber = 1;
        }

        cmsRequest =
                CTMediaCloudRequest.getInstance().requestImportantNews(pageNumber, ImportantNewsEntity.class, new CmsSubscriber<ImportantNewsEntity>(this) {
                    @Override
                    public void onSuccess(ImportantNewsEntity result) {
                        // The refresh time is saved after any successful response, including an
                        // empty one.
                        onRefreshComplete(true);
                        if (isEmptyEntity(result)) {
                            // An empty first load shows the empty view, while an empty pull-down
                            // or load-more keeps the rows already shown.
                            if (isRefresh) {
                                loadingView.showEmptyView();
                            } else {
                                loadingView.stopLoading();
                            }
                            return;
                        }
                        loadingView.stopLoading();
                        onNewsLoaded(result, isRefresh, isLoadMore);
                    }

                    @Override
                    public void onFailure(String err) {
                        onRefreshComplete(false);
                        if (isRefresh) {
                            loadingView.showFailedView();
                        } else {
                            loadingView.stopLoading();
                        }
                    }
                });
    }

    protected void onRefreshComplete(boolean success) {
        // Both indicators are ended because pull-down and load-more share this callback.
        refreshView.onPullDownRefreshComplete();
        refreshView.onPullUpRefreshComplete();
        if (success) {
            saveRefreshTime();
        }
    }

    private void onNewsLoaded(ImportantNewsEntity result, boolean isRefresh, boolean isLoadMore) {
        updatePaging(result);
        // Callers use three flag pairs: (true, false) for the first load and retries, and (false,
        // false) for pull-down, which both replace the cache; (false, true) for load-more merges
        // into it.
        if (isRefresh || !isLoadMore) {
            cachedNewsEntity = result;
        } else if (isLoadMore) {
            mergeNewsEntity(result);
        }
        List<ImportantNews> newsList = buildNewsList(cachedNewsEntity);

        if (isRefresh) {
            // The first row is always a group header here, because onSuccess returns early for
            // empty entities, so at least one group exists.
            categoryTitle.setText(newsList.get(0).getCategoryName());
        }
        adapter.setList(newsList);
    }

    @Override
    public void onItemClick(int position, View view) {
        List<NewItem> newsList = adapter.getList();
        NewItem newsItem = newsList.get(position);
        ViewTransitionHelper.prepareTransition(this, view, newsItem);
        newsItem.setPageSource(getResources().getString(R.string.importantnews));
        // The detail screen receives a one-item entity at index 0 containing only the tapped news,
        // while the adapter position is still passed to startNewsDetailActivity.
        NewsItemEntity newsItemEntity = new NewsItemEntity();
        newsItemEntity.setPosition(0);
        List<NewItem> singleNewsList = new ArrayList<>();
        singleNewsList.add(newsItem);
        newsItemEntity.setLists(singleNewsList);
        NewsCacheManager.getInstance().setNewsItemEntity(newsItemEntity);
        ActivityUtils.startNewsDetailActivity(this, new Intent(), new Bundle(),
                newsItem, getNewsSourceType(), position);

    }

}
