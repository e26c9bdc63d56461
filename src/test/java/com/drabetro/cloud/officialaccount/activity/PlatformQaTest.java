/*
 * Drives a public platform account's Q&A screens under Robolectric against a CMS stub server, and
 * checks both what the screens list and what the stub keeps. One server serves the whole class,
 * and before each test a new member signs in with a fresh mobile number. Screens are chained by
 * hand: a click records an intent, `shadowOf(...).getNextStartedActivity()` takes it, and the next
 * activity is built from it. Server answers arrive asynchronously, so `waitFor` advances the main
 * looper until a condition holds. The helpers read question text from the lists' adapters rather
 * than from rendered rows.
 */
package com.drabetro.cloud.officialaccount.activity;

import com.drabetro.cloud.activities.StartFlow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.AppData;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.StartEntity;
import com.drabetro.cloud.officialaccount.entity.PlatformQAEntity;
import com.drabetro.cnhubei.R;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.platform.PublicPlatformFragment;
import cmsstub.CmsServer;
import cmsstub.PlatformModules;

/**
 * Asking a public platform account: the Q&A home's ask button and editor, the ask bar, my questions answered
 * and not yet, and a question's detail with its answers and a follow-up.
 */
@RunWith(RobolectricTestRunner.class)
public class PlatformQaTest {

    /**
     * Started once in startServer and stopped in stopServer, so questions kept by one test are
     * still there in the next; assertions therefore look at the newest entries rather than at
     * fixed positions.
     */
    private static CmsServer cms;
    /**
     * Class-wide counter behind each test's mobile number; it is incremented before use, so the
     * first sign-in uses 13700000001 and the second 13700000002.
     */
    private static int nextMobile = 0;
    /**
     * The signed-in member's id, compared later with the id the server stored for a follow-up
     * question.
     */
    private String memberId;

    @BeforeClass
    public static void startServer() throws IOException {
        // Built before any test, so every activity the tests create runs against this one server.
        cms = CmsServer.start(0).useForApp();
    }

    @AfterClass
    public static void stopServer() {
        cms.stop();
    }

    @Before
    public void signIn() throws Exception {
        Activity context = Robolectric.buildActivity(Activity.class).get();
        // AppData gets a start entity whose only content is an empty supersetting object, and it
        // is in place before sign-in and before any screen is built.
        AppData.getInstance().setStartEntity(JSON.parseObject("{\"start\":{\"supersetting\":{}}}", StartEntity.class), context);
        // %08d zero-pads the counter to eight digits, so nextMobile 12 gives "13700000012", an
        // eleven-digit number unique within the run.
        String mobile = String.format("137%08d", ++nextMobile);
        memberId = StartFlow.signIn(context, cms, mobile);
    }

