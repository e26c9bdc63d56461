/*
 * Drives the twowei channel and the screens it opens under Robolectric, against one CmsServer
 * shared by the whole class, so the counts, names and titles asserted are those that server
 * returns. channel builds the home pager's page for a "twowei" menu, adds it to a bare
 * FragmentActivity, taps the WeChat or Weibo button and waits for the rows. account taps a row's
 * title area and builds WeiboPublicIDActivity from the intent the host recorded. Each test then
 * follows that screen's own list to the page one of its rows opens. Answers arrive on the main
 * looper, which waitFor advances.
 */
package com.drabetro.cloud.wechatandweibo.activity;

import com.drabetro.cloud.activities.StartFlow;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.drabetro.cloud.adapters.MenuPagerAdapter2;
import com.drabetro.cloud.entities.MenuChildEntity;
import com.drabetro.cloud.entities.TwoWeiCommonEntity;
import com.drabetro.cloud.entities.TwoWeiEntity;
import com.drabetro.cloud.officialaccount.activity.PlatformAccountsTest;
import com.drabetro.cnhubei.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import cmsstub.CmsServer;

/** The WeChat and Weibo accounts: an account's items and one item's page. */
@RunWith(RobolectricTestRunner.class)
public class TwoWeiAccountsTest {

    private static CmsServer cms;

    @BeforeClass
    public static void startServer() throws IOException {
        cms = CmsServer.start(0).useForApp();
    }

    @AfterClass
    public static void stopServer() {
        cms.stop();
    }

    private static void waitFor(BooleanSupplier condition) {
        // Each poll first idles the main looper for 100 ms of its clock, so posted and delayed
        // tasks run before the condition is read again; 5000 is the limit handed to
        // StartFlow.idleUntil.
        StartFlow.idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.getAsBoolean();
        }, 5000);
    }

    private static ListView list(WeiboPublicIDActivity account) {
        // Takes the first ListView in the order PlatformAccountsTest.views collects them from the
        // decor view; get(0) throws if the screen holds none.
        return PlatformAccountsTest.views(account.getWindow().getDecorView(), ListView.class, new ArrayList<ListView>()).get(0);
    }

    /** The list of the twowei channel (a menu of type "twowei" in the home pager) under its WeChat or Weibo tab, once rows items are shown. */
    private static ListView channel(boolean weChat, int rows) {
        MenuChildEntity menu = new MenuChildEntity();
        // The menu type alone chooses the page; createItem(0) builds that page straight from the
        // adapter, with no ViewPager around it.
        menu.setType("twowei");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment tab = new MenuPagerAdapter2(host.getSupportFragmentManager(), Arrays.asList(menu), "", null).createItem(0);
        // commitNow attaches the fragment synchronously, so getView() is already non-null on the
        // next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        tab.getView().findViewById(weChat ? R.id.twowei_wechat : R.id.twowei_weibo).performClick();
        ListView list = tab.getView().findViewById(R.id.twowei_list);
        // The rows are filled asynchronously: 2 for the WeChat tab and 3 for the Weibo tab with
        // the server's data.
        waitFor(() -> list.getAdapter().getCount() == rows);
        // Repeats the check so that a wait that ended without the count fails here with the actual
        // number.
        assertEquals(rows, list.getAdapter().getCount());
        return list;
    }

    /** The account screen a tap on the row's account opens. */
    private static WeiboPublicIDActivity account(ListView list, int row) {
        // getView with no recycled view builds a fresh row whose click listener starts the account
        // screen.
        list.getAdapter().getView(row, null, list).findViewById(R.id.twowei_title_layout).performClick();
        // The fragment sits in the FragmentActivity built in channel, so the list's context is
        // that host, and the host records the started intent.
        Intent opened = shadowOf((FragmentActivity) list.getContext()).getNextStartedActivity();
        return Robolectric.buildActivity(WeiboPublicIDActivity.class, opened).setup().get();
    }

    @Test
    public void weChatAccountListsItsArticlesAndOpensOne() {
        ListView accounts = channel(true, 2);
        assertEquals("湖北人社", ((TwoWeiEntity.MetaData) accounts.getAdapter().getItem(1)).getName());
        WeiboPublicIDActivity account = account(accounts, 0);
        // Row 0 of the WeChat list carries the account id passed as the "id" extra.
        assertEquals("whfb", account.getIntent().getStringExtra("id"));
        ListView list = list(account);
        // The account's own list loads after setup, so it is awaited separately from the channel's
        // list.
        waitFor(() -> list.getAdapter().getCount() == 3);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            titles.add(((TwoWeiCommonEntity) list.getAdapter().getItem(i)).getTitle());
        }
        assertEquals("[武汉地铁新线今日开通, 周末文化活动一览, 冬季供暖服务热线公布]", titles.toString());

        View row = list.getAdapter().getView(1, null, list);
        assertEquals("周末文化活动一览", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
        // The row's wechat_in_layout starts WeChatActivity instead of changing the list.
        row.findViewById(R.id.wechat_in_layout).performClick();
        Intent opened = shadowOf(account).getNextStartedActivity();
        assertEquals(WeChatActivity.class.getName(), opened.getComponent().getClassName());

        WeChatActivity page = Robolectric.buildActivity(WeChatActivity.class, opened).setup().get();
        WebView web = PlatformAccountsTest.views(page.getWindow().getDecorView(), WebView.class, new ArrayList<WebView>()).get(0);
        // The WebView loads its URL after setup, so the test waits until the shadow has recorded
        // one.
        waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
        // The expected URL is built on cms.rootUrl(), so it follows whatever port the server is
        // given.
        assertEquals(cms.rootUrl() + "img/wechat-8102.html", shadowOf(web).getLastLoadedUrl());
        assertEquals("周末文化活动一览", ((TextView) page.findViewById(R.id.title_middle)).getText().toString());
    }

    @Test
    public void weiboAccountListsItsPostsAndOpensOneAsText() {
        // Here the Weibo tab lists three accounts, and row 0 is opened.
        WeiboPublicIDActivity account = account(channel(false, 3), 0);
        assertEquals("wbwh", account.getIntent().getStringExtra("id"));
        ListView list = list(account);
        waitFor(() -> list.getAdapter().getCount() == 3);
        // This account screen lists TwoWeiEntity.MetaData rows, not the TwoWeiCommonEntity rows of
        // the WeChat account.
        TwoWeiEntity.MetaData first = (TwoWeiEntity.MetaData) list.getAdapter().getItem(0);
        assertEquals("武汉发布微博", first.getName());
        View row = list.getAdapter().getView(0, null, list);
        row.findViewById(R.id.twowei_title_layout).performClick();
        Intent again = shadowOf(account).getNextStartedActivity();
        // Tapping a row's title area inside an account screen starts that same account screen
        // again with the same id.
        assertEquals("wbwh", again.getStringExtra("id"));

        // The text-details control opens WeiboDetailActivity, which shows the post's full text in
        // android.R.id.text1.
        row.findViewById(R.id.weibo_text_details).performClick();
        Intent text = shadowOf(account).getNextStartedActivity();
        assertEquals(WeiboDetailActivity.class.getName(), text.getComponent().getClassName());
        WeiboDetailActivity page = Robolectric.buildActivity(WeiboDetailActivity.class, text).setup().get();
        assertEquals("今天起，武汉地铁新线正式开通运营，沿线设站十二座，欢迎市民乘坐。",
                ((TextView) page.findViewById(android.R.id.text1)).getText().toString());
    }
}
