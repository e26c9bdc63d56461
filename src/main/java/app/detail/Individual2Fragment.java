/*
 * Loads the member's personal page for one menu and shows it as a pull-to-refresh list. initData
 * reads the menu and page source from the arguments, initView builds the list and picks the
 * adapter by template, and afterViewInit starts the first load. Every load goes through loadData,
 * whose callbacks clear isLoading, end the refresh and switch the LoadingView between its loading,
 * empty, failed and hidden states. The last loaded PersonalEntity is kept for the "more" screen,
 * and the request is kept so a new load or onDestroy can cancel it.
 */
package app.detail;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import app.news.share.PlatformServiceNavigator;

import com.drabetro.cloud.activities.PersonalMoreActivity;
import com.drabetro.cloud.adapters.CardNewsAdapter;
import com.drabetro.cloud.adapters.PersonalNewsListAdapter;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.entities.MenuChildEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.PersonalEntity;
import com.drabetro.cloud.entities.PersonalNewItem;
import com.drabetro.cloud.entities.PersonalServiceItemEntity;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.views.PersonalServiceView2;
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
 * An "individual2" channel: the member's own page of the menu, parts of news under their titles
 * with the member's services placed among them by their sort. A service opens its screen, "more"
 * lists all services, a news item opens with the page's news to page through.
 */
public class Individual2Fragment extends BaseFragment implements PullToRefreshBases.OnRefreshListener<ListView>,
        AdapterView.OnItemClickListener, PersonalServiceView2.OnPersonalItemClickListener {
    /** Service columns in a services row. */
    private static final int SERVICE_COLUMNS = 4;
    /**
     * Null when the arguments carry no usable entity; loadData then shows the empty state and
     * never sends a request.
     */
    protected MenuChildEntity menuChild;
    protected String pageSource;
    protected PullToRefreshListView refreshView;
    protected LoadingView loadingView;
    protected PersonalNewsListAdapter listAdapter;
    private PersonalEntity personalEntity;
    private OpenCmsClient request;
    /**
     * True from the start of a request until either callback runs. It keeps the failed view's
     * retry from starting a second load.
     */
    private boolean isLoading;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_individual2;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        if (getArguments() != null) {
            menuChild = BaseNewsListFragment.toMenuChild(getArguments().getSerializable("entity"));
            pageSource = getArguments().getString("pageSource");
        }
    }

    protected PersonalNewsListAdapter createAdapter(ListView listView) {
        // Template 4 gets the card adapter. Both adapters take the same column count and this
        // fragment as the service click listener.
        if (TemplateManager.getTemplates(currentActivity) == 4) {
            return new CardNewsAdapter(currentActivity, listView, SERVICE_COLUMNS, this);
        }
        return new PersonalNewsListAdapter(currentActivity, listView, SERVICE_COLUMNS, this);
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
        refreshView = (PullToRefreshListView) findView(R.id.individual2_listview);
        // Only pull-down is used; loading more is switched off.
        refreshView.setPullLoadEnabled(false);
        refreshView.setScrollLoadEnabled(false);
        refreshView.setOnRefreshListener(this);
        ListView listView = refreshView.getRefreshableView();
        listAdapter = createAdapter(listView);
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    protected void afterViewInit() {
        loadingView.showLoading();
        loadData();
    }

    protected void loadData() {
        if (menuChild == null) {
            loadingView.showNoData();
            return;
        }
        isLoading = true;
        // The earlier request is handed to cancelApiRequest before the field is overwritten with
        // the new one.
        cancelApiRequest(request);
        request = CTMediaCloudRequest.getInstance().requestPersonalData(String.valueOf(menuChild.getMenuid()),
                LocationUtils.getInstance().getAreas(), AccountUtils.getMemberId(currentActivity), PersonalEntity.class,
                new CmsSubscriber<PersonalEntity>(currentActivity) {
                    @Override
                    public void onSuccess(PersonalEntity entity) {
                        isLoading = false;
                        stopRefreshing();
                        personalEntity = entity;
                        // A null entity or menu counts as an empty page: the adapter is given no
                        // items and the empty state is shown.
                        List<PersonalNewItem> items = entity == null || entity.getMenu() == null
                                ? new ArrayList<PersonalNewItem>() : entity.getMenu().getPersonalNewItems();
                        listAdapter.setItems(currentActivity, items);
                        if (items.isEmpty()) {
                            loadingView.showNoData();
                        } else {
                            loadingView.hideLoading();
                        }
                    }

                    @Override
                    public void onFailure(String error) {
                        isLoading = false;
                        stopRefreshing();
                        // On failure, rows already shown are kept; the failed view appears only
                        // when the list is empty.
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
        // Pull-up loading is off, so this only ends any refresh indicator.
        stopRefreshing();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int index = position - ((ListView) parent).getHeaderViewsCount();
        // Ignores taps on headers and on rows that hold no news item, so only news rows open a
        // detail screen.
        if (index < 0 || index >= listAdapter.getCount() || listAdapter.getItem(index).newItem == null) {
            return;
        }
        NewItem item = listAdapter.getNewsItem(index);
        List<NewItem> newsList = listAdapter.getNewsList();
        item.setPageSource(pageSource);
        // The detail screen gets the adapter's list of all news and the tapped item's place in it,
        // so the reader can page through this page's news.
        ActivityUtils.startNewsDetailActivity(currentActivity, newsList.indexOf(item), newsList);
    }

    @Override
    public void onPersonalItemClick(View view, int position, PersonalServiceItemEntity itemEntity) {
        // A null service item is ignored. Otherwise its name, source and local flag are passed on
        // with the page source.
        if (itemEntity != null) {
            PlatformServiceNavigator.navigate(currentActivity, itemEntity.getName(), itemEntity.getFrom(),
                    itemEntity.getLocal(), pageSource);
        }
    }

    @Override
    public void onMoreClick() {
        Intent intent = new Intent(currentActivity, PersonalMoreActivity.class);
        // personalEntity is null until a load has succeeded, and after that it holds the latest
        // successful result.
        intent.putExtra("entity", personalEntity);
        startActivity(intent);
        AnimationUtil.setActivityAnimation(currentActivity, 0);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Hands the last request to cancelApiRequest as the fragment goes away.
        cancelApiRequest(request);
    }
}
