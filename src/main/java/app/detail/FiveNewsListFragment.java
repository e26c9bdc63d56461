/*
 * News list for this layout style. The base class's item accessors (get, count, list, clear, add)
 * all delegate to a MyPropertyAdapter. initView creates that adapter together with two header
 * rows: a top component view, then the slide news view. Item clicks come back through onItemClick
 * and are forwarded to the base class's onNewsItemClick. The list also gets a video-aware scroll
 * listener.
 */
package app.detail;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.drabetro.cloud.adapters.MyPropertyAdapter;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.views.BaseSlideNewsView;
import com.drabetro.cloud.views.FiveSlideNewsView;
import com.drabetro.cloud.views.TopComponentView;
import com.drabetro.cnhubei.R;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;
import com.cmstopcloud.librarys.views.refresh.RefreshItemListener;
import com.zt.player.RecyclerViewVideoOnScrollListener;

import java.util.List;

public class FiveNewsListFragment extends BaseNewsListFragment<RecyclerViewWithHeaderFooter> implements RefreshItemListener.OnItemClickListener {

    private MyPropertyAdapter listAdapter;
    private RecyclerViewWithHeaderFooter listView;

    @Override
    public void onItemClick(int position, View view) {
        // The arguments are reordered, because the base handler takes the view first and then the
        // position.
        onNewsItemClick( view,position);
    }

    @Override
    protected NewItem getNewsItem(int position) {
        return listAdapter.getItem(position);
    }

    @Override
    protected void clearNewsItems() {
        listAdapter.clearItems();
    }

    @Override
    protected List<NewItem> getNewsItems() {
        return listAdapter.getItems();
    }

    @Override
    protected int getNewsItemCount() {
        return listAdapter.getCount();
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        // The adapter must exist before any accessor above is called, since they all dereference
        // listAdapter without a null check.
        listView = pullToRefreshView.getRefreshableView();
        listAdapter = new MyPropertyAdapter(currentActivity, listView);
        listAdapter.setOnItemClickListener(this);

        // Each header is wrapped in its own LinearLayout. The top component is added first, so it
        // comes before the slideshow in the header order.
        LinearLayout topViewLayout = new LinearLayout(currentActivity);

        topComponentView = new TopComponentView(currentActivity);
        topViewLayout.addView(topComponentView);
        pullToRefreshView.getRefreshableView().addHeaderView(topViewLayout);


        LinearLayout slideLayout = new LinearLayout(currentActivity);
        slideLayout.addView(slideNewsView);
        pullToRefreshView.getRefreshableView().addHeaderView(slideLayout);

        // The adapter is attached after both header views have been added.
        listView.setAdapter(listAdapter);

        setScrollListener();
    }

    private void setScrollListener() {
        ((com.cmstopcloud.librarys.views.refresh.PullToRefreshRecyclerView) pullToRefreshView).setOnScrollListener(new RecyclerViewVideoOnScrollListener(listView, imageLoader, true, true) {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                super.onScrolled(view, dx, dy);
            }

        });
    }

    @Override
    protected BaseSlideNewsView createSlideNewsView() {
        // Slideshow variant used by this list style.
        return new FiveSlideNewsView(currentActivity);
    }

    @Override
    protected void addNewsItems(List<NewItem> newsInfoList) {
        listAdapter.addItems(newsInfoList);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.five_fragment_newsitem;
    }
}
