/*
 * Robolectric tests of the vertical short-video screen against a CMS server that runs once for the
 * whole class. Each test builds TikTokVideoActivity either from an intent carrying a list of
 * NewItem videos, a start position and a menu id, or through StartFlow from the home's short-video
 * channel. Each then waits with idleUntil until the player's URL ends in the expected file. Pages
 * are reached through the pager's inner RecyclerView, while the server's like counts and request
 * log show what the screen sent. Tests that go through the channel call freshProcess first.
 */
package com.drabetro.cloud.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.PowerManager;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.ShareModuleEntity;
import com.drabetro.ctmediacloud.util.XmlUtils;
import com.dueeeke.videoplayer.player.VideoView;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.drabetro.cnhubei.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.LongSupplier;

import cmsstub.CmsServer;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

/** Short videos one by one: the page in view hands its video's address to the player. */
@RunWith(RobolectricTestRunner.class)
public class TikTokVideoTest {

    /**
     * Static so the class-level hooks can create it in startServer and stop it in stopServer, with
     * every test in between sharing it.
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
     * Waits at most 5000 ms. Some callers ignore the result when they wait for something that
     * should not happen, letting the full time run out before asserting.
     */
    private static boolean waitFor(BooleanSupplier condition) {
        return StartFlow.idleUntil(condition, 5000);
    }

    private static NewItem video(String id, String title) {
        NewItem item = new NewItem();
        item.setContentid(id);
        item.setTitle(title);
        // For id 7001 the address is rootUrl + "files/7001.mp4", which is why tests match on
        // getUrl().endsWith("7001.mp4").
        item.setVideo(cms.rootUrl() + "files/" + id + ".mp4");
        return item;
    }

    @Test
    public void theVideoInViewIsHandedToThePlayer() {
        ArrayList<NewItem> list = new ArrayList<>();
        list.add(video("7001", "江滩日落延时摄影"));
        list.add(video("7002", "早高峰地铁实拍"));
        // "pos" 0 opens the list on its first video.
        Intent intent = new Intent().putExtra("list", list).putExtra("pos", 0).putExtra("menuId", 12);
        final TikTokVideoActivity activity = Robolectric.buildActivity(TikTokVideoActivity.class, intent).setup().get();
        assertTrue("the first video plays", waitFor(() -> activity.videoView.getUrl() != null
                && activity.videoView.getUrl().endsWith("7001.mp4")));

        ViewPager2 pager = activity.findViewById(R.id.vp2);
        // With smoothScroll false the page changes at once, so only the player's hand-over is
        // awaited.
        pager.setCurrentItem(1, false);
        assertTrue("swiping on plays the next one", waitFor(() -> activity.videoView.getUrl().endsWith("7002.mp4")));
    }

    /**
     * The one-element array hands the controller back beside the activity, so a test can later
     * drive pause, stop, start and resume on it. The first video must reach the player within 5000
     * ms, or the test fails here.
     */
    private static TikTokVideoActivity openTwoVideos(ActivityController<TikTokVideoActivity>[] keep) {
        ArrayList<NewItem> list = new ArrayList<>();
        list.add(video("7001", "江滩日落延时摄影"));
        list.add(video("7002", "早高峰地铁实拍"));
        Intent intent = new Intent().putExtra("list", list).putExtra("pos", 0).putExtra("menuId", 12);
        keep[0] = Robolectric.buildActivity(TikTokVideoActivity.class, intent).setup();
        final TikTokVideoActivity activity = keep[0].get();
        assertTrue(waitFor(() -> activity.videoView.getUrl() != null && activity.videoView.getUrl().endsWith("7001.mp4")));
        return activity;
    }

