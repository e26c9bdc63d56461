/*
 * Builds the public platform home screen: a pull-to-refresh recycler whose paged items come from
 * requestOAHomePage, topped by header views filled from separate requests. Each successful page
 * load completes the refresh indicators, stores the update time for the menu, fills the list,
 * hands the FAQ to the ask bar, advances page and then re-requests the area categories, slide news
 * and hot list. onRefresh restarts at page 1, and onLoadMore continues only while hasNextPage is
 * true. Taps on list items, slides, grid cells and the two more links open detail, web, ranking or
 * category screens, and pageSource is forwarded to some of them.
 */
package app.platform;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabetro.cloud.activities.HotCategroyActivity;
import com.drabetro.cloud.activities.HotRankListActivity;
import com.drabetro.cloud.activities.JCWPickListActivity;
import com.drabetro.cloud.activities.JcwSameCityAcitivity;
import com.drabetro.cloud.activities.LinkActivity;
import com.drabetro.cloud.adapters.CategoryAdapter;
import com.drabetro.cloud.adapters.PopularityAdapter;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.entities.MenuChildEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.PopularityEntity;
import com.drabetro.cloud.entities.PopularityItemEntity;
import com.drabetro.cloud.entities.SlideNewsEntity;
import com.drabetro.cloud.listener.IndexListener;
import com.drabetro.cloud.officialaccount.activity.PlatformNewsDetailActivity;
import com.drabetro.cloud.officialaccount.entity.PlatformEntity;
import com.drabetro.cloud.officialaccount.entity.PlatformItem;
import com.drabetro.cloud.officialaccount.entity.PlatformTypeListEntity;
import com.drabetro.cloud.officialaccount.views.PublicPlatformAskBarView;
import com.drabetro.cloud.officialaccount.views.PublicPlatformRecommendView;
import com.drabetro.cloud.views.BaseSlideNewsView;
import com.drabetro.cloud.views.FiveSlideJcwView;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.views.ScrollViewGridView;
import com.drabetro.cnhubei.R;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.AppUtil;
import com.cmstopcloud.librarys.utils.TimerUtils;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.drabetro.ctmediacloud.util.XmlUtils;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshBases;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshRecyclerView;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;
import com.cmstopcloud.librarys.views.refresh.RefreshItemListener;
import com.zt.player.RecyclerViewVideoOnScrollListener;

import app.cloud.ui.platform.PublicPlatformAdapter;
import app.cloud.ui.util.ViewTransitionHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Home page of public platform accounts. The list carries six header views above the paged items,
 * added in this order: search bar, slide banner, hot categories, popularity grid, the ask bar's
 * questions and recommend title.
 */
