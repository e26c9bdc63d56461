/*
 * Supplies the list-view side of a news list whose loading lives in BaseNewsListFragment. It
 * creates the pull-to-refresh list and puts the slide view in as a header. It also answers the
 * base class's get, count, add and clear calls from NewsListAdapter, so the adapter holds the
 * loaded news.
 */
package app.detail;

import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.drabetro.cloud.adapters.NewsListAdapter;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.views.BaseSlideNewsView;
import com.drabetro.cloud.views.SlideNewsView;
import com.drabetro.cnhubei.R;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshBases;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshListView;

import java.util.List;

/**
 * The news list of a channel in the classic templates: a list view with the slide news as its
 * header row and each news item drawn by NewsListAdapter.
 */
public class DefaultFragment extends BaseNewsListFragment<ListView> implements AdapterView.OnItemClickListener {

    protected NewsListAdapter listAdapter;
    protected ListView listView;

    @Override
    protected PullToRefreshBases<ListView> createRefreshView() {
        return new PullToRefreshListView(currentActivity);
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        listView = pullToRefreshView.getRefreshableView();
        LinearLayout slideLayout = new LinearLayout(currentActivity);
        slideLayout.addView(slideNewsView);
        // The wrapper, not the slide view itself, becomes a header row that is not selectable, and
        // every list position is shifted by it.
        listView.addHeaderView(slideLayout, null, false);
        listAdapter = new NewsListAdapter(currentActivity, listView);
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Turns a list position into an adapter index. With one header, position 1 is item 0; the
        // header and any row past the items fall outside the range and are ignored.
        int index = position - listView.getHeaderViewsCount();
        if (index >= 0 && index < getNewsItemCount()) {
            onNewsItemClick(view, index);
        }
    }

    @Override
    protected BaseSlideNewsView createSlideNewsView() {
        return new SlideNewsView(currentActivity);
    }

    @Override
    protected NewItem getNewsItem(int position) {
        return listAdapter.getItem(position);
    }

    @Override
    protected void clearNewsItems() {
        listAdapter.clear();
    }

    @Override
    protected List<NewItem> getNewsItems() {
        return listAdapter.getItems();
    }

    @Override
    protected int getNewsItemCount() {
        // Returns 0 while the adapter does not exist yet, before initView has run.
        return listAdapter == null ? 0 : listAdapter.getCount();
    }

    @Override
    protected void addNewsItems(List<NewItem> newsInfoList) {
        listAdapter.addItems(newsInfoList);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_newsitem;
    }
}
