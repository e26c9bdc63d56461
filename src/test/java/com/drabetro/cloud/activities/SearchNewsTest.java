/*
 * Exercises the two search screens against the server's /search API. SearchNewsActivity is
 * searched by the keyboard action, the search icon or a hot word, and its results are checked to
 * contain the keyword in title or summary. FiveSearchNewsActivity shows hot words and a
 * recent-search history in one RecyclerView of title rows each followed by a FlowLayout of chips.
 * History must survive StartFlow.freshProcess() and be removable through a confirm dialog.
 * Requests are recorded on the shared server, so checks look only at those made after a saved
 * index.
 */
package com.drabetro.cloud.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.drabetro.cloud.adapters.SearchHistoryHotAdapter;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.views.FlowLayout;
import com.drabetro.cloud.views.HotWordsView;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cmsstub.CmsServer;

import java.util.ArrayList;
import java.util.List;

/** Searching news from the search screen against the stand-in server's news. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class SearchNewsTest {

    /**
     * Upper bound for every wait on server data.
     */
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
        // Clears the latest toast so one left by an earlier test cannot satisfy this test's toast
        // checks.
        ShadowToast.reset();
    }

    private static ListAdapter results(SearchNewsActivity screen) {
        // Results live in the refreshable ListView inside the pull-to-refresh wrapper.
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.searchnews_listview)).getRefreshableView();
        return list.getAdapter();
    }

    /** The news items listed (the list's adapter also counts its loading footer). */
    private static int newsShown(SearchNewsActivity screen) {
        int count = 0;
        for (int i = 0; i < results(screen).getCount(); i++) {
            if (results(screen).getItem(i) instanceof NewItem) {
                count++;
            }
        }
        return count;
    }

    private static void search(SearchNewsActivity screen, String keyword) {
        EditText input = (EditText) screen.findViewById(R.id.searchnews_input);
        input.setText(keyword);
        // Calls the screen's editor listener directly with IME_ACTION_SEARCH and no key event, as
        // the keyboard's search key would.
        screen.onEditorAction(input, EditorInfo.IME_ACTION_SEARCH, null);
    }

    @Test
    public void theCardHomesSearchBarOpensTheSearchAndAKeywordListsTheMatchingTitles() {
        // Home template 4 has the card home's search bar.
        Activity home = StartFlow.openHome(4);
        home.findViewById(R.id.rl_search).performClick();
        Intent opened = StartFlow.nextStarted();
        assertEquals(CardSearchNewsActivity.class.getName(), opened.getComponent().getClassName());
        // The card search screen is cast to SearchNewsActivity and driven through the same
        // helpers.
        SearchNewsActivity screen = (SearchNewsActivity) StartFlow.open(opened).get();
        search(screen, "省政府");
        assertTrue("results are listed", StartFlow.idleUntil(() -> newsShown(screen) > 0, WAIT_MS));
        for (int i = 0; i < results(screen).getCount(); i++) {
            Object item = results(screen).getItem(i);
            if (item instanceof NewItem) {
                // Every result must contain the keyword in its title or summary; the concatenation
                // is also the failure message.
                assertTrue(((NewItem) item).getTitle() + ((NewItem) item).getSummary(),
                        (((NewItem) item).getTitle() + ((NewItem) item).getSummary()).contains("省政府"));
            }
        }
        // the hot words are asked on the same API, possibly after the search: look for the search itself
        assertTrue(searchedFor("省政府", 0));
    }

    @Test
    public void theSearchIconSearchesForTheTypedKeyword() {
        SearchNewsActivity screen = Robolectric.buildActivity(SearchNewsActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.searchnews_input)).setText("省政府");
        screen.findViewById(R.id.tv_search_icon).performClick();
        assertTrue("results are listed", StartFlow.idleUntil(() -> newsShown(screen) > 0, WAIT_MS));
        for (int i = 0; i < results(screen).getCount(); i++) {
            if (results(screen).getItem(i) instanceof NewItem) {
                NewItem item = (NewItem) results(screen).getItem(i);
                assertTrue(item.getTitle() + item.getSummary(), (item.getTitle() + item.getSummary()).contains("省政府"));
            }
        }
    }

    @Test
    public void anEmptyKeywordIsRefusedWithoutAsking() {
        SearchNewsActivity screen = Robolectric.buildActivity(SearchNewsActivity.class).setup().get();
        // Index of the first request this test could make.
        int before = cms.requests().size();
        search(screen, "   ");
        // A condition that never holds just idles the app for 300 ms.
        StartFlow.idleUntil(() -> false, 300);
        assertEquals(screen.getString(R.string.input_search_content), ShadowToast.getTextOfLatestToast());
        // Hot-word requests also go to /search with modules starting "recommendwords", so only
        // other /search requests count as a search.
        assertFalse(cms.requests().subList(before, cms.requests().size()).stream()
                .anyMatch(r -> r.path.endsWith("/search") && !r.param("modules").startsWith("recommendwords")));

        // The five-template search bar refuses it the same way, and keeps nothing in the history.
        FiveSearchNewsActivity five = Robolectric.buildActivity(FiveSearchNewsActivity.class).setup().get();
        EditText input = (EditText) five.findViewById(R.id.et_search);
        input.setText("  ");
        // Resets the toast so the earlier refusal cannot pass the next check.
        ShadowToast.reset();
        // Sends the search action through the EditText itself, reaching the five-template screen's
        // listener.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        StartFlow.idleUntil(() -> false, 300);
        assertEquals(five.getString(R.string.input_search_content), ShadowToast.getTextOfLatestToast());
        assertFalse("only the hot words are asked", cms.requests().subList(before, cms.requests().size()).stream()
                .anyMatch(r -> r.path.endsWith("/search") && !r.param("modules").startsWith("recommendwords")));
        // The refused keyword must not appear under the recent searches.
        assertTrue(wordsUnder((RecyclerView) five.findViewById(R.id.search_history_hot_recyclerview),
                five.getString(R.string.recent_search)).isEmpty());
    }

    @Test
    public void noResultsShowTheNoDataState() {
        SearchNewsActivity screen = Robolectric.buildActivity(SearchNewsActivity.class).setup().get();
        search(screen, "不存在的关键词");
        LoadingView loading = (LoadingView) screen.findViewById(R.id.loading_view);
        // No results leave the loading view shown with loading finished, the no-data state.
        assertTrue(StartFlow.idleUntil(() -> loading.isShown() && !loading.isLoading(), WAIT_MS));
        assertFalse(screen.findViewById(R.id.searchnews_listview).isShown());
    }

    /** The chips shown under the section titled title on the five-template search page; empty if none. */
    private static List<TextView> wordsUnder(RecyclerView sections, String title) {
        List<TextView> chips = new ArrayList<>();
        // Checks consecutive children: a shown ViewGroup title row whose first child's text is
        // title, followed by a shown FlowLayout whose children are the chips. Only children the
        // RecyclerView has laid out are seen.
        for (int i = 0; i + 1 < sections.getChildCount(); i++) {
            View header = sections.getChildAt(i);
            if (header.isShown() && header instanceof ViewGroup && !(header instanceof FlowLayout)
                    && title.equals(((TextView) ((ViewGroup) header).getChildAt(0)).getText().toString())
                    && sections.getChildAt(i + 1) instanceof FlowLayout && sections.getChildAt(i + 1).isShown()) {
                FlowLayout words = (FlowLayout) sections.getChildAt(i + 1);
                for (int j = 0; j < words.getChildCount(); j++) {
                    chips.add((TextView) words.getChildAt(j));
                }
            }
        }
        return chips;
    }

    /**
     * The chip whose text equals word, or null when none does.
     */
    private static TextView chip(List<TextView> chips, String word) {
        for (TextView chip : chips) {
            if (word.equals(chip.getText().toString())) {
                return chip;
            }
        }
        return null;
    }

    /**
     * Whether any /search request since that index carried keyword as its "keyword" parameter.
     */
    private static boolean searchedFor(String keyword, int since) {
        return cms.requests().subList(since, cms.requests().size()).stream()
                .anyMatch(r -> r.path.endsWith("/search") && keyword.equals(r.param("keyword")));
    }

    @Test
    public void aHotWordSearchesAndIsKeptInTheHistoryUntilCleared() {
        FiveSearchNewsActivity screen = Robolectric.buildActivity(FiveSearchNewsActivity.class).setup().get();
        RecyclerView sections = (RecyclerView) screen.findViewById(R.id.search_history_hot_recyclerview);
        String hot = screen.getString(R.string.hot_search);
        String recent = screen.getString(R.string.recent_search);
        // Hot words come from the server, so the test waits for the "长江" chip.
        assertTrue("the server's hot words show", StartFlow.idleUntil(
                () -> chip(wordsUnder(sections, hot), "长江") != null, WAIT_MS));
        assertTrue("no history yet", wordsUnder(sections, recent).isEmpty());
        int before = cms.requests().size();
        chip(wordsUnder(sections, hot), "长江").performClick();
        // A hot word both searches and switches the screen to its results view.
        assertTrue("a tap searches for the word", StartFlow.idleUntil(() -> searchedFor("长江", before)
                && screen.findViewById(R.id.pull_to_recyclerview).isShown(), WAIT_MS));

        // A later visit shows the word under the recent searches, and a tap on it searches again.
        StartFlow.freshProcess();
        // The history is read back in a new process, so it must have been stored on the device.
        FiveSearchNewsActivity again = Robolectric.buildActivity(FiveSearchNewsActivity.class).setup().get();
        RecyclerView kept = (RecyclerView) again.findViewById(R.id.search_history_hot_recyclerview);
        assertTrue("the history is kept on the device", StartFlow.idleUntil(
                () -> chip(wordsUnder(kept, recent), "长江") != null && !wordsUnder(kept, hot).isEmpty(), WAIT_MS));
        int beforeAgain = cms.requests().size();
        chip(wordsUnder(kept, recent), "长江").performClick();
        assertTrue(StartFlow.idleUntil(() -> searchedFor("长江", beforeAgain), WAIT_MS));
        // Data item 1 holds the recent searches; searching "长江" again keeps a single entry.
        assertEquals("a word searched again is kept once", List.of("长江"),
                ((SearchHistoryHotAdapter) kept.getAdapter()).getData().get(1).contents);

        // Clearing asks first, then removes the history for good; the hot words stay.
        StartFlow.freshProcess();
        FiveSearchNewsActivity third = Robolectric.buildActivity(FiveSearchNewsActivity.class).setup().get();
        RecyclerView cleared = (RecyclerView) third.findViewById(R.id.search_history_hot_recyclerview);
        assertTrue(StartFlow.idleUntil(() -> !wordsUnder(cleared, recent).isEmpty(), WAIT_MS));
        for (int i = 0; i < cleared.getChildCount(); i++) {
            View header = cleared.getChildAt(i);
            if (!(header instanceof FlowLayout)
                    && recent.equals(((TextView) ((ViewGroup) header).getChildAt(0)).getText().toString())) {
                ((ViewGroup) header).getChildAt(1).performClick();
            }
        }
        // Clearing asks first; confirming the dialog removes the history.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        assertTrue(StartFlow.idleUntil(() -> wordsUnder(cleared, recent).isEmpty()
                && chip(wordsUnder(cleared, hot), "长江") != null, WAIT_MS));
        // Another fresh process shows the clearing was stored, not only shown.
        StartFlow.freshProcess();
        FiveSearchNewsActivity fourth = Robolectric.buildActivity(FiveSearchNewsActivity.class).setup().get();
        RecyclerView none = (RecyclerView) fourth.findViewById(R.id.search_history_hot_recyclerview);
        assertTrue(StartFlow.idleUntil(() -> !wordsUnder(none, hot).isEmpty(), WAIT_MS));
        assertTrue("the cleared history stays cleared", wordsUnder(none, recent).isEmpty());
    }

    @Test
    public void aHotWordOnTheSearchScreenSearchesForIt() {
        SearchNewsActivity screen = Robolectric.buildActivity(SearchNewsActivity.class).setup().get();
        HotWordsView hotWords = (HotWordsView) screen.findViewById(R.id.hot_words_view);
        // The hot words view's second child holds its word chips.
        FlowLayout words = (FlowLayout) ((ViewGroup) hotWords).getChildAt(1);
        assertTrue(StartFlow.idleUntil(() -> words.getChildCount() > 0, WAIT_MS));
        TextView first = (TextView) words.getChildAt(0);
        String word = first.getText().toString();
        first.performClick();
        assertTrue(StartFlow.idleUntil(() -> newsShown(screen) > 0, WAIT_MS));
        // A tapped hot word is also written into the search input.
        assertEquals(word, ((EditText) screen.findViewById(R.id.searchnews_input)).getText().toString());
        assertFalse("the hot words give way to the results", hotWords.isShown());
        assertTrue(searchedFor(word, 0));
    }
}
