/*
 * Loads the member's composed page for one menu and shows it as a pull-to-refresh list under a
 * slide-news header. A load can start from afterViewInit, a pull or the failed view's retry. It
 * sets the header from the response's slide and the list from its blocks, hiding the header when
 * there are no slides. Taps come back through two listeners: the adapter's onItemAction for
 * services, news and accounts, and the slide view's onIndexChanged for slides. Both open their
 * screens with the current page source, and the slide autoplay follows the tab's pause and resume.
 */
package app.detail;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import app.news.share.PlatformServiceNavigator;

import com.drabetro.cloud.adapters.IndividuationListAdapter;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.entities.IndividuationEntity;
import com.drabetro.cloud.entities.IndividuationListEntity;
import com.drabetro.cloud.entities.IndividuationService;
import com.drabetro.cloud.entities.MenuChildEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.SlideNewsEntity;
import com.drabetro.cloud.listener.IndexListener;
import com.drabetro.cloud.officialaccount.activity.PublicPlatformDetailActivity;
import com.drabetro.cloud.officialaccount.entity.PlatformDetailEntity;
import com.drabetro.cloud.views.BaseSlideNewsView;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.views.SlideNewsView;
import com.drabetro.cnhubei.R;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.LocationUtils;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshBases;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * An "individualization" channel: the slide news, then the blocks the server composes for the
 * member (a row of services, a group of news, a row of official accounts). A pull reloads it.
 */
