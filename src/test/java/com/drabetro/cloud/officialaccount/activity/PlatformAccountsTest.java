/*
 * Drives the public-account screens under Robolectric against one CmsServer that the whole class
 * shares: it starts before the first test and stops after the last. Before each test a new member
 * signs in with a fresh mobile number, and its id is kept so assertions can read that member's
 * subscriptions and questions back through PlatformModules. Each test builds activities or
 * fragments, acts on their views, and then polls with waitFor until the screen or the server shows
 * the expected state. The static helpers walk the view tree, collect list views and recycler
 * lists, and read the items their adapters hold, so assertions compare account names and news
 * titles instead of rendered rows.
 */
package com.drabetro.cloud.officialaccount.activity;

import com.drabetro.cloud.activities.StartFlow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cmstopcloud.librarys.utils.LocationUtils;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;
import com.drabetro.cloud.activities.HotRankListActivity;
import com.drabetro.cloud.activities.JCWPickListActivity;
import com.drabetro.cloud.activities.JcwSameCityAcitivity;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.AppData;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.PopularityItemEntity;
import com.drabetro.cloud.entities.StartEntity;
import com.drabetro.cloud.officialaccount.entity.PlatformDetailEntity;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cnhubei.R;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import app.platform.PublicPlatformFragment;
import cmsstub.CmsServer;
import cmsstub.PlatformModules;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

/**
 * The public platform accounts: the platforms home and its lists, all accounts by category with
 * search, an account's page, subscribing and my subscriptions, asking an account.
 */
@RunWith(RobolectricTestRunner.class)
public class PlatformAccountsTest {

    /**
     * Shared by every test in the class. Server-side state one test leaves behind stays visible to
     * later tests, so assertions tied to a member go through memberId.
     */
    private static CmsServer cms;
    /**
     * Static so the count survives JUnit's new instance per test. Each sign-in then uses a
     * different mobile number.
     */
    private static int nextMobile = 0;
    /**
     * The id StartFlow.signIn returns for this test's member. Assertions compare it with what the
     * server recorded for subscriptions and questions.
     */
    private String memberId;

    @BeforeClass
    public static void startServer() throws IOException {
        cms = CmsServer.start(0).useForApp();
    }

    @AfterClass
    public static void stopServer() {
        cms.stop();
    }

    @Before
    public void signIn() throws Exception {
        Activity context = Robolectric.buildActivity(Activity.class).get();
        // Gives AppData a start entity whose supersetting object is empty, before any screen or
        // the sign-in reads it.
        AppData.getInstance().setStartEntity(JSON.parseObject("{\"start\":{\"supersetting\":{}}}", StartEntity.class), context);
        // Zero-pads the counter to eight digits after the 136 prefix. For example, the first test
        // gets "13600000001" and the second "13600000002".
        String mobile = String.format("136%08d", ++nextMobile);
        memberId = StartFlow.signIn(context, cms, mobile);
    }