    private static View page(TikTokVideoActivity activity, int position) {
        ViewPager2 pager = activity.findViewById(R.id.vp2);
        // ViewPager2 keeps a RecyclerView as its child 0. A holder is found only for a position
        // that is laid out; for any other position findViewHolderForAdapterPosition returns null
        // and reading itemView throws.
        return ((RecyclerView) pager.getChildAt(0)).findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    @SuppressWarnings("unchecked")
    public void onlyThePageInViewPlaysAndTheScreenStaysOnWhileItDoes() {
        // Java forbids creating a generic array, hence the raw array and the unchecked
        // suppression.
        ActivityController<TikTokVideoActivity>[] keep = new ActivityController[1];
        final TikTokVideoActivity activity = openTwoVideos(keep);
        assertTrue(activity.videoView.isPlaying());
        assertTrue("the first page holds the player", isInside(activity.videoView, page(activity, 0)));
        // The same lock object is checked after pausing and after resuming, so the test sees one
        // lock released and then held again.
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        assertTrue("the screen is kept on", lock.isHeld());

        ((ViewPager2) activity.findViewById(R.id.vp2)).setCurrentItem(1, false);
        assertTrue(waitFor(() -> activity.videoView.getUrl().endsWith("7002.mp4")));
        // The player's parent chain now runs through page 1, so the player view was moved to the
        // new page.
        assertTrue("the page that left gave up the player", isInside(activity.videoView, page(activity, 1)));
        assertTrue(activity.videoView.isPlaying());

        // Pause then stop is what leaving the screen does to the activity; start then resume
        // brings it back.
        keep[0].pause().stop();
        assertEquals("leaving the screen pauses", VideoView.STATE_PAUSED, activity.videoView.getCurrentPlayState());
        assertFalse("and lets the screen go off", lock.isHeld());
        keep[0].start().resume();
        assertTrue(activity.videoView.isPlaying());
        assertTrue(lock.isHeld());
    }

    private static boolean isInside(View view, View page) {
        // Walks up parents while they are Views; at the view root the parent is not a View, the
        // loop ends and false is returned.
        for (Object v = view; v instanceof View; v = ((View) v).getParent()) {
            if (v == page) {
                return true;
            }
        }
        return false;
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aLikeAsksForLoginThenIsSentAndCounted() {
        ActivityController<TikTokVideoActivity>[] keep = new ActivityController[1];
        TikTokVideoActivity activity = openTwoVideos(keep);
        // A null account means no one is signed in.
        AccountUtils.setAccountEntity(activity, null);
        page(activity, 0).findViewById(R.id.iv_like).performClick();
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertNotNull("a like needs a login", login);
        // The server still counts 0 for 7001, so the tap sent nothing without a login.
        assertEquals(0, cms.diggCount("7001"));

        AccountEntity account = new AccountEntity();
        // Only the member id is set; that is enough for the like request to reach the server.
        account.setMemberid("t300");
        AccountUtils.setAccountEntity(activity, account);
        page(activity, 0).findViewById(R.id.iv_like).performClick();
        assertTrue("the like is sent", waitFor(() -> cms.diggCount("7001") == 1));
        assertEquals("1", ((TextView) page(activity, 0).findViewById(R.id.txt_like_num)).getText().toString());
    }

    @Test
    public void aVideoFromTheShortVideoChannelIsLikedOnceHoweverOftenItsLikeIsTapped() throws Exception {
        StartFlow.freshProcess();
        // Signs in before the start so the whole flow runs as that member.
        StartFlow.signIn(RuntimeEnvironment.getApplication(), cms, "13600000061");
        // Template 2 is one of the homes with tabs.
        View root = StartFlow.openHome(2).getWindow().getDecorView();
        StartFlow.findText(root, "短视频").performClick();
        // The row must be shown, not just present in the view tree, before it is tapped.
        assertTrue("the channel's videos show", waitFor(() -> StartFlow.findText(root, "短视频：江滩日落延时摄影") != null
                && StartFlow.findText(root, "短视频：江滩日落延时摄影").isShown()));
        StartFlow.tapListed(root, "短视频：江滩日落延时摄影");
        TikTokVideoActivity videos = (TikTokVideoActivity) StartFlow.open(StartFlow.nextStarted()).get();
        // The video opened from the channel is 6001, from the server's channel data.
        assertTrue(waitFor(() -> videos.videoView.getUrl() != null && videos.videoView.getUrl().endsWith("6001.mp4")));

        page(videos, 0).findViewById(R.id.iv_like).performClick();
        assertTrue("the like is sent", waitFor(() -> cms.diggCount("6001") == 1));
        page(videos, 0).findViewById(R.id.iv_like).performClick();
        // Waits for a second like that should never come; the result is ignored and the count is
        // checked right after.
        waitFor(() -> cms.diggCount("6001") > 1);
        assertEquals("a second tap sends no second like", 1, cms.diggCount("6001"));
        assertEquals("1", ((TextView) page(videos, 0).findViewById(R.id.txt_like_num)).getText().toString());
    }

    @Test
    public void loadingMoreAfterTheChannelsLastPageAsksForNoPageAgain() {
        StartFlow.freshProcess();
        View root = StartFlow.openHome(2).getWindow().getDecorView();
        StartFlow.findText(root, "短视频").performClick();
        assertTrue(waitFor(() -> StartFlow.findText(root, "短视频：江滩日落延时摄影") != null
                && StartFlow.findText(root, "短视频：江滩日落延时摄影").isShown()));
        StartFlow.tapListed(root, "短视频：江滩日落延时摄影");
        TikTokVideoActivity videos = (TikTokVideoActivity) StartFlow.open(StartFlow.nextStarted()).get();
        RecyclerView.Adapter<?> pages = ((ViewPager2) videos.findViewById(R.id.vp2)).getAdapter();
        int count = pages.getItemCount();
        // Counts every logged request whose menuid is 6, the channel's list requests; asked is
        // that count before the load-more.
        LongSupplier listRequests = () -> cms.requests().stream().filter(r -> "6".equals(r.param("menuid"))).count();
        long asked = listRequests.getAsLong();

        // The player's load-more, as a pull up on the refresh view around the pages calls it.
        videos.onLoadMore((RefreshLayout) videos.findViewById(R.id.smart_refresh_layout));
        // Gives a repeated request the full 5000 ms to show up before the counts are compared.
        waitFor(() -> listRequests.getAsLong() > asked);
        assertEquals("the channel's one page is not asked for again", asked, listRequests.getAsLong());
        assertEquals("no video is added", count, pages.getItemCount());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void eachVideoShowsItsCommentCountOpensItsCommentsAndSharesThroughTheSharingService() {
        AccountEntity account = new AccountEntity();
        account.setMemberid("t400");
        AccountUtils.setAccountEntity(RuntimeEnvironment.getApplication(), account);
        // comments this member wrote that the server's count may not hold yet are kept on the device
        XmlUtils.getInstance(RuntimeEnvironment.getApplication()).saveKey("comment" + "t400" + "7003", 2);
        ArrayList<NewItem> list = new ArrayList<>();
        list.add(video("7003", "老街早点铺"));
        list.add(video("7004", "雪后东湖"));
        // The server gives 5 comments, and the 2 kept on the device for this member are added,
        // giving the "7" checked below; the second video has nothing kept, so it shows its own 3.
        list.get(0).setComments(5);
        list.get(0).setShare_url(cms.rootUrl() + "news/7003.html");
        list.get(1).setComments(3);
        Intent intent = new Intent().putExtra("list", list).putExtra("pos", 0).putExtra("menuId", 12);
        ActivityController<TikTokVideoActivity> controller = Robolectric.buildActivity(TikTokVideoActivity.class, intent).setup();
        final TikTokVideoActivity activity = controller.get();
        assertTrue(waitFor(() -> activity.videoView.getUrl() != null && activity.videoView.getUrl().endsWith("7003.mp4")));

        assertEquals("7", ((TextView) page(activity, 0).findViewById(R.id.txt_comment_num)).getText().toString());
        assertEquals("3", ((TextView) page(activity, 1).findViewById(R.id.txt_comment_num)).getText().toString());

        page(activity, 0).findViewById(R.id.iv_comment).performClick();
        // The comment tap starts the reply screen with the video's content id as topicSourceId.
        Intent sheet = shadowOf(activity).getNextStartedActivity();
        assertEquals(ReplyVideoCommentActivity.class.getName(), sheet.getComponent().getClassName());
        assertEquals("7003", sheet.getStringExtra("topicSourceId"));

        // Taking the record count first lets the test check that exactly one share was recorded.
        int before = ShareSDK.getSharedRecords().size();
        page(activity, 0).findViewById(R.id.iv_share).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("the share sheet opens", dialog);
        GridView grid = (GridView) dialog.findViewById(R.id.share_gridview);
        int wechat = -1;
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // If several entries have type 1, the last one is kept.
            if (((ShareModuleEntity) grid.getAdapter().getItem(i)).type == 1) {
                wechat = i;
            }
        }
        assertTrue("the sheet offers WeChat", wechat >= 0);
        // A null view is passed; the grid's listener gets only the position.
        grid.performItemClick(null, wechat, wechat);
        assertTrue("the sharing service reports it is not there",
                waitFor(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().contains("not available")));

        List<Object[]> shared = ShareSDK.getSharedRecords();
        assertEquals(before + 1, shared.size());
        // Each record is an Object[] whose index 1 holds the ShareParams; title and URL come from
        // the first video's title and share_url.
        Platform.ShareParams params = (Platform.ShareParams) shared.get(shared.size() - 1)[1];
        assertEquals("老街早点铺", params.getTitle());
        assertEquals(cms.rootUrl() + "news/7003.html", params.getUrl());
        controller.pause().stop().destroy();
    }
}
