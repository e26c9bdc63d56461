/*
 * Drives the app under Robolectric through its start, from the launcher and privacy declaration
 * past the poster and guide to the home screen, and then through the home screens' menus, tabs and
 * news lists, checking both what shows and what the app asks the CmsServer for. One server is
 * started for the whole class and its request log is shared, so tests compare with a count taken
 * before acting or with the latest request of a kind. The home template the server names is set
 * through the StartModules.TEMPLATE_PROPERTY system property, which is cleared before and after
 * each test and after the class. Each test begins with StartFlow.freshProcess(), and most then set
 * the template, reach the home through StartFlow helpers and open the intents the screens start.
 */
package com.drabetro.cloud.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import app.detail.ChannelTitleBar;
import app.detail.FindFragment;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshListView;
import com.drabetro.cloud.adapters.MenuPagerAdapter2;
import com.drabetro.cloud.base.CmsCloudApplication;
import com.drabetro.cloud.entities.MenuEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.views.RoundProgressBar;
import com.drabetro.cloud.views.TopSearchViewFive;
import com.drabetro.cnhubei.R;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import cmsstub.CmsServer;
import cmsstub.StartModules;

/**
 * The start (launcher, splash, privacy declaration, launch poster, guide, home of the server's
 * template) and a home screen's news list, against the stand-in CMS server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class StartAppTest {

    /**
     * Shared by every test; a test that switches the app to another server points it back here
     * when done.
     */
    private static CmsServer cms;

    @BeforeClass
    public static void startServer() throws Exception {
        // Started once for the class; useForApp() is also what the no-slides test calls again to
        // hand the app back to this server.
        cms = CmsServer.start(0).useForApp();
    }

    @AfterClass
    public static void stopServer() {
        cms.stop();
        // System properties are JVM-wide and outlive the class, so the template is cleared here as
        // well.
        System.clearProperty(StartModules.TEMPLATE_PROPERTY);
    }

    @Before
    public void newDevice() {
        // Each test starts from freshProcess() and no template, so a template set by an earlier
        // test cannot pick this one's home.
        StartFlow.freshProcess();
        System.clearProperty(StartModules.TEMPLATE_PROPERTY);
    }

    @After
    public void clearTemplate() {
        // @After runs even when a test fails midway, so no template is left behind for the next
        // one.
        System.clearProperty(StartModules.TEMPLATE_PROPERTY);
    }

    /**
     * The home screen is named by the component of the intent the start opened; Class.forName
     * throws if that class is not on the class path.
     */
    private static Class<?> homeClass(Intent home) throws ClassNotFoundException {
        return Class.forName(home.getComponent().getClassName());
    }

    @Test
    public void startReachesTheHomeOfTheTemplateTheServerNames() throws Exception {
        // Template 2 gives the tab home, as the template loop below also checks.
        System.setProperty(StartModules.TEMPLATE_PROPERTY, "2");

        Intent home = StartFlow.startToHome();

        assertEquals(HomeAppTabActivity.class, homeClass(home));
        Activity activity = StartFlow.open(home).get();
        // The wait's result is not asserted; the containsAll check below fails with the texts seen
        // if the menus never show.
        StartFlow.idleUntil(() -> StartFlow.visibleTexts(activity.getWindow().getDecorView()).contains("发现"), StartFlow.STEP_MS);
        List<String> texts = StartFlow.visibleTexts(activity.getWindow().getDecorView());
        // Five menus: the first three, the find tab and the personal tab.
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("首页", "本地", "视频", "发现", "我")));
    }

    @Test
    public void decliningTheDeclarationKeepsTheUserOut() {
        // Requests made before this point belong to earlier tests, so only the part of the log
        // after this count is checked below.
        int before = cms.requests().size();
        SplashActivity splash = StartFlow.launch();
        Dialog declaration = StartFlow.awaitPrivacyDialog();
        assertNotNull("the privacy declaration shows", declaration);

        StartFlow.decline(declaration);
        // The condition never holds, so this only lets the main looper run out its 500 ms limit
        // before the checks.
        StartFlow.idleUntil(() -> false, 500);

        assertTrue(splash.isFinishing());
        assertFalse(declaration.isShowing());
        assertNull("no screen is opened", StartFlow.nextStarted());
        assertFalse("the guide does not show", StartFlow.guideShown(splash));
        // Each request made since the launch is checked: none may combine a modules value starting
        // with "menu:" with a path ending in "/share".
        for (CmsServer.Request request : cms.requests().subList(before, cms.requests().size())) {
            assertFalse("the channel menu is not asked for before agreeing",
                    request.param("modules").startsWith("menu:") && request.path.endsWith("/share"));
        }
    }

    @Test
    public void aSecondStartUsesTheSavedStartDataWhenTheServerHasNoNewer() throws Exception {
        System.setProperty(StartModules.TEMPLATE_PROPERTY, "3");
        assertEquals(HomeAppGridActivity.class, homeClass(StartFlow.startToHome()));
        // The first start sends cachetime "0"; the second, in a fresh process on the same device,
        // must send the cachetime saved from the first answer and still reach the grid home.
        CmsServer.Request first = cms.lastRequest("start");
        assertEquals("0", first.param("cachetime"));

        StartFlow.freshProcess();
        SplashActivity splash = StartFlow.launch();
        // From the second start on, the start is driven from launch() through passGuideToHome
        // rather than startToHome, as in the template loop below.
        Intent home = StartFlow.passGuideToHome(splash);

        CmsServer.Request second = cms.lastRequest("start");
        assertEquals("the saved cachetime is sent", "17000000003", second.param("cachetime"));
        assertEquals("the saved start data names the grid home", HomeAppGridActivity.class, homeClass(home));
    }

    @Test
    public void theTemplateTheServerNamesPicksTheHome() throws Exception {
        // Indexed by template minus one. Example: template 3 reads homes[2], the grid home;
        // template 5 reads homes[4].
        Class<?>[] homes = {HomeAppSlidingActivity.class, HomeAppTabActivity.class, HomeAppGridActivity.class,
                HomeAppCardActivity.class, HomeAppFiveActivity.class};
        for (int template = 1; template <= 5; template++) {
            System.setProperty(StartModules.TEMPLATE_PROPERTY, String.valueOf(template));
            StartFlow.freshProcess();
            // The same device each time: the changed template gives new start data, not the saved one.
            Intent home = template == 1 ? StartFlow.startToHome() : StartFlow.passGuideToHome(StartFlow.launch());
            // The message names the template, so a failure shows which of the five homes was
            // wrong.
            assertEquals("template " + template, homes[template - 1], homeClass(home));
        }
    }

    @Test
    public void theGridHomesCarouselTurnsOnlyWhileTheHomeIsShown() {
        System.setProperty(StartModules.TEMPLATE_PROPERTY, "3");
        ActivityController<? extends Activity> home = StartFlow.open(StartFlow.startToHome());
        ViewPager carousel = home.get().findViewById(R.id.mHome_viewpager);
        // The carousel needs more than one slide before it has anywhere to turn to.
        assertTrue(StartFlow.idleUntil(() -> carousel.getAdapter() != null && carousel.getAdapter().getCount() > 1,
                StartFlow.STEP_MS));
        // While paused, nine seconds of looper time pass and the shown slide must stay the same.
        home.pause();
        int shown = carousel.getCurrentItem();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        assertEquals("no turn while the home is away", shown, carousel.getCurrentItem());
        home.resume();
        // Five seconds of looper time after resuming must bring at least one turn.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNotEquals("it turns again once the home is back", shown, carousel.getCurrentItem());
    }

    @Test
    public void aGridHomeWithNoSlidesStopsShowingTheLoading() throws Exception {
        // A second server takes the app over for this test only; the finally block stops it and
        // hands the app back to cms even when an assertion fails.
        CmsServer bare = CmsServer.start(0).useForApp();
        try {
            // Its common menu data answers with a slide block whose lists array is empty.
            bare.module("menudata/common", request -> new JSONObject().fluentPut("slide",
                    new JSONObject().fluentPut("lists", new JSONArray())));
            CmsCloudApplication.initRequest(StartFlow.app());
            System.setProperty(StartModules.TEMPLATE_PROPERTY, "3");
            Activity grid = StartFlow.open(StartFlow.startToHome()).get();
            LoadingView loading = grid.findViewById(R.id.loading_view);
            // Waiting for both a menudata request on this server and the loading flag to drop
            // shows the loading ends after the empty answer, not before it arrives.
            assertTrue(StartFlow.idleUntil(() -> bare.lastRequest("menudata") != null && !loading.isLoading(),
                    StartFlow.STEP_MS));
            assertEquals(View.GONE, loading.getVisibility());
        } finally {
            bare.stop();
            cms.useForApp();
        }
    }

    @Test
    public void aGridTileOpensItsChannelsNews() throws Exception {
        System.setProperty(StartModules.TEMPLATE_PROPERTY, "3");
        Activity grid = StartFlow.open(StartFlow.startToHome()).get();
        GridView tiles = grid.findViewById(R.id.gridview_home);
        // Grid position 1 is the 本地 menu, whose request below carries menuid "2".
        assertEquals("本地", ((MenuEntity) tiles.getAdapter().getItem(1)).getName());
        // The click needs a view, so one is built from the adapter for that position; the last two
        // arguments are the position and the id.
        tiles.performItemClick(tiles.getAdapter().getView(1, null, tiles), 1, 1);
        Activity channel = StartFlow.open(StartFlow.nextStarted()).get();
        View root = channel.getWindow().getDecorView();
        assertTrue("the channel's news show under its name", StartFlow.idleUntil(() -> StartFlow.visibleTexts(root)
                .containsAll(java.util.Arrays.asList("本地", "武汉地铁新线路试运行")), StartFlow.STEP_MS));
        assertEquals("2", cms.lastRequest("menudata").param("menuid"));

        // the local (lbs) tile opens its list with the city bar too
        int local = tiles.getAdapter().getCount() - 4;
        assertEquals("同城", ((MenuEntity) tiles.getAdapter().getItem(local)).getName());
        tiles.performItemClick(tiles.getAdapter().getView(local, null, tiles), local, local);
        Activity city = StartFlow.open(StartFlow.nextStarted()).get();
        // The city screen must come to show the app's not_location string.
        assertTrue(StartFlow.idleUntil(() -> StartFlow.visibleTexts(city.getWindow().getDecorView())
                .contains(city.getString(R.string.not_location)), StartFlow.STEP_MS));
    }

    /** A slow drag of the finger by dy pixels over the middle of the view, then lifting it. */
    private static void drag(View view, int dy) {
        long down = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves, 100 ms apart in event time, each adding a tenth of dy. Example: dy = -300
        // moves the finger to y - 30, y - 60 and so on to y - 300.
        for (int step = 1; step <= 10; step++) {
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 100, MotionEvent.ACTION_MOVE, x, y + dy * step / 10f, 0));
        }
        // The lift comes 2000 ms after the touch, a second after the last move, at the full
        // distance.
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 2000, MotionEvent.ACTION_UP, x, y + dy, 0));
    }

    /** Taps the row at position of a shown list. */
    private static void tapRow(ListView list, int position) {
        // Runs 100 ms of queued main-looper work first, so pending layout has run before the rows
        // are counted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // getChildAt indexes only the rows on screen, so the row must be among those children.
        assertTrue("the list shows its rows", list.isShown() && list.getChildCount() > position);
        list.performItemClick(list.getChildAt(position), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theSlidingMenusAndTheTabsOpenTheOtherPages() throws Exception {
        System.setProperty(StartModules.TEMPLATE_PROPERTY, "1");
        HomeAppSlidingActivity sliding = (HomeAppSlidingActivity) StartFlow.open(StartFlow.startToHome()).get();
        TextView title = sliding.findViewById(R.id.header_title);
        assertEquals("首页", title.getText().toString());

        // The left menu lists the start data's menus; a menu opens its news in the content.
        sliding.findViewById(R.id.header_left).performClick();
        assertTrue(sliding.getSlidingMenu().isMenuShowing());
        ListView left = sliding.findViewById(R.id.left_menu_listview);
        // Row 4 of the left menu is 政务, and its news request carries menuid "5".
        tapRow(left, 4);
        assertFalse("the content shows again", sliding.getSlidingMenu().isMenuShowing());
        assertEquals("政务", title.getText().toString());
        assertTrue("the menu's news are asked for", StartFlow.idleUntil(
                () -> "5".equals(cms.lastRequest("menudata").param("menuid")), StartFlow.STEP_MS));

        // The right menu's last row is the personal centre.
        sliding.findViewById(R.id.header_right).performClick();
        assertTrue(sliding.getSlidingMenu().isSecondaryMenuShowing());
        ListView right = sliding.findViewById(R.id.right_menu_listview);
        // The right menu begins with 搜索 and 扫一扫 and ends with 我, which starts SettingActivity.
        assertEquals("the kit's search and scan lead the tools", "搜索", ((MenuEntity) right.getAdapter().getItem(0)).getName());
        assertEquals("扫一扫", ((MenuEntity) right.getAdapter().getItem(1)).getName());
        assertEquals("我", ((MenuEntity) right.getAdapter().getItem(right.getAdapter().getCount() - 1)).getName());
        tapRow(right, right.getAdapter().getCount() - 1);
        assertEquals(SettingActivity.class.getName(), StartFlow.nextStarted().getComponent().getClassName());

        // The tab template's bottom tabs open the find page and the personal centre.
        System.setProperty(StartModules.TEMPLATE_PROPERTY, "2");
        // A fresh process for the tab template; the start is then driven from launch() as in the
        // template loop.
        StartFlow.freshProcess();
        FragmentActivity tabs = (FragmentActivity) StartFlow.open(StartFlow.passGuideToHome(StartFlow.launch())).get();
        ViewGroup tabGroup = tabs.findViewById(R.id.hometab_itemgroup);
        // Tab children 3 and 4 are the find tab and the personal tab; their fragments are found by
        // the tags "-1" and "-2".
        tabGroup.getChildAt(3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment find = tabs.getSupportFragmentManager().findFragmentByTag("-1");
        assertTrue("the find page shows", find instanceof FindFragment && find.isVisible());
        tabGroup.getChildAt(4).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment me = tabs.getSupportFragmentManager().findFragmentByTag("-2");
        // Showing the personal centre must also hide the find fragment rather than leave both
        // visible.
        assertTrue("the personal centre shows", me != null && me.isVisible() && find.isHidden());
    }

    @Test
    public void theFifthHomesHeaderShowsTheKitsSearchAndScan() throws Exception {
        System.setProperty(StartModules.TEMPLATE_PROPERTY, "5");
        Activity home = StartFlow.open(StartFlow.startToHome()).get();
        View root = home.getWindow().getDecorView();
        assertTrue("the header's search bar shows", StartFlow.idleUntil(
                () -> StartFlow.findShown(root, TopSearchViewFive.class) != null, StartFlow.STEP_MS));
        TopSearchViewFive bar = StartFlow.findShown(root, TopSearchViewFive.class);
        View search = bar.findViewById(R.id.search_layout);
        // The scan view is looked up in the whole activity, not inside the search bar.
        View scan = home.findViewById(R.id.scan_view);
        assertTrue(search.isShown() && scan.isShown());
        search.performClick();
        assertEquals(FiveSearchNewsActivity.class.getName(), StartFlow.nextStarted().getComponent().getClassName());
        scan.performClick();
        assertEquals(FiveScannerActivity.class.getName(), StartFlow.nextStarted().getComponent().getClassName());
    }

    @Test
    public void theHomesFloatingInviteButtonShowsItsWordAndOpensTheInvites() throws Exception {
        System.setProperty(StartModules.TEMPLATE_PROPERTY, "2");
        Activity home = StartFlow.open(StartFlow.startToHome()).get();
        // The window manager's shadow lists every view added to a window; the floating button is
        // taken as the last one added.
        org.robolectric.shadows.ShadowWindowManagerImpl windows = org.robolectric.shadow.api.Shadow.extract(home.getWindowManager());
        StartFlow.idleUntil(() -> StartFlow.visibleTexts(windows.getViews().get(windows.getViews().size() - 1))
                .contains("邀请好友"), StartFlow.STEP_MS);
        View button = windows.getViews().get(windows.getViews().size() - 1);
        assertEquals(java.util.Collections.singletonList("邀请好友"), StartFlow.visibleTexts(button));
        // 56 dp in pixels at the screen's density; at density 2 that is 112 pixels, the least
        // width and height the button may have.
        int size = Math.round(56 * home.getResources().getDisplayMetrics().density);
        assertTrue(button.getWidth() >= size && button.getHeight() >= size);
        button.performClick();
        assertEquals(com.drabetro.cloud.invite.InviteActivity.class.getName(), StartFlow.nextStarted().getComponent().getClassName());
    }

    /** Whether a loading view of the screen still waits for its answer or offers a retry. */
    private static boolean waitingOrFailed(View view) {
        // A LoadingView counts when it is still loading or its retry button shows; the search
        // stops at the first such view.
        if (view instanceof LoadingView) {
            return ((LoadingView) view).isLoading() || view.findViewById(R.id.btn_retry).isShown();
        }
        // The instanceof test in the loop condition makes a plain view end the search at once with
        // false; groups are searched child by child, depth first.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (waitingOrFailed(((ViewGroup) view).getChildAt(i))) {
                return true;
            }
        }
        return false;
    }

    /** The tab home's first channel list, once it holds more than rows rows. */
    static PullToRefreshListView tabHomeList(int rows) throws Exception {
        // Template 2 is the tab home.
        Activity activity = StartFlow.openHome(2);
        View root = activity.getWindow().getDecorView();
        // ListView.getAdapter() includes header and footer rows once headers are added, so rows
        // counts those too.
        assertTrue("the list loads", StartFlow.idleUntil(() -> {
            PullToRefreshListView shown = StartFlow.findShown(root, PullToRefreshListView.class);
            return shown != null && shown.getRefreshableView().getAdapter() != null
                    && shown.getRefreshableView().getAdapter().getCount() > rows;
        }, StartFlow.STEP_MS));
        return StartFlow.findShown(root, PullToRefreshListView.class);
    }

    @Test
    public void eachRowOfAHomeListOpensTheDetailOfItsItem() throws Exception {
        ListView list = tabHomeList(8).getRefreshableView();
        // The first seven rows: an article, pictures, a video, a link, an audio, a live and a special.
        for (int row = list.getHeaderViewsCount(); row < list.getHeaderViewsCount() + 7; row++) {
            // No row view is passed; the click works from the position alone.
            list.performItemClick(null, row, row);
            Intent started = StartFlow.nextStarted();
            NewItem item = (NewItem) started.getSerializableExtra("newItem");
            // The started detail must carry the same item as the tapped row, compared by content
            // id.
            assertEquals(((NewItem) list.getAdapter().getItem(row)).getContentid(), item.getContentid());
            Activity detail = StartFlow.open(started).get();
            assertTrue("the detail of " + item.getTitle() + " loads", StartFlow.idleUntil(
                    () -> !waitingOrFailed(detail.getWindow().getDecorView()), StartFlow.STEP_MS));
            // Only the first row, the article, has its HTML body checked for the title and the
            // publish time.
            if (row == list.getHeaderViewsCount()) {
                String body = NewsDetailTest.loadedHtml(NewsDetailTest.bodyView(detail));
                assertTrue(body, body.contains(item.getTitle()) && body.contains(item.getPublished()));
            }
        }
    }

    @Test
    public void thePosterCountsDownBeforeTheGuideAndCanBeSkipped() {
        SplashActivity splash = StartFlow.launch();
        // Agreeing to the declaration lets the start go on to the poster.
        StartFlow.agree(StartFlow.awaitPrivacyDialog());
        RoundProgressBar ring = (RoundProgressBar) splash.findViewById(R.id.roundProgressBar);

        assertTrue("the poster shows with its countdown ring",
                StartFlow.idleUntil(() -> ring.getVisibility() == View.VISIBLE, StartFlow.STEP_MS));
        assertFalse("the guide waits for the countdown", StartFlow.guideShown(splash));
        // The poster's show is reported to the server with stat_type "launch".
        CmsServer.Request shown = cms.lastRequest("poster");
        assertNotNull("the poster's show is reported", shown);
        assertEquals("launch", shown.param("stat_type"));
        // Elapsed time is read from the wall clock: at least 1000 ms must pass before the guide
        // shows, and the ring must be hidden by then.
        long started = System.currentTimeMillis();
        assertTrue(StartFlow.idleUntil(() -> StartFlow.guideShown(splash), StartFlow.STEP_MS));
        assertTrue("the two-second poster stays about two seconds", System.currentTimeMillis() - started >= 1000);
        assertEquals(View.GONE, ring.getVisibility());

        StartFlow.freshProcess();
        // A second launch in a fresh process: no declaration is awaited, and tapping the ring must
        // start the next screen at once.
        SplashActivity again = StartFlow.launch();
        RoundProgressBar skip = (RoundProgressBar) again.findViewById(R.id.roundProgressBar);
        assertTrue(StartFlow.idleUntil(() -> skip.getVisibility() == View.VISIBLE, StartFlow.STEP_MS));
        skip.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull("skipping goes straight on (the guide was seen)", StartFlow.nextStarted());
    }

    @Test
    public void skippingThePosterStopsItsCountdownSoTheGuideStaysWhereTheUserTurnedIt() {
        SplashActivity splash = StartFlow.launch();
        StartFlow.agree(StartFlow.awaitPrivacyDialog());
        RoundProgressBar ring = (RoundProgressBar) splash.findViewById(R.id.roundProgressBar);
        assertTrue(StartFlow.idleUntil(() -> ring.getVisibility() == View.VISIBLE, StartFlow.STEP_MS));

        // Tapping iv_jump must show the guide at once, without waiting for the countdown.
        splash.findViewById(R.id.iv_jump).performClick();
        assertTrue("skipping shows the guide", StartFlow.guideShown(splash));
        ViewPager guide = (ViewPager) splash.findViewById(R.id.vp_startslide);
        // Turned to page 1 without animation, where a user's swipe would leave it.
        guide.setCurrentItem(1, false);
        // Past the poster's two seconds.
        StartFlow.idleUntil(() -> false, 3000);
        assertEquals("the guide stays on its second page", 1, guide.getCurrentItem());
    }

    @Test
    public void aChannelLeftUnseenShowsItsRowsWhenTappedLater() throws Exception {
        // tabHomeList(0) only waits for the list to hold a row; its root view is the whole window
        // searched below.
        View root = tabHomeList(0).getRootView();
        ChannelTitleBar bar = StartFlow.findShown(root, ChannelTitleBar.class);
        // 平台 makes its neighbour 微信微博 unseen, 问政 puts it out of the pager, and it comes back.
        for (String channel : new String[]{"平台", "问政", "微信微博"}) {
            for (int i = 0; i < bar.getTabCount(); i++) {
                // Tabs are matched by their text, so their order does not matter; a text with no
                // tab is skipped.
                if (channel.contentEquals(bar.getTabAt(i).getText())) {
                    bar.getTabAt(i).performClick();
                }
            }
            // A second of looper time after each tap lets the pager settle before the next tap.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        // The pager's page under the bar is the one the tap turned to.
        ViewPager pager = StartFlow.findShown(root, ViewPager.class);
        // The page is taken from the pager's adapter at the current item, and its view is the one
        // searched below.
        View page = ((MenuPagerAdapter2) pager.getAdapter()).createItem(pager.getCurrentItem()).getView();
        assertTrue("微信微博's accounts show", StartFlow.idleUntil(() -> {
            ListView rows = page.findViewById(R.id.twowei_list);
            return rows != null && rows.isShown() && rows.getChildCount() > 0;
        }, StartFlow.STEP_MS));
        // Once the first account's picture is loaded, it keeps its size beside the account's name.
        View account = ((ListView) page.findViewById(R.id.twowei_list)).getChildAt(0);
        android.widget.ImageView picture = account.findViewById(R.id.weibo_head);
        // isLayoutRequested is false once the layout after the picture arrived has run, so the
        // positions compared below are final.
        assertTrue(StartFlow.idleUntil(() -> picture.getDrawable() != null && !picture.isLayoutRequested(), StartFlow.STEP_MS));
        View name = account.findViewById(R.id.twowei_bigtext);
        // The name starts at or right of the picture's edge and within the first quarter of the
        // row. Example: a 480-pixel row needs the name's left edge below 120.
        assertTrue("the account's name shows beside its picture", name.isShown()
                && name.getLeft() >= picture.getRight() && name.getLeft() < account.getWidth() / 4);
    }

    @Test
    public void aChannelsListShowsTheServersNewsAndRefreshes() throws Exception {
        PullToRefreshListView refresh = tabHomeList(2);
        View root = refresh.getRootView();
        ListView list = refresh.getRefreshableView();
        // The slide news sits above the rows: scroll to the first row.
        list.setSelection(list.getHeaderViewsCount());
        assertTrue("the first channel's news shows", StartFlow.idleUntil(
                () -> StartFlow.visibleTexts(root).contains("省政府常务会议研究部署稳增长工作"), StartFlow.STEP_MS));
        // The adapter count after page 1, headers and footers included, compared after the
        // refresh.
        int firstPage = list.getAdapter().getCount();

        // The request before the pull; the wait below compares by reference, so any newer menudata
        // request can end it.
        CmsServer.Request loaded = cms.lastRequest("menudata");
        refresh.doPullRefreshing(false, 0);
        assertTrue("a pull asks for page 1 again", StartFlow.idleUntil(() -> {
            CmsServer.Request last = cms.lastRequest("menudata");
            return last != loaded && "1".equals(last.param("page")) && !refresh.isPullRefreshing();
        }, StartFlow.STEP_MS));
        // A refresh of page 1 must replace its rows, not add them a second time.
        assertEquals("the refreshed list holds page 1 once", firstPage, list.getAdapter().getCount());

        // Dragging the list up to its end loads the next page after it.
        list.setSelection(list.getAdapter().getCount() - 1 - list.getFooterViewsCount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // A drag upward by three quarters of the list's height.
        drag(list, -list.getHeight() * 3 / 4);
        assertTrue("the end of the list asks for page 2", StartFlow.idleUntil(() -> {
            // Each check also runs 100 ms of looper time before reading the latest request.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            CmsServer.Request last = cms.lastRequest("menudata");
            return "2".equals(last.param("page")) && list.getAdapter().getCount() > firstPage;
        }, StartFlow.STEP_MS));
        List<String> titles = new ArrayList<>();
        // Only NewItem entries are collected, so header and footer entries of the adapter are left
        // out.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) instanceof NewItem) {
                titles.add(((NewItem) list.getAdapter().getItem(i)).getTitle());
            }
        }
        // 28 items after the two pages, page 1's first item at the top.
        assertEquals("page 2 follows page 1", 28, titles.size());
        assertEquals("省政府常务会议研究部署稳增长工作", titles.get(0));
        assertEquals("新学期中小学开学安全检查（3）", titles.get(20));
        assertEquals("多地出台措施促进消费（4）", titles.get(27));
    }
}
