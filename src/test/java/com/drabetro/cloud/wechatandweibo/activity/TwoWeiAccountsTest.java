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
        StartFlow.idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.getAsBoolean();
        }, 5000);
    }

    private static ListView list(WeiboPublicIDActivity account) {
        return PlatformAccountsTest.views(account.getWindow().getDecorView(), ListView.class, new ArrayList<ListView>()).get(0);
    }

    /** The account screen as the WeChat and Weibo lists open it. */
    private static WeiboPublicIDActivity account(String id, int type, String name) {
        Intent intent = new Intent().putExtra("id", id).putExtra("type", type).putExtra("title", name);
        return Robolectric.buildActivity(WeiboPublicIDActivity.class, intent).setup().get();
    }

    @Test
    public void weChatAccountListsItsArticlesAndOpensOne() {
        WeiboPublicIDActivity account = account("whfb", 1, "武汉发布");
        ListView list = list(account);
        waitFor(() -> list.getAdapter().getCount() == 3);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            titles.add(((TwoWeiCommonEntity) list.getAdapter().getItem(i)).getTitle());
        }
        assertEquals("[武汉地铁新线今日开通, 周末文化活动一览, 冬季供暖服务热线公布]", titles.toString());

        View row = list.getAdapter().getView(1, null, list);
        assertEquals("周末文化活动一览", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
        row.findViewById(R.id.wechat_in_layout).performClick();
        Intent opened = shadowOf(account).getNextStartedActivity();
        assertEquals(WeChatActivity.class.getName(), opened.getComponent().getClassName());

        WeChatActivity page = Robolectric.buildActivity(WeChatActivity.class, opened).setup().get();
        WebView web = PlatformAccountsTest.views(page.getWindow().getDecorView(), WebView.class, new ArrayList<WebView>()).get(0);
        waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
        assertEquals(cms.rootUrl() + "img/wechat-8102.html", shadowOf(web).getLastLoadedUrl());
        assertEquals("周末文化活动一览", ((TextView) page.findViewById(R.id.title_middle)).getText().toString());
    }

    @Test
    public void weiboAccountListsItsPostsAndOpensOneAsText() {
        WeiboPublicIDActivity account = account("wbwh", 0, "武汉发布微博");
        ListView list = list(account);
        waitFor(() -> list.getAdapter().getCount() == 3);
        TwoWeiEntity.MetaData first = (TwoWeiEntity.MetaData) list.getAdapter().getItem(0);
        assertEquals("武汉发布微博", first.getName());
        View row = list.getAdapter().getView(0, null, list);
        row.findViewById(R.id.twowei_title_layout).performClick();
        Intent again = shadowOf(account).getNextStartedActivity();
        assertEquals("wbwh", again.getStringExtra("id"));

        row.findViewById(R.id.weibo_text_details).performClick();
        Intent text = shadowOf(account).getNextStartedActivity();
        assertEquals(WeiboDetailActivity.class.getName(), text.getComponent().getClassName());
        WeiboDetailActivity page = Robolectric.buildActivity(WeiboDetailActivity.class, text).setup().get();
        assertEquals("今天起，武汉地铁新线正式开通运营，沿线设站十二座，欢迎市民乘坐。",
                ((TextView) page.findViewById(android.R.id.text1)).getText().toString());
    }
}
