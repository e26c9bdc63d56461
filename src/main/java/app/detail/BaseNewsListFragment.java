/*
 * Runs a paged news list against the CMS. page holds the next page to ask for, hasMoreData whether
 * one exists, isLoading whether an answer is awaited, and listRequest the request in flight.
 * refresh resets to page 1 and calls loadNewsList, which cancels any earlier request before
 * sending a new one, so only the latest answer reaches onListLoaded or onListFailed. Those stop
 * the refresh indicators and choose between the list, the loading view's no-data and failed
 * states, or a toast. The items themselves live in the subclass and are reached only through the
 * abstract methods.
 */
package app.detail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabetro.cloud.activities.ChangeLocalCityActivity;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.entities.MenuChildEntity;
import com.drabetro.cloud.entities.MenuEntity;
import com.drabetro.cloud.entities.MenuListEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsItemEntity;
import com.drabetro.cloud.entities.SlideNewsEntity;
import com.drabetro.cloud.listener.IndexListener;
import com.drabetro.cloud.views.BaseSlideNewsView;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.views.TopComponentView;
import com.drabetro.cnhubei.R;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.utils.LocationUtils;
import com.cmstopcloud.librarys.utils.TimerUtils;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshBases;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshRecyclerView;

import com.tencent.map.geolocation.TencentLocation;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The news list of one channel (the "entity" argument): the channel's slide news on top, then its
 * news page by page. The first page loads when the list is first shown; a pull reloads page 1 and
 * a scroll to the end loads the next page while the server says there is one. Subclasses hold the
 * items in their adapter and choose the list view (a recycler list unless createRefreshView says
 * otherwise) and the slide view. A local list (the lbs channels) shows its city above it, and a
 * tap there picks another.
 */
