/*
 * Drives AskSearchActivity against a CmsServer that is started once for the class and shared by
 * both tests. Each search types words into the search field and fires the keyboard's search action
 * on the search view. The test then polls either the result list's PlatformAdapter or the server's
 * recorded requests. The server keeps its request history across tests, so the blank-search test
 * compares a count taken before and after rather than expecting zero.
 */
package com.drabetro.cloud.askpoliticsaccount.activities;

import com.drabetro.cloud.activities.StartFlow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import app.adapter.PlatformAdapter;

import com.cmstopcloud.librarys.views.refresh.PullToRefreshRecyclerView;
import com.drabetro.cloud.askpoliticsaccount.view.AskSearchView;
import com.drabetro.cnhubei.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import cmsstub.CmsServer;

/** Searching the questions asked of the government, against the stand-in server's ask API. */
@RunWith(RobolectricTestRunner.class)
public class AskSearchTest {

    /**
     * Shared by both tests, so requests made by one test are still in its log during the other.
     */
    private static CmsServer cms;

    @BeforeClass
    public static void startServer() throws IOException {
        cms = CmsServer.start(0).useForApp();
    }

    @AfterClass
    public static void stopServer() {
        cms.stop();
    }

    /**
     * Passes on StartFlow.idleUntil's result with a 5000 ms limit; only the first test asserts
     * that result.
     */
    private static boolean waitFor(BooleanSupplier condition) {
        return StartFlow.idleUntil(condition, 5000);
    }

    private static AskSearchActivity search(String words) {
        AskSearchActivity activity = Robolectric.buildActivity(AskSearchActivity.class).setup().get();
        searchAgain(activity, words);
        return activity;
    }

    /**
     * Calls onEditorAction directly with IME_ACTION_SEARCH and a null key event, as the keyboard's
     * search key would, then idles the main looper so work posted by the action runs; the server's
     * reply may come later, so callers still wait.
     */
    private static void searchAgain(AskSearchActivity activity, String words) {
        AskSearchView searchView = activity.findViewById(R.id.search_view);
        EditText edit = activity.findViewById(R.id.et_search);
        edit.setText(words);
        searchView.onEditorAction(edit, EditorInfo.IME_ACTION_SEARCH, null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void searchingShowsTheQuestionsHoldingTheWords() {
        AskSearchActivity activity = search("公交");
        final PullToRefreshRecyclerView list = activity.findViewById(R.id.ask_politics);
        assertTrue(waitFor(() -> {
            PlatformAdapter adapter = (PlatformAdapter) list.getRefreshableView().getItemAdapter();
            // The adapter can still be null before the first response arrives, hence the null
            // check before reading its size.
            return adapter != null && adapter.getDataSize() == 1;
        }));
        PlatformAdapter adapter = (PlatformAdapter) list.getRefreshableView().getItemAdapter();
        assertEquals("公交站台缺少遮雨棚", adapter.getItem(0).getTitle());
        assertEquals("已回复", adapter.getItem(0).getStatus_str());
        // The word reaches the server unchanged as the searchkey parameter of the last ask/search
        // request.
        assertEquals("公交", cms.lastRequest("ask/search").param("searchkey"));

        // A second word on the same screen shows its own results in place of the first's.
        searchAgain(activity, "夜市");
        // The adapter captured after the first search is reused, so this proves the same list now
        // holds the second word's single result; checking the last searchkey as well keeps a
        // leftover first result from passing.
        assertTrue(waitFor(() -> "夜市".equals(cms.lastRequest("ask/search").param("searchkey"))
                && adapter.getDataSize() == 1 && "西陵区夜市噪音扰民".equals(adapter.getItem(0).getTitle())));
        // A new word starts again at page 1, not at the page after the first search's.
        assertEquals("1", cms.lastRequest("ask/search").param("page"));
    }

    @Test
    public void aBlankSearchIsRefusedWithoutAsking() {
        // Count taken before the search, since the shared server may already hold searches from
        // the other test.
        int asked = searches();
        AskSearchActivity activity = search("   ");
        // The condition never holds, so this only lets pending work run until the time limit,
        // giving a request time to reach the server had one been sent.
        waitFor(() -> false);
        assertEquals(activity.getString(R.string.input_search_content), ShadowToast.getTextOfLatestToast());
        assertEquals(asked, searches());
    }

    /**
     * Counts every recorded request whose path ends in "/search", not only ask/search ones, so any
     * search call at all would change the total.
     */
    private static int searches() {
        int count = 0;
        for (CmsServer.Request request : cms.requests()) {
            if (request.path.endsWith("/search")) {
                count++;
            }
        }
        return count;
    }
}