public class IndividualizationFragment extends BaseFragment implements PullToRefreshBases.OnRefreshListener<ListView>,
        IndividuationListAdapter.OnItemActionListener, IndexListener {
    protected MenuChildEntity menuChild;
    protected String pageSource;
    protected PullToRefreshListView refreshView;
    protected LoadingView loadingView;
    protected BaseSlideNewsView slideNewsView;
    protected IndividuationListAdapter listAdapter;
    private OpenCmsClient request;
    /**
     * Set while a request is running; the retry on the failed view does nothing until a callback
     * clears it.
     */
    private boolean isLoading;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_individuation;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        if (getArguments() != null) {
            menuChild = BaseNewsListFragment.toMenuChild(getArguments().getSerializable("entity"));
            pageSource = getArguments().getString("pageSource");
        }
    }

    /**
     * Overridable so a subclass can supply its own slide view; initView installs whatever this
     * returns as the header.
     */
    protected BaseSlideNewsView createSlideNewsView() {
        return new SlideNewsView(currentActivity);
    }

    @Override
    protected void initView(View view) {
        loadingView = (LoadingView) findView(R.id.loading_view);
        loadingView.setFailedClickListener(() -> {
            if (!isLoading) {
                loadingView.showLoading();
                loadData();
            }
        });
        refreshView = (PullToRefreshListView) findView(R.id.individuation_listview);
        refreshView.setPullLoadEnabled(false);
        refreshView.setScrollLoadEnabled(false);
        refreshView.setOnRefreshListener(this);
        ListView listView = refreshView.getRefreshableView();
        slideNewsView = createSlideNewsView();
        slideNewsView.setSingleTouchListener(this);
        // Hidden until a load brings slides, so an empty header takes no room.
        slideNewsView.setVisibility(View.GONE);
        LinearLayout slideLayout = new LinearLayout(currentActivity);
        slideLayout.addView(slideNewsView);
        // The wrapper becomes a non-selectable header row, and the adapter's positions do not
        // include it.
        listView.addHeaderView(slideLayout, null, false);
        listAdapter = new IndividuationListAdapter(currentActivity);
        listAdapter.setListener(this);
        listView.setAdapter(listAdapter);
    }

    @Override
    protected void afterViewInit() {
        loadingView.showLoading();
        loadData();
    }

    protected void loadData() {
        // Without a menu there is nothing to request, so the empty state is shown at once.
        if (menuChild == null) {
            loadingView.showNoData();
            return;
        }
        isLoading = true;
        cancelApiRequest(request);
        request = CTMediaCloudRequest.getInstance().requestIndividuationData(String.valueOf(menuChild.getMenuid()),
                AccountUtils.getMemberId(currentActivity), LocationUtils.getInstance().getAreas(), IndividuationEntity.class,
                new CmsSubscriber<IndividuationEntity>(currentActivity) {
                    @Override
                    public void onSuccess(IndividuationEntity entity) {
                        isLoading = false;
                        stopRefreshing();
                        SlideNewsEntity slide = entity == null ? null : entity.getSlide();
                        // The header is shown only when the slide has at least one item; a null
                        // entity, slide or list hides it.
                        if (slide != null && slide.getLists() != null && !slide.getLists().isEmpty()) {
                            slideNewsView.setVisibility(View.VISIBLE);
                            slideNewsView.bindSlideEntity(slide);
                        } else {
                            slideNewsView.setVisibility(View.GONE);
                        }
                        List<IndividuationListEntity> lists = entity == null || entity.getLists() == null
                                ? new ArrayList<IndividuationListEntity>() : entity.getLists();
                        listAdapter.setItems(currentActivity, lists);
                        // The page counts as empty only when there are no blocks and no visible
                        // slides, so a page of slides alone is still shown.
                        if (lists.isEmpty() && slideNewsView.getVisibility() != View.VISIBLE) {
                            loadingView.showNoData();
                        } else {
                            loadingView.hideLoading();
                        }
                    }

                    @Override
                    public void onFailure(String error) {
                        isLoading = false;
                        stopRefreshing();
                        // Earlier content stays on failure; the failed view appears only if the
                        // adapter holds no blocks.
                        if (listAdapter.getCount() == 0) {
                            loadingView.showFailed();
                        }
                    }
                });
    }

    private void stopRefreshing() {
        refreshView.onPullDownRefreshComplete();
        refreshView.onPullUpRefreshComplete();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBases<ListView> refreshBase) {
        loadData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBases<ListView> refreshBase) {
        // Pull-up is switched off in initView, so this only ends any refresh indicator.
        stopRefreshing();
    }

    /**
     * type 1: a service of the row; 2: a news item of the group; 3: an official account, whose
     * follow button and card both open its page.
     */
    @Override
    public void onItemAction(int type, View view, int pos, int index, boolean follow) {
        // pos picks the block and index picks the entry inside it. Each branch checks that the
        // block has that kind of entry and that index is below its size; otherwise nothing
        // happens.
        IndividuationListEntity entity = listAdapter.getItem(pos);
        if (entity == null) {
            return;
        }
        if (type == 1 && entity.getService() != null && index < entity.getService().size()) {
            IndividuationService service = entity.getService().get(index);
            PlatformServiceNavigator.navigate(currentActivity, service.getName(), null, false, pageSource);
        } else if (type == 2 && entity.getLists() != null && index < entity.getLists().size()) {
            // The block's news are copied into a List<NewItem> for the detail screen. The copy
            // holds the same item objects, so the page source set on the tapped item is also seen
            // through the block.
            List<NewItem> items = new ArrayList<>(entity.getLists());
            items.get(index).setPageSource(pageSource);
            ActivityUtils.startNewsDetailActivity(currentActivity, index, items);
        } else if (type == 3 && entity.getCtmedia() != null && index < entity.getCtmedia().size()) {
            PlatformDetailEntity platform = entity.getCtmedia().get(index);
            Intent intent = new Intent(currentActivity, PublicPlatformDetailActivity.class);
            // Only the account id is passed on to the account screen.
            intent.putExtra("accountid", platform.getAccountId());
            startActivity(intent);
            AnimationUtil.setActivityAnimation(currentActivity, 0);
        }
    }

    @Override
    public void onIndexChanged(int index) {
        // The slide view reports the tapped slide's index. A valid index opens that slide with all
        // the slides to page through; an index outside the list is ignored.
        SlideNewsEntity slide = slideNewsView.getSlideEntity();
        if (slide != null && slide.getLists() != null && index >= 0 && index < slide.getLists().size()) {
            ActivityUtils.startNewsDetailActivity(currentActivity, index, new ArrayList<NewItem>(slide.getLists()));
        }
    }

    @Override
    public void onTabPauseFragment() {
        // Null before initView has run.
        if (slideNewsView != null) {
            slideNewsView.stopAutoPlay();
        }
    }

    @Override
    public void onTabResumeFragment() {
        // Autoplay resumes only when the header is shown; a hidden header with no slides stays
        // still.
        if (slideNewsView != null && slideNewsView.getVisibility() == View.VISIBLE) {
            slideNewsView.startAutoPlay();
        }
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Hands the last request to cancelApiRequest as the fragment is destroyed.
        cancelApiRequest(request);
    }
}
