/*
 * Exercises the news details for picture sets, videos, read-aloud articles and audio items under
 * Robolectric, against one stub CMS server shared by all tests. Each test starts as a fresh
 * process with no cached list, opens its detail through NewsDetailTest's helpers, and waits on
 * StartFlow.idleUntil, asserting its result. Services are not run by Robolectric, so tests take
 * the intent a tap started and build the service themselves with a controller, delivering later
 * intents by hand. State that outlives a test, such as ShareSDK's shared records and
 * VoiceReadService's static fields, is counted before and after or read directly.
 */
package com.drabetro.cloud.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsItemEntity;
import com.drabetro.cloud.service.AudioPlayerService;
import com.drabetro.cloud.service.VoiceReadService;
import com.drabetro.cloud.views.VoiceReadPlayView;
import com.drabetro.cloud.webview.CmsWebView;
import com.drabetro.cloud.views.FiveNewsVideoView;
import com.drabetro.cloud.views.VideoPauseAdView;
import com.cmstopcloud.librarys.photoview.PhotoView;
import com.cmstopcloud.librarys.photoview.PhotoViewAttacher;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import com.drabetro.cloud.views.FiveNewsAdVideoView;
import com.drabetro.cnhubei.R;
import com.zt.player.BaseIjkVideoView;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cmsstub.CmsServer;

