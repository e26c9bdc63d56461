package com.drabetro.cloud.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.views.LoadingView;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshListView;
import com.drabetro.cnhubei.R;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import cmsstub.CmsServer;

/** Searching news from the search screen against the stand-in server's news. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class SearchNewsTest {

    private static final long WAIT_MS = 5000;
    private static CmsServer cms;

    @BeforeClass
    public static void startServer() throws Exception {
        cms = CmsServer.start(0).useForApp();
    }

    @AfterClass
    public static void stopServer() {
        cms.stop();
    }

    @Before
    public void newDevice() {
        StartFlow.freshProcess();
        ShadowToast.reset();
    }

    private static ListAdapter results(SearchNewsActivity screen) {
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.searchnews_listview)).getRefreshableView();
        return list.getAdapter();
    }

    private static void search(SearchNewsActivity screen, String keyword) {
        EditText input = (EditText) screen.findViewById(R.id.searchnews_input);
        input.setText(keyword);
        screen.onEditorAction(input, EditorInfo.IME_ACTION_SEARCH, null);
    }

    @Test
    public void aKeywordListsTheMatchingTitles() {
        SearchNewsActivity screen = Robolectric.buildActivity(CardSearchNewsActivity.class).setup().get();
        search(screen, "省政府");
        assertTrue("results are listed", StartFlow.idleUntil(() -> results(screen).getCount() > 0, WAIT_MS));
        for (int i = 0; i < results(screen).getCount(); i++) {
            Object item = results(screen).getItem(i);
            if (item instanceof NewItem) {
                assertTrue(((NewItem) item).getTitle() + ((NewItem) item).getSummary(),
                        (((NewItem) item).getTitle() + ((NewItem) item).getSummary()).contains("省政府"));
            }
        }
        // the hot words are asked on the same API, possibly after the search: look for the search itself
        assertTrue(cms.requests().stream().anyMatch(r -> r.path.endsWith("/search")
                && "省政府".equals(r.param("keyword"))));
    }

    @Test
    public void anEmptyKeywordIsRefusedWithoutAsking() {
        SearchNewsActivity screen = Robolectric.buildActivity(SearchNewsActivity.class).setup().get();
        int before = cms.requests().size();
        search(screen, "   ");
        StartFlow.idleUntil(() -> false, 300);
        assertEquals(screen.getString(R.string.input_search_content), ShadowToast.getTextOfLatestToast());
        assertFalse(cms.requests().subList(before, cms.requests().size()).stream()
                .anyMatch(r -> r.path.endsWith("/search")));
    }

    @Test
    public void noResultsShowTheNoDataState() {
        SearchNewsActivity screen = Robolectric.buildActivity(SearchNewsActivity.class).setup().get();
        search(screen, "不存在的关键词");
        LoadingView loading = (LoadingView) screen.findViewById(R.id.loading_view);
        assertTrue(StartFlow.idleUntil(() -> loading.isShown() && !loading.isLoading(), WAIT_MS));
        assertFalse(screen.findViewById(R.id.searchnews_listview).isShown());
    }
}