public abstract class BaseNewsListFragment<T extends View> extends BaseFragment
        implements PullToRefreshBases.OnRefreshListener<T>, IndexListener {
    /**
     * Items asked for per page, for both local and ordinary lists.
     */
    protected static final int PAGE_SIZE = 20;

    protected PullToRefreshBases<T> pullToRefreshView;
    protected BaseSlideNewsView slideNewsView;
    protected TopComponentView topComponentView;
    protected LoadingView loadingView;
    protected MenuChildEntity menuChild;
    protected String menuId;
    protected String pageSource;
    /**
     * When an answer arrives this still equals the page that was requested, because it is only
     * advanced inside onListLoaded.
     */
    protected int page = 1;
    /**
     * False stops scroll loading until the next refresh sets it back.
     */
    protected boolean hasMoreData = true;
    /**
     * Checked by scroll loading, the failed-view tap and reloadData. A pull-down refresh ignores
     * it and cancels the running request instead.
     */
    protected boolean isLoading = false;
    private OpenCmsClient listRequest;
    private static final int PICK_LOCAL_CITY = 1;
    /** The city a local list shows, picked on ChangeLocalCityActivity; null for the device's own. */
    private String localCity;
    private TextView cityBar;

    /**
     * The subclass owns the items and its adapter. These let the paging code read, clear and
     * append items without knowing either.
     */
    protected abstract NewItem getNewsItem(int position);

    protected abstract void clearNewsItems();

    protected abstract List<NewItem> getNewsItems();

    protected abstract int getNewsItemCount();

    protected abstract BaseSlideNewsView createSlideNewsView();

    protected abstract void addNewsItems(List<NewItem> newsInfoList);

    /**
     * The pull-to-refresh list put into the layout's list container.
     */
    @SuppressWarnings("unchecked")
    protected PullToRefreshBases<T> createRefreshView() {
        // The cast is unchecked, so T must be the view type the recycler list wraps, or else the
        // subclass overrides this.
        return (PullToRefreshBases<T>) new PullToRefreshRecyclerView(currentActivity);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (args != null) {
            menuChild = toMenuChild(args.getSerializable("entity"));
            // The numeric "menu_id" argument is the fallback when "entity" is neither a channel
            // nor a menu.
            if (menuChild == null && args.containsKey("menu_id")) {
                menuChild = new MenuChildEntity();
                menuChild.setMenuid(args.getInt("menu_id"));
            }
            pageSource = args.getString("pageSource");
        }
        // menuId stays null when there is no channel, and loadNewsList then shows no data without
        // asking the server.
        if (menuChild != null) {
            menuId = String.valueOf(menuChild.getMenuid());
        }
    }

    /**
     * The channel of the "entity" argument, which some screens hand over as the whole menu.
     */
    protected static MenuChildEntity toMenuChild(Serializable entity) {
        if (entity instanceof MenuChildEntity) {
            return (MenuChildEntity) entity;
        }
        // Only the id, name, type, appid and listid are copied, and the type stays null when the
        // menu has none.
        if (entity instanceof MenuEntity) {
            MenuEntity menu = (MenuEntity) entity;
            MenuChildEntity child = new MenuChildEntity();
            child.setMenuid(menu.getMenuid());
            child.setName(menu.getName());
            child.setType(menu.getType());
            child.setAppid(menu.getAppid());
            child.setListid(menu.getListid());
            return child;
        }
        return null;
    }

    /**
     * True for a list of news near the member (the lbs channels), asked for with the member's city.
     */
    protected boolean isLocalList() {
        return false;
    }

    protected OpenCmsClient requestNewsList(int page, CmsSubscriber<MenuListEntity> subscriber) {
        // Slider and content ids are optional; each is null when the channel has no slider or no
        // content.
        String sliderId = menuChild.getSlider() == null ? null : String.valueOf(menuChild.getSlider().getId());
        String contentId = menuChild.getContent() == null ? null : String.valueOf(menuChild.getContent().getId());
        if (isLocalList()) {
            // Without a location fix the coordinates are sent as null, and the city sent is the
            // one getLocalCity gives.
            TencentLocation location = LocationUtils.getInstance().getLocation();
            return CTMediaCloudRequest.getInstance().requestNewsLocalListData(menuId, page, PAGE_SIZE,
                    String.valueOf(menuChild.getSiteid()), sliderId, contentId,
                    location == null ? null : String.valueOf(location.getLongitude()),
                    location == null ? null : String.valueOf(location.getLatitude()),
                    getLocalCity(), MenuListEntity.class, subscriber);
        }
        // Ordinary lists send the member id and the stored areas instead of coordinates and a
        // city.
        return CTMediaCloudRequest.getInstance().requestNewsListData(menuId, page, PAGE_SIZE,
                String.valueOf(menuChild.getSiteid()), sliderId, contentId,
                AccountUtils.getMemberId(currentActivity), LocationUtils.getInstance().getAreas(),
                MenuListEntity.class, subscriber);
    }

    @Override
    protected void initView(View view) {
        loadingView = (LoadingView) findView(R.id.loading_view);
        loadingView.setFailedClickListener(() -> onFailedClick());
        FrameLayout listLayout = (FrameLayout) findView(R.id.news_list_layout);
        // The list takes the rest of the page under anything the layout puts above it.
        if (listLayout.getLayoutParams() instanceof LinearLayout.LayoutParams) {
            listLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        }
        pullToRefreshView = createRefreshView();
        // Index 0 places the list under the container's other children, which the frame draws on
        // top of it.
        listLayout.addView(pullToRefreshView, 0, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        pullToRefreshView.setPullRefreshEnabled(true);
        // Next pages come from scrolling to the end, not from a pull up.
        pullToRefreshView.setPullLoadEnabled(false);
        pullToRefreshView.setScrollLoadEnabled(true);
        pullToRefreshView.setOnRefreshListener(this);
        slideNewsView = createSlideNewsView();
        // The fragment is the slide view's listener, and a tapped slide comes back through
        // onIndexChanged.
        slideNewsView.setSingleTouchListener(this);
        // Hidden until page 1 brings slides; bindSlideNews shows it then.
        slideNewsView.setVisibility(View.GONE);
        if (isLocalList()) {
            // The city bar goes in at index 0 of the loading view's parent.
            addCityBar((ViewGroup) loadingView.getParent());
        }
    }

    /** The picked city, else the device's city; null when neither is known. */
    private String getLocalCity() {
        TencentLocation location = LocationUtils.getInstance().getLocation();
        String city = location == null ? null : location.getCity();
        // A picked city always wins; e.g. a picked "A" gives "A" even when the device is in "B".
        // With no pick, an empty device city gives null.
        return localCity != null ? localCity : TextUtils.isEmpty(city) ? null : city;
    }

    /**
     * A local list's city above it: a tap opens the cities near the device (for this channel,
     * "strCatID"), and the city picked there is the one listed.
     */
    private void addCityBar(ViewGroup root) {
        cityBar = new TextView(currentActivity);
        int padding = getResources().getDimensionPixelSize(R.dimen.DIMEN_10DP);
        cityBar.setPadding(padding, padding, padding, padding);
        cityBar.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        // Null shows the not-located text instead of a city.
        cityBar.setText(getLocalCity() == null ? getString(R.string.not_location) : getLocalCity());
        cityBar.setOnClickListener(v -> {
            TencentLocation location = LocationUtils.getInstance().getLocation();
            Intent intent = new Intent(currentActivity, ChangeLocalCityActivity.class);
            intent.putExtra("longitue", location == null ? null : String.valueOf(location.getLongitude()));
            intent.putExtra("latitude", location == null ? null : String.valueOf(location.getLatitude()));
            intent.putExtra("strCatID", menuId);
            // The chosen city comes back to onActivityResult under PICK_LOCAL_CITY.
            startActivityForResult(intent, PICK_LOCAL_CITY);
        });
        root.addView(cityBar, 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_LOCAL_CITY && resultCode == Activity.RESULT_OK && data != null) {
            // A result without "cityName" makes localCity null again, so the list goes back to the
            // device's city.
            localCity = data.getStringExtra("cityName");
            cityBar.setText(localCity);
            // A new city means a new list, so page 1 is loaded again while the loading view shows.
            loadingView.showLoading();
            refresh();
        }
    }

    @Override
    protected void afterViewInit() {
        // Skipped when the adapter already holds items, so returning to a filled list does not
        // reload it.
        if (getNewsItemCount() == 0) {
            loadingView.showLoading();
            refresh();
        }
    }

    /**
     * Does not check isLoading: loadNewsList cancels whatever was in flight, so a refresh always
     * replaces a running page load.
     */
    public void refresh() {
        page = 1;
        hasMoreData = true;
        loadNewsList();
    }

    protected void loadNewsList() {
        if (menuChild == null) {
            loadingView.showNoData();
            return;
        }
        // Cancelling first keeps an older answer, say for page 3, from landing after a new page 1
        // request.
        cancelApiRequest(listRequest);
        isLoading = true;
        listRequest = requestNewsList(page, new CmsSubscriber<MenuListEntity>(currentActivity) {
            @Override
            public void onSuccess(MenuListEntity entity) {
                onListLoaded(entity);
            }

            @Override
            public void onFailure(String error) {
                onListFailed(error);
            }
        });
    }

    /**
     * Page 1 replaces the items and the slide news; later pages are added after the items shown.
     */
    protected void onListLoaded(MenuListEntity entity) {
        isLoading = false;
        stopRefreshing();
        // Tested before page is advanced below, so this branch handles the answer to page 1.
        if (page == 1) {
            clearNewsItems();
            bindSlideNews(entity == null ? null : entity.getSlide());
            if (topComponentView != null) {
                List<NewItem> top = entity == null ? null : entity.getTop();
                // A missing top list clears the top component with an empty list rather than
                // leaving its old items.
                topComponentView.setItems(top == null ? new ArrayList<NewItem>() : top);
            }
            pullToRefreshView.setLastUpdatedLabel(TimerUtils.formatFreshDateTime(System.currentTimeMillis()));
        }
        NewsItemEntity listEntity = entity == null ? null : entity.getList();
        List<NewItem> items = listEntity == null ? null : listEntity.getLists();
        if (items != null && !items.isEmpty()) {
            for (NewItem item : items) {
                // Each item is stamped with this list's page source before the subclass stores it.
                item.setPageSource(pageSource);
            }
            addNewsItems(items);
        }
        // This needs both a next page from the server and a non-empty page, so nextpage with an
        // empty list still stops; e.g. page 1 with 20 items and nextpage true leaves page at 2.
        hasMoreData = listEntity != null && listEntity.isNextpage() && items != null && !items.isEmpty();
        if (hasMoreData) {
            page++;
        }
        pullToRefreshView.setHasMoreData(hasMoreData);
        // Slides alone count as content: the no-data view shows only when there are neither items
        // nor visible slides.
        if (getNewsItemCount() == 0 && slideNewsView.getVisibility() != View.VISIBLE) {
            loadingView.showNoData();
        } else {
            loadingView.hideLoading();
        }
    }

    protected void onListFailed(String error) {
        isLoading = false;
        stopRefreshing();
        // Items already shown stay, and the failure is only a toast.
        if (getNewsItemCount() == 0) {
            loadingView.showFailed();
        } else {
            showToast(R.string.load_fail);
        }
    }

    protected void bindSlideNews(SlideNewsEntity slideEntity) {
        // With no slides, autoplay stops before the view is hidden.
        if (slideEntity == null || slideEntity.getLists() == null || slideEntity.getLists().isEmpty()) {
            slideNewsView.stopAutoPlay();
            slideNewsView.setVisibility(View.GONE);
        } else {
            slideNewsView.setVisibility(View.VISIBLE);
            slideNewsView.bindSlideEntity(slideEntity);
        }
    }

    protected void stopRefreshing() {
        pullToRefreshView.onPullDownRefreshComplete();
        pullToRefreshView.onPullUpRefreshComplete();
    }

    /**
     * Opens the item at position with the loaded items to page through.
     */
    protected void onNewsItemClick(View view, int position) {
        // A position without an item does nothing. The detail screen receives every loaded item
        // and the tapped position.
        NewItem item = getNewsItem(position);
        if (item == null) {
            return;
        }
        item.setPageSource(pageSource);
        ActivityUtils.startNewsDetailActivity(currentActivity, position, getNewsItems());
    }

    @Override
    public void onIndexChanged(int index) {
        SlideNewsEntity slideEntity = slideNewsView.getSlideEntity();
        // Indexes outside the slide list are ignored.
        if (slideEntity == null || slideEntity.getLists() == null || index < 0 || index >= slideEntity.getLists().size()) {
            return;
        }
        List<NewItem> slideItems = new ArrayList<>(slideEntity.getLists());
        slideItems.get(index).setPageSource(pageSource);
        ActivityUtils.startNewsDetailActivity(currentActivity, index, slideItems);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBases<T> refreshView) {
        refresh();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBases<T> refreshView) {
        // While a page is loading or none is left, only the indicator stops, and the list is told
        // again whether more exist.
        if (hasMoreData && !isLoading) {
            loadNewsList();
        } else {
            stopRefreshing();
            pullToRefreshView.setHasMoreData(hasMoreData);
        }
    }

    protected void onFailedClick() {
        if (!isLoading) {
            loadingView.showLoading();
            refresh();
        }
    }

    @Override
    public void reloadData() {
        // Only an empty, idle list whose view is built reloads; a filled list is left alone.
        if (mViewLoaded && getNewsItemCount() == 0 && !isLoading) {
            refresh();
        }
    }

    @Override
    public void onTabPauseFragment() {
        if (slideNewsView != null) {
            slideNewsView.stopAutoPlay();
        }
    }

    @Override
    public void onTabResumeFragment() {
        // Autoplay restarts only for a visible slide view, so a channel without slides stays
        // still.
        if (slideNewsView != null && slideNewsView.getVisibility() == View.VISIBLE) {
            slideNewsView.startAutoPlay();
        }
    }

    @Override
    public void onFragmentPause() {
        onTabPauseFragment();
    }

    @Override
    public void onFragmentResume() {
        onTabResumeFragment();
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The list request still in flight is cancelled along with the slide autoplay.
        cancelApiRequest(listRequest);
        if (slideNewsView != null) {
            slideNewsView.stopAutoPlay();
        }
    }
}
