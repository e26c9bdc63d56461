/*
 * Drives the news detail screens end to end against a local stub content server under Robolectric.
 * Each test builds a detail the way the app does: either through ActivityUtils or by tapping a
 * home list row. It then waits on the looper until the screen reflects the server's data.
 * Server-side effects (likes, collects, drawn posters) are read back from the stub. The server is
 * started once for the class and shared by all tests, so every test resets the device state first
 * and measures counters relative to a value read before acting.
 */
package com.drabetro.cloud.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.AppConfig;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.ShareModuleEntity;
import com.drabetro.cloud.views.FiveNewsDetailBottomView;
import com.drabetro.cloud.webview.CmsWebView;
import com.drabetro.cnhubei.R;
import com.drabetro.ctmediacloud.util.XmlUtils;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.util.List;

import com.drabetro.cloud.base.SharePreferenceHelper;
import cmsstub.CmsServer;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;

/**
 * News details, part 1: an article, a link and a special opened from their list items the way
 * ActivityUtils starts them; like, collect, font size and share from the article's detail.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class NewsDetailTest {

    /**
     * Text found in the stub's body for item 9101; its presence in the loaded HTML is the sign
     * that the article finished loading.
     */
    private static final String ARTICLE_BODY = "灯光秀每晚持续四十分钟";
    /**
     * Upper bound for every wait on asynchronous loading; a condition still false after this many
     * milliseconds fails its assertion.
     */
    private static final long WAIT_MS = 5000;

    /**
     * One server for the whole class: state it keeps, such as like counts, carries over between
     * tests.
     */
    private static CmsServer cms;

    @BeforeClass
    public static void startServer() throws Exception {
        // useForApp points the app at this server, so requests made by the screens under test
        // reach the stub.
        cms = CmsServer.start(0).useForApp();
    }

    @AfterClass
    public static void stopServer() {
        // Runs after every test in the class, so no test may stop the server itself.
        cms.stop();
    }

    @Before
    public void newDevice() {
        // Runs before each test, so a test does not see screens, preferences or an account left
        // behind by another.
        StartFlow.freshProcess();
    }

    /**
     * Builds the smallest item the detail launcher needs: content id, app id choosing the kind of
     * detail, a fixed site id and a title. With appId ActivityUtils.APP_LINK, for example,
     * openDetail ends in DetailLinkItemActivity.
     */
    static NewItem item(String contentId, int appId, String title) {
        NewItem item = new NewItem();
        item.setContentid(contentId);
        item.setAppid(appId);
        item.setSiteid("10001");
        item.setTitle(title);
        return item;
    }

    /** Opens the item's detail as a news list does, and returns the screen it started. */
    static ActivityController<? extends Activity> openDetail(NewItem item) throws Exception {
        // The launcher is given the application context with an empty intent and bundle. The
        // started intent is then read from the application's shadow, not from an activity.
        Application app = RuntimeEnvironment.getApplication();
        ActivityUtils.startNewsDetailActivity(app, new Intent(), new Bundle(), item, false);
        // getNextStartedActivity consumes the intent, so a later call sees only activities started
        // after this one.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull("a detail screen is started", started);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(started.getComponent().getClassName());
        // setup() takes the activity through create, start, resume and visible, so its layout is
        // attached before the test waits on it.
        return Robolectric.buildActivity(type, started).setup();
    }

    /**
     * Depth-first search in child order that returns the root itself when it matches, else the
     * first match found under it, or null when the tree has none.
     */
    static <V extends View> V find(View root, Class<V> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        // Only view groups are descended into; a plain view that is not of the type ends that
        // branch.
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                V found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static ShadowWebView shadowWeb(CmsWebView view) {
        // The detail's custom view wraps a platform WebView; the shadow of that inner view records
        // what was loaded into it.
        return shadowOf((WebView) view.getWebView());
    }

    static String loadedHtml(CmsWebView view) {
        // Returns the empty string both when the view is absent and when nothing was loaded yet.
        // Waiting conditions can then call contains on it while the screen is still building.
        ShadowWebView.LoadDataWithBaseURL data = view == null ? null : shadowWeb(view).getLastLoadDataWithBaseURL();
        return data == null ? "" : data.data;
    }

    /** The web view that shows the article's body (its description view). */
    static CmsWebView bodyView(Activity activity) {
        // Article bodies are shown in the view with id video_describe, the same one videos use for
        // their description.
        return (CmsWebView) activity.findViewById(R.id.video_describe);
    }

    private ActivityController<? extends Activity> openArticle() throws Exception {
        // Item 9101 is the article the stub serves with ARTICLE_BODY; the like, collect, font and
        // share tests all act on it.
        ActivityController<? extends Activity> controller = openDetail(item("9101", ActivityUtils.APP_ARTICLE, "长江大桥夜景灯光秀今晚开演"));
        Activity activity = controller.get();
        // Opening returns only after the body HTML arrived, so callers can act on the page at
        // once.
        assertTrue("the article's body is shown",
                StartFlow.idleUntil(() -> loadedHtml(bodyView(activity)).contains(ARTICLE_BODY), WAIT_MS));
        return controller;
    }

    /** The page's script hands the app an action, as a tap in the article does. */
    private static void pageAction(Activity activity, String url) {
        // Goes straight to the web view client, bypassing page scripts: the URL is handled as if
        // the page had navigated to it.
        WebView web = (WebView) bodyView(activity).getWebView();
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
        // The condition never holds, so this simply lets the looper run for 300 ms while the
        // action's requests and callbacks finish.
        StartFlow.idleUntil(() -> false, 300);
    }

    private static String signIn(String mobile) throws Exception {
        // Registers a fresh member at the stub and takes its JSON. Each test needs its own mobile
        // number so registrations don't clash on the shared server.
        JSONObject member = cms.accounts().register(mobile, "abc12345");
        // Round-trips the JSON through fastjson to fill the app's account type. Storing it makes
        // the app treat the device as signed in.
        AccountEntity account = JSON.parseObject(member.toJSONString(), AccountEntity.class);
        AccountUtils.setAccountEntity(RuntimeEnvironment.getApplication(), account);
        // The member id is how the stub keys that member's collected items.
        return account.getMemberid();
    }

    @Test
    public void anArticleOpensWithItsBodyFromTheServer() throws Exception {
        ActivityController<? extends Activity> controller = openArticle();
        // Proves the body came from this request and not a cache: the stub saw an article request
        // for 9101.
        assertEquals("9101", cms.lastRequest("article").param("contentid"));
        assertTrue(controller.get() instanceof DetailNewsVideoFiveActivity);
        // Each test tears its controller down so no screen of one test outlives it.
        controller.pause().stop().destroy();
    }

    /** Where the view is in its window, as left, top, right, bottom. */
    private static android.graphics.Rect box(View view) {
        // Window coordinates, so the views' boxes compare directly with the content root's box.
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return new android.graphics.Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
    }

    @Test
    public void anArticleAndAVideoFromTheHomesRowsShowTheTopBarTheContentAndTheBottomBarInPlace() throws Exception {
        // Uses the third home tab's list as StartAppTest builds it; its rows carry NewItem objects
        // from the stub.
        android.widget.ListView list = StartAppTest.tabHomeList(3).getRefreshableView();
        // 省政府常务会议研究部署稳增长工作 is an article, 全省秋粮收购有序推进 a video.
        for (String id : new String[]{"1001", "1003"}) {
            boolean video = "1003".equals(id);
            // Row indices include list headers, so the search for the wanted id starts after them.
            int row = list.getHeaderViewsCount();
            while (!id.equals(((NewItem) list.getAdapter().getItem(row)).getContentid())) {
                row++;
            }
            // Clicking a row the way a user does lets the list's own handler pick and start the
            // detail.
            list.performItemClick(null, row, row);
            Activity detail = StartFlow.open(StartFlow.nextStarted()).get();
            assertTrue(detail instanceof DetailNewsVideoFiveActivity);
            View loading = detail.findViewById(R.id.loading_view);
            View ad = detail.findViewById(R.id.video_ad);
            // Loading is over when the spinner hides. The player box is shown only for the video,
            // so both kinds must settle before measuring.
            assertTrue("the detail of " + id + " loads", StartFlow.idleUntil(() -> !loading.isShown() && ad.isShown() == video, WAIT_MS));
            android.graphics.Rect screen = box(detail.findViewById(android.R.id.content));
            // The bars are 48 dp high, converted to pixels here; at density 2 that is 96 px.
            int bar = Math.round(48 * detail.getResources().getDisplayMetrics().density);
            assertEquals("the top bar across the top", new android.graphics.Rect(0, 0, screen.right, bar),
                    box(detail.findViewById(R.id.five_detail_news_top_view)));
            // The top bar's back arrow is plain text, so it is found by its glyph.
            assertTrue(StartFlow.findText(detail.findViewById(R.id.five_detail_news_top_view), "‹").isShown());
            android.graphics.Rect bottom = box(detail.findViewById(R.id.five_detail_news_bottom_view));
            assertEquals("the bottom bar across the bottom", new android.graphics.Rect(0, screen.bottom - bar, screen.right, screen.bottom), bottom);
            // A video plays in a 16:9 box under the top bar; an article has no player.
            int player = video ? screen.right * 9 / 16 : 0;
            if (video) {
                assertEquals(new android.graphics.Rect(0, bar, screen.right, bar + player), box(ad));
            }
            // The separate video web view is never shown for either kind; the body goes in the
            // description view.
            assertFalse(detail.findViewById(R.id.video_webview).isShown());
            android.graphics.Rect content = box(bodyView(detail));
            // The content must start exactly below the bar (plus the player) and end at or above
            // the bottom bar. It must also be taller than one bar, so an empty or collapsed body
            // fails.
            assertTrue("the content between them: " + content, content.top == bar + player && content.bottom <= bottom.top && content.height() > bar);
            View readAloud = detail.findViewById(R.id.voice_read_play_view);
            // The read-aloud control floats over the content, so its box must lie inside the
            // content's box.
            assertTrue("read-aloud shows its word over the content", readAloud.isShown()
                    && StartFlow.findText(readAloud, "朗读").isShown() && content.contains(box(readAloud)));
            // finish rather than a controller teardown: this activity was opened through
            // StartFlow, which returns what it built.
            detail.finish();
        }
    }

    @Test
    public void anArticleShowsTheItemsTheServerRelatesToItAndATapOpensOne() throws Exception {
        ActivityController<? extends Activity> controller = openArticle();
        View related = controller.get().findViewById(R.id.related_news_view);
        // The related block fills in after a separate request, so the test waits for one known
        // related title.
        assertTrue(StartFlow.idleUntil(() -> related.isShown() && StartFlow.findText(related, "航拍：初雪后的古城墙") != null, WAIT_MS));
        assertEquals("9101", cms.lastRequest("related").param("contentid"));
        ((View) StartFlow.findText(related, "航拍：初雪后的古城墙").getParent()).performClick();
        Intent opened = StartFlow.nextStarted();
        assertEquals(DetailNewsVideoFiveActivity.class.getName(), opened.getComponent().getClassName());
        // The opened detail gets the related item in the newItem extra; 9104 is the id the stub
        // returns for that title.
        assertEquals("9104", ((NewItem) opened.getSerializableExtra("newItem")).getContentid());
        controller.pause().stop().destroy();
    }

    @Test
    public void aLinkOpensItsPageUnderItsTitle() throws Exception {
        ActivityController<? extends Activity> controller = openDetail(item("9103", ActivityUtils.APP_LINK, "冬季出行指南"));
        Activity activity = controller.get();
        assertTrue(activity instanceof DetailLinkItemActivity);
        // A link is not fetched as an article; its page URL is built from the stub's root and the
        // item id.
        String page = cms.rootUrl() + "news/9103.html";
        assertTrue("the link's page is loaded", StartFlow.idleUntil(() -> {
            // The link screen's web view has no fixed id here, so the first CmsWebView in the
            // window is taken.
            CmsWebView web = find(activity.getWindow().getDecorView(), CmsWebView.class);
            return web != null && page.equals(shadowWeb(web).getLastLoadedUrl());
        }, WAIT_MS));
        assertEquals("冬季出行指南", ((TextView) activity.findViewById(R.id.title_middle)).getText().toString());
        controller.pause().stop().destroy();
    }

    @Test
    public void aSpecialOpensItsPageUnderTheSpecialLabel() throws Exception {
        ActivityController<? extends Activity> controller = openDetail(item("9110", ActivityUtils.APP_SPECIAL, "聚焦全省经济工作会议"));
        Activity activity = controller.get();
        // Specials load their page from a different path than links but are matched the same way.
        String page = cms.rootUrl() + "special/9110.html";
        assertTrue("the special's page is loaded", StartFlow.idleUntil(() -> {
            CmsWebView web = find(activity.getWindow().getDecorView(), CmsWebView.class);
            return web != null && page.equals(shadowWeb(web).getLastLoadedUrl());
        }, WAIT_MS));
        // A special shows a fixed label instead of its own title.
        assertEquals(activity.getString(R.string.special),
                ((TextView) activity.findViewById(R.id.title_middle)).getText().toString());
        // The special's slide news head the page, and a tap on the slide opens the one shown.
        View header = activity.findViewById(R.id.special_top_view);
        assertTrue(StartFlow.idleUntil(() -> header.isShown() && StartFlow.findText(header, "长江大桥夜景灯光秀今晚开演") != null, WAIT_MS));
        View slide = activity.findViewById(R.id.header_viewpager);
        // Down and up at the same time and point form a tap without movement, which the slide
        // pager treats as a click on its current page.
        long now = android.os.SystemClock.uptimeMillis();
        for (int action : new int[]{android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP}) {
            android.view.MotionEvent touch = android.view.MotionEvent.obtain(now, now, action, 20, 20, 0);
            slide.onTouchEvent(touch);
            // Each obtained event is recycled once delivered.
            touch.recycle();
        }
        Intent opened = StartFlow.nextStarted();
        // The first slide of special 9110 is the article 9101.
        assertEquals("9101", ((NewItem) opened.getSerializableExtra("newItem")).getContentid());
        controller.pause().stop().destroy();
    }

    @Test
    public void aMissingItemShowsTheFailedStateAndNoBody() throws Exception {
        // The stub has no item 9999, so its article request fails.
        ActivityController<? extends Activity> controller = openDetail(item("9999", ActivityUtils.APP_ARTICLE, "已删除"));
        Activity activity = controller.get();
        View retry = activity.findViewById(R.id.btn_retry);
        assertTrue("the retry button shows", StartFlow.idleUntil(() -> retry.isShown(), WAIT_MS));
        // The empty string means nothing was ever loaded into the body view, not just an empty
        // page.
        assertEquals("", loadedHtml(bodyView(activity)));
        assertEquals("9999", cms.lastRequest("article").param("contentid"));
        controller.pause().stop().destroy();
    }

    @Test
    public void likingFromThePageIsCountedByTheServerAndShownAgainOnReopening() throws Exception {
        // Read first because the shared server keeps likes from earlier tests.
        int before = cms.diggCount("9101");
        ActivityController<? extends Activity> controller = openArticle();
        java.util.regex.Matcher like = java.util.regex.Pattern.compile("href=\"(app://praise[^\"]*)\"")
                .matcher(loadedHtml(bodyView(controller.get())));
        assertTrue("the page carries the like action", like.find());
        pageAction(controller.get(), like.group(1));
        assertTrue("the server counts the like",
                StartFlow.idleUntil(() -> cms.diggCount("9101") == before + 1, WAIT_MS));
        controller.pause().stop().destroy();

        ActivityController<? extends Activity> again = openArticle();
        WebView web = (WebView) bodyView(again.get()).getWebView();
        // The stub body never triggers a real page load under Robolectric, so the finished-page
        // callback is fired by hand to run the detail's page-load hook.
        shadowOf(web).getWebViewClient().onPageFinished(web, "about:blank");
        // The page-load hook runs its page scripts after the like state; push that state last to read it.
        ((FiveNewsDetailBottomView) again.get().findViewById(R.id.five_detail_news_bottom_view)).syncPraisedToWeb();
        // Accepts either delivery route: a javascript: URL passed to loadUrl or a script passed to
        // evaluateJavascript.
        assertTrue("the page is told the item is liked",
                StartFlow.idleUntil(() -> "javascript:praised()".equals(shadowOf(web).getLastLoadedUrl())
                        || shadowOf(web).getLastEvaluatedJavascript() != null
                        && shadowOf(web).getLastEvaluatedJavascript().contains("praised()"), WAIT_MS));
        again.pause().stop().destroy();
    }

    @Test
    public void collectingIsKeptByTheServerAndShownOnReopening() throws Exception {
        // Collecting needs a member, so the test signs in first and gets the id the stub stores
        // collects under.
        String memberId = signIn("13800000911");
        ActivityController<? extends Activity> controller = openArticle();
        FiveNewsDetailBottomView bottom = (FiveNewsDetailBottomView) controller.get().findViewById(R.id.five_detail_news_bottom_view);
        controller.get().findViewById(R.id.collect).performClick();
        assertTrue("the server keeps the collect",
                StartFlow.idleUntil(() -> cms.accountModules().collectedIds(memberId).contains("9101"), WAIT_MS));
        // The bar's state follows the server's answer, so it is awaited separately from the server
        // check.
        assertTrue(StartFlow.idleUntil(bottom::isCollected, WAIT_MS));
        controller.pause().stop().destroy();

        ActivityController<? extends Activity> again = openArticle();
        FiveNewsDetailBottomView reopened = (FiveNewsDetailBottomView) again.get().findViewById(R.id.five_detail_news_bottom_view);
        // The reopened screen has no local memory of the collect; its state must come from the
        // server.
        assertTrue("the reopened detail shows it collected", StartFlow.idleUntil(reopened::isCollected, WAIT_MS));

        again.get().findViewById(R.id.collect).performClick();
        // The same button toggles: a tap on a collected item removes it from the member's list at
        // the server.
        assertTrue("a second tap takes it back",
                StartFlow.idleUntil(() -> !cms.accountModules().collectedIds(memberId).contains("9101"), WAIT_MS));
        assertTrue(StartFlow.idleUntil(() -> !reopened.isCollected(), WAIT_MS));
        again.pause().stop().destroy();
        // Signs out so the stored account does not reach tests that expect a guest.
        AccountUtils.setAccountEntity(RuntimeEnvironment.getApplication(), null);
    }

    /** A web view that keeps every URL (and so every page script) it was asked to load. */
    @Implements(WebView.class)
    public static class ScriptKeepingWebView extends ShadowWebView {
        /**
         * Static and shared by every shadowed WebView, so it must be cleared before a step whose
         * loads are checked. Unlike getLastLoadedUrl, it keeps scripts that later loads would
         * hide.
         */
        static final List<String> loaded = new java.util.ArrayList<>();

        /**
         * Takes effect only in tests that list this class in their shadows.
         */
        @Implementation
        @Override
        protected void loadUrl(String url) {
            loaded.add(url);
            // The parent's recording still runs, so getLastLoadedUrl keeps working alongside the
            // list.
            super.loadUrl(url);
        }
    }

    @Test
    @Config(shadows = ScriptKeepingWebView.class)
    public void theFontSizeChosenInTheMoreMenuIsKeptAndAppliedToTheBody() throws Exception {
        ActivityController<? extends Activity> controller = openArticle();
        Activity activity = controller.get();
        // Starts from a stored size of 1, so the 3 read afterwards can only come from the tap on
        // the huge choice.
        SharePreferenceHelper.setNewsDetailFontSize(activity, 1);
        activity.findViewById(R.id.more).performClick();
        Dialog more = ShadowDialog.getLatestDialog();
        assertNotNull("the more menu opens", more);
        more.findViewById(R.id.huge_font_size).performClick();
        // Lets the tap's handlers run for a fixed 200 ms before the stored value is read.
        StartFlow.idleUntil(() -> false, 200);
        assertEquals(3, XmlUtils.getInstance(activity).getKeyIntValue(AppConfig.TEXTSIZE, -1));
        WebView web = (WebView) bodyView(activity).getWebView();
        // The size is applied at once by a page script, not by reloading the body.
        assertEquals("the body takes the size at once", "javascript:biggerSize()", shadowOf(web).getLastLoadedUrl());
        controller.pause().stop().destroy();

        // Drops scripts loaded by the first screen, so what follows was loaded by the reopened one
        // only.
        ScriptKeepingWebView.loaded.clear();
        ActivityController<? extends Activity> again = openArticle();
        WebView reopened = (WebView) bodyView(again.get()).getWebView();
        // Fires the page-load hook by hand, as the size is applied from there on reopening.
        shadowOf(reopened).getWebViewClient().onPageFinished(reopened, "about:blank");
        StartFlow.idleUntil(() -> false, 200);
        assertTrue("the reopened body is given the kept size: " + ScriptKeepingWebView.loaded,
                ScriptKeepingWebView.loaded.contains("javascript:biggerSize()"));
        // The default size's script must not also run, or it could override the kept size.
        assertFalse(ScriptKeepingWebView.loaded.contains("javascript:middleSize()"));
        again.get().findViewById(R.id.more).performClick();
        TextView huge = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.huge_font_size);
        TextView middle = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.middle_font_size);
        // The kept choice is marked by white text in the menu; other choices keep another color.
        assertEquals("the kept size is the one marked", android.graphics.Color.WHITE, huge.getCurrentTextColor());
        assertTrue(middle.getCurrentTextColor() != android.graphics.Color.WHITE);
        again.pause().stop().destroy();
    }

    @Test
    public void sharingToWechatHandsTheTitleAndLinkToTheSharingService() throws Exception {
        // Share records accumulate over the class, so only the count added here is checked.
        int before = ShareSDK.getSharedRecords().size();
        ActivityController<? extends Activity> controller = openArticle();
        Activity activity = controller.get();
        FiveNewsDetailBottomView bottom = (FiveNewsDetailBottomView) activity.findViewById(R.id.five_detail_news_bottom_view);
        bottom.findViewById(R.id.share).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("the share sheet opens", dialog);
        GridView grid = (GridView) dialog.findViewById(R.id.share_gridview);
        int wechat = -1;
        // Keeps the last grid entry whose type is 1, the one the assertion names WeChat; -1 means
        // none, which fails the next check.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (((ShareModuleEntity) grid.getAdapter().getItem(i)).type == 1) {
                wechat = i;
            }
        }
        assertTrue("the sheet offers WeChat", wechat >= 0);
        grid.performItemClick(null, wechat, wechat);
        StartFlow.idleUntil(() -> false, 200);

        // Each record is an array with the platform name at index 0 and the share params at index
        // 1.
        List<Object[]> shared = ShareSDK.getSharedRecords();
        assertEquals(before + 1, shared.size());
        Platform.ShareParams params = (Platform.ShareParams) shared.get(shared.size() - 1)[1];
        assertEquals("长江大桥夜景灯光秀今晚开演", params.getTitle());
        // The shared link is the article's page on the stub, built like the link screen's URL.
        assertEquals(cms.rootUrl() + "news/9101.html", params.getUrl());
        controller.pause().stop().destroy();
    }

    @Test
    public void theMoreMenuSharesToQqAndCopiesTheArticlesLink() throws Exception {
        int before = ShareSDK.getSharedRecords().size();
        ActivityController<? extends Activity> controller = openArticle();
        Activity activity = controller.get();
        activity.findViewById(R.id.more).performClick();
        Dialog more = ShadowDialog.getLatestDialog();
        more.findViewById(R.id.qq_share).performClick();
        StartFlow.idleUntil(() -> false, 200);
        // Choosing QQ from the menu dismisses it before sharing.
        assertFalse("the menu closes", more.isShowing());
        List<Object[]> shared = ShareSDK.getSharedRecords();
        assertEquals(before + 1, shared.size());
        assertEquals(QQ.NAME, shared.get(shared.size() - 1)[0]);
        Platform.ShareParams params = (Platform.ShareParams) shared.get(shared.size() - 1)[1];
        assertEquals("长江大桥夜景灯光秀今晚开演", params.getTitle());
        assertEquals(cms.rootUrl() + "news/9101.html", params.getUrl());

        activity.findViewById(R.id.more).performClick();
        // A fresh menu is opened; the copy entry is taken from the newest dialog, not the closed
        // one.
        ShadowDialog.getLatestDialog().findViewById(R.id.copy_link).performClick();
        android.content.ClipboardManager clipboard = (android.content.ClipboardManager)
                activity.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        assertEquals(cms.rootUrl() + "news/9101.html", clipboard.getText().toString());
        // The copy is confirmed by a toast carrying the app's copyto text.
        assertEquals(activity.getString(R.string.copyto), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        controller.pause().stop().destroy();
    }

    @Test
    public void aPosterIsDrawnByTheServerAndSavedToTheGalleryOnceStorageIsAllowed() throws Exception {
        ActivityController<? extends Activity> controller = openArticle();
        Application app = RuntimeEnvironment.getApplication();
        controller.get().findViewById(R.id.more).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.poster_ll).performClick();
        // Peeking leaves the intent in place; the poster screen starts only after the server
        // returns the poster, so the wait is on that.
        assertTrue("the poster screen opens once the poster is loaded",
                StartFlow.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null, WAIT_MS));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(PosterActivity.class.getName(), started.getComponent().getClassName());
        // The stub keeps each poster request it drew, as title and url pairs; exactly one is
        // expected from this tap.
        List<java.util.Map<String, String>> drawn = cmsstub.PosterModules.of(cms);
        assertEquals(1, drawn.size());
        assertEquals("长江大桥夜景灯光秀今晚开演", drawn.get(0).get("title"));
        assertEquals(cms.rootUrl() + "news/9101.html", drawn.get(0).get("url"));
        // The poster screen is told the picture's height to width ratio in an extra, here 1.5.
        assertEquals("the poster's height to width", 1.5, started.getDoubleExtra(PosterActivity.RATIO_EXTRA_KEY, 0), 0.001);
        controller.pause().stop().destroy();

        ActivityController<PosterActivity> poster = Robolectric.buildActivity(PosterActivity.class, started).setup();
        GridView grid = (GridView) poster.get().findViewById(R.id.poster_share_gridview);
        int save = -1;
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Keeps the last grid entry whose type is 9, the one the assertion names saving; -1
            // fails the next check.
            if (((ShareModuleEntity) grid.getAdapter().getItem(i)).type == 9) {
                save = i;
            }
        }
        assertTrue("the grid offers saving", save >= 0);
        // Denied first, so the tap must ask for storage instead of writing.
        shadowOf(app).denyPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        grid.performItemClick(null, save, save);
        // The request made by the poster screen is captured to answer it below with the same code
        // and permissions.
        org.robolectric.shadows.ShadowActivity.PermissionsRequest asked = shadowOf(poster.get()).getLastRequestedPermission();
        assertNotNull("storage is asked for first", asked);
        assertTrue(java.util.Arrays.asList(asked.requestedPermissions).contains(android.Manifest.permission.WRITE_EXTERNAL_STORAGE));
        // No row was inserted into any content provider while the permission was denied.
        assertEquals("nothing is saved before it is allowed", 0, shadowOf(app.getContentResolver()).getInsertStatements().size());

        // The gallery: the picture inserted into the media store is written here.
        java.io.ByteArrayOutputStream gallery = new java.io.ByteArrayOutputStream();
        // Fixes the id of the next inserted row at 1. The output stream registered for
        // EXTERNAL_CONTENT_URI/1 then receives the bytes written to that new row.
        shadowOf(app.getContentResolver()).setNextDatabaseIdForInserts(1);
        shadowOf(app.getContentResolver()).registerOutputStream(android.content.ContentUris.withAppendedId(
                android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1), gallery);
        shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Grants the permission and then delivers the result by hand, as the test's own request
        // would otherwise go unanswered.
        poster.get().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{android.content.pm.PackageManager.PERMISSION_GRANTED});
        assertTrue("the poster is saved", StartFlow.idleUntil(() ->
                app.getString(R.string.save_success).equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()), WAIT_MS));
        assertEquals(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                shadowOf(app.getContentResolver()).getInsertStatements().get(0).getUri());
        // A non-empty stream shows the picture's bytes went to the inserted gallery row.
        assertTrue("the picture is written", gallery.size() > 0);
        poster.pause().stop().destroy();
    }
}
