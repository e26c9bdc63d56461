/*
 * Drives the live room, its chat writer, the standalone video player and the TV channel screens
 * under Robolectric, against one stub CMS server shared by every test in the class. A test opens a
 * screen from a hand-built intent, or from the intent a previous tap recorded, then idles the main
 * looper until the lists it polls are filled. Lists are found by walking the view tree and
 * matching the adapter's class, and their rows are read as LiveMetaDataEntity texts. Anything the
 * app sends is checked twice: on screen, and in the server's stored state through
 * LiveTvModules.of(cms).
 */
package com.drabetro.cloud.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshListView;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.LiveMetaDataEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.TvBroadcastItemEntity;
import com.drabetro.cloud.receiver.TvBroadcastProgramReceiver;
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

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.detail.TvBroadcastFragment;
import cmsstub.CmsServer;
import cmsstub.LiveTvModules;

/** A live room (posts, chat, writing in the chat), a video on its own, and TV channels with their programmes. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class LiveTvTest {

    /**
     * Server state, such as chat lines, lives across all tests here, so chat checks read entry 0
     * of chatTexts(501) as the line just written rather than expecting an otherwise empty chat.
     */
    private static CmsServer cms;

    @BeforeClass
    public static void startServer() throws IOException {
        // Started once before any test; every activity built below loads from it, and assertions
        // read its requests and stored data through this field.
        cms = CmsServer.start(0).useForApp();
    }

    @AfterClass
    public static void stopServer() {
        cms.stop();
    }

    @Before
    public void signOut() {
        // A throwaway Activity only supplies a context; storing null means every test starts as a
        // guest, and the member tests sign in explicitly.
        AccountUtils.setAccountEntity(Robolectric.buildActivity(Activity.class).get(), null);
    }

    private static void waitFor(BooleanSupplier condition) {
        // The boolean idleUntil returns is dropped here, so a timed-out wait falls through to the
        // assertions that follow, which then fail with their own message.
        StartFlow.idleUntil(condition, 5000);
    }

    /** The lists under view, in layout order. */
    private static void findLists(View view, List<ListView> into) {
        // Preorder walk: a ListView is added before its children are visited, and since it is also
        // a ViewGroup, lists nested inside it are still found.
        if (view instanceof ListView) {
            into.add((ListView) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                findLists(((ViewGroup) view).getChildAt(i), into);
            }
        }
    }

    /**
     * Returns the first list in layout order whose adapter, unwrapped, is of the given class, or
     * null while no such list exists yet; texts() accepts that null, so wait conditions can poll
     * before the screen is built.
     */
    private static ListView listHolding(Activity activity, Class<?> adapterClass) {
        List<ListView> lists = new ArrayList<>();
        findLists(activity.getWindow().getDecorView(), lists);
        for (ListView list : lists) {
            ListAdapter adapter = list.getAdapter();
            // A list with header or footer views wraps its adapter, so the class test would fail
            // on the wrapper without this unwrapping.
            if (adapter instanceof android.widget.HeaderViewListAdapter) {
                adapter = ((android.widget.HeaderViewListAdapter) adapter).getWrappedAdapter();
            }
            if (adapter != null && adapterClass.isInstance(adapter)) {
                return list;
            }
        }
        return null;
    }

    private static List<String> texts(ListView list) {
        List<String> texts = new ArrayList<>();
        if (list == null) {
            return texts;
        }
        // The list's own, possibly wrapped, adapter is read, so header positions are visited too
        // but are dropped by the LiveMetaDataEntity filter below.
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof LiveMetaDataEntity) {
                texts.add(((LiveMetaDataEntity) item).getText());
            }
        }
        return texts;
    }

    /**
     * Builds the NewItem the live detail reads from its "newItem" extra; setup() runs create,
     * start and resume, so the room's loading begins before this returns.
     */
    private static DetailLiveActivity openLive(String contentId) {
        NewItem item = new NewItem();
        item.setContentid(contentId);
        item.setAppid(11);
        item.setTitle("直播");
        Intent intent = new Intent();
        intent.putExtra("newItem", item);
        return Robolectric.buildActivity(DetailLiveActivity.class, intent).setup().get();
    }

    @Test
    public void aLiveRoomShowsTheHostsPostsAndTheChat() {
        final DetailLiveActivity live = openLive("501");
        // Both lists fill asynchronously and independently, so the wait holds until the room has
        // its four posts and its two chat lines.
        waitFor(() -> texts(listHolding(live, com.drabetro.cloud.adapters.LiveListAdapter.class)).size() == 4
                && texts(listHolding(live, com.drabetro.cloud.adapters.LiveChatAdapter.class)).size() == 2);

        assertEquals(501, live.getLiveId());
        List<String> posts = texts(listHolding(live, com.drabetro.cloud.adapters.LiveListAdapter.class));
        assertEquals(4, posts.size());
        assertEquals("大桥正式通车！", posts.get(0));
        List<String> chat = texts(listHolding(live, com.drabetro.cloud.adapters.LiveChatAdapter.class));
        assertTrue(chat.contains("终于通车了！"));
        assertTrue(chat.contains("现场好热闹。"));
        // The player is a 16:9 box with its controls over it; the tabs' pager shows the posts' rows below.
        assertEquals(360 * 9 / 16, live.findViewById(R.id.live_player_view).getHeight());
        assertTrue(live.findViewById(R.id.play_btn).getHeight() > 0);
        ListView postList = listHolding(live, com.drabetro.cloud.adapters.LiveListAdapter.class);
        // A positive child count shows rows were actually laid out, not merely held by the
        // adapter.
        assertTrue(postList.getHeight() > 100 && postList.getChildCount() > 0);
        // The chat's lines also run over the player as danmaku.
        master.flame.danmaku.ui.widget.DanmakuView danmaku = live.findViewById(R.id.danmuku_view);
        List<String> flying = new ArrayList<>();
        for (master.flame.danmaku.danmaku.model.BaseDanmaku line : danmaku.getDanmakus()) {
            flying.add(String.valueOf(line.text));
        }
        // Equal sizes together with containsAll mean each chat line flies once, provided the chat
        // lines differ from one another.
        assertEquals(chat.size(), flying.size());
        assertTrue(flying.containsAll(chat));
    }

    @Test
    public void theLiveOnTheHomesFirstListShowsItsHostsPostsWithAPicture() {
        // Starts from a fresh process so the home loads its lists from the server rather than from
        // whatever an earlier test left behind.
        StartFlow.freshProcess();
        View home = StartFlow.openHome(2).getWindow().getDecorView();
        // One-element arrays let the wait condition hand back the found row and list, because a
        // lambda may capture only effectively final locals; the loop keeps the last matching
        // position.
        final int[] row = {-1};
        final ListView[] rows = new ListView[1];
        waitFor(() -> {
            PullToRefreshListView shown = StartFlow.findShown(home, PullToRefreshListView.class);
            rows[0] = shown == null ? null : shown.getRefreshableView();
            for (int i = 0; rows[0] != null && rows[0].getAdapter() != null && i < rows[0].getAdapter().getCount(); i++) {
                Object item = rows[0].getAdapter().getItem(i);
                if (item instanceof NewItem && "高铁新线开通运营".equals(((NewItem) item).getTitle())) {
                    row[0] = i;
                }
            }
            return row[0] >= 0;
        });
        // The position is counted in the list's own adapter, headers included, which is the
        // numbering performItemClick expects.
        rows[0].performItemClick(null, row[0], row[0]);
        // Robolectric only records the activity the click started; the test builds that activity
        // from the recorded intent.
        final DetailLiveActivity live = (DetailLiveActivity) StartFlow.open(StartFlow.nextStarted()).get();
        waitFor(() -> texts(listHolding(live, com.drabetro.cloud.adapters.LiveListAdapter.class)).size() == 3);

        // Unlike openLive, the id here comes from the home item's own data.
        assertEquals(1006, live.getLiveId());
        ListView posts = listHolding(live, com.drabetro.cloud.adapters.LiveListAdapter.class);
        assertEquals(3, texts(posts).size());
        assertEquals("首发列车准点出发，新线正式开通运营！", texts(posts).get(0));
        int pictures = 0;
        for (int i = 0; i < posts.getAdapter().getCount(); i++) {
            Object post = posts.getAdapter().getItem(i);
            // Posts whose image list is null count as zero pictures; across the three posts the
            // total must be exactly one.
            pictures += post instanceof LiveMetaDataEntity && ((LiveMetaDataEntity) post).getImages() != null
                    ? ((LiveMetaDataEntity) post).getImages().size() : 0;
        }
        assertEquals("one post carries a picture", 1, pictures);
        assertTrue(posts.getChildCount() > 0);
    }

    @Test
    public void aSignedInMemberWritesInTheChatAndTheServerKeepsIt() throws Exception {
        // The member is registered on the stub first, so the memberid stored in the app is one the
        // server knows.
        JSONObject member = cms.accounts().register("13600000011", "secret1");
        AccountEntity account = new AccountEntity();
        account.setMemberid(member.getString("memberid"));
        account.setMobile("13600000011");
        account.setCert_state(1);
        AccountUtils.setAccountEntity(Robolectric.buildActivity(Activity.class).get(), account);

        final DetailLiveActivity live = openLive("501");
        // Waiting for the room to load means the write button's intent carries 501 rather than the
        // 0 an unloaded room reports, as the unknown-live test shows.
        waitFor(() -> live.getLiveId() == 501);
        live.findViewById(R.id.live_write).performClick();
        Intent started = shadowOf(live).getNextStartedActivity();
        assertEquals(LiveReplyCommentActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(501, started.getIntExtra("liveid", 0));

        final LiveReplyCommentActivity writer = Robolectric.buildActivity(LiveReplyCommentActivity.class, started).setup().get();
        ((EditText) writer.findViewById(R.id.reply_comment_content)).setText("为建设者点赞");
        writer.findViewById(R.id.reply_comment_send).performClick();
        // Sending goes to the server asynchronously; the writer finishes only once it is done, so
        // this wait bounds the round trip.
        waitFor(writer::isFinishing);

        assertTrue(writer.isFinishing());
        assertEquals("为建设者点赞", LiveTvModules.of(cms).chatTexts(501).get(0));

        // Hands the writer's result back to the live room as if the writer had just closed; the
        // chat's new line is awaited only after this delivery.
        shadowOf(live).receiveResult(started, Activity.RESULT_OK, shadowOf(writer).getResultIntent());
        waitFor(() -> texts(listHolding(live, com.drabetro.cloud.adapters.LiveChatAdapter.class)).contains("为建设者点赞"));
        assertTrue(texts(listHolding(live, com.drabetro.cloud.adapters.LiveChatAdapter.class)).contains("为建设者点赞"));
    }

    /** The chat row showing the line, drawn as the list draws it. */
    private static View chatRow(ListView list, String text) {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof LiveMetaDataEntity && text.equals(((LiveMetaDataEntity) item).getText())) {
                return adapter.getView(i, null, list);
            }
        }
        return null;
    }

    @Test
    public void aMemberRepliesToAChatLineAndTheReplyNamesIt() throws Exception {
        JSONObject member = cms.accounts().register("13600000012", "secret1");
        AccountEntity account = new AccountEntity();
        account.setMemberid(member.getString("memberid"));
        account.setMobile("13600000012");
        account.setCert_state(1);
        AccountUtils.setAccountEntity(Robolectric.buildActivity(Activity.class).get(), account);

        final DetailLiveActivity live = openLive("501");
        waitFor(() -> texts(listHolding(live, com.drabetro.cloud.adapters.LiveChatAdapter.class)).contains("终于通车了！"));
        chatRow(listHolding(live, com.drabetro.cloud.adapters.LiveChatAdapter.class), "终于通车了！").performClick();
        // Tapping a chat row raises a PopupMenu, which the shadow's latest-menu record makes
        // reachable without any layout.
        android.widget.PopupMenu menu = org.robolectric.shadows.ShadowPopupMenu.getLatestPopupMenu();
        assertNotNull(menu);
        // the menu's first entry replies
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(0));
        Intent started = shadowOf(live).getNextStartedActivity();
        assertEquals(LiveReplyCommentActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("comment", started.getStringExtra("rtype"));
        assertEquals(11, started.getIntExtra("rid", 0));

        final LiveReplyCommentActivity writer = Robolectric.buildActivity(LiveReplyCommentActivity.class, started).setup().get();
        // The hint is the reply label followed by the name of the author being answered.
        assertEquals(writer.getString(R.string.reply) + "江城网友",
                ((EditText) writer.findViewById(R.id.reply_comment_content)).getHint().toString());
        ((EditText) writer.findViewById(R.id.reply_comment_content)).setText("同感");
        writer.findViewById(R.id.reply_comment_send).performClick();
        waitFor(writer::isFinishing);
        assertEquals("同感", LiveTvModules.of(cms).chatTexts(501).get(0));

        shadowOf(live).receiveResult(started, Activity.RESULT_OK, shadowOf(writer).getResultIntent());
        waitFor(() -> texts(listHolding(live, com.drabetro.cloud.adapters.LiveChatAdapter.class)).contains("同感"));
        View reply = chatRow(listHolding(live, com.drabetro.cloud.adapters.LiveChatAdapter.class), "同感");
        // endsWith is used because the row's text begins with something else before the part that
        // quotes the answered author and the reply.
        assertTrue(((android.widget.TextView) reply.findViewById(R.id.chat_content)).getText().toString()
                .endsWith(writer.getString(R.string.live_reply) + " 江城网友: 同感"));
    }

    @Test
    public void aMemberLikesAHostsPostOnceAndASecondTapSaysSo() throws Exception {
        JSONObject member = cms.accounts().register("13600000013", "secret1");
        AccountEntity account = new AccountEntity();
        account.setMemberid(member.getString("memberid"));
        account.setMobile("13600000013");
        account.setCert_state(1);
        AccountUtils.setAccountEntity(Robolectric.buildActivity(Activity.class).get(), account);

        final DetailLiveActivity live = openLive("501");
        waitFor(() -> texts(listHolding(live, com.drabetro.cloud.adapters.LiveListAdapter.class)).size() == 4);
        final ListView posts = listHolding(live, com.drabetro.cloud.adapters.LiveListAdapter.class);
        int row = -1;
        for (int i = 0; i < posts.getAdapter().getCount(); i++) {
            Object item = posts.getAdapter().getItem(i);
            if (item instanceof LiveMetaDataEntity && "大桥正式通车！".equals(((LiveMetaDataEntity) item).getText())) {
                row = i;
            }
        }
        // The post is looked up by its text rather than by position, so the order of the posts
        // does not matter here.
        final LiveMetaDataEntity post = (LiveMetaDataEntity) posts.getAdapter().getItem(row);
        final String postId = String.valueOf(post.getId(true));

        // A freshly inflated row is bound to the same post object, so its like tap updates the
        // entity the wait then polls through isLiked.
        posts.getAdapter().getView(row, null, posts).findViewById(R.id.live_like_icon).performClick();
        waitFor(post::isLiked);
        assertTrue(post.isLiked());
        assertEquals(1, LiveTvModules.of(cms).diggCount(501, postId));

        posts.getAdapter().getView(row, null, posts).findViewById(R.id.live_like_icon).performClick();
        // The refusal is shown as a toast, which needs the main looper idled before it can be
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(live.getString(R.string.live_no_more_digg), ShadowToast.getTextOfLatestToast());
        // The count stays 1, so the second tap left the server's likes unchanged.
        assertEquals(1, LiveTvModules.of(cms).diggCount(501, postId));
    }

    @Test
    public void anEmptyChatLineIsRefusedAndNothingIsSent() {
        // No live room is needed: the writer is opened directly with a live id.
        Intent intent = new Intent();
        intent.putExtra("liveid", 501);
        LiveReplyCommentActivity writer = Robolectric.buildActivity(LiveReplyCommentActivity.class, intent).setup().get();
        ((EditText) writer.findViewById(R.id.reply_comment_content)).setText("");
        writer.findViewById(R.id.reply_comment_send).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(writer.getString(R.string.input_comment_content), ShadowToast.getTextOfLatestToast());
        assertFalse(writer.isFinishing());
        // Because chat lines persist across tests, this checks that no empty line was stored
        // rather than that the chat is empty.
        assertFalse(LiveTvModules.of(cms).chatTexts(501).contains(""));
    }

    @Test
    public void anUnknownLiveShowsTheFailedState() {
        // The stub knows no live 999, so loading fails; the loading view stays visible because it
        // hosts the retry button, and the live id keeps its initial 0.
        final DetailLiveActivity live = openLive("999");
        final View loading = live.findViewById(R.id.loading_view);
        waitFor(() -> live.findViewById(R.id.btn_retry) != null && live.findViewById(R.id.btn_retry).getVisibility() == View.VISIBLE);

        assertEquals(View.VISIBLE, loading.getVisibility());
        assertEquals(View.VISIBLE, live.findViewById(R.id.btn_retry).getVisibility());
        assertEquals(0, live.getLiveId());
    }

    @Test
    public void aVideoPlaysOnItsOwnAndWithoutAnAddressTheScreenCloses() {
        Intent intent = new Intent();
        intent.putExtra("url", cms.rootUrl() + "files/live/501-car.mp4");
        intent.putExtra("title", "现场视频");
        // LiveVideoPalyActivity reads the address from the "url" extra and keeps it, as getUrl
        // shows.
        LiveVideoPalyActivity player = Robolectric.buildActivity(LiveVideoPalyActivity.class, intent).setup().get();
        assertFalse(player.isFinishing());
        assertEquals(cms.rootUrl() + "files/live/501-car.mp4", player.getUrl());

        // Without a "url" extra the player finishes during setup.
        LiveVideoPalyActivity empty = Robolectric.buildActivity(LiveVideoPalyActivity.class, new Intent()).setup().get();
        assertTrue(empty.isFinishing());
    }

    @Test
    public void tvChannelsAreListedAndAChannelShowsTodaysProgrammes() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TvBroadcastFragment fragment = new TvBroadcastFragment();
        // commitNow attaches the fragment synchronously, so its views exist before the wait starts
        // polling.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        final ListView[] channels = new ListView[1];
        waitFor(() -> {
            channels[0] = listHolding(host, com.drabetro.cloud.adapters.TvBroadcastAdapter.class);
            return channels[0] != null && channels[0].getAdapter().getCount() > 0;
        });
        assertNotNull(channels[0]);
        ListAdapter adapter = channels[0].getAdapter();
        // The first channel sits after any header views, so its position in the wrapped adapter is
        // the header count.
        int first = adapter instanceof android.widget.HeaderViewListAdapter ? ((android.widget.HeaderViewListAdapter) adapter).getHeadersCount() : 0;
        assertEquals("综合频道", ((TvBroadcastItemEntity) adapter.getItem(first)).getName());
        assertEquals(host.getString(R.string.tv), ((android.widget.TextView) host.findViewById(R.id.tv_btn)).getText().toString());
        assertTrue(channels[0].getHeight() > 100 && channels[0].getChildCount() > 0);

        channels[0].performItemClick(null, first, 0);
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(TvBroadcastDetailActivity.class.getName(), started.getComponent().getClassName());

        final TvBroadcastDetailActivity detail = Robolectric.buildActivity(TvBroadcastDetailActivity.class, started).setup().get();
        final List<String> programmes = new ArrayList<>();
        final ListView[] shown = new ListView[1];
        waitFor(() -> {
            // The list is cleared on every poll so names found in earlier polls do not pile up;
            // shown keeps the last list that held a programme.
            programmes.clear();
            List<ListView> lists = new ArrayList<>();
            findLists(detail.getWindow().getDecorView(), lists);
            for (ListView list : lists) {
                for (int i = 0; i < list.getAdapter().getCount(); i++) {
                    Object item = list.getAdapter().getItem(i);
                    if (item instanceof app.news.share.PlayerCacheUtils.Program) {
                        programmes.add(((app.news.share.PlayerCacheUtils.Program) item).name);
                        shown[0] = list;
                    }
                }
            }
            return programmes.contains("新闻联播");
        });
        assertTrue(programmes.contains("早间新闻"));
        assertTrue(shown[0].getHeight() > 100 && shown[0].getChildCount() > 0);
        assertTrue(programmes.contains("新闻联播"));
        // The programme request names the tapped channel through its streamid.
        assertEquals("1", cms.lastRequest("streamradio").param("streamid"));
    }

    @Test
    public void tappingADayInTheDateRowListsThatDaysProgrammes() {
        TvBroadcastItemEntity channel = new TvBroadcastItemEntity();
        channel.setId(1);
        channel.setName("综合频道");
        Intent intent = new Intent();
        intent.putExtra("itemEntity", channel);
        intent.putExtra("type", 1);
        // The detail is opened straight from a channel built by hand, without going through the
        // channel list.
        final TvBroadcastDetailActivity detail = Robolectric.buildActivity(TvBroadcastDetailActivity.class, intent).setup().get();
        // Waiting for the first programme request makes sure the default day has loaded before
        // another day is picked.
        waitFor(() -> cms.lastRequest("streamradio") != null);
        androidx.recyclerview.widget.RecyclerView dates = detail.findViewById(R.id.date_recyclerview);
        androidx.viewpager.widget.ViewPager pager = detail.findViewById(R.id.program_viewpager);
        // six days back, today, tomorrow; today is picked
        assertEquals(8, dates.getAdapter().getItemCount());
        // With six past days before it, today is index 6 of the eight (0 to 5 past, 6 today, 7
        // tomorrow).
        assertEquals(6, pager.getCurrentItem());

        // The date row needs a layout pass before it can scroll, and another after scrolling, so
        // that position 5 has a bound view holder; findViewHolderForAdapterPosition returns null
        // otherwise.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        final int yesterday = 5;
        dates.scrollToPosition(yesterday);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        dates.findViewHolderForAdapterPosition(yesterday).itemView.performClick();
        // The expected start comes from the same buildDates the activity uses, applied to the
        // current time, so both sides compute the same day.
        final long from = TvBroadcastDetailActivity.buildDates(System.currentTimeMillis()).get(yesterday).getStartTime();
        waitFor(() -> String.valueOf(from).equals(cms.lastRequest("streamradio").param("starttime")));

        assertEquals(yesterday, pager.getCurrentItem());
        assertEquals(String.valueOf(from), cms.lastRequest("streamradio").param("starttime"));
        // Times are in seconds: the end is start + 86399 (24 * 3600 - 1), the last second of the
        // same day.
        assertEquals(String.valueOf(from + 24 * 3600 - 1), cms.lastRequest("streamradio").param("endtime"));
    }

    @Test
    public void aProgrammeReminderBecomesANotification() {
        Context context = Robolectric.buildActivity(Activity.class).get();
        TvBroadcastItemEntity channel = new TvBroadcastItemEntity();
        channel.setId(1);
        channel.setName("新闻联播");
        // The reminder's timer broadcast reaches the receiver the manifest registers for it.
        Intent intent = new Intent("com.drabetro.cloud.receiver.TvBroadcastProgramReceiver.TV_BROADCAST_TIMER");
        // The channel travels as a JSON string under "itemEntity", which is how the receiver reads
        // it.
        intent.putExtra("itemEntity", JSON.toJSONString(channel));
        context.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The reminder is posted under notification id 1.
        Notification notification = shadowOf(manager).getNotification(1);
        assertNotNull(notification);
        assertEquals(context.getString(R.string.appointment_reminder_title), shadowOf(notification).getContentTitle().toString());

        // Another action or no channel posts nothing.
        manager.cancelAll();
        new TvBroadcastProgramReceiver().onReceive(context, new Intent("other"));
        // The right action with no "itemEntity" extra: without a channel, nothing is posted.
        new TvBroadcastProgramReceiver().onReceive(context, new Intent("com.drabetro.cloud.receiver.TvBroadcastProgramReceiver.TV_BROADCAST_TIMER"));
        assertEquals(0, shadowOf(manager).size());
    }
}
