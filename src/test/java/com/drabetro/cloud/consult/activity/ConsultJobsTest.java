/*
 * Drives the consult screens end to end under Robolectric against a local CmsServer started once
 * for the whole class. Each test stores a signed-in account through AccountUtils and builds the
 * activities it needs. The three-step ask flow goes through fillUpToConfirm, and the test then
 * checks both what the server recorded (consultModules().questions(), lastRequest) and what the
 * lists show. Loading is asynchronous, so it is awaited with waitFor, which idles until a
 * condition holds or five seconds pass. Server state carries over between tests, so counts are
 * compared with a snapshot taken at the start.
 */
package com.drabetro.cloud.consult.activity;

import com.drabetro.cloud.activities.StartFlow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONObject;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshRecyclerView;
import com.cmstopcloud.librarys.views.refresh.RefreshItemListener;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.consult.entity.ConsultNewsItem;
import com.drabetro.cloud.activities.ServerActivity;
import com.drabetro.cloud.consult.fragment.ConsultFragment;
import com.drabetro.cloud.consult.fragment.ConsultListFragment;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.MenuEntity;
import com.drabetro.cnhubei.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.List;
import java.util.function.BooleanSupplier;

import cmsstub.CmsServer;

/** Consulting a department: a question is asked in three steps, kept by the server and listed as mine. */
@RunWith(RobolectricTestRunner.class)
public class ConsultJobsTest {

    /**
     * Shared by every test, so questions sent in one test are still on the server in later ones.
     */
    private static CmsServer cms;

    @BeforeClass
    public static void startServer() throws IOException {
        // Port 0 lets the server take any free port; the chained useForApp returns the server kept
        // in cms.
        cms = CmsServer.start(0).useForApp();
    }

    @AfterClass
    public static void stopServer() {
        // Runs once, after the last test of the class.
        cms.stop();
    }

    /**
     * Returns false on timeout instead of failing, so callers wrap it in assertTrue when the
     * condition matters. Given a condition that is never true, it just waits the full five seconds
     * so delayed work finishes before a negative check.
     */
    private static boolean waitFor(BooleanSupplier condition) {
        return StartFlow.idleUntil(condition, 5000);
    }

