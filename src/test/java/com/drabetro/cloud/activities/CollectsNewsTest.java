/*
 * Checks the member's collections screen with Robolectric against a CmsServer that is started once
 * for the class and shared by both tests, each signing in with its own new mobile. One test adds
 * an item through CollectionApi and waits for the server to record it, then waits for the screen's
 * list to show it. The other opens the screen with nothing collected and waits for the empty
 * state.
 */
package com.drabetro.cloud.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshListView;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.NewItem;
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

import java.util.concurrent.atomic.AtomicBoolean;

import app.news.share.CollectionApi;
import cmsstub.CmsServer;
import rx.Subscriber;

/** My collections: what the member collected is listed by the collections screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class CollectsNewsTest {

    private static final long WAIT_MS = 5000;
    /**
     * Static and shared by both tests; registered members and their collections stay on it until
     * stopServer.
     */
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
        // Each test starts from StartFlow's fresh process state, while the server carries over.
        StartFlow.freshProcess();
    }

    /**
     * Registers the mobile on the server and stores the returned member as the local signed-in
     * account.
     */
    private static void signIn(String mobile) throws Exception {
        JSONObject member = cms.accounts().register(mobile, "abc12345");
        AccountUtils.setAccountEntity(RuntimeEnvironment.getApplication(),
                JSON.parseObject(member.toJSONString(), AccountEntity.class));
    }

    private static ListAdapter list(CollectsNewsActivity screen) {
        // The list lives inside the pull-to-refresh wrapper; its adapter can still be null before
        // the screen has loaded anything.
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.newslistview)).getRefreshableView();
        return list.getAdapter();
    }

    @Test
    public void theCollectionsListShowsWhatWasCollected() throws Exception {
        signIn("13900001111");
        // Content id, app id, site id and title are set; only the title is matched on the screen
        // later.
        NewItem item = new NewItem();
        item.setContentid("1001");
        item.setAppid(1);
        item.setSiteid("10001");
        item.setTitle("省政府常务会议研究部署稳增长工作");
        final AtomicBoolean done = new AtomicBoolean();
        // onNext and onError both set done and onCompleted does nothing, so the wait ends on
        // either outcome and the server check below decides the result.
        CollectionApi.addCollect(RuntimeEnvironment.getApplication(), item, new Subscriber<Object>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                done.set(true);
            }

            @Override
            public void onNext(Object o) {
                done.set(true);
            }
        });
        assertTrue(StartFlow.idleUntil(done::get, WAIT_MS));
        // The list's string form must equal exactly the one id just added, so there are no extra
        // or duplicate entries.
        assertEquals("[1001]", cms.accountModules().collectedIds(AccountUtils.getMemberId(RuntimeEnvironment.getApplication())).toString());

        CollectsNewsActivity screen = Robolectric.buildActivity(CollectsNewsActivity.class).setup().get();
        assertTrue("the collected item is listed", StartFlow.idleUntil(() -> {
            ListAdapter adapter = list(screen);
            // The null check inside the loop condition makes a missing adapter count as not yet
            // listed, and idleUntil tries again.
            for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                if (adapter.getItem(i) instanceof NewItem
                        && "省政府常务会议研究部署稳增长工作".equals(((NewItem) adapter.getItem(i)).getTitle())) {
                    return true;
                }
            }
            return false;
        }, WAIT_MS));
    }

    @Test
    public void noCollectionsShowTheEmptyState() throws Exception {
        signIn("13900002222");
        CollectsNewsActivity screen = Robolectric.buildActivity(CollectsNewsActivity.class).setup().get();
        LoadingView loading = (LoadingView) screen.findViewById(R.id.loading_view);
        // The empty state is the loading view shown but no longer loading.
        assertTrue(StartFlow.idleUntil(() -> loading.isShown() && !loading.isLoading(), WAIT_MS));
        // Takes the part of the modules parameter before its first colon, or the whole value when
        // it has no colon, to confirm that the last member request asked for the collections.
        assertEquals("mycollection", cms.lastRequest("member").param("modules").split(":")[0]);
    }
}
