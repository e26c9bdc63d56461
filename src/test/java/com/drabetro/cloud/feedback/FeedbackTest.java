package com.drabetro.cloud.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.AppData;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.MyFeedbackItemEntity;
import com.drabetro.cloud.entities.StartEntity;
import com.drabetro.cnhubei.R;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import cmsstub.CmsServer;
import cmsstub.FeedbackModules;

/** Sending feedback to the app and reading it back in my feedback, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    private static CmsServer cms;
    private static int nextMobile = 0;

    @BeforeClass
    public static void startServer() throws IOException {
        cms = CmsServer.start(0).useForApp();
    }

    @AfterClass
    public static void stopServer() {
        cms.stop();
    }

    @Before
    public void setUp() throws Exception {
        Activity context = Robolectric.buildActivity(Activity.class).get();
        AppData.getInstance().setStartEntity(JSON.parseObject("{\"start\":{\"supersetting\":{}}}", StartEntity.class), context);
        String mobile = String.format("137%08d", ++nextMobile);
        JSONObject member = cms.accounts().register(mobile, "secret1");
        AccountEntity account = new AccountEntity();
        account.setMemberid(member.getString("memberid"));
        account.setNickname(member.getString("nickname"));
        account.setMobile(mobile);
        AccountUtils.setAccountEntity(context, account);
    }

    private static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static FeedBackHomeActivity openFeedback() {
        FeedBackHomeActivity activity = Robolectric.buildActivity(FeedBackHomeActivity.class).setup().get();
        GridView types = activity.findViewById(R.id.suggestion_type_gv_feedback_one);
        waitFor(() -> types.getAdapter() != null && types.getAdapter().getCount() > 0);
        return activity;
    }

    @Test
    public void sentFeedbackIsKeptAndListedInMyFeedback() {
        FeedBackHomeActivity activity = openFeedback();
        GridView types = activity.findViewById(R.id.suggestion_type_gv_feedback_one);
        assertEquals(4, types.getAdapter().getCount());
        ((EditText) activity.findViewById(R.id.suggestion_text_et_feedback_home)).setText("视频播放时没有声音");
        activity.findViewById(R.id.commit_bt_feedback_home).performClick();
        FeedbackModules feedback = FeedbackModules.of(cms);
        waitFor(() -> feedback.feedback().size() > 0
                && activity.findViewById(R.id.feedback_submit_success_layout).getVisibility() == View.VISIBLE);

        JSONObject kept = feedback.feedback().get(feedback.feedback().size() - 1);
        assertEquals("视频播放时没有声音", kept.getString("content"));
        assertEquals(AccountUtils.getMemberId(activity), kept.getString("memberid"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.feedback_submit_success_layout).getVisibility());

        MyFeedbackActivity mine = Robolectric.buildActivity(MyFeedbackActivity.class).setup().get();
        waitFor(() -> firstContent(mine) != null);
        assertEquals("视频播放时没有声音", firstContent(mine));
    }

    private static String firstContent(MyFeedbackActivity activity) {
        ListView list = findList(activity.getWindow().getDecorView());
        if (list == null) {
            return null;
        }
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof MyFeedbackItemEntity) {
                return ((MyFeedbackItemEntity) adapter.getItem(i)).getContent();
            }
        }
        return null;
    }

    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ListView found = findList(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void emptyFeedbackIsRefusedWithTheScreensMessage() {
        FeedBackHomeActivity activity = openFeedback();
        int before = FeedbackModules.of(cms).feedback().size();
        ((EditText) activity.findViewById(R.id.suggestion_text_et_feedback_home)).setText("   ");
        activity.findViewById(R.id.commit_bt_feedback_home).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(activity.getString(R.string.feedback_content_isnotnull), ShadowToast.getTextOfLatestToast());
        assertEquals(before, FeedbackModules.of(cms).feedback().size());
        assertTrue(activity.findViewById(R.id.feedback_submit_success_layout).getVisibility() != View.VISIBLE);
    }
}