    /**
     * Depth-first search of a view tree for any TextView whose text contains the substring,
     * returning at the first hit. EditText is a TextView, so input fields match too.
     */
    private static boolean showsText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (showsText(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Only the member id and mobile are set; the member id is what the server later records as the
     * asker and what the list requests carry.
     */
    private static void signIn(Activity context, String memberId) {
        AccountEntity account = new AccountEntity();
        account.setMemberid(memberId);
        account.setMobile("13800000001");
        AccountUtils.setAccountEntity(context, account);
    }

    private static void clickItem(ListView list, int position) {
        // A fresh row view is taken from the adapter because the ListView may not have laid out
        // its children, and the position doubles as the id. Idling afterwards runs whatever the
        // click posted to the main looper.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ConsultEditTabActivity fillUpToConfirm(String title, String text) {
        // The default entry carries the isConsult extra set to true.
        return fillUpToConfirm(new Intent().putExtra("isConsult", true), title, text);
    }

    /** Opens the ask screen and goes through the department and question steps to the confirm page. */
    private ConsultEditTabActivity fillUpToConfirm(Intent intent, String title, String text) {
        // setup() runs create, start and resume, so the first page starts loading the department
        // groups.
        final ConsultEditTabActivity activity = Robolectric.buildActivity(ConsultEditTabActivity.class,
                intent).setup().get();
        final ListView groups = activity.findViewById(R.id.department_first_list);
        // Waiting for exactly three rows also ensures the adapter has been set.
        assertTrue("the departments load", waitFor(() -> groups.getAdapter() != null && groups.getAdapter().getCount() == 3));
        clickItem(groups, 0);
        ListView departments = activity.findViewById(R.id.department_second_list);
        // Picking a group fills the second list once the click has idled, so no wait is needed
        // here.
        assertEquals(3, departments.getAdapter().getCount());
        clickItem(departments, 0);
        assertEquals("市公安局", ((TextView) activity.findViewById(R.id.department_selected)).getText().toString());

        // The same title_right view acts as Next on each page and as Submit on the last, so it is
        // looked up once and clicked again.
        View next = activity.findViewById(R.id.title_right);
        next.performClick();
        final ViewPager pager = activity.findViewById(R.id.view_pager);
        // Page 1 is the question step; a findable et_content shows that its view has been
        // inflated.
        assertTrue(waitFor(() -> pager.getCurrentItem() == 1 && activity.findViewById(R.id.et_content) != null));
        ((EditText) activity.findViewById(R.id.et_title)).setText(title);
        ((EditText) activity.findViewById(R.id.et_content)).setText(text);
        // Moves on to page 2, the confirm step, only if the title and text are accepted.
        next.performClick();
        assertTrue("the text passes the words check and the confirm page opens", waitFor(() -> pager.getCurrentItem() == 2
                && activity.findViewById(R.id.confirm_name) != null));
        return activity;
    }

    @Test
    public void aQuestionToADepartmentIsSubmittedKeptAndListedAsMine() {
        // A bare Activity is enough as the context for storing the account.
        Activity context = Robolectric.buildActivity(Activity.class).get();
        signIn(context, "c100");
        // Snapshot, because earlier tests may already have added questions.
        int before = cms.consultModules().questions().size();

        final ConsultEditTabActivity activity = fillUpToConfirm("路口红绿灯时间太短", "行人过马路时间不够，请延长绿灯时间。");
        // The confirm page repeats the title and department chosen in the earlier steps.
        assertEquals("路口红绿灯时间太短", ((TextView) activity.findViewById(R.id.confirm_title)).getText().toString());
        assertEquals("市公安局", ((TextView) activity.findViewById(R.id.confirm_department)).getText().toString());
        ((EditText) activity.findViewById(R.id.confirm_name)).setText("张三");
        ((EditText) activity.findViewById(R.id.confirm_phone)).setText("13912345678");
        // On the confirm page, title_right submits the question.
        activity.findViewById(R.id.title_right).performClick();

        assertTrue("the server keeps the question", waitFor(() -> cms.consultModules().questions().size() == before + 1));
        List<JSONObject> kept = cms.consultModules().questions();
        // The newest question is the last one in the server's list.
        JSONObject question = kept.get(kept.size() - 1);
        assertEquals("路口红绿灯时间太短", question.getString("title"));
        // The group id the server records for the department picked in fillUpToConfirm.
        assertEquals("11", question.getString("groupid"));
        assertEquals("c100", question.getString("memberid"));
        assertEquals("13912345678", question.getString("mobile"));
        // The completion screen starts only after the server has answered, hence the wait.
        assertTrue(waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null));
        Intent completion = shadowOf(activity).getNextStartedActivity();
        assertEquals(ConsultCompleteActivity.class.getName(), completion.getComponent().getClassName());

        // A fresh list of my questions; member c100 has asked exactly one, so the data size must
        // be 1.
        final MyConsultTwoActivity mine = Robolectric.buildActivity(MyConsultTwoActivity.class).setup().get();
        final PullToRefreshRecyclerView list = mine.findViewById(R.id.platform_home_recyclerview);
        assertTrue("the question is listed as mine", waitFor(() -> {
            RefreshItemListener<?> adapter = list.getRefreshableView().getItemAdapter();
            return adapter != null && adapter.getDataSize() == 1
                    && "路口红绿灯时间太短".equals(((ConsultNewsItem) adapter.getItem(0)).getTitle());
        }));
        // The list request is filtered by the signed-in member.
        assertEquals("c100", cms.lastRequest("app/politics").param("memberid"));
    }

    @Test
    public void aQuestionSentFromTheConsultHomeIsListedThereAndTheRankOpensOverIt() {
        StartFlow.freshProcess();
        signIn(Robolectric.buildActivity(Activity.class).get(), "c300");
        // Opens the consult service from the find tab; its host shows ConsultFragment in
        // newservicecontent.
        FragmentActivity service = (FragmentActivity) StartFlow.openFromFind(5, "咨询");
        ConsultFragment home = (ConsultFragment) service.getSupportFragmentManager().findFragmentById(R.id.newservicecontent);
        final PullToRefreshRecyclerView list = home.getView().findViewById(R.id.platform_home_recyclerview);
        // The home's first page holds 20 questions before anything is asked.
        assertTrue(waitFor(() -> items(list) == 20));
        home.getAskEntry().performClick();
        // The intent the ask entry started is passed into fillUpToConfirm, so the edit screen gets
        // the extras the home sends rather than the default isConsult one.
        ConsultEditTabActivity ask = fillUpToConfirm(StartFlow.nextStarted(), "公交站台缺少遮雨棚", "雨天候车没有地方避雨。");
        ((EditText) ask.findViewById(R.id.confirm_name)).setText("王五");
        ((EditText) ask.findViewById(R.id.confirm_phone)).setText("13912345679");
        ask.findViewById(R.id.title_right).performClick();

        // The same list refreshes after sending, with the new question in position 0.
        assertTrue("the consult home lists the question sent", waitFor(() -> items(list) > 0
                && "公交站台缺少遮雨棚".equals(((ConsultNewsItem) list.getRefreshableView().getItemAdapter().getItem(0)).getTitle())));
        Intent completion = StartFlow.nextStarted();
        assertEquals(ConsultCompleteActivity.class.getName(), completion.getComponent().getClassName());
        ConsultCompleteActivity done = Robolectric.buildActivity(ConsultCompleteActivity.class, completion).setup().get();
        // to_consult_rank finishes the completion screen and starts the rank, so the rank opens
        // over the consult home and not over the finished screen.
        done.findViewById(R.id.to_consult_rank).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(done.isFinishing());
        assertEquals("the department rank opens over the consult home", ConsultRankActivity.class.getName(),
                StartFlow.nextStarted().getComponent().getClassName());
    }

    @Test
    public void aBadPhoneIsRefusedAndNothingIsSent() {
        Activity context = Robolectric.buildActivity(Activity.class).get();
        signIn(context, "c200");
        int before = cms.consultModules().questions().size();
        ConsultEditTabActivity activity = fillUpToConfirm("噪音扰民", "夜间施工噪音很大。");
        ((EditText) activity.findViewById(R.id.confirm_name)).setText("李四");
        ((EditText) activity.findViewById(R.id.confirm_phone)).setText("12345");
        activity.findViewById(R.id.title_right).performClick();
        // Lets any request the click might have started finish, so the unchanged count below means
        // something.
        waitFor(() -> false);

        // The refusal is reported as a toast.
        assertEquals(activity.getString(R.string.input_valid_phonenum), ShadowToast.getTextOfLatestToast());
        assertEquals(before, cms.consultModules().questions().size());
    }

    @Test
    public void anEmptyTitleOrTextDoesNotGoOn() {
        // Reaches confirm first; title_left then goes back to page 1 with the earlier input kept.
        final ConsultEditTabActivity activity = fillUpToConfirm("井盖松动", "人行道井盖松动。");
        final ViewPager pager = activity.findViewById(R.id.view_pager);
        activity.findViewById(R.id.title_left).performClick();
        assertEquals(1, pager.getCurrentItem());
        View next = activity.findViewById(R.id.title_right);
        ((EditText) activity.findViewById(R.id.et_title)).setText("   ");
        next.performClick();
        // Gives a wrongly accepted page change time to happen before asserting that the page
        // stayed.
        waitFor(() -> false);
        assertEquals("a blank title stays", 1, pager.getCurrentItem());
        ((EditText) activity.findViewById(R.id.et_title)).setText("井盖松动");
        ((EditText) activity.findViewById(R.id.et_content)).setText("");
        next.performClick();
        waitFor(() -> false);
        assertEquals("an empty text stays", 1, pager.getCurrentItem());
        ((EditText) activity.findViewById(R.id.et_content)).setText("人行道井盖松动。");
        next.performClick();
        assertTrue(waitFor(() -> pager.getCurrentItem() == 2));
    }

    @Test
    public void aSeededQuestionShowsTheDepartmentsAnswer() {
        // contentId 901 names a question already on the server that has a department reply.
        Intent intent = new Intent().putExtra("contentId", "901");
        final ConsultTwoDetailActivity activity = Robolectric.buildActivity(ConsultTwoDetailActivity.class,
                intent).setup().get();
        // The reply text is searched over the whole window rather than in one particular view.
        assertTrue(waitFor(() -> showsText(activity.getWindow().getDecorView(), "已安排维修")));
        assertEquals("小区门口路灯不亮", ((TextView) activity.findViewById(R.id.consult_detail_title)).getText().toString());
        // The detail is fetched through the same app/politics endpoint as the lists.
        assertNotNull(cms.lastRequest("app/politics"));
    }

    @Test
    public void theRankCountsTheDepartmentsReplies() {
        final ConsultRankActivity activity = Robolectric.buildActivity(ConsultRankActivity.class).setup().get();
        final ListView list = activity.findViewById(R.id.rank_list);
        // At least two departments must load; only the first row is checked.
        assertTrue(waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 2));
        // The first row must be this department, showing a 100% rate.
        assertTrue(showsText(list.getAdapter().getView(0, null, list), "市交通运输局"));
        assertTrue(showsText(list.getAdapter().getView(0, null, list), "100%"));
    }