    /**
     * Each poll advances the main looper by 100 ms of simulated time before checking the
     * condition. Posted callbacks and delayed work therefore run between checks, and a condition
     * that depends on them can turn true.
     */
    private static void waitFor(BooleanSupplier condition) {
        StartFlow.idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.getAsBoolean();
        }, 5000);
    }

    /**
     * Depth-first walk that puts a parent before its children. It appends to found and returns
     * that same list, so callers pass in a fresh list.
     */
    private static List<ListView> lists(View view, List<ListView> found) {
        if (view instanceof ListView) {
            found.add((ListView) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                lists(((ViewGroup) view).getChildAt(i), found);
            }
        }
        return found;
    }

    /** The accounts a screen lists, with the (plain) list that shows them. */
    private static List<PlatformDetailEntity> listed(Activity activity, ListView[] holder) {
        // Collects from the recycler lists first and then from the plain ListViews, so recycler
        // accounts come before ListView accounts in the result. Items of other types, such as
        // headers and type rows, are skipped.
        List<PlatformDetailEntity> accounts = new ArrayList<>();
        for (RecyclerViewWithHeaderFooter list : views(activity.getWindow().getDecorView(), RecyclerViewWithHeaderFooter.class, new ArrayList<RecyclerViewWithHeaderFooter>())) {
            // A recycler list that has no item adapter yet adds nothing, so the helper can be
            // polled before loading finishes.
            for (Object item : list.getItemAdapter() == null ? new ArrayList<Object>() : list.getItemAdapter().getList()) {
                if (item instanceof PlatformDetailEntity) {
                    accounts.add((PlatformDetailEntity) item);
                }
            }
        }
        for (ListView list : lists(activity.getWindow().getDecorView(), new ArrayList<ListView>())) {
            ListAdapter adapter = list.getAdapter();
            for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                if (adapter.getItem(i) instanceof PlatformDetailEntity) {
                    accounts.add((PlatformDetailEntity) adapter.getItem(i));
                    // holder[0] ends up as the last ListView that holds an account. A null holder
                    // skips this step.
                    if (holder != null) {
                        holder[0] = list;
                    }
                }
            }
        }
        return accounts;
    }

    /** The views of type under view, in layout order. */
    public static <T extends View> List<T> views(View view, Class<T> type, List<T> found) {
        // isInstance also matches subclasses of type, so asking for View would collect every view
        // under the root.
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                views(((ViewGroup) view).getChildAt(i), type, found);
            }
        }
        return found;
    }

    /** The titles of the news a recycler list of the screen holds. */
    private static List<String> newsTitles(View root) {
        List<String> titles = new ArrayList<>();
        for (RecyclerViewWithHeaderFooter list : views(root, RecyclerViewWithHeaderFooter.class, new ArrayList<RecyclerViewWithHeaderFooter>())) {
            // Only lists currently shown are read, which leaves out hidden pages. Every item of a
            // shown list is cast to NewItem, so a shown recycler holding any other item type would
            // throw.
            if (list.getItemAdapter() != null && list.isShown()) {
                for (Object item : list.getItemAdapter().getList()) {
                    titles.add(((NewItem) item).getTitle());
                }
            }
        }
        return titles;
    }

    /** The news of the category page an account's page shows. */
    private static List<String> shownNews(FragmentActivity page) {
        ViewPager pager = page.findViewById(R.id.platform_viewpager);
        // Returns an empty list while the pager has no adapter or no pages, so waitFor can keep
        // polling.
        if (pager.getAdapter() == null || pager.getAdapter().getCount() == 0) {
            return new ArrayList<>();
        }
        // Asks the FragmentPagerAdapter for the fragment at the pager's current position. A
        // fragment whose view is not created yet yields no titles.
        Fragment current = ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
        return current.getView() == null ? new ArrayList<String>() : newsTitles(current.getView());
    }

    private static List<String> names(List<PlatformDetailEntity> accounts) {
        List<String> names = new ArrayList<>();
        for (PlatformDetailEntity account : accounts) {
            names.add(account.getAccountName());
        }
        return names;
    }

    private static Intent started(Activity activity) {
        // Robolectric removes the intent it returns, so successive calls read successive launches,
        // and a call after the last launch returns null.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static GridView grid(PublicPlatformFragment home, int id) {
        GridView grid = home.getView().findViewById(id);
        // Falls back to an empty, unattached GridView when the id is not found yet. Its null
        // adapter lets the waitFor condition stay false instead of throwing.
        return grid != null ? grid : new GridView(home.getContext());
    }

    /** The platforms home as the home pager shows it for the platforms menu (app id 308), once its news are listed. */
    static PublicPlatformFragment openPlatformsHome() {
        // The fragment is hosted in the content view of a bare FragmentActivity. commitNow
        // attaches it at once, so getView is not null when the wait begins.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PublicPlatformFragment home = new PublicPlatformFragment();
        home.setArguments(new Bundle());
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, home).commitNow();
        // Returns only once the recycler lists show exactly four news titles.
        waitFor(() -> newsTitles(home.getView()).size() == 4);
        return home;
    }

    @Test
    @Config(qualifiers = "w480dp-h4000dp")
    public void platformsHomeShowsNewsCategoriesAndHotRank() {
        PublicPlatformFragment home = openPlatformsHome();
        FragmentActivity host = home.getActivity();
        // Waits for both the category grid and the hot-rank grid to have adapters before counting
        // their entries.
        waitFor(() -> grid(home, R.id.hot_cateryoy_grid).getAdapter() != null
                && grid(home, R.id.popularity_grid).getAdapter() != null);
        GridView categories = grid(home, R.id.hot_cateryoy_grid);
        GridView rank = grid(home, R.id.popularity_grid);

        assertEquals(Arrays.asList("武汉地铁新线今日开通", "社区食堂开到家门口", "周末江城天气晴好", "三峡大坝景区开放参观"), newsTitles(home.getView()));
        assertEquals(2, categories.getAdapter().getCount());
        assertEquals(3, rank.getAdapter().getCount());
        assertEquals("楚天都市报", ((PopularityItemEntity) rank.getAdapter().getItem(0)).account_name);

        // Clicks position 1 with id 1. The second category opens the area list for area_id "2",
        // while the first (position 0) opens the same-city screen.
        categories.performItemClick(null, 1, 1);
        Intent area = started(host);
        assertEquals(JCWPickListActivity.class.getName(), area.getComponent().getClassName());
        assertEquals("2", area.getStringExtra("area_id"));
        categories.performItemClick(null, 0, 0);
        assertEquals(JcwSameCityAcitivity.class.getName(), started(host).getComponent().getClassName());
        // Each started() call reads the launch from the click just before it, because the previous
        // intent has already been consumed.
        home.getView().findViewById(R.id.pop_more).performClick();
        assertEquals(HotRankListActivity.class.getName(), started(host).getComponent().getClassName());

        // Builds the area list from the captured intent so it receives area_id "2". The area is
        // then expected to list 宜昌发布 alone.
        JCWPickListActivity areaList = Robolectric.buildActivity(JCWPickListActivity.class, area).setup().get();
        waitFor(() -> !listed(areaList, null).isEmpty());
        assertEquals(Arrays.asList("宜昌发布"), names(listed(areaList, null)));
    }

    /** The geocoder of a phone in Yichang. */
    @Implements(Geocoder.class)
    public static class YichangGeocoder {
        /**
         * Reports a geocoder as present so that code which checks for one goes on to geocode.
         */
        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            // Ignores the coordinates and maxResults and always returns one address whose locality
            // is 宜昌.
            Address address = new Address(Locale.CHINA);
            address.setLocality("宜昌");
            return Arrays.asList(address);
        }
    }

    @Test
    @Config(shadows = YichangGeocoder.class)
    public void editorPicksSameCityAndHotRankVotes() {
        // The "isChooice" type extra opens the editor's-picks variant of the list, which is
        // expected to hold 长江日报 then 宜昌发布.
        Intent picks = new Intent().putExtra("type", "isChooice");
        JCWPickListActivity chosen = Robolectric.buildActivity(JCWPickListActivity.class, picks).setup().get();
        waitFor(() -> !listed(chosen, null).isEmpty());
        assertEquals(Arrays.asList("长江日报", "宜昌发布"), names(listed(chosen, null)));
        // findViewById returns the first button1 in the window, which is the button on the first
        // row (长江日报), whose account id the server records as "501".
        chosen.findViewById(android.R.id.button1).performClick();
        // the server keeps it, then its answer reaches the row
        waitFor(() -> PlatformModules.of(cms).subscriptions(memberId).contains("501") && listed(chosen, null).get(0).getIssubscribed() == 1);
        assertEquals(Arrays.asList("501"), PlatformModules.of(cms).subscriptions(memberId));
        assertEquals(1, listed(chosen, null).get(0).getIssubscribed());

        Application app = RuntimeEnvironment.getApplication();
        // Grants location permission, enables the network provider and pushes a fix, so
        // LocationUtils can obtain a location. The test waits for it before the same-city screen
        // opens.
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(30.69);
        fix.setLongitude(111.28);
        shadowOf(manager).simulateLocation(fix);
        LocationUtils.getInstance().location(app);
        waitFor(() -> LocationUtils.getInstance().getLocation() != null);
        // Because the shadow geocoder turns any fix into 宜昌, the same-city screen is expected to
        // list only 宜昌发布.
        JcwSameCityAcitivity sameCity = Robolectric.buildActivity(JcwSameCityAcitivity.class).setup().get();
        waitFor(() -> !listed(sameCity, null).isEmpty());
        assertEquals(Arrays.asList("宜昌发布"), names(listed(sameCity, null)));

        HotRankListActivity rank = Robolectric.buildActivity(HotRankListActivity.class).setup().get();
        // Reads the first ListView in the rank screen's window. The wait then holds until it shows
        // three rows.
        ListView rows = views(rank.getWindow().getDecorView(), ListView.class, new ArrayList<ListView>()).get(0);
        waitFor(() -> rows.getAdapter().getCount() == 3);
        PopularityItemEntity last = (PopularityItemEntity) rows.getAdapter().getItem(2);
        assertEquals("长江日报", last.account_name);
        assertEquals("10", last.hotnum);
        // Inflates a fresh row view for position 2 and clicks its vote control. The adapter's item
        // changes from hotnum "10" to "11", with had_hot set to "1".
        rows.getAdapter().getView(2, null, rows).findViewById(R.id.rank_item_state).performClick();
        waitFor(() -> "11".equals(((PopularityItemEntity) rows.getAdapter().getItem(2)).hotnum));
        PopularityItemEntity voted = (PopularityItemEntity) rows.getAdapter().getItem(2);
        assertEquals("11", voted.hotnum);
        assertEquals("1", voted.had_hot);

        // one vote a member: a second is refused with the server's word, the count stays
        rows.getAdapter().getView(2, null, rows).findViewById(R.id.rank_item_state).performClick();
        // The refusal is read from the latest toast, and hotnum stays "11".
        waitFor(() -> "已经打过榜了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("已经打过榜了", ShadowToast.getTextOfLatestToast());
        assertEquals("11", ((PopularityItemEntity) rows.getAdapter().getItem(2)).hotnum);
    }

    @Test
    public void accountsByCategoryAndSearch() {
        PlatformMoreActivity more = Robolectric.buildActivity(PlatformMoreActivity.class).setup().get();
        ListView types = more.findViewById(R.id.lv_platform_type);
        // Waits for three type rows and a non-empty account list, so the assertion that follows
        // sees the first type's accounts.
        waitFor(() -> types.getAdapter() != null && types.getAdapter().getCount() == 3 && !listed(more, null).isEmpty());
        // the first type is the recommended accounts, then one an area
        assertEquals(Arrays.asList("长江日报", "宜昌发布"), names(listed(more, null)));

        EditText word = more.findViewById(R.id.et_search);
        word.requestFocus();
        // A search word made only of whitespace is refused with the input_search_content toast. A
        // single idle is enough here because no request is made.
        word.setText(" ");
        word.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(more.getString(R.string.input_search_content), ShadowToast.getTextOfLatestToast());
        word.setText("宜昌");
        word.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> names(listed(more, null)).equals(Arrays.asList("宜昌发布")));
        assertEquals(Arrays.asList("宜昌发布"), names(listed(more, null)));
        // a search finds the accounts that are not recommended too
        word.setText("楚天");
        word.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> names(listed(more, null)).equals(Arrays.asList("楚天都市报")));
        assertEquals(Arrays.asList("楚天都市报"), names(listed(more, null)));
        // no match: the empty state shows, and no earlier row stays
        word.setText("无此号");
        // A word with no match must replace the earlier results with the load_fail_null text,
        // leaving no account in any list.
        word.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> StartFlow.visibleTexts(more.getWindow().getDecorView()).contains(more.getString(R.string.load_fail_null)));
        assertTrue(StartFlow.visibleTexts(more.getWindow().getDecorView()).contains(more.getString(R.string.load_fail_null)));
        assertTrue(listed(more, null).isEmpty());

        // Cancelling the search returns to browsing by type. The second type (position 1) then
        // lists 长江日报 and 楚天都市报.
        more.findViewById(R.id.search_cancel).performClick();
        types.performItemClick(null, 1, 1);
        waitFor(() -> names(listed(more, null)).equals(Arrays.asList("长江日报", "楚天都市报")));
        assertEquals(Arrays.asList("长江日报", "楚天都市报"), names(listed(more, null)));
    }

    @Test
    public void accountPageShowsItsNewsAndSubscribesForMySubscriptions() {
        Intent intent = new Intent().putExtra("accountid", "501");
        PublicPlatformDetailActivity page = Robolectric.buildActivity(PublicPlatformDetailActivity.class, intent).setup().get();
        LinearLayout tabs = page.findViewById(R.id.tab_layout);
        // Waits for three tab views and two news items in the current page, so the account header
        // and the first category have both loaded.
        waitFor(() -> tabs.getChildCount() == 3 && shownNews(page).size() == 2);
        assertEquals("长江日报", ((TextView) page.findViewById(R.id.tv_name)).getText().toString());
        assertEquals(Arrays.asList("武汉地铁新线今日开通", "社区食堂开到家门口"), shownNews(page));
        // Clicking the third tab switches the pager to a category that holds only one of the
        // account's news items.
        tabs.getChildAt(2).performClick();
        waitFor(() -> shownNews(page).equals(Arrays.asList("社区食堂开到家门口")));
        assertEquals(Arrays.asList("社区食堂开到家门口"), shownNews(page));

        TextView attention = page.findViewById(R.id.tv_attention);
        // The same control toggles the subscription. The first click subscribes and changes the
        // label to attentioned_label, and the second click, further on, unsubscribes and restores
        // attention_label.
        attention.performClick();
        PlatformModules platforms = PlatformModules.of(cms);
        waitFor(() -> platforms.subscriptions(memberId).contains("501") && page.getString(R.string.attentioned_label).equals(attention.getText().toString()));
        assertEquals(Arrays.asList("501"), platforms.subscriptions(memberId));

        // My subscriptions is then expected to list only 长江日报, the account just subscribed.
        MySubscriptionActivity mine = Robolectric.buildActivity(MySubscriptionActivity.class).setup().resume().get();
        waitFor(() -> !listed(mine, null).isEmpty());
        assertEquals(Arrays.asList("长江日报"), names(listed(mine, null)));
        // searching my subscriptions: focus clears the list, the search fills it with the matches
        EditText word = mine.findViewById(R.id.et_search);
        // Focusing the search field clears the list before any word is entered, so the empty check
        // passes without waiting.
        word.requestFocus();
        assertTrue(listed(mine, null).isEmpty());
        word.setText("长江");
        word.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> !listed(mine, null).isEmpty());
        assertEquals(Arrays.asList("长江日报"), names(listed(mine, null)));

        attention.performClick();
        waitFor(() -> platforms.subscriptions(memberId).isEmpty() && page.getString(R.string.attention_label).equals(attention.getText().toString()));
        assertTrue(platforms.subscriptions(memberId).isEmpty());
        MySubscriptionActivity after = Robolectric.buildActivity(MySubscriptionActivity.class).setup().get();
        // Waits for the loading view to stop rather than for the list, because an empty list is
        // also the state before loading ends.
        waitFor(() -> !((LoadingView) after.findViewById(R.id.loading_view)).isLoading());
        assertTrue(listed(after, null).isEmpty());
    }

    @Test
    public void newsItemShowsWithItsAccountAndSharesItsLink() {
        Intent intent = new Intent().putExtra("contentid", "9602");
        PlatformNewsDetailActivity news = Robolectric.buildActivity(PlatformNewsDetailActivity.class, intent).setup().get();
        TextView title = news.findViewById(R.id.news_title);
        waitFor(() -> "社区食堂开到家门口".equals(title.getText().toString()));
        assertEquals("社区食堂开到家门口", title.getText().toString());
        assertEquals("长江日报", ((TextView) news.findViewById(R.id.platform_name)).getText().toString());

        // Counts the share records before the click, so the assertions read only the record the
        // click adds. Each record pairs a platform name with its ShareParams.
        int before = ShareSDK.getSharedRecords().size();
        news.findViewById(R.id.wechat_share).performClick();
        List<Object[]> shared = ShareSDK.getSharedRecords();
        assertEquals(before + 1, shared.size());
        assertEquals(Wechat.NAME, shared.get(before)[0]);
        // The shared link is built from the server root plus ctmedia/news/<contentid>.html. For
        // content 9602 that is rootUrl + "ctmedia/news/9602.html".
        assertEquals(cms.rootUrl() + "ctmedia/news/9602.html", ((Platform.ShareParams) shared.get(before)[1]).getUrl());
    }

    @Test
    @Config(qualifiers = "w480dp-h4000dp")
    public void subscribedAccountShowsInMySubscriptions() {
        // the platforms home's row opens all the accounts and my subscriptions
        PublicPlatformFragment home = openPlatformsHome();
        home.getView().findViewById(R.id.subscribe_more_ll).performClick();
        Intent all = started(home.getActivity());
        assertEquals(PlatformMoreActivity.class.getName(), all.getComponent().getClassName());
        PlatformMoreActivity more = Robolectric.buildActivity(PlatformMoreActivity.class, all).setup().get();
        // Receives the ListView that holds the accounts, so a row view can be inflated from its
        // adapter.
        ListView[] holder = new ListView[1];
        waitFor(() -> !listed(more, null).isEmpty());
        List<PlatformDetailEntity> accounts = listed(more, holder);
        assertTrue(accounts.size() > 0);
        // The entity is the adapter's own item. The wait below can see its issubscribed flag
        // change only because the subscribe click updates this same object.
        PlatformDetailEntity first = accounts.get(0);
        assertEquals(0, first.getIssubscribed());

        ListAdapter adapter = holder[0].getAdapter();
        int position = 0;
        // Skips leading items that are not accounts. The loop relies on the earlier check that at
        // least one account is listed.
        while (!(adapter.getItem(position) instanceof PlatformDetailEntity)) {
            position++;
        }
        // Inflates a fresh row for that position and clicks its button1 to subscribe.
        View row = adapter.getView(position, null, holder[0]);
        row.findViewById(android.R.id.button1).performClick();
        PlatformModules platforms = PlatformModules.of(cms);
        waitFor(() -> platforms.subscriptions(memberId).contains(first.getAccountId()) && first.getIssubscribed() == 1);
        assertEquals(1, first.getIssubscribed());

        home.getView().findViewById(R.id.my_subscription_ll).performClick();
        Intent own = started(home.getActivity());
        assertEquals(MySubscriptionActivity.class.getName(), own.getComponent().getClassName());
        // Built from the intent the home's row started. The member's only subscription is expected
        // to be the account just subscribed.
        MySubscriptionActivity mine = Robolectric.buildActivity(MySubscriptionActivity.class, own).setup().get();
        waitFor(() -> !listed(mine, null).isEmpty());
        List<PlatformDetailEntity> subscribed = listed(mine, null);
        assertEquals(1, subscribed.size());
        assertEquals(first.getAccountName(), subscribed.get(0).getAccountName());
    }

    @Test
    public void emptyQuestionIsRefusedAndNotSent() {
        android.content.Intent intent = new android.content.Intent();
        intent.putExtra("accountid", "501");
        intent.putExtra("type", "ASK");
        PlatformQaEditActivity editor = Robolectric.buildActivity(PlatformQaEditActivity.class, intent).setup().get();
        ((android.widget.EditText) editor.findViewById(android.R.id.edit)).setText("  ");
        // Takes the count of ctmedia questions before sending, so the check can show that the
        // whitespace-only question adds nothing.
        int asked = PlatformModules.of(cms).questions("ctmedia").size();
        editor.findViewById(android.R.id.button1).performClick();
        // The refusal toast is shown without a request, so a single idle is enough before checking
        // the toast and the count.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(editor.getString(R.string.content_null_hint), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals(asked, PlatformModules.of(cms).questions("ctmedia").size());

        ((android.widget.EditText) editor.findViewById(android.R.id.edit)).setText("请问报纸怎么订阅？");
        editor.findViewById(android.R.id.button1).performClick();
        // A real question is appended at index asked, carries this test's memberId, and closes the
        // editor.
        waitFor(() -> PlatformModules.of(cms).questions("ctmedia").size() == asked + 1 && editor.isFinishing());
        assertEquals("请问报纸怎么订阅？", PlatformModules.of(cms).questions("ctmedia").get(asked).getString("question"));
        assertEquals(memberId, PlatformModules.of(cms).questions("ctmedia").get(asked).getString("memberId"));
        assertTrue(editor.isFinishing());
    }
}
