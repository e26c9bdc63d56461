/*
 * Shows the signed-in member's saved news as a paged list with pull-down refresh and loading on
 * scroll. loadNewsList fetches the page held in page; on success, fillNewsAdapter replaces or
 * appends rows, then updatePaging advances page when the server says more exist. Clicking an item
 * stores the loaded list in NewsCacheManager and opens the article view. The activity is
 * registered with EventBus from initData until onDestroy, so onEventMainThread can restyle the row
 * of the audio item currently playing, and onResume starts the audio service each time the screen
 * returns.
 */
package com.drabetro.cloud.activities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.news.share.CollectionApi;
import app.news.share.NewsCacheManager;

import app.cloud.ui.util.ViewTransitionHelper;
import app.news.common.utils.DrawableUtils;

import com.drabetro.cloud.adapters.SearchResultAdapter;
import com.drabetro.cloud.adapters.TemplateNewsAdapter;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.AudioHelper;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.entities.EBAudioUIEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsItemEntity;
import com.drabetro.cloud.listener.AudioPlayerType;
import com.drabetro.cloud.service.AudioPlayerService;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.cnhubei.R;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.utils.TimerUtils;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.drabetro.ctmediacloud.util.XmlUtils;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshBases;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class CollectsNewsActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    protected PullToRefreshListView pullToRefreshList;
    protected ListView newsListView;

    protected SearchResultAdapter newsAdapter;
    protected LoadingView loadingView;
    /**
     * Time of the last successful load in seconds, persisted under a fixed key and converted to
     * milliseconds for the label.
     */
    protected long lastRefreshTime = 0l;
    /**
     * page is the next page to request; it is reset to 1 for first loads and pull-down, and only
     * advances in updatePaging.
     */
    protected int page = 1, pageSize = 20;
    /**
     * Stays true until the first non-empty page arrives; while true, loads use the full-screen
     * loader and failures show its failed state.
     */
    private boolean firstLoad = true;

    @Override
    protected void initView() {
        ((TitleView) findView(R.id.title_view)).setTitle(R.string.my_collect);

        pullToRefreshList = (PullToRefreshListView) findView(R.id.newslistview);
        pullToRefreshList.setOnTouchListener(this);
        // Pull-up loading is off and scroll loading is on, so more pages come from reaching the
        // end of the list.
        pullToRefreshList.setPullLoadEnabled(false);
        pullToRefreshList.setScrollLoadEnabled(true);

        pullToRefreshList.setOnRefreshListener(new RefreshListener());
        newsListView = pullToRefreshList.getRefreshableView();
        // The adapter is created after newsListView is assigned, because both adapter types take
        // the list view.
        newsAdapter = createNewsAdapter();
        // An empty BitmapDrawable as selector leaves pressed rows without the default highlight.
        newsListView.setSelector(new BitmapDrawable());
        newsListView.setAdapter(newsAdapter);
        newsListView.setOnItemClickListener(this);

        loadingView = (LoadingView) findView(R.id.loading_view);

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Pairs with unregister in onDestroy; without it onEventMainThread receives no audio
        // events.
        EventBus.getDefault().register(this);
    }


    @Override
    protected void afterViewInit() {
        loadingView.setFailedClickListener(new LoadingView.FailedClickListener() {
            @Override
            public void onFailedClick() {
                // A retry from the failed state goes through loadNewsList with firstLoad still
                // true, so it starts again at page 1.
                loadNewsList();
            }
        });
        lastRefreshTime = XmlUtils.getInstance(this).getKeyLongValue("COLLECT_NEWS_LIST_REFRESH_KEY", 0L);
        if (pullToRefreshList != null) {
            // The saved value is in seconds (see saveRefreshTime), so it is multiplied by 1000;
            // with nothing saved it defaults to 0.
            String label = TimerUtils.formatFreshDateTime(lastRefreshTime * 1000);
            pullToRefreshList.setLastUpdatedLabel(label);
        }
        loadNewsList();
    }


    @Override
    protected int getLayoutId() {
        return R.layout.aty_collect;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 异步加载数据
     */
    private void loadNewsList() {
        // While the loading view reports loading, further calls are ignored, so a retry tap or a
        // scroll during the first load starts no second request.
        if (loadingView.isLoading()) {
            return;
        }

        // Only the first load resets to page 1 and shows the full-screen loader; pull-down resets
        // to page 1 itself, and scroll-loads keep the current page counter.
        if (firstLoad) {
            page = 1;
            loadingView.showLoading();
        } else {
            loadingView.setVisibility(View.GONE);
        }

        CollectionApi.requestCollectList(AccountUtils.getMemberId(this), page, pageSize,
                new CmsSubscriber<NewsItemEntity>(this) {
                    @Override
                    public void onSuccess(NewsItemEntity newsItemEntity) {
                        // Both spinners stop and the refresh time is saved before the emptiness
                        // check, so even an empty reply counts as a successful refresh.
                        finishRefresh(true);

                        // An empty later page ends paging and keeps the listed items; an empty
                        // first page shows the empty state.
                        if (newsItemEntity == null || newsItemEntity.getLists() == null || newsItemEntity.getLists().size() == 0) {
                            if (page > 1) {
                                pullToRefreshList.setHasMoreData(false);
                                return;
                            }
                            loadingView.showEmpty();
                            return;
                        }
                        // firstLoad is cleared only here, so an empty or failed first load keeps
                        // later attempts on the full-screen path.
                        firstLoad = false;
                        loadingView.showSuccess();
                        // fillNewsAdapter must run before updatePaging: it reads page to choose
                        // between replace (page 1) and append, and updatePaging then moves page
                        // on.
                        fillNewsAdapter(newsItemEntity);
                        updatePaging(newsItemEntity);
                    }

                    @Override
                    public void onFailure(String msg) {
                        // On a first load the failed view offers a retry; later failures stop the
                        // spinners and show a toast, leaving page unchanged, so the next scroll
                        // asks for the same page again.
                        if (firstLoad) {
                            loadingView.showFailed();
                        } else {
                            finishRefresh(false);
                            ToastUtils.show(CollectsNewsActivity.this, getResources().getString(R.string.load_fail));
                        }
                    }
                });
    }


    protected void updatePaging(NewsItemEntity newsItemEntity) {
        // Page 1 returning items with nextpage set makes page 2, and the next scroll load requests
        // page 2; without nextpage, page stays and scroll loading stops.
        if (newsItemEntity.isNextpage()) {
            page++;
            pullToRefreshList.setHasMoreData(true);
        } else {
            pullToRefreshList.setHasMoreData(false);
        }
    }

    private class RefreshListener implements PullToRefreshBases.OnRefreshListener<ListView> {
        @Override
        public void onPullDownToRefresh(PullToRefreshBases<ListView> refreshView) {
            // Resetting to 1 makes the reply replace the adapter contents in fillNewsAdapter
            // instead of being appended.
            page = 1;
            loadNewsList();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBases<ListView> refreshView) {
            // No page change here, because page already holds the next page set by updatePaging.
            loadNewsList();
        }
    }

    /**
     * 创建新闻适配器
     */
    protected SearchResultAdapter createNewsAdapter() {
        // Template 4 uses TemplateNewsAdapter; the same check in onItemClick picks the matching
        // way to open details.
        if (TemplateManager.getTemplates(this) == 4) {
            return new TemplateNewsAdapter(this, new ArrayList<NewItem>(), newsListView);
        }
        return new SearchResultAdapter(this, new ArrayList<NewItem>(), newsListView);
    }

    /**
     * 填充新闻数据
     */
    protected void fillNewsAdapter(NewsItemEntity newsItemEntity) {
        // Page 1 clears the old rows first, so a pull-down refresh does not duplicate items; later
        // pages only append.
        if (page == 1) {
            if (newsItemEntity.getLists() != null) {
                newsAdapter.clear();
                newsAdapter.addItems(newsItemEntity.getLists());
            } else {
                newsAdapter.clear();
            }
        } else {
            if (newsItemEntity.getLists() != null) {
                newsAdapter.addItems(newsItemEntity.getLists());
            }
        }
    }

    private void finishRefresh(boolean success) {
        // Both completions are signalled because this one callback ends pull-down and scroll loads
        // alike.
        pullToRefreshList.onPullDownRefreshComplete();
        pullToRefreshList.onPullUpRefreshComplete();
        if (success) {
            saveRefreshTime();
        }
    }

    private void saveRefreshTime() {
        String label = TimerUtils.formatFreshDateTime(System.currentTimeMillis());
        // Stored in seconds to match the read in afterViewInit, while the label is formatted from
        // milliseconds.
        lastRefreshTime = System.currentTimeMillis() / 1000;
        XmlUtils.getInstance(this).saveKey("COLLECT_NEWS_LIST_REFRESH_KEY", lastRefreshTime);
        pullToRefreshList.setLastUpdatedLabel(label);
    }


    private NewsItemEntity buildNewsEntity(int position) {
        // Wraps the adapter's whole item list together with the clicked position, so the detail
        // screen can move between the loaded items.
        NewsItemEntity newsEntity = new NewsItemEntity();
        List<NewItem> list = newsAdapter.getItems();
        newsEntity.setPosition(position);
        newsEntity.setLists(list);
        return newsEntity;
    }


    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, int position, long id) {
        NewItem newItem = (NewItem) parent.getAdapter().getItem(position);
        newItem.setPageSource(getResources().getString(R.string.collect));
        // The cache entry is set before the detail screen is started.
        NewsCacheManager.getInstance().setNewsItemEntity(buildNewsEntity(position));
        ViewTransitionHelper.prepareTransition(this, view, newItem);
        //文章详情
        if (TemplateManager.getTemplates(this) == 4) {
            // Template 4 receives the position and the whole list; other templates receive only
            // the clicked item, in a new intent and bundle.
            ActivityUtils.startNewsDetailActivity(this, position, newsAdapter.getItems());
        } else {
            ActivityUtils.startNewsDetailActivity(this, new Intent(), new Bundle(), newItem, true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, asking the service to continue and to show its notification.
        startAudioService();
    }

    private void startAudioService() {
        Intent service = new Intent(this, AudioPlayerService.class);
        service.putExtra("isContinue", true);
        service.putExtra("hasNotification", true);
        startService(service);
    }

    /**
     * EventBus calls this on the main thread for each audio UI event. It acts only when the
     * current audio position is within the adapter and that item has appid 5. When playback is
     * preparing, prepared, resuming or starting an entry, the prePos row is reset and the current
     * row is marked; any other command only resets the current row.
     */
    public void onEventMainThread(EBAudioUIEntity entity) {
        final int curPos = AudioHelper.getInstance().getCurPos();
        final int prePos = AudioHelper.getInstance().getPrePos();

        if (newsAdapter != null && newsAdapter.getCount() > 0 && curPos >= 0 && curPos < newsAdapter.getCount()) {
            NewItem selectedNewItem = newsAdapter.getItem(curPos);
            if (selectedNewItem != null && selectedNewItem.getAppid() == 5) {
                final int[] ids = new int[]{R.id.news_item_bottom_ll_tag, R.id.news_item_tag, R.id.news_item_icon};
                final View[] preItemViews = findItemViews(prePos, ids);
                final View[] curItemViews = findItemViews(curPos, ids);
                final AudioPlayerType type = entity.cmdType;

                if (type == AudioPlayerType.SERVICE_PREPARING || type == AudioPlayerType.SERVICE_RESUME_PLAYING || type == AudioPlayerType.SERVICE_PREPARED || type == AudioPlayerType.SERVICE_PLAY_ENTRY) {
                    updateAudioItem(preItemViews, false);
                    updateAudioItem(curItemViews, true);
                } else {
                    updateAudioItem(curItemViews, false);
                }
            }
        }
    }


    private void updateAudioItem(View[] views, boolean isPlaying) {
        // the item may be off screen, in which case no views were found
        if (views == null) {
            return;
        }
        // The slots follow the ids order given in onEventMainThread: bottom tag layout, tag text,
        // icon.
        LinearLayout bottomLLTag = castView(views[0]);
        TextView tvTag = castView(views[1]);
        TextView tvIcon = castView(views[2]);

        // All three views must be present, otherwise the row is left unchanged; playing and idle
        // rows pass different radius values to the tag style.
        if (bottomLLTag != null && tvTag != null && tvIcon != null) {
            int radius = isPlaying ? -10 : 5;
            DrawableUtils.setTagStyle(this, bottomLLTag, tvTag, tvIcon, radius, Color.WHITE);
        }
    }

    private View[] findItemViews(int pos, int[] ids) {
        if (newsListView != null && ids != null) {
            final View[] views = new View[ids.length];

            final int headerCount = newsListView.getHeaderViewsCount();
            final int firstVisPos = newsListView.getFirstVisiblePosition();
            // Maps an adapter position to an on-screen child: pos 7, with one header and first
            // visible position 3, gives child 5. A row scrolled out of view has no child, so null
            // is returned and the caller skips it.
            final int newPos = pos + headerCount - firstVisPos;

            View rootView = newsListView.getChildAt(newPos);
            if (rootView != null) {
                for (int i = 0; i < ids.length; i++) {
                    View v = rootView.findViewById(ids[i]);
                    if (v != null) {
                        // Ids not found in the row stay null in the array.
                        views[i] = v;
                    }
                }
                return views;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private <T extends View> T castView(View v) {
        if (v != null) {
            return (T) v;
        }
        return null;
    }
}
