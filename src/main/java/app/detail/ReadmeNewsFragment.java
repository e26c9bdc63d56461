/*
 * Fills a refreshable list with a menu's readme sections through the RefreshListFragment hooks.
 * initData resolves the menu id and page source from the arguments, and createAdapter hands the
 * adapter the read record stored for that menu. requestPage fetches every section in one call and
 * reports the result back through onPageLoaded or onPageFailed.
 */
package app.detail;

import android.os.Bundle;
import android.view.View;

import app.column.RefreshListFragment;
import app.news.share.ReadRecordUtils;

import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;
import com.cmstopcloud.librarys.views.refresh.RefreshItemListener;
import com.drabetro.cloud.adapters.ReadmeNewsAdapter;
import com.drabetro.cloud.entities.MenuChildEntity;
import com.drabetro.cloud.entities.ReadmeNewsItemEntity;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;

import java.util.List;

/**
 * A "readme" channel: the sections the server lists for the menu (requestReadmeList), drawn by
 * ReadmeNewsAdapter as rows of news cards or titled video grids whose "more" opens the section's
 * video grid. The items read are kept per menu.
 */
public class ReadmeNewsFragment extends RefreshListFragment<ReadmeNewsItemEntity> {
    private int menuId;
    private String pageSource;

    @Override
    protected void initData(Bundle savedInstanceState) {
        if (getArguments() != null) {
            MenuChildEntity menuChild = BaseNewsListFragment.toMenuChild(getArguments().getSerializable("entity"));
            // When toMenuChild gives null, menuId is 0, and that 0 then keys both the read record
            // and the request.
            menuId = menuChild == null ? 0 : menuChild.getMenuid();
            pageSource = getArguments().getString("pageSource");
        }
    }

    @Override
    protected RefreshItemListener<ReadmeNewsItemEntity> createAdapter(RecyclerViewWithHeaderFooter listView) {
        ReadmeNewsAdapter readmeAdapter = new ReadmeNewsAdapter(currentActivity, pageSource);
        // The read record is attached as the adapter is made, before any page arrives.
        readmeAdapter.setReadData(ReadRecordUtils.getReadRecord(currentActivity, menuId), menuId);
        return readmeAdapter;
    }

    @Override
    protected OpenCmsClient requestPage(int page, int pageSize) {
        // page and pageSize are not sent: every request, first or refresh, asks for the menu's
        // whole section list.
        return CTMediaCloudRequest.getInstance().requestReadmeList(menuId, Sections.class, new CmsSubscriber<Sections>(currentActivity) {
            @Override
            public void onSuccess(Sections sections) {
                // A null answer passes null on to onPageLoaded rather than failing.
                onPageLoaded(sections == null ? null : sections.getLists(), false);
            }

            @Override
            public void onFailure(String error) {
                onPageFailed();
            }
        });
    }

    /** A section's own rows take the taps. */
    @Override
    protected void onItemClicked(ReadmeNewsItemEntity item, int position, View view) {
    }

    /** The server's answer: the menu's sections. */
    public static class Sections {
        /**
         * Filled from the response, since Sections is the answer type given to requestReadmeList.
         */
        private List<ReadmeNewsItemEntity> lists;

        public List<ReadmeNewsItemEntity> getLists() {
            return lists;
        }

        public void setLists(List<ReadmeNewsItemEntity> lists) {
            this.lists = lists;
        }
    }
}
