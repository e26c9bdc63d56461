/*
 * Opens home template 2, taps the "小编说" channel and waits for the "现场视频" section its server menu
 * lists. The section's "more" starts ReadmeVideoNewsActvity, whose grid must show the three videos
 * from a menudata request for menu 12 and content 7000, and a tap on a video starts another
 * activity.
 */
package com.drabetro.cloud.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cnhubei.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import cmsstub.CmsServer;

/** The readme channel's sections; a section's "more" opens its video grid, where a tap opens a video. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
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

    /**
     * Returns whether the condition held within 5000 ms, so callers can assert on it with a
     * message.
     */
    private static boolean waitFor(BooleanSupplier condition) {
        return StartFlow.idleUntil(condition, 5000);
    }

    @Test
    public void theReadmeChannelsMoreOpensTheVideoGridAndATapOpensAVideo() {
        // StartFlow.openHome(2) opens the home on template 2 and returns it.
        Activity home = StartFlow.openHome(2);
        View root = home.getWindow().getDecorView();
        // The home's "小编说" channel lists the server's sections for its menu.
        StartFlow.findText(root, "小编说").performClick();
        // Waits until the section title exists and is shown, not just present in the tree.
        assertTrue("the channel's sections show", waitFor(() -> StartFlow.findText(root, "现场视频") != null
                && StartFlow.findText(root, "现场视频").isShown()));
        // The title's parent is the section row, which holds the "more" control.
        View section = (View) StartFlow.findText(root, "现场视频").getParent();
        section.findViewById(R.id.more_layout).performClick();
        Intent intent = StartFlow.nextStarted();
        assertEquals(ReadmeVideoNewsActvity.class.getName(), intent.getComponent().getClassName());

        ReadmeVideoNewsActvity activity = (ReadmeVideoNewsActvity) StartFlow.open(intent).get();
        // The grid is searched for under pull_grid_view, which wraps it.
        final android.widget.GridView gridView = findGrid(activity.findViewById(R.id.pull_grid_view));
        assertTrue(gridView != null);
        assertTrue("the server's videos are shown", waitFor(() -> titles(gridView).size() == 3));
        assertEquals("江滩日落延时摄影", titles(gridView).get(0));
        // The grid's last menudata request carried menu 12 and content 7000.
        assertEquals("12", cms.lastRequest("menudata").param("menuid"));
        assertEquals("7000", cms.lastRequest("menudata").param("content_id"));
        // Taps the second video; position is also used as its id.
        gridView.performItemClick(gridView.getAdapter().getView(1, null, gridView), 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("a tap opens the video", shadowOf(activity).getNextStartedActivity() != null);
    }

    /**
     * Titles of the grid's NewItem rows in order; empty while there is no adapter yet, so waits
     * can poll before loading ends.
     */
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

    /**
     * Depth-first search returning the first GridView in pre-order under view, or null.
     */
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
