/*
 * Drives the feedback screens in Robolectric against a CMS server that is started once for the
 * class with start(0) and handed to the app through useForApp. Before each test, setUp registers a
 * new member on that server and stores it as the local account. Each test then opens
 * FeedBackHomeActivity through openFeedback, which waits for the type grid to load, then types
 * text and presses commit. Results are checked in two places: in the server's stored feedback
 * through FeedbackModules, and in MyFeedbackActivity and FeedbackDetailActivity, whose lists are
 * found by walking the view tree. Asynchronous work is drained by waitFor, which steps the main
 * looper until a condition holds.
 */
package com.drabetro.cloud.feedback;

import com.drabetro.cloud.activities.StartFlow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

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

    /**
     * Shared by every test in the class: it is created in startServer and stopped in stopServer.
     * The tests never assume an empty feedback store. They read the newest records or compare
     * against counts taken before acting.
     */
    private static CmsServer cms;
    /**
     * Counter for unique mobile numbers. It is static, so it keeps rising across tests in one run,
     * and each setUp registers a number that has not been used before.
     */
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
        // A bare Activity that is built but never started. It serves only as the Context for the
        // AppData and AccountUtils calls below.
        Activity context = Robolectric.buildActivity(Activity.class).get();
        // Installs a start configuration whose supersetting object is empty, so that the app has a
        // start entity before any feedback screen is built.
        AppData.getInstance().setStartEntity(JSON.parseObject("{\"start\":{\"supersetting\":{}}}", StartEntity.class), context);
        // Pre-increment means the first test uses counter 1. The counter is zero-padded to eight
        // digits after the prefix, so that first number ends in 00000001.
        String mobile = String.format("137%08d", ++nextMobile);
        // The member is registered on the server first, so the memberid and nickname copied into
        // the local account are the server's own values.
        JSONObject member = cms.accounts().register(mobile, "secret1");
        AccountEntity account = new AccountEntity();
        account.setMemberid(member.getString("memberid"));
        account.setNickname(member.getString("nickname"));
        account.setMobile(mobile);
        // Stores the account locally so the screens act as this member. The first test later
        // compares the server's memberid with AccountUtils.getMemberId.
        AccountUtils.setAccountEntity(context, account);
    }

    /**
     * Polls through StartFlow.idleUntil with 5000 as its limit. Before each check it advances the
     * main looper's clock by 100 ms, so posted and delayed callbacks run between checks.
     */
    private static void waitFor(BooleanSupplier condition) {
        StartFlow.idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.getAsBoolean();
        }, 5000);
    }

    /**
     * Builds the feedback home screen and runs it through setup. It then waits until the type grid
     * has an adapter with at least one entry, so callers can touch the form knowing the types have
     * loaded.
     */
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
        // The grid must show exactly four types as loaded from the server.
        assertEquals(4, types.getAdapter().getCount());
        ((EditText) activity.findViewById(R.id.suggestion_text_et_feedback_home)).setText("视频播放时没有声音");
        activity.findViewById(R.id.commit_bt_feedback_home).performClick();
        FeedbackModules feedback = FeedbackModules.of(cms);
        // Waits for both effects together: the server holding feedback and the success layout
        // being visible. Either one could be observed before the other.
        waitFor(() -> feedback.feedback().size() > 0
                && activity.findViewById(R.id.feedback_submit_success_layout).getVisibility() == View.VISIBLE);

        // The last element is the newest record. Earlier tests may have left feedback on the
        // shared server, so the first element cannot be relied on.
        JSONObject kept = feedback.feedback().get(feedback.feedback().size() - 1);
        assertEquals("视频播放时没有声音", kept.getString("content"));
        assertEquals(AccountUtils.getMemberId(activity), kept.getString("memberid"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.feedback_submit_success_layout).getVisibility());

        // A separate screen built after the submit has succeeded, so its list request is sent once
        // the feedback is already stored.
        MyFeedbackActivity mine = Robolectric.buildActivity(MyFeedbackActivity.class).setup().get();
        // firstContent returns null until the list exists and holds a feedback item, which makes
        // it usable as the wait condition.
        waitFor(() -> firstContent(mine) != null);
        assertEquals("视频播放时没有声音", firstContent(mine));
    }

    /**
     * Takes the first ListView under the decor view and returns the content of the first adapter
     * item that is a MyFeedbackItemEntity. Other item kinds are skipped. It returns null when
     * there is no list, no adapter, or no such item.
     */
    private static String firstContent(MyFeedbackActivity activity) {
        ListView list = findList(activity.getWindow().getDecorView());
        if (list == null) {
            return null;
        }
        ListAdapter adapter = list.getAdapter();
        // The adapter null check sits in the loop condition, so a list without an adapter ends the
        // loop at once.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof MyFeedbackItemEntity) {
                return ((MyFeedbackItemEntity) adapter.getItem(i)).getContent();
            }
        }
        return null;
    }

    /**
     * Depth-first search in child order. It returns view itself if it is a ListView, otherwise the
     * first ListView found among its descendants, or null when the tree holds none.
     */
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
        // The count is taken before the click, so an equal count afterwards proves nothing was
        // stored, whatever earlier tests left on the server.
        int before = FeedbackModules.of(cms).feedback().size();
        ((EditText) activity.findViewById(R.id.suggestion_text_et_feedback_home)).setText("   ");
        activity.findViewById(R.id.commit_bt_feedback_home).performClick();
        // A single idle is used here instead of waitFor, because the toast is expected without any
        // server round trip.
        shadowOf(Looper.getMainLooper()).idle();

        // The refusal must use the screen's own string resource, compared with the latest toast
        // Robolectric recorded.
        assertEquals(activity.getString(R.string.feedback_content_isnotnull), ShadowToast.getTextOfLatestToast());
        assertEquals(before, FeedbackModules.of(cms).feedback().size());
        assertTrue(activity.findViewById(R.id.feedback_submit_success_layout).getVisibility() != View.VISIBLE);
    }
    /**
     * Submits one feedback through a freshly opened feedback screen and returns once the success
     * layout shows. The stored record is not checked here.
     */
    private static void send(String text) {
        FeedBackHomeActivity activity = openFeedback();
        ((EditText) activity.findViewById(R.id.suggestion_text_et_feedback_home)).setText(text);
        activity.findViewById(R.id.commit_bt_feedback_home).performClick();
        waitFor(() -> activity.findViewById(R.id.feedback_submit_success_layout).getVisibility() == View.VISIBLE);
    }

    /**
     * Returns the text of the TextView with the given id as a String. A view of another type
     * throws ClassCastException, and a missing id throws NullPointerException.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void myFeedbackOpensAnItemWithTheStaffsReply() {
        // Two submissions in order, so the first one is second to last in the server's list and
        // the second one is last.
        send("首页图片加载很慢");
        send("希望增加夜间模式");
        FeedbackModules feedback = FeedbackModules.of(cms);
        // size minus 2 picks the first of the two feedbacks just sent; this is the one that gets
        // the staff reply.
        JSONObject first = feedback.feedback().get(feedback.feedback().size() - 2);
        // The reply call must report true for the test to continue, with the reply stored under
        // this feedback_id.
        assertTrue(feedback.reply(first.getString("feedback_id"), "已优化图片服务器，请更新后再试"));

        MyFeedbackActivity mine = Robolectric.buildActivity(MyFeedbackActivity.class).setup().get();
        waitFor(() -> firstContent(mine) != null);
        ListView list = findList(mine.getWindow().getDecorView());
        // Header rows occupy the first adapter positions, so item positions are offset by this
        // count. With one header, the newest item is at position 1.
        int header = list.getHeaderViewsCount();
        // newest first: the unanswered wish, then the answered complaint
        View unanswered = list.getAdapter().getView(header, null, list);
        assertEquals("希望增加夜间模式", ((TextView) unanswered.findViewById(R.id.title_my_feedback_item)).getText().toString());
        assertEquals(mine.getString(R.string.no_reply), ((TextView) unanswered.findViewById(R.id.status_my_feedback_item)).getText().toString());
        View answered = list.getAdapter().getView(header + 1, null, list);
        assertEquals(mine.getString(R.string.have_reply), ((TextView) answered.findViewById(R.id.status_my_feedback_item)).getText().toString());

        // Both position and id are passed as header plus one. The click must start the detail
        // screen, whose intent the next line takes from the shadow.
        list.performItemClick(answered, header + 1, header + 1);
        // getNextStartedActivity consumes the intent, so each item click here is followed by
        // exactly one read.
        Intent opened = shadowOf(mine).getNextStartedActivity();
        // Building the detail screen from the captured intent carries over the extras the list put
        // in.
        FeedbackDetailActivity detail = Robolectric.buildActivity(FeedbackDetailActivity.class, opened).setup().get();
        assertEquals("首页图片加载很慢", text(detail, R.id.content_tv_feedback_detail));
        assertEquals("已优化图片服务器，请更新后再试", text(detail, R.id.reply_content_tv_feedback_detail));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.reply_rl).getVisibility());
        // The type line is the type_colon format filled in with the type_name the server stored
        // with this feedback.
        assertEquals(String.format(detail.getString(R.string.type_colon), first.getString("type_name")), text(detail, R.id.type_feedback_detail));

        list.performItemClick(unanswered, header, header);
        FeedbackDetailActivity waiting = Robolectric.buildActivity(FeedbackDetailActivity.class, shadowOf(mine).getNextStartedActivity()).setup().get();
        assertEquals("希望增加夜间模式", text(waiting, R.id.content_tv_feedback_detail));
        // Without a reply, the whole reply block must be GONE, not merely empty.
        assertEquals(View.GONE, waiting.findViewById(R.id.reply_rl).getVisibility());
    }
}
