package com.drabetro.cloud.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.cmstopcloud.librarys.views.refresh.PullToRefreshListView;
import com.drabetro.cloud.views.RoundProgressBar;
import com.drabetro.cnhubei.R;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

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

    private static CmsServer cms;

    @BeforeClass
    public static void startServer() throws Exception {
        cms = CmsServer.start(0).useForApp();
    }

    @AfterClass
    public static void stopServer() {
        cms.stop();
        System.clearProperty(StartModules.TEMPLATE_PROPERTY);
    }

    @Before
    public void newDevice() {
        StartFlow.freshProcess();
        System.clearProperty(StartModules.TEMPLATE_PROPERTY);
    }

    @After
    public void clearTemplate() {
        System.clearProperty(StartModules.TEMPLATE_PROPERTY);
    }

    private static Class<?> homeClass(Intent home) throws ClassNotFoundException {
        return Class.forName(home.getComponent().getClassName());
    }

    @Test
    public void startReachesTheHomeOfTheTemplateTheServerNames() throws Exception {
        System.setProperty(StartModules.TEMPLATE_PROPERTY, "2");

        Intent home = StartFlow.startToHome();

        assertEquals(HomeAppTabActivity.class, homeClass(home));
        Activity activity = StartFlow.open(home).get();
        StartFlow.idleUntil(() -> StartFlow.visibleTexts(activity.getWindow().getDecorView()).contains("发现"), StartFlow.STEP_MS);
        List<String> texts = StartFlow.visibleTexts(activity.getWindow().getDecorView());
        // Five menus: the first three, the find tab and the personal tab.
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("首页", "本地", "视频", "发现", "我")));
    }

    @Test
    public void decliningTheDeclarationKeepsTheUserOut() {
        int before = cms.requests().size();
        SplashActivity splash = StartFlow.launch();
        Dialog declaration = StartFlow.awaitPrivacyDialog();
        assertNotNull("the privacy declaration shows", declaration);

        StartFlow.decline(declaration);
        StartFlow.idleUntil(() -> false, 500);

        assertTrue(splash.isFinishing());
        assertFalse(declaration.isShowing());
        assertNull("no screen is opened", StartFlow.nextStarted());
        assertFalse("the guide does not show", StartFlow.guideShown(splash));
        for (CmsServer.Request request : cms.requests().subList(before, cms.requests().size())) {
            assertFalse("the channel menu is not asked for before agreeing",
                    request.param("modules").startsWith("menu:") && request.path.endsWith("/share"));
        }
    }

    @Test
    public void aSecondStartUsesTheSavedStartDataWhenTheServerHasNoNewer() throws Exception {
        System.setProperty(StartModules.TEMPLATE_PROPERTY, "3");
        assertEquals(HomeAppGridActivity.class, homeClass(StartFlow.startToHome()));
        CmsServer.Request first = cms.lastRequest("start");
        assertEquals("0", first.param("cachetime"));

        StartFlow.freshProcess();
        SplashActivity splash = StartFlow.launch();
        Intent home = StartFlow.passGuideToHome(splash);

        CmsServer.Request second = cms.lastRequest("start");
        assertEquals("the saved cachetime is sent", "17000000003", second.param("cachetime"));
        assertEquals("the saved start data names the grid home", HomeAppGridActivity.class, homeClass(home));
    }

    @Test
    public void theTemplateTheServerNamesPicksTheHome() throws Exception {
        Class<?>[] homes = {HomeAppSlidingActivity.class, HomeAppTabActivity.class, HomeAppGridActivity.class,
                HomeAppCardActivity.class, HomeAppFiveActivity.class};
        for (int template = 1; template <= 5; template++) {
            System.setProperty(StartModules.TEMPLATE_PROPERTY, String.valueOf(template));
            StartFlow.freshProcess();
            // The same device each time: the changed template gives new start data, not the saved one.
            Intent home = template == 1 ? StartFlow.startToHome() : StartFlow.passGuideToHome(StartFlow.launch());
            assertEquals("template " + template, homes[template - 1], homeClass(home));
        }
    }

    @Test
    public void thePosterCountsDownBeforeTheGuideAndCanBeSkipped() {
        SplashActivity splash = StartFlow.launch();
        StartFlow.agree(StartFlow.awaitPrivacyDialog());
        RoundProgressBar ring = (RoundProgressBar) splash.findViewById(R.id.roundProgressBar);

        assertTrue("the poster shows with its countdown ring",
                StartFlow.idleUntil(() -> ring.getVisibility() == View.VISIBLE, StartFlow.STEP_MS));
        assertFalse("the guide waits for the countdown", StartFlow.guideShown(splash));
        CmsServer.Request shown = cms.lastRequest("poster");
        assertNotNull("the poster's show is reported", shown);
        assertEquals("launch", shown.param("stat_type"));
        long started = System.currentTimeMillis();
        assertTrue(StartFlow.idleUntil(() -> StartFlow.guideShown(splash), StartFlow.STEP_MS));
        assertTrue("the two-second poster stays about two seconds", System.currentTimeMillis() - started >= 1000);
        assertEquals(View.GONE, ring.getVisibility());

        StartFlow.freshProcess();
        SplashActivity again = StartFlow.launch();
        RoundProgressBar skip = (RoundProgressBar) again.findViewById(R.id.roundProgressBar);
        assertTrue(StartFlow.idleUntil(() -> skip.getVisibility() == View.VISIBLE, StartFlow.STEP_MS));
        skip.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull("skipping goes straight on (the guide was seen)", StartFlow.nextStarted());
    }

    @Test
    public void aChannelsListShowsTheServersNewsAndRefreshes() throws Exception {
        System.setProperty(StartModules.TEMPLATE_PROPERTY, "2");
        Activity activity = StartFlow.open(StartFlow.startToHome()).get();
        View root = activity.getWindow().getDecorView();
        assertTrue("the list loads", StartFlow.idleUntil(() -> {
            PullToRefreshListView shown = StartFlow.findShown(root, PullToRefreshListView.class);
            return shown != null && shown.getRefreshableView().getAdapter() != null
                    && shown.getRefreshableView().getAdapter().getCount() > 2;
        }, StartFlow.STEP_MS));
        PullToRefreshListView refresh = StartFlow.findShown(root, PullToRefreshListView.class);
        ListView list = refresh.getRefreshableView();
        // The slide news sits above the rows: scroll to the first row.
        list.setSelection(list.getHeaderViewsCount());
        assertTrue("the first channel's news shows", StartFlow.idleUntil(
                () -> StartFlow.visibleTexts(root).contains("省政府常务会议研究部署稳增长工作"), StartFlow.STEP_MS));
        int firstPage = list.getAdapter().getCount();

        CmsServer.Request loaded = cms.lastRequest("menudata");
        refresh.doPullRefreshing(false, 0);
        assertTrue("a pull asks for page 1 again", StartFlow.idleUntil(() -> {
            CmsServer.Request last = cms.lastRequest("menudata");
            return last != loaded && "1".equals(last.param("page")) && !refresh.isPullRefreshing();
        }, StartFlow.STEP_MS));
        assertEquals("the refreshed list holds page 1 once", firstPage, list.getAdapter().getCount());
    }
}
