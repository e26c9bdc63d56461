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

/** Short videos one by one: the page in view hands its video's address to the player. */
@RunWith(RobolectricTestRunner.class)
public class TikTokVideoTest {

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
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        return condition.getAsBoolean();
    }

    private static NewItem video(String id, String title) {
        NewItem item = new NewItem();
        item.setContentid(id);
        item.setTitle(title);
        item.setVideo(cms.rootUrl() + "files/" + id + ".mp4");
        return item;
    }

    @Test
    public void theVideoInViewIsHandedToThePlayer() {
        ArrayList<NewItem> list = new ArrayList<>();
        list.add(video("7001", "江滩日落延时摄影"));
        list.add(video("7002", "早高峰地铁实拍"));
        Intent intent = new Intent().putExtra("list", list).putExtra("pos", 0).putExtra("menuId", 12);
        final TikTokVideoActivity activity = Robolectric.buildActivity(TikTokVideoActivity.class, intent).setup().get();
        assertTrue("the first video plays", waitFor(() -> activity.videoView.getUrl() != null
                && activity.videoView.getUrl().endsWith("7001.mp4")));

        ViewPager2 pager = activity.findViewById(R.id.vp2);
        pager.setCurrentItem(1, false);
        assertTrue("swiping on plays the next one", waitFor(() -> activity.videoView.getUrl().endsWith("7002.mp4")));
    }
}