/**
 * News details, part 2: a picture set paged with its captions, a video item's player going through
 * its states and qualities, and an audio item played, paused and followed by the next one of its
 * list through the audio service.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class MediaDetailTest {

    /**
     * Upper bound for each wait; the clock the waits advance is the looper's, not real time.
     */
    private static final long WAIT_MS = 5000;

    private static CmsServer cms;

    @BeforeClass
    public static void startServer() throws Exception {
        // Started once for the whole class; tests read the requests it received through
        // cms.lastRequest.
        cms = CmsServer.start(0).useForApp();
    }

    @AfterClass
    public static void stopServer() {
        cms.stop();
    }

    @Before
    public void newDevice() {
        // Each test starts as on a new device, so no state from an earlier detail carries over.
        StartFlow.freshProcess();
        // A new process has no list cached by an earlier detail (the audio screen keeps its list there).
        app.news.share.NewsCacheManager.getInstance().setNewsItemEntity(null);
    }

    private static List<String> texts(Activity activity) {
        // Texts of the views currently shown under the window; showsText matches by substring, so
        // a caption inside a longer text still counts.
        return StartFlow.visibleTexts(activity.getWindow().getDecorView());
    }

    private static boolean showsText(Activity activity, String text) {
        for (String shown : texts(activity)) {
            if (shown.contains(text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void thePictureSetsShareSheetSharesItToQqAndCopiesItsLink() throws Exception {
        // ShareSDK's records accumulate across tests, so only the growth from this count and the
        // last record are checked.
        int before = ShareSDK.getSharedRecords().size();
        ActivityController<? extends Activity> controller = NewsDetailTest.openDetail(
                NewsDetailTest.item("9102", ActivityUtils.APP_PICTURES, "图集：东湖梅园花开正盛"));
        Activity activity = controller.get();
        assertTrue(StartFlow.idleUntil(() -> showsText(activity, "红梅映雪，游人驻足。"), WAIT_MS));
        activity.findViewById(R.id.photo_share_bottom).performClick();
        // The sheet is a PopupWindow, found through the application shadow's latest-popup record.
        android.widget.PopupWindow sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue("the share sheet opens", sheet != null && sheet.isShowing());
        tapItem(sheet, R.id.gv_detail_share, "QQ");
        assertFalse(sheet.isShowing());
        List<Object[]> shared = ShareSDK.getSharedRecords();
        assertEquals(before + 1, shared.size());
        assertEquals(QQ.NAME, shared.get(shared.size() - 1)[0]);
        Platform.ShareParams params = (Platform.ShareParams) shared.get(shared.size() - 1)[1];
        assertEquals("图集：东湖梅园花开正盛", params.getTitle());

        // The sheet is reopened and the same PopupWindow reference is used again, so this relies
        // on the detail reusing one window for its sheet.
        activity.findViewById(R.id.photo_share_bottom).performClick();
        tapItem(sheet, R.id.gv_detail_setting, activity.getString(R.string.copy_link));
        android.content.ClipboardManager clipboard = (android.content.ClipboardManager)
                activity.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        // The copied link is the item's page on the stub server, built from its content id.
        assertEquals(cms.rootUrl() + "news/9102.html", clipboard.getText().toString());
        assertEquals(activity.getString(R.string.copyto), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        controller.pause().stop().destroy();
    }

    /** Taps the icon of the sheet's grid item named so (its platform or its label). */
    private static void tapItem(android.widget.PopupWindow sheet, int gridId, String name) {
        // Grid items are User entities matched by platform name or by label; the click goes to the
        // icon of a freshly inflated row, which is the view tapItem treats as the tap target.
        android.widget.GridView grid = (android.widget.GridView) sheet.getContentView().findViewById(gridId);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            com.drabetro.cloud.entities.User item = (com.drabetro.cloud.entities.User) grid.getAdapter().getItem(i);
            if (name.equals(item.getPlatName()) || name.equals(item.getUsername())) {
                grid.getAdapter().getView(i, null, grid).findViewById(R.id.adp_gvshareiv).performClick();
                // A condition that is never true turns idleUntil into a plain 200 ms run of the
                // looper, letting the tap's work finish.
                StartFlow.idleUntil(() -> false, 200);
                return;
            }
        }
        // No matching item fails the test at once instead of leaving the sheet open.
        throw new AssertionError("no " + name + " in the sheet");
    }

    @Test
    public void aMissingPictureSetShowsTheRetry() throws Exception {
        // The stub has no set 9998, so loading fails and the retry button must become shown.
        ActivityController<? extends Activity> controller = NewsDetailTest.openDetail(
                NewsDetailTest.item("9998", ActivityUtils.APP_PICTURES, "已删除"));
        Activity activity = controller.get();
        View retry = activity.findViewById(R.id.btn_retry);
        assertTrue(StartFlow.idleUntil(retry::isShown, WAIT_MS));
        controller.pause().stop().destroy();
    }

    @Test
    public void aVideoItemPlaysItsFilePausesAndSwitchesQuality() throws Exception {
        ActivityController<? extends Activity> controller = NewsDetailTest.openDetail(
                NewsDetailTest.item("9104", ActivityUtils.APP_VIDEO, "航拍：初雪后的古城墙"));
        Activity activity = controller.get();
        String sd = cms.rootUrl() + "files/video/9104-sd.mp4";
        String hd = cms.rootUrl() + "files/video/9104-hd.mp4";
        assertTrue("the player is handed the video's file after the opening ad's second",
                StartFlow.idleUntil(() -> {
                    // Each poll also moves the main looper's clock on by 500 ms, so the opening
                    // ad's countdown can run out within the wait.
                    shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
                    FiveNewsVideoView v = NewsDetailTest.find(activity.getWindow().getDecorView(), FiveNewsVideoView.class);
                    return v != null && sd.equals(v.getVideoPath());
                }, WAIT_MS));
        FiveNewsVideoView video = NewsDetailTest.find(activity.getWindow().getDecorView(), FiveNewsVideoView.class);
        assertTrue("it plays", StartFlow.idleUntil(() -> video.getCurrentState() == BaseIjkVideoView.STATE_PLAYING, WAIT_MS));
        assertTrue("the description is shown",
                StartFlow.idleUntil(() -> NewsDetailTest.loadedHtml(NewsDetailTest.bodyView(activity)).contains("初雪过后"), WAIT_MS));
        // Strips everything up to the last slash, leaving the last path segment of the request
        // made to the player endpoint.
        assertEquals("player", cms.lastRequest("player").path.replaceAll(".*/", ""));

        video.pause();
        // Pausing changes the state synchronously, so it is asserted without a wait; playing again
        // is asynchronous and is awaited.
        assertEquals(BaseIjkVideoView.STATE_PAUSED, video.getCurrentState());
        video.start();
        assertTrue(StartFlow.idleUntil(() -> video.getCurrentState() == BaseIjkVideoView.STATE_PLAYING, WAIT_MS));

        activity.findViewById(R.id.hd).performClick();
        android.widget.PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull("the quality list opens", popup);
        // The quality popup holds one child per quality; index 1 is the second, which switches
        // from the sd file to the hd one.
        android.view.ViewGroup qualities = (android.view.ViewGroup) popup.getContentView();
        assertEquals(2, qualities.getChildCount());
        qualities.getChildAt(1).performClick();
        assertTrue("the other quality's file is played",
                StartFlow.idleUntil(() -> hd.equals(video.getVideoPath()) && video.getCurrentState() == BaseIjkVideoView.STATE_PLAYING, WAIT_MS));
        controller.pause().stop().destroy();
    }

    @Test
    public void aPausedVideoShowsThePauseAdWhoseTapOpensItsLinkAndPlayingHidesIt() throws Exception {
        ActivityController<? extends Activity> controller = NewsDetailTest.openDetail(
                NewsDetailTest.item("9104", ActivityUtils.APP_VIDEO, "航拍：初雪后的古城墙"));
        Activity activity = controller.get();
        assertTrue("the opening ad's picture counts down first", StartFlow.idleUntil(() -> {
            View count = activity.findViewById(R.id.video_ad_count);
            // The countdown text reaching "0" marks the end of the opening ad, after which the
            // video takes its place.
            return count != null && count.isShown() && "0".equals(((TextView) count).getText().toString());
        }, WAIT_MS));
        assertTrue(activity.findViewById(R.id.ad_thumb_view).isShown());
        FiveNewsVideoView video = playingVideo(activity);
        assertFalse("then the video plays in its place", activity.findViewById(R.id.video_ad_count).isShown());
        assertEquals(cms.rootUrl() + "files/video/9104-sd.mp4", video.getVideoPath());
        // The pause ad lives inside the player's own view tree, so it is searched from the video,
        // not from the window.
        VideoPauseAdView ad = NewsDetailTest.find(video, VideoPauseAdView.class);
        assertFalse("no ad while it plays", ad.isShown());

        video.pause();
        assertTrue("pausing shows the pause ad", ad.isShown());
        ad.findViewById(R.id.ad_image).performClick();
        // Tapping the ad opens its link as an ACTION_VIEW intent; the application shadow records
        // the started activity.
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(cms.rootUrl() + "ad/pause.html", opened.getDataString());
        video.start();
        assertFalse("playing on hides it", ad.isShown());

        video.pause();
        // The close button hides the ad while the video stays paused.
        ad.findViewById(R.id.ad_close).performClick();
        assertFalse("its close button hides it", ad.isShown());
        controller.pause().stop().destroy();
    }

    @Test
    public void theVideoGoesFullScreenWithoutTheDescriptionSharesFromThereAndBackLeavesIt() throws Exception {
        ActivityController<? extends Activity> controller = NewsDetailTest.openDetail(
                NewsDetailTest.item("9104", ActivityUtils.APP_VIDEO, "航拍：初雪后的古城墙"));
        Activity activity = controller.get();
        FiveNewsVideoView video = playingVideo(activity);
        View describe = activity.findViewById(R.id.video_describe);
        View bottom = activity.findViewById(R.id.five_detail_news_bottom_view);
        assertTrue(describe.isShown() && bottom.isShown());

        // The full-screen button's id comes from the player itself rather than a fixed resource.
        video.findViewById(video.getFullScreenBtnId()).performClick();
        assertTrue(video.isFullScreen());
        assertFalse("the description and bottom bar make way", describe.isShown() || bottom.isShown());
        View player = NewsDetailTest.find(activity.getWindow().getDecorView(), FiveNewsAdVideoView.class);
        // In full screen the player's layout height is MATCH_PARENT.
        assertEquals("the player fills the screen", android.view.ViewGroup.LayoutParams.MATCH_PARENT, player.getLayoutParams().height);
        int before = ShareSDK.getSharedRecords().size();
        activity.findViewById(R.id.five_detail_news_top_view).findViewById(R.id.share).performClick();
        // In full screen the top bar's share opens a Dialog, not the PopupWindow the picture set
        // uses.
        android.app.Dialog sheet = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue("the top bar's share opens the full screen's sheet", sheet.isShowing());
        sheet.findViewById(R.id.wechat_share).performClick();
        assertFalse(sheet.isShowing());
        List<Object[]> shared = ShareSDK.getSharedRecords();
        assertEquals(before + 1, shared.size());
        assertEquals(cn.sharesdk.wechat.friends.Wechat.NAME, shared.get(shared.size() - 1)[0]);
        assertEquals("航拍：初雪后的古城墙", ((Platform.ShareParams) shared.get(shared.size() - 1)[1]).getTitle());

        // onKeyDown is called directly with a back key event; in full screen it only leaves full
        // screen, as the next assertions check.
        activity.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(
                android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        assertFalse("back leaves full screen", video.isFullScreen());
        assertFalse("and keeps the page", activity.isFinishing());
        assertTrue(describe.isShown() && bottom.isShown());
        // Back at page size the height is display width * 9 / 16; on this 360-pixel-wide screen
        // that is 202.
        assertEquals("the player is 16:9 again", activity.getResources().getDisplayMetrics().widthPixels * 9 / 16,
                player.getLayoutParams().height);
        controller.pause().stop().destroy();
    }

    @Test
    public void aPictureSetPagesWithItsCaptionsZoomsAndSavesThePictureShownToTheGallery() throws Exception {
        ActivityController<? extends Activity> controller = NewsDetailTest.openDetail(
                NewsDetailTest.item("9102", ActivityUtils.APP_PICTURES, "图集：东湖梅园花开正盛"));
        Activity activity = controller.get();
        assertTrue("the first picture's caption shows",
                StartFlow.idleUntil(() -> showsText(activity, "红梅映雪，游人驻足。"), WAIT_MS));
        // The set is loaded from the gallery endpoint by its content id.
        assertEquals("9102", cms.lastRequest("gallery").param("contentid"));
        ViewPager pager = (ViewPager) activity.findViewById(R.id.photo_viewpager);
        // Four pages: the set's three pictures followed by one page of related items.
        assertEquals("three pictures and the page of related items", 4, pager.getAdapter().getCount());

        pager.setCurrentItem(1);
        assertTrue("swiping shows the next caption",
                StartFlow.idleUntil(() -> showsText(activity, "腊梅飘香，满园金黄。"), WAIT_MS));
        // The counter is 1-based, so page index 1 reads "2".
        assertEquals("2", ((TextView) activity.findViewById(R.id.photo_current_size)).getText().toString());
        PhotoView[] shown = new PhotoView[1];
        assertTrue("the second picture is drawn", StartFlow.idleUntil(() -> {
            for (int i = 0; i < pager.getChildCount(); i++) {
                View page = pager.getChildAt(i);
                // The ViewPager keeps neighbouring pages laid out too; the page actually shown is
                // the child whose left edge equals the pager's scroll offset, and it counts only
                // once its drawable is loaded.
                if (page instanceof PhotoView && page.getLeft() == pager.getScrollX() && ((PhotoView) page).getDrawable() != null) {
                    shown[0] = (PhotoView) page;
                }
            }
            return shown[0] != null;
        }, WAIT_MS));
        assertEquals(1f, shown[0].getScale(), 0.01f);
        // After one double tap the scale must be PhotoViewAttacher.MID_SCALE; the second double
        // tap returns it to 1.
        doubleTap(shown[0]);
        assertEquals("a double tap zooms the picture in", PhotoViewAttacher.MID_SCALE, shown[0].getScale(), 0.01f);
        doubleTap(shown[0]);
        assertEquals("the next one zooms it back out", 1f, shown[0].getScale(), 0.01f);

        Application app = RuntimeEnvironment.getApplication();
        // Insert statements accumulate over the test, so only those after this count are checked.
        int inserted = shadowOf(app.getContentResolver()).getInsertStatements().size();
        // The gallery: the picture inserted into the media store is written here.
        java.io.ByteArrayOutputStream gallery = new java.io.ByteArrayOutputStream();
        // The next insert gets id 1, so the stream registered for that id's media-store URI
        // receives the bytes the save writes.
        shadowOf(app.getContentResolver()).setNextDatabaseIdForInserts(1);
        shadowOf(app.getContentResolver()).registerOutputStream(android.content.ContentUris.withAppendedId(
                android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1), gallery);
        activity.findViewById(R.id.photo_save_bottom).performClick();
        assertTrue("the picture is saved", StartFlow.idleUntil(() ->
                app.getString(R.string.save_success).equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()), WAIT_MS));
        List<org.robolectric.shadows.ShadowContentResolver.InsertStatement> inserts =
                shadowOf(app.getContentResolver()).getInsertStatements();
        assertEquals(inserted + 1, inserts.size());
        // The inserted row's DISPLAY_NAME is the set's title.
        assertEquals("saved under the set's title", "图集：东湖梅园花开正盛",
                inserts.get(inserted).getContentValues().getAsString(android.provider.MediaStore.Images.Media.DISPLAY_NAME));
        assertTrue("the picture is written", gallery.size() > 0);

        // Past the last picture the related page shows, with no page counter over it.
        pager.setCurrentItem(3);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The message lists every visible text, so a failure shows what the related page displays
        // instead.
        assertFalse(texts(activity).toString(), texts(activity).contains("4") || texts(activity).contains("/ 3"));
        pager.setCurrentItem(2);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // On page index 2 the counter reads "3" and "/ 3" again.
        assertTrue("back on the last picture it shows again", texts(activity).containsAll(Arrays.asList("3", "/ 3")));
        controller.pause().stop().destroy();
    }

    @Test
    @Config(shadows = NewsDetailTest.ScriptKeepingWebView.class)
    public void anArticleIsReadAloudFromItsBodyAndPausedByItsButton() throws Exception {
        NewItem item = NewsDetailTest.item("9101", ActivityUtils.APP_ARTICLE, "长江大桥夜景灯光秀今晚开演");
        ActivityController<? extends Activity> controller = NewsDetailTest.openDetail(item);
        Activity activity = controller.get();
        CmsWebView body = NewsDetailTest.bodyView(activity);
        assertTrue(StartFlow.idleUntil(() -> NewsDetailTest.loadedHtml(body).contains("灯光秀"), WAIT_MS));
        // The article's read-aloud button.
        View play = activity.findViewById(R.id.voice_read_play_btn);
        assertTrue(play.isShown());

        assertTrue("the page holds the body in the element read-aloud asks for",
                NewsDetailTest.loadedHtml(body).matches("(?s).*<div id=\"content_size\">.*灯光秀.*</div>.*"));
        play.performClick();
        android.webkit.WebView web = (android.webkit.WebView) body.getWebView();
        assertEquals("the page is asked for the body's text",
                "javascript:VoiceReadClient.getContent(document.getElementById(\"content_size\").innerHTML)",
                shadowOf(web).getLastLoadedUrl());
        // The page answers through the bridge with the body's HTML: thirty sentences of twenty characters.
        String sentence = "灯光秀每晚持续四十分钟，市民可免费观看。";
        StringBuilder html = new StringBuilder();
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 30; i++) {
            // Each comma gains an &nbsp; entity and a space in the HTML, while the expected text
            // keeps plain sentences, so the content extra checks that the entities and spaces were
            // stripped: 30 sentences of 20 characters give 600 characters.
            html.append("<p>").append(sentence.replace("，", "，&nbsp; ")).append("</p>\n");
            text.append(sentence);
        }
        ((VoiceReadPlayView) shadowOf(web).getJavascriptInterface("VoiceReadClient")).getContent(html.toString());
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertNotNull("the reading service is started", started);
        assertEquals("the text without tags, entities or spaces", text.toString(), started.getStringExtra("content"));

        // startCommand(0, 1) delivers the recorded start intent with flags 0 and start id 1.
        ServiceController<VoiceReadService> service = Robolectric.buildService(VoiceReadService.class, started).create().startCommand(0, 1);
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // The device's speech engine comes up; the first group of whole sentences (500 characters) is read.
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        // 500 characters are exactly 25 whole sentences of 20, so the first group ends on a
        // sentence boundary and the second holds the last 100 characters.
        String first = text.substring(0, 500);
        String second = text.substring(500);
        assertEquals(first, shadowOf(tts).getLastSpokenText());
        // isPlaying and currentItem are static fields of the service, read directly because they
        // outlive any instance.
        assertTrue(VoiceReadService.isPlaying);
        assertEquals(item, VoiceReadService.currentItem);
        assertTrue("the button shows it reading", ((ImageView) play).getDrawable() instanceof AnimationDrawable);

        play.performClick();
        assertFalse("a second tap pauses it", VoiceReadService.isPlaying);
        assertTrue(shadowOf(tts).isStopped());
        assertFalse(((ImageView) play).getDrawable() instanceof AnimationDrawable);
        // Idling 200 ms gives any pending step of the reader a chance to run; one spoken text
        // afterwards shows the pause held.
        StartFlow.idleUntil(() -> false, 200);
        assertFalse("paused, it does not go on to the next group", VoiceReadService.isPlaying);
        assertEquals(1, shadowOf(tts).getSpokenTextList().size());

        play.performClick();
        assertTrue("a third tap reads on from the group it stopped in, to the end", StartFlow.idleUntil(
                () -> !VoiceReadService.isPlaying && VoiceReadService.currentItem == null, WAIT_MS));
        // Resuming speaks the stopped group again from its start, then the rest: first, first,
        // second.
        assertEquals(java.util.Arrays.asList(first, first, second), shadowOf(tts).getSpokenTextList());

        List<String> scripts = NewsDetailTest.ScriptKeepingWebView.loaded;
        // Scripts recorded before the tap are excluded, so exactly one new script must have been
        // loaded, and it must be the body request.
        int before = scripts.size();
        play.performClick();
        assertEquals("read to its end, a further tap asks the page for the body again",
                Arrays.asList(shadowOf(web).getLastLoadedUrl()), scripts.subList(before, scripts.size()));
        ((VoiceReadPlayView) shadowOf(web).getJavascriptInterface("VoiceReadClient")).getContent(html.toString());
        Intent again = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertNotNull("and the reading service is started again", again);
        assertEquals(text.toString(), again.getStringExtra("content"));
        service.destroy();
        controller.pause().stop().destroy();
    }

    @Test
    public void anAudioItemPlaysPausesAndGoesOnToTheNextAudioOfItsList() throws Exception {
        String first = cms.rootUrl() + "files/audio/9105.mp3";
        String next = cms.rootUrl() + "files/audio/9106.mp3";
        // The device's decoder knows the two files: three minutes each.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(first), new ShadowMediaPlayer.MediaInfo(180000, 0));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(next), new ShadowMediaPlayer.MediaInfo(180000, 0));
        NewItem morning = NewsDetailTest.item("9105", ActivityUtils.APP_AUDIO, "早间新闻播报（12月14日）");
        NewItem article = NewsDetailTest.item("9101", ActivityUtils.APP_ARTICLE, "长江大桥夜景灯光秀今晚开演");
        NewItem noon = NewsDetailTest.item("9106", ActivityUtils.APP_AUDIO, "午间新闻播报（12月14日）");
        Application app = RuntimeEnvironment.getApplication();
        // The detail is opened at index 0 of a three-item list; the middle item is an article,
        // which next must skip.
        ActivityUtils.startNewsDetailActivity(app, 0, new ArrayList<>(Arrays.asList(morning, article, noon)));
        Intent opened = shadowOf(app).getNextStartedActivity();
        ActivityController<DetailNewsAudioActivity> controller = Robolectric.buildActivity(DetailNewsAudioActivity.class, opened).setup();
        DetailNewsAudioActivity activity = controller.get();
        assertTrue(StartFlow.idleUntil(() -> showsText(activity, "早间新闻播报（12月14日）"), WAIT_MS));
        TextView play = (TextView) activity.findViewById(R.id.audio_detail_play);
        assertEquals(activity.getString(R.string.audio_play), play.getText().toString());

        play.performClick();
        Intent started = shadowOf(app).getNextStartedService();
        assertNotNull("the audio service is started", started);
        // Robolectric does not run started services, so the service is built from the recorded
        // intent and given its first start command here.
        ServiceController<AudioPlayerService> service = Robolectric.buildService(AudioPlayerService.class, started).create().startCommand(0, 1);
        // The player is created by the service asynchronously; dataSource returns null until then,
        // so the null check keeps the wait polling.
        assertTrue("the service plays the item's file", StartFlow.idleUntil(() -> dataSource(service.get()) != null
                && DataSource.toDataSource(first).equals(dataSource(service.get())), WAIT_MS));
        assertTrue("the button offers pause", StartFlow.idleUntil(
                () -> activity.getString(R.string.audio_pause).equals(play.getText().toString()), WAIT_MS));

        play.performClick();
        assertTrue("a second tap pauses it", StartFlow.idleUntil(
                () -> activity.getString(R.string.audio_play).equals(play.getText().toString()), WAIT_MS));

        activity.findViewById(R.id.audio_detail_next).performClick();
        assertTrue("next skips the article and shows the next audio",
                StartFlow.idleUntil(() -> showsText(activity, "午间新闻播报（12月14日）"), WAIT_MS));
        assertTrue("and plays it", StartFlow.idleUntil(() -> DataSource.toDataSource(next).equals(dataSource(service.get())), WAIT_MS));
        // The next audio is loaded from the server by its content id before it plays.
        assertEquals("9106", cms.lastRequest("audio").param("contentid"));
        // With no audio after it in the list, next is disabled.
        assertFalse("it was the last audio of the list", activity.findViewById(R.id.audio_detail_next).isEnabled());
        service.destroy();
        controller.pause().stop().destroy();
    }

    @Test
    public void theAudioNotificationShowsTheItemAndItsButtonsPauseResumeAndClose() throws Exception {
        String file = cms.rootUrl() + "files/audio/9105.mp3";
        // The file takes a tenth of a second to open.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file), new ShadowMediaPlayer.MediaInfo(180000, 100));
        Application app = RuntimeEnvironment.getApplication();
        ActivityUtils.startNewsDetailActivity(app, 0, new ArrayList<>(Arrays.asList(
                NewsDetailTest.item("9105", ActivityUtils.APP_AUDIO, "早间新闻播报（12月14日）"))));
        ActivityController<DetailNewsAudioActivity> controller = Robolectric.buildActivity(
                DetailNewsAudioActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        DetailNewsAudioActivity activity = controller.get();
        assertTrue(StartFlow.idleUntil(() -> showsText(activity, "早间新闻播报（12月14日）"), WAIT_MS));
        TextView play = (TextView) activity.findViewById(R.id.audio_detail_play);
        play.performClick();
        ServiceController<AudioPlayerService> service = Robolectric.buildService(AudioPlayerService.class,
                shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        String pause = activity.getString(R.string.audio_pause);
        String resume = activity.getString(R.string.audio_play);

        // The service posts its notification under id 17.
        android.app.NotificationManager manager = app.getSystemService(android.app.NotificationManager.class);
        assertTrue("playing puts up the notification", StartFlow.idleUntil(() -> {
            // Each poll moves the clock 50 ms so the file's 100 ms preparation can complete.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            return shadowOf(manager).getNotification(17) != null;
        }, WAIT_MS));
        android.app.Notification notification = shadowOf(manager).getNotification(17);
        assertTrue(StartFlow.idleUntil(() -> pause.equals(play.getText().toString()), WAIT_MS));
        // The notification's RemoteViews are inflated into a real view so their buttons can be
        // tapped.
        View shown = notification.contentView.apply(app, new android.widget.FrameLayout(app));
        assertEquals("早间新闻播报（12月14日）", ((TextView) shown.findViewById(R.id.tv_notititle)).getText().toString());

        shown.findViewById(R.id.iv_noti_pause).performClick();
        // Each button tap starts the service with a new intent, which the test delivers itself;
        // the start id grows by one with each delivery.
        service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);
        assertTrue("its pause button pauses", StartFlow.idleUntil(() -> resume.equals(play.getText().toString()), WAIT_MS));
        shown.findViewById(R.id.iv_noti_pause).performClick();
        service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 3);
        assertTrue("and a second tap plays on", StartFlow.idleUntil(() -> pause.equals(play.getText().toString()), WAIT_MS));

        shown.findViewById(R.id.iv_noti_cancle).performClick();
        service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 4);
        assertTrue("its close button stops the audio", StartFlow.idleUntil(() -> resume.equals(play.getText().toString()), WAIT_MS));
        // Closing also removes the notification, leaving none posted.
        assertEquals("and takes the notification away", 0, shadowOf(manager).size());
        service.destroy();
        controller.pause().stop().destroy();
    }

    /** Two quick taps in the middle of the view, as a finger gives them. */
    private static void doubleTap(View view) {
        // Down and up at t and t + 50, then a second down 100 ms after the first up at t + 150,
        // with its up at t + 200; each pair's down time is the down time of that touch.
        long t = android.os.SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        long[][] times = {{t, t}, {t, t + 50}, {t + 150, t + 150}, {t + 150, t + 200}};
        int[] actions = {android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP,
                android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP};
        for (int i = 0; i < actions.length; i++) {
            android.view.MotionEvent event = android.view.MotionEvent.obtain(times[i][0], times[i][1], actions[i], x, y, 0);
            view.dispatchTouchEvent(event);
            // Events from MotionEvent.obtain come from a pool and are returned to it once
            // dispatched.
            event.recycle();
        }
    }

    /** The detail's player, once it plays the item's file. */
    private static FiveNewsVideoView playingVideo(Activity activity) {
        assertTrue("the video plays", StartFlow.idleUntil(() -> {
            // Each poll moves the looper's clock on by 500 ms, so the opening ad can finish and
            // the player can start.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
            FiveNewsVideoView v = NewsDetailTest.find(activity.getWindow().getDecorView(), FiveNewsVideoView.class);
            return v != null && v.getCurrentState() == BaseIjkVideoView.STATE_PLAYING;
        }, WAIT_MS));
        // The lambda cannot hand back the view it found, so the player is looked up again once it
        // plays.
        return NewsDetailTest.find(activity.getWindow().getDecorView(), FiveNewsVideoView.class);
    }

    /** What the service's player was last given to play. */
    private static DataSource dataSource(AudioPlayerService service) {
        try {
            // mediaPlayer is a private field of the service, read by reflection; a missing field
            // or failed access becomes an AssertionError rather than a checked exception.
            java.lang.reflect.Field field = AudioPlayerService.class.getDeclaredField("mediaPlayer");
            field.setAccessible(true);
            MediaPlayer player = (MediaPlayer) field.get(service);
            return player == null ? null : shadowOf(player).getDataSource();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