public class PublicPlatformFragment extends BaseFragment implements
        PullToRefreshBases.OnRefreshListener,RefreshItemListener.OnItemClickListener,
        PublicPlatformRecommendView.OnRecommendItemClickListener,AdapterView.OnItemClickListener, IndexListener {

    // Request Data
    private int page = 1;
    private int pageSize = 20;
    /**
     * False until a response reports a next page; onLoadMore reads it to decide whether to send a
     * request.
     */
    private boolean hasNextPage;

    // View
    private PullToRefreshRecyclerView refreshView;
    private RecyclerViewWithHeaderFooter recyclerView;
    private PublicPlatformAdapter adapter;
    private OpenCmsClient request;

    /**
     * Time of the last successful refresh in seconds, persisted under the menu id key.
     */
    private long lastUpdateTime = 0;
    /**
     * Key for the stored update time; it stays null when no menu entity was passed.
     */
    private String menuId;
    /**
     * Forwarded to the detail screen and to the hot-rank screen opened from the more link.
     */
    private String pageSource;

    private MenuChildEntity menuEntity;

    // The Header View

    protected BaseSlideNewsView slideNewsView;
    /**
     * Full category list from the last area response; the grid shows only part of it, but grid
     * clicks and the more link use the whole list.
     */
    private ArrayList<PlatformTypeListEntity.PlatformTypeEntity> categoryList;
    private TextView hotMoreView;
    private ScrollViewGridView hotCategoryGrid;
    private ScrollViewGridView popularityGrid;
    private CategoryAdapter categoryAdapter;
    private PopularityAdapter popularityAdapter;
    private TextView popNumView;
    private LoadingView loadingView;
    /**
     * Slide items from the last slide response, used to resolve which slide was tapped.
     */
    private List<NewItem> slideList;
    private PublicPlatformAskBarView askBarView;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_platform;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The menu entity is optional; without it menuId stays null.
        menuEntity = (MenuChildEntity) getArguments().getSerializable("entity");
        if (menuEntity != null) {
            menuId = String.valueOf(menuEntity.getMenuid());
        }
        pageSource = getArguments().getString("pageSource");
    }

    @Override
    protected void initView(View rootView) {
        loadingView = (LoadingView) findView(R.id.platform_type_loading_view);
        loadingView.setLoadingViewBackgroundColor(getResources().getColor(R.color.color_ffffff));
        refreshView = (PullToRefreshRecyclerView) findView(R.id.public_platform);
        refreshView.setFooterBackgroundColor(getResources().getColor(R.color.color_ffffff));
        recyclerView = refreshView.getRefreshableView();
        refreshView.setPullLoadEnabled(false);
        refreshView.setScrollLoadEnabled(true);
        refreshView.setOnRefreshListener(this);
        refreshView.setOnScrollListener(new RecyclerViewVideoOnScrollListener(recyclerView,imageLoader,true,true));
        // Headers appear in the order they are added, so the search bar is added first to sit at
        // the top.
        addSearchHeader();
        //设置滚动图片
        slideNewsView = new FiveSlideJcwView(currentActivity);
        // Slide taps come back to this fragment through onIndexChanged.
        slideNewsView.setSingleTouchListener(this);
        LinearLayout linearLayout = new LinearLayout(currentActivity);
        linearLayout.addView(slideNewsView);
        recyclerView.addHeaderView(linearLayout);
        adapter = new PublicPlatformAdapter(currentActivity, recyclerView);
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
        findView(R.id.pull_to_refresh_header_content).setBackgroundColor
                (getResources().getColor
                        (R.color.color_f4f4f4));
        findView(R.id.pull_to_load_footer_content).setBackgroundColor
                (getResources().getColor
                        (R.color.color_f4f4f4));
        addHotCategoryHeader();
        addPopularityHeader();
        // Kept in a field because every successful page load passes it the FAQ list.
        askBarView = new PublicPlatformAskBarView(currentActivity);
        askBarView.setTitleName(R.string.platform_ask_bar_label);
        recyclerView.addHeaderView(askBarView);
        addRecommendHeader();
    }

    @Override
    protected void afterViewInit() {
        loadingView.setFailedClickListener(new LoadingView.FailedClickListener() {
            @Override
            public void onFailedClick() {
                loadPlatformPage();
            }
        });
        // The stored time is in seconds and is multiplied by 1000 for formatting; with nothing
        // stored, the default 0 is formatted.
        lastUpdateTime = XmlUtils.getInstance(currentActivity).getKeyLongValue(menuId, 0L);
        if (refreshView != null) {
            String label = TimerUtils.formatFreshDateTime(lastUpdateTime * 1000);
            refreshView.setLastUpdatedLabel(label);
        }
        // The first load goes through a programmatic pull refresh; onRefresh, registered above as
        // the listener, resets page to 1 and requests the page.
        refreshView.doPullRefreshing(true, 50);

    }

    /**
     * Both the more link and the grid cells call back into this fragment; the grid gets its
     * adapter later in loadPlatformTypes.
     */
    private void addHotCategoryHeader() {
        View header = LayoutInflater.from(currentActivity).inflate(R.layout.hot_category, null);
        hotMoreView = (TextView) header.findViewById(R.id.hot_more);
        hotMoreView.setOnClickListener(this);
        hotCategoryGrid = (ScrollViewGridView) header.findViewById(R.id.hot_cateryoy_grid);
        hotCategoryGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
        hotCategoryGrid.setOnItemClickListener(this);
        recyclerView.addHeaderView(header);
    }
    /**
     * popNumView later shows the cycle name, and loadHotList fills the grid.
     */
    private void addPopularityHeader() {
        final View header = LayoutInflater.from(currentActivity).inflate(R.layout.popularity_list, null);
        TextView more = (TextView) header.findViewById(R.id.pop_more);
        more.setOnClickListener(this);
        popNumView = (TextView) header.findViewById(R.id.pop_num);
        popularityGrid = (ScrollViewGridView) header.findViewById(R.id.popularity_grid);
        popularityGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
        popularityGrid.setOnItemClickListener(this);

        recyclerView.addHeaderView(header);
    }
    private void addRecommendHeader() {
        View header2 = LayoutInflater.from(currentActivity).inflate(R.layout.hot_recommend_tittle, null);

        recyclerView.addHeaderView(header2);
    }

    private void addSearchHeader() {

        View header = LayoutInflater.from(currentActivity).inflate(R.layout.jcwsearch, null);


        recyclerView.addHeaderView(header);
    }

    @Override
    public void onLoadMore(PullToRefreshBases refreshBase) {
        // Without a next page no request is sent; both refresh states are completed and the list
        // is marked as having no more data.
        if (hasNextPage) {
            loadPlatformPage();
        } else {
            refreshView.onPullDownRefreshComplete();
            refreshView.onPullUpRefreshComplete();
            refreshView.setHasMoreData(false);
        }
    }

    private void loadPlatformPage() {
        // Sends the request for the current page; the callbacks decide paging and start the header
        // requests.
        request = CTMediaCloudRequest.getInstance().requestOAHomePage
                (AccountUtils.getMemberId(currentActivity), page, pageSize,
                        PlatformEntity.class, new CmsSubscriber<PlatformEntity>(currentActivity) {
                    @Override
                    public void onSuccess(final PlatformEntity platformEntity) {
                        // A null body shows the empty state and skips the list, paging and all
                        // header requests.
                        if (platformEntity == null) {
                            loadingView.showEmpty();
                            return;
                        }
                        loadingView.showSuccess();
                        // Order matters: showPlatformList reads page to decide whether to clear,
                        // so it must run before updatePagingState increments page.
                        showLoadResult(true);
                        showPlatformList(platformEntity);
                        askBarView.setQuestions(platformEntity.getFaq());
                        updatePagingState(platformEntity);
                        // Header data is requested again after every successful page, load-more
                        // pages included.
                        loadPlatformTypes();
                        loadSlideNews();
                        loadHotList();
                    }

                    @Override
                    public void onFailure(String error) {
                        // A failure leaves page unchanged, so the failed view's retry and the next
                        // scroll load ask for the same page.
                        showLoadResult(false);
                        loadingView.showFailed();
                        ToastUtils.show(getContext(), getString(R.string.load_fail));
                    }
                });
    }

    private void showPlatformList(PlatformEntity entity) {
        if (entity == null || entity.getList() == null) {
            return;
        }
        // A null getList() shows nothing here, while updatePagingState treats it as having no
        // next page.
        List<PlatformItem> list = entity.getList().getData();
        AppUtil.setPlatformReadedProperty(currentActivity,list);
        if (list == null) {
            return;
        }
        // page still holds the requested page here, so a refresh at page 1 replaces the list and
        // later pages append to it.
        if (page == 1) {
            adapter.clear();
        }
        adapter.addData(list);
    }


    private void showLoadResult(boolean success) {
        // Both indicators are completed whether the request came from a pull refresh or a scroll
        // load; only success updates the stored time.
        refreshView.onPullDownRefreshComplete();
        refreshView.onPullUpRefreshComplete();
        if (success) {
            refreshUpdateTime();
        }
    }

    private void refreshUpdateTime() {
        // The label is formatted from milliseconds while the stored value is in seconds, matching
        // the conversion in afterViewInit; for example a current time of 1234567 ms is stored as
        // 1234.
        String label = TimerUtils.formatFreshDateTime(System.currentTimeMillis());
        lastUpdateTime = System.currentTimeMillis() / 1000;
        XmlUtils.getInstance(currentActivity).saveKey(menuId, lastUpdateTime);
        refreshView.setLastUpdatedLabel(label);
    }

    private void updatePagingState(PlatformEntity entity) {
        // A missing list counts as having no next page.
        if (entity.getList() == null) {
            hasNextPage = false;
        } else {
            hasNextPage = entity.getList().isNextpage();
        }
        // page advances after every successful response, even one with an empty list: a refresh
        // sends page 1 and leaves page at 2 for the next scroll load.
        page++;
        if (!hasNextPage) {
            refreshView.setHasMoreData(false);
        }
    }

    @Override
    public void onItemClick(int position, View view) {
        // Ignores taps before any items are loaded; position is then used as an index into the
        // adapter's data list.
        if (adapter == null || adapter.getList() == null || adapter.getList().size() <= 0) {
            return;
        }
        PlatformItem entity = adapter.getList().get(position);
        entity.setIsReaded(1);
        // The read key is PLATFORM plus the content id.
        ViewTransitionHelper.markRead(currentActivity,view,"PLATFORM"+entity.getContentId());
        openNewsDetail(entity.getContentId());
    }

    @Override
    public void onClick(View v) {
        // Both more links from the headers are handled here.
        switch (v.getId()) {
            case R.id.hot_more:
                Intent intent = new Intent(currentActivity,HotCategroyActivity.class);

                Bundle bundle = new Bundle();
                // The category list is added only when non-empty, so the target screen may receive
                // no category_list extra.
                if (categoryList != null && categoryList.size() > 0) {
                    bundle.putSerializable("category_list", categoryList);
                }

                intent.putExtras(bundle);
                startActivity(intent);
                AnimationUtil.setActivityAnimation(currentActivity, 0);
                break;
            case R.id.pop_more:
                // Unlike a tap on the popularity grid, this link forwards pageSource.
                Intent intent1 = new Intent(getContext(),HotRankListActivity.class);
                intent1.putExtra("pageSource",pageSource);
                startActivity(intent1);
                AnimationUtil.setActivityAnimation(getContext(), 0);
                break;
            default:
                break;
        }
    }

    private void openNewsDetail(String contentId) {
        Intent intent = new Intent(currentActivity, PlatformNewsDetailActivity.class);
        intent.putExtra("contentid", contentId);
        intent.putExtra("pageSource", pageSource);
        startActivity(intent);
        AnimationUtil.setActivityAnimation(currentActivity, 0);
    }

    @Override
    public void onRefresh(PullToRefreshBases refreshBase) {
        page = 1;
        loadPlatformPage();
    }
    @Override
    public void onRecommendItemClick(View view, int position) {

    }




    @Override
    public void onDestroy() {
        super.onDestroy();
        cancelApiRequest(request);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Both grids share this listener, so the parent's id tells them apart.
        if (parent.getId() == R.id.popularity_grid) {
            startActivity(new Intent(getContext(), HotRankListActivity.class));
            AnimationUtil.setActivityAnimation(getContext(), 0);
        }else{
            // Grid positions index the full categoryList; because the grid shows its first
            // entries, a tap on cell 2 reads categoryList.get(2).
            if(categoryList != null && categoryList.size() > 0){
                String area_id = categoryList.get(position).getArea_id();
                String name = categoryList.get(position).getName();
                // The first category opens the same-city screen; every other one opens the pick
                // list with that category's area id and name.
                if(position == 0){
                    startActivity(new Intent(getContext(), JcwSameCityAcitivity.class));
                    AnimationUtil.setActivityAnimation(getContext(), 0);
                }else{
                    Intent intent = new Intent(getContext(), JCWPickListActivity.class);
                    intent.putExtra("area_id",area_id);
                    intent.putExtra("tittle",name);
                    startActivity(intent);
                    AnimationUtil.setActivityAnimation(getContext(), 0);
                }
            }
        }

    }

    private void loadPlatformTypes() {
        // Failures are ignored, so the grid keeps whatever adapter it had before.
        CTMediaCloudRequest.getInstance().requestOAAreaList(PlatformTypeListEntity.class, new CmsSubscriber<PlatformTypeListEntity>(currentActivity) {
            @Override
            public void onSuccess(PlatformTypeListEntity platformTypeListEntity) {

                if(platformTypeListEntity == null || platformTypeListEntity.getList() == null || !(platformTypeListEntity.getList().size() > 0)){
                    return;
                }
                // The full list is kept for the more link and for grid clicks before it is trimmed
                // for display.
                categoryList = platformTypeListEntity.getList();
                if(categoryList == null || !(categoryList.size() > 0)){
                    return;
                }
                // the grid shows at most the first five categories
                List<PlatformTypeListEntity.PlatformTypeEntity> dataList = categoryList.size() <= 5 ?  categoryList :categoryList.subList(0,5);

                // subList returns a view backed by categoryList, so the adapter works on the same
                // entries rather than a copy.
                categoryAdapter = new CategoryAdapter(getContext(),dataList);
                hotCategoryGrid.setAdapter(categoryAdapter);
            }

            @Override
            public void onFailure(String message) {

            }
        });
    }

    private void loadHotList() {
        CTMediaCloudRequest.getInstance().requestHotlist(PopularityEntity.class, new CmsSubscriber<PopularityEntity>(currentActivity) {
            @Override
            public void onSuccess(PopularityEntity popularityEntity) {
                if(popularityEntity == null || popularityEntity.getList() == null) {
                    return;
                }

                ArrayList<PopularityItemEntity> datalist = popularityEntity.getList();
                // The cycle name is shown before the empty check, so it updates even when the list
                // is empty.
                popNumView.setText(popularityEntity.cycle_name);
                if(datalist == null || datalist.size() <= 0){
                    return;
                }
                // Each successful response replaces the grid's adapter with a new one.
                popularityAdapter = new PopularityAdapter(getContext(),datalist);
                popularityGrid.setAdapter(popularityAdapter);

            }

            @Override
            public void onFailure(String message) {

            }
        });
    }

    private void loadSlideNews() {
        CTMediaCloudRequest.getInstance().requestJchSlide(SlideNewsEntity.class, new CmsSubscriber<SlideNewsEntity>(currentActivity) {
            @Override
            public void onSuccess(SlideNewsEntity slideNewsEntity) {
               // slideList is kept for onIndexChanged. A null response body is ignored here.
               if (slideNewsEntity == null) {
                   return;
               }
               slideList = slideNewsEntity.getLists();
                // The same entity is bound to the slide view, and onIndexChanged reads it back for
                // link slides.
                slideNewsView.bindSlideEntity(slideNewsEntity);
            }

            @Override
            public void onFailure(String message) {
                // A slide failure completes the refresh indicators again without updating the
                // stored time.
                showLoadResult(false);
            }
        });
    }




    @Override
    public void onIndexChanged(int position) {
        // a slide with an http url opens in the web view, otherwise as platform news
        if(slideList == null || slideList.size() <= 0){
            return;
        }

        // The position indexes both slideList and the bound slide entity, which come from the same
        // response.
        String url = slideList.get(position).getUrl();


        // contains matches http anywhere in the url, which covers https too; such a slide opens
        // LinkActivity with its url as both the url and html extras.
        if(url.contains("http")){
            NewItem newsEntity = slideNewsView.getSlideEntity().getLists().get(position);
            Intent intent = new Intent(getContext(), LinkActivity.class);
            intent.putExtra("url", newsEntity.getUrl());
            intent.putExtra("html", newsEntity.getUrl());
            intent.putExtra("title", newsEntity.getTitle());
            startActivity(intent);
            AnimationUtil.setActivityAnimation(getContext(), 0);

        }else{
            // A url without http is passed to the detail screen as a content id.
            openNewsDetail(url);
        }
    }
}
