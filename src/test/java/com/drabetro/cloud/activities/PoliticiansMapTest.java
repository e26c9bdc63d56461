/*
 * Walks the politicians by region. The personal page's services grid opens the top region list, a
 * region with children opens a further PoliticianLocationListActivity from data already loaded,
 * and a leaf opens the politician's page while every list finishes. The second test replaces the
 * server's political/area module with one that throws, checks the error toast and empty list, then
 * serves the data file again and presses retry. Both tests share one server, and the second leaves
 * political/area answering with the data it read from the file.
 */
package com.drabetro.cloud.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.drabetro.cloud.entities.PersonalServiceMoreListEntity;
import com.drabetro.cloud.entities.PoliticianLocationListEntity;
import com.drabetro.cnhubei.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import cmsstub.CmsServer;

/** The politicians by region and a region's politician, against the stand-in CMS server. */
@RunWith(RobolectricTestRunner.class)
public class PoliticiansMapTest {

    /**
     * Shared by both tests and never reset between them, so module overrides stay in place.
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
     * Name of the region at that position of a list.
     */
    private static String row(ListView list, int position) {
        return ((PoliticianLocationListEntity) list.getAdapter().getItem(position)).getName();
    }

    /**
     * Counts every request to a path ending in "/political" so far; comparing two counts shows
     * whether deeper levels asked the server again.
     */
    private static long areaRequests() {
        return cms.requests().stream().filter(r -> r.path.endsWith("/political")).count();
    }

    /**
     * Clicks a row and idles the main looper so the activity it starts, and any finishing, are
     * recorded before the next step.
     */
    private static void click(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theServiceListsTheRegionsAndALeafOpensItsPoliticianAndClosesEveryLevel() {
        // the personal page's government services hold the politicians by region
        Intent intent = new Intent(StartFlow.app(), PersonalMoreActivity.class).putExtra("entity", PersonalCentreTest.personalPage());
        PersonalMoreActivity more = Robolectric.buildActivity(PersonalMoreActivity.class, intent).setup().get();
        ListView groups = more.findViewById(R.id.personal_more_listview);
        // The services come from the server, so the test waits until the first group has at least
        // one row.
        StartFlow.idleUntil(() -> groups.getAdapter() != null && groups.getAdapter().getCount() > 0, StartFlow.STEP_MS);
        GridView services = groups.getAdapter().getView(0, null, groups).findViewById(R.id.personal_more_gridview);
        int politicians = 0;
        // Index of the "领导之窗" service in the first group's grid; the service must be there.
        while (!"领导之窗".equals(((PersonalServiceMoreListEntity) services.getAdapter().getItem(politicians)).getName())) {
            politicians++;
        }
        services.performItemClick(services.getAdapter().getView(politicians, null, services), politicians, politicians);
        PoliticianLocationListActivity top = Robolectric.buildActivity(PoliticianLocationListActivity.class,
                shadowOf(more).getNextStartedActivity()).setup().get();
        final ListView topList = top.findViewById(R.id.listView);
        // The top level holds exactly two regions once loaded.
        StartFlow.idleUntil(() -> topList.getAdapter().getCount() == 2, StartFlow.STEP_MS);
        assertEquals("湖北省", row(topList, 0));
        assertEquals("省直单位", row(topList, 1));

        // a region with children opens them on a screen of its own, without asking the server again
        long asked = areaRequests();
        click(topList, 0);
        PoliticianLocationListActivity cities = Robolectric.buildActivity(PoliticianLocationListActivity.class,
                shadowOf(top).getNextStartedActivity()).setup().get();
        ListView cityList = cities.findViewById(R.id.listView);
        assertEquals("武汉市", row(cityList, 0));
        assertEquals("宜昌市", row(cityList, 1));
        click(cityList, 0);
        PoliticianLocationListActivity districts = Robolectric.buildActivity(PoliticianLocationListActivity.class,
                shadowOf(cities).getNextStartedActivity()).setup().get();
        ListView districtList = districts.findViewById(R.id.listView);
        assertEquals("洪山区", row(districtList, 1));
        // Opening two nested levels left the political request count unchanged.
        assertEquals(asked, areaRequests());

        // a region without children is the choice: its politician's page opens and every level closes
        click(districtList, 1);
        // A leaf closes all three region lists, not just the one tapped.
        assertTrue(top.isFinishing() && cities.isFinishing() && districts.isFinishing());
        PoliticianDetailActivity page = Robolectric.buildActivity(PoliticianDetailActivity.class,
                shadowOf(districts).getNextStartedActivity()).setup().get();
        // The page's web content is the WebView found shown under the webView container.
        final WebView web = StartFlow.findShown(page.findViewById(R.id.webView), WebView.class);
        // The detail arrives asynchronously and is loaded with loadDataWithBaseURL, so the test
        // waits for that call.
        StartFlow.idleUntil(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null, StartFlow.STEP_MS);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("分管区政府全面工作"));
        // The page was asked for with contentid 7101.
        assertEquals("7101", cms.lastRequest("political").param("contentid"));
    }

    @Test
    public void aServerFailureIsToldAndRetryLoadsTheRegions() throws Exception {
        // From here every political/area request fails with this message.
        cms.module("political/area", request -> {
            throw new CmsServer.CmsError("地区列表暂不可用");
        });
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PoliticianLocationListActivity.class);
        // Opened directly as the top level with isFirst set, without going through the personal
        // page.
        intent.putExtra("isFirst", true);
        PoliticianLocationListActivity top = Robolectric.buildActivity(PoliticianLocationListActivity.class, intent).setup().get();
        StartFlow.idleUntil(() -> "地区列表暂不可用".equals(String.valueOf(ShadowToast.getTextOfLatestToast())), StartFlow.STEP_MS);
        assertEquals("地区列表暂不可用", ShadowToast.getTextOfLatestToast());
        final ListView list = top.findViewById(R.id.listView);
        // After the failure the list is empty, not stale.
        assertEquals(0, list.getAdapter().getCount());

        // the server is back: the retry button loads the regions
        final Object regions = JSON.parse(new String(Files.readAllBytes(Paths.get("stubs/cmsstub/data/political/area.json")), StandardCharsets.UTF_8));
        cms.module("political/area", request -> regions);
        top.findViewById(R.id.btn_retry).performClick();
        // The retry only succeeds because the module was replaced before the click.
        StartFlow.idleUntil(() -> list.getAdapter().getCount() == 2, StartFlow.STEP_MS);
        assertEquals("湖北省", row(list, 0));
    }
}
