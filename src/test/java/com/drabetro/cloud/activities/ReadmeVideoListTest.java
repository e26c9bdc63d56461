package com.drabetro.cloud.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.viewpager2.widget.ViewPager2;

import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cnhubei.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import cmsstub.CmsServer;

/** The video grid: the server's videos are shown, and a tap opens the video. */
@RunWith(RobolectricTestRunner.class)
public class ReadmeVideoListTest {

    private static CmsServer cms;

    @BeforeClass
    public static void startServer() throws IOException {
        cms = CmsServer.start(0).useForApp();
    }

    @AfterClass
    public static void stopServer() {
        cms.stop();
    }

    private static boolean waitFor(BooleanSupplier condition) {
        return StartFlow.idleUntil(condition, 5000);
    }

    @Test
    public void theGridShowsTheServersVideosAndATapOpensOne() {
        Intent intent = new Intent()
                .putExtra("module_menu_id", "12")
                .putExtra("content_id", "7000")
                .putExtra("title", "短视频")
                .putStringArrayListExtra("readIdList", new ArrayList<String>())
                .putExtra("menu_id", 12);
        ReadmeVideoNewsActvity activity = Robolectric.buildActivity(ReadmeVideoNewsActvity.class, intent).setup().get();
        final android.widget.GridView gridView = findGrid(activity.findViewById(R.id.pull_grid_view));
        assertTrue(gridView != null);
        assertTrue("the server's videos are shown", waitFor(() -> titles(gridView).size() == 3));
        assertEquals("江滩日落延时摄影", titles(gridView).get(0));
        assertEquals("12", cms.lastRequest("menudata").param("menuid"));
        gridView.performItemClick(gridView.getAdapter().getView(1, null, gridView), 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("a tap opens the video", shadowOf(activity).getNextStartedActivity() != null);
    }

    private static java.util.List<String> titles(android.widget.GridView grid) {
        java.util.List<String> titles = new java.util.ArrayList<>();
        if (grid.getAdapter() == null) {
            return titles;
        }
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            Object item = grid.getAdapter().getItem(i);
            if (item instanceof NewItem) {
                titles.add(((NewItem) item).getTitle());
            }
        }
        return titles;
    }

    private static android.widget.GridView findGrid(android.view.View view) {
        if (view instanceof android.widget.GridView) {
            return (android.widget.GridView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                android.widget.GridView found = findGrid(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