    @Test
    public void theConsultHomeListsTheQuestionsWithTheirStatePagedAndByDepartment() {
        // A menu entry of type app with appid 10002 makes ServerActivity host ConsultListFragment
        // in setting_frame.
        MenuEntity menu = new MenuEntity();
        menu.setType("app");
        menu.setAppid(10002);
        menu.setName("在线咨询");
        menu.setTitle("在线咨询");
        ServerActivity host = Robolectric.buildActivity(ServerActivity.class,
                new Intent().putExtra("MenuEntity", menu)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        final ConsultListFragment home = (ConsultListFragment) host.getSupportFragmentManager().findFragmentById(R.id.setting_frame);
        final PullToRefreshRecyclerView list = home.getView().findViewById(R.id.platform_home_recyclerview);
        // All questions on the server, including any added by earlier tests.
        int all = cms.consultModules().questions().size();
        assertTrue("the first page", waitFor(() -> items(list) == 20));
        ConsultNewsItem newest = (ConsultNewsItem) list.getRefreshableView().getItemAdapter().getItem(0);
        // Newest first: item 0 is the last question the server holds.
        assertEquals(cms.consultModules().questions().get(all - 1).getString("title"), newest.getTitle());
        // A new question has status 0; an answered one has status 1, as checked below.
        assertEquals(0, newest.getStatus());

        // Calls load-more directly instead of scrolling the list.
        home.onLoadMore(list);
        // The second page brings the rest. With pages of 20 this assumes fewer than 40 questions
        // in all: for example, 23 questions give 20 items, then 3 more.
        assertTrue("scrolling to the end loads the rest", waitFor(() -> items(list) == all));
        assertEquals("2", cms.lastRequest("app/politics").param("page"));
        ConsultNewsItem oldest = (ConsultNewsItem) list.getRefreshableView().getItemAdapter().getItem(all - 1);
        assertEquals("小区门口路灯不亮", oldest.getTitle());
        assertEquals("answered", 1, oldest.getStatus());
        // Once everything is shown, another load-more sends no request, so the last page asked for
        // stays "2".
        home.onLoadMore(list);
        waitFor(() -> false);
        assertEquals("nothing more is asked for", "2", cms.lastRequest("app/politics").param("page"));

        // groupid 12 narrows the list to one department, which has 9 questions.
        ConsultTwoDepartmentActivity department = Robolectric.buildActivity(ConsultTwoDepartmentActivity.class,
                new Intent().putExtra("groupid", "12")).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        final PullToRefreshRecyclerView mine = department.findViewById(R.id.platform_home_recyclerview);
        assertTrue("one department's questions", waitFor(() -> items(mine) == 9));
        assertEquals("12", cms.lastRequest("app/politics").param("groupid"));
        assertEquals("学校操场开放", ((ConsultNewsItem) mine.getRefreshableView().getItemAdapter().getItem(0)).getTitle());
    }

    /**
     * Returns -1 while there is no adapter; that never equals an expected count, so waits keep
     * going.
     */
    private static int items(PullToRefreshRecyclerView list) {
        RefreshItemListener<?> adapter = list.getRefreshableView().getItemAdapter();
        return adapter == null ? -1 : adapter.getDataSize();
    }
}