    /**
     * Each poll moves the main looper 100 ms of fake time forward before checking, so posted
     * callbacks and delivered responses run between checks; StartFlow.idleUntil stops polling at
     * its limit of 5000.
     */
    private static void waitFor(BooleanSupplier condition) {
        StartFlow.idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.getAsBoolean();
        }, 5000);
    }

    /** The questions the page-th tab of my questions lists. */
    private static List<String> listed(PlatformMyQaActivity mine, int page) {
        // createItem asks the pager's adapter for the page's fragment, and its view is read
        // directly; tab 1 holds unanswered questions and tab 0 answered ones, as the test's
        // before- and after-answer checks show.
        ViewPager pager = mine.findViewById(R.id.platform_my_qa_content);
        View view = ((PlatformMyQaActivity.QaPagerAdapter) pager.getAdapter()).createItem(page).getView();
        List<String> questions = new ArrayList<>();
        // A page whose fragment has no view yet yields an empty list, so waitFor keeps polling
        // instead of failing on null.
        for (RecyclerViewWithHeaderFooter list : view == null ? new ArrayList<RecyclerViewWithHeaderFooter>()
                : PlatformAccountsTest.views(view, RecyclerViewWithHeaderFooter.class, new ArrayList<RecyclerViewWithHeaderFooter>())) {
            for (Object item : list.getItemAdapter() == null ? new ArrayList<Object>() : list.getItemAdapter().getList()) {
                // Every item is cast to PlatformQAEntity, so a list holding any other type would
                // throw here.
                questions.add(((PlatformQAEntity) item).getQuestion());
            }
        }
        return questions;
    }

    /** The questions a plain list shows. */
    private static List<String> questions(ListView list) {
        List<String> questions = new ArrayList<>();
        // A missing adapter counts as an empty list, and rows that are not PlatformQAEntity, such
        // as headers, are skipped.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) instanceof PlatformQAEntity) {
                questions.add(((PlatformQAEntity) list.getAdapter().getItem(i)).getQuestion());
            }
        }
        return questions;
    }

    /** What a question's detail shows, question first. */
    private static List<String> thread(PlatformQaDetailActivity detail) {
        // The detail's first ListView holds the question followed by its answers and follow-ups;
        // get(0) throws if the window has none.
        ListView list = PlatformAccountsTest.views(detail.getWindow().getDecorView(), ListView.class, new ArrayList<ListView>()).get(0);
        return questions(list);
    }

    private static void send(Intent editorIntent, String text) {
        // Types into the editor's android.R.id.edit field and sends with button1; the editor
        // finishing is the sign that the server accepted the text.
        PlatformQaEditActivity editor = Robolectric.buildActivity(PlatformQaEditActivity.class, editorIntent).setup().get();
        ((EditText) editor.findViewById(android.R.id.edit)).setText(text);
        editor.findViewById(android.R.id.button1).performClick();
        waitFor(editor::isFinishing);
        assertTrue(editor.isFinishing());
    }

    @Test
    @Config(qualifiers = "w480dp-h4000dp")
    public void askedQuestionIsMineUnansweredThenAnsweredWithItsThread() throws Exception {
        PlatformQaHomeActivity home = Robolectric.buildActivity(PlatformQaHomeActivity.class,
                new Intent().putExtra("accountid", "501")).setup().get();
        home.findViewById(R.id.tv_ask_question).performClick();
        // Taking the intent consumes it, so a later getNextStartedActivity on home returns the
        // next start, not this one.
        Intent ask = shadowOf(home).getNextStartedActivity();
        assertEquals(PlatformQaEditActivity.class.getName(), ask.getComponent().getClassName());
        send(ask, "报纸几点送到？");
        List<JSONObject> kept = PlatformModules.of(cms).questions("ctmedia");
        // The newest kept question is the last entry, and its faqid links the card, the ask bar
        // and the detail below.
        String faqId = kept.get(kept.size() - 1).getString("faqid");

        // the platforms home's ask bar card lists the newest questions; a tap opens the ask bar at it
        PublicPlatformFragment platforms = PlatformAccountsTest.openPlatformsHome();
        LinearLayout card = platforms.getView().findViewById(R.id.qa_list_ll);
        // The card shows two rows, and the first one being the question just asked shows it lists
        // newest first.
        waitFor(() -> card.getChildCount() == 2);
        assertEquals("报纸几点送到？", ((TextView) card.getChildAt(0).findViewById(R.id.platform_qa_item)).getText().toString());
        card.getChildAt(0).performClick();
        Intent atQuestion = shadowOf(platforms.getActivity()).getNextStartedActivity();
        // The tapped row hands its faqid to the ask bar, which shows that question first and the
        // older one after it.
        assertEquals(faqId, atQuestion.getStringExtra("faqid"));
        PlatformAskBarActivity bar = Robolectric.buildActivity(PlatformAskBarActivity.class, atQuestion).setup().get();
        ListView asked = PlatformAccountsTest.views(bar.getWindow().getDecorView(), ListView.class, new ArrayList<ListView>()).get(0);
        waitFor(() -> questions(asked).contains("报纸几点送到？"));
        assertEquals("[报纸几点送到？, 报纸可以在网上订阅吗？]", questions(asked).toString());
        bar.findViewById(R.id.title_right).performClick();
        Intent myQuestions = shadowOf(bar).getNextStartedActivity();
        PlatformMyQaActivity mine = Robolectric.buildActivity(PlatformMyQaActivity.class, myQuestions).setup().get();
        ((ViewPager) mine.findViewById(R.id.platform_my_qa_content)).setCurrentItem(1);
        waitFor(() -> listed(mine, 1).size() == 1);
        assertEquals("[报纸几点送到？]", listed(mine, 1).toString());
        // Before an answer exists, the answered tab stays empty.
        assertEquals("[]", listed(mine, 0).toString());

        PlatformModules.of(cms).answer("ctmedia", faqId, "每天早上七点前送到。");
        // A new activity, built without an intent, fetches the lists again after the stub has
        // recorded the answer.
        PlatformMyQaActivity again = Robolectric.buildActivity(PlatformMyQaActivity.class).setup().get();
        waitFor(() -> listed(again, 0).size() == 1);
        assertEquals("[报纸几点送到？]", listed(again, 0).toString());

        PlatformQaDetailActivity detail = Robolectric.buildActivity(PlatformQaDetailActivity.class,
                new Intent().putExtra("faqid", faqId)).setup().get();
        // Two rows means the question and the answer the stub was given.
        waitFor(() -> thread(detail).size() == 2);
        assertEquals("[报纸几点送到？, 每天早上七点前送到。]", thread(detail).toString());
        View followUp = detail.findViewById(R.id.title_right);
        assertEquals(View.VISIBLE, followUp.getVisibility());
        followUp.performClick();
        Intent more = shadowOf(detail).getNextStartedActivity();
        // parentid carries the question's faqid, tying the follow-up to its thread.
        assertEquals(faqId, more.getStringExtra("parentid"));
        send(more, "周末也送吗？");
        // Returns RESULT_OK from the editor to the detail, which then reloads its thread to three
        // rows.
        shadowOf(detail).receiveResult(more, Activity.RESULT_OK, null);
        waitFor(() -> thread(detail).size() == 3);
        assertEquals("[报纸几点送到？, 每天早上七点前送到。, 周末也送吗？]", thread(detail).toString());
        // The follow-up is kept right after the earlier questions: with 3 kept before, it is entry
        // 3, and its memberId is the signed-in member's.
        assertEquals(memberId, PlatformModules.of(cms).questions("ctmedia").get(kept.size()).getString("memberId"));
    }

    @Test
    public void signedOutAskIsSentToSignInAndAnUnknownQuestionShowsSo() throws Exception {
        PlatformQaDetailActivity unknown = Robolectric.buildActivity(PlatformQaDetailActivity.class,
                new Intent().putExtra("faqid", "9999")).setup().get();
        // A faqid the stub does not know leaves the loading view showing the five_load_fail text.
        View loading = unknown.findViewById(R.id.loading_view);
        String failed = unknown.getString(R.string.five_load_fail);
        waitFor(() -> texts(loading).contains(failed));
        assertTrue(texts(loading).contains(failed));

        // Clearing the account entity signs the member out for the rest of this test.
        AccountUtils.setAccountEntity(unknown, null);
        PlatformQaHomeActivity home = Robolectric.buildActivity(PlatformQaHomeActivity.class,
                new Intent().putExtra("accountid", "501")).setup().get();
        home.findViewById(R.id.tv_ask_question).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Signed out, the ask button starts no editor and shows a dialog instead.
        assertNull(shadowOf(home).getNextStartedActivity());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // Snapshot of the request count, so only requests made by the my-questions screen are
        // checked.
        int asked = cms.requests().size();
        PlatformMyQaActivity mine = Robolectric.buildActivity(PlatformMyQaActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        for (CmsServer.Request request : cms.requests().subList(asked, cms.requests().size())) {
            // No request from the signed-out screen may name a faq module; String.valueOf turns a
            // missing parameter into "null", which passes.
            assertFalse(String.valueOf(request.query.get("modules")).startsWith("faq"));
        }
        assertEquals("[]", listed(mine, 0).toString());
    }

    /**
     * Collects the text of every TextView under the view, in the order PlatformAccountsTest.views
     * returns them.
     */
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        for (TextView text : PlatformAccountsTest.views(view, TextView.class, new ArrayList<TextView>())) {
            texts.add(text.getText().toString());
        }
        return texts;
    }
}
