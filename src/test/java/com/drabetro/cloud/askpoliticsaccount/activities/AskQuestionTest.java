/*
 * Drives the ask-the-government screens under Robolectric against one CmsServer shared by the
 * class: the ask home fragment, the question activity's three pager steps from department to
 * question to submitter, the asker's own list, a question's detail with its follow-up, rating and
 * likes, the department lists by bureau and by city, the ranks and the messages. Most tests sign a
 * member in by storing an account on the device, post a LoginAccountEntity on EventBus so the
 * screens obtain an askkey, and then build each next screen from the intent the one before
 * started. The server keeps every question across tests, so checks count questions at run time or
 * compare with the count taken before submitting. Waits run the main looper in 20 ms steps for up
 * to 5000 ms, and pickers opened for a result are answered through Robolectric's
 * started-for-result records.
 */
package com.drabetro.cloud.askpoliticsaccount.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.adapter.PlatformAdapter;
import app.ask.consult.adapter.QuestionTypeAdapter;
import app.ask.department.AskPoliticsFragment;

import com.alibaba.fastjson.JSONObject;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshRecyclerView;
import com.cmstopcloud.librarys.views.refresh.RefreshItemListener;
import com.drabetro.cloud.activities.PicGalleryActivity;
import com.drabetro.cloud.activities.StartFlow;
import com.drabetro.cloud.askpoliticsaccount.entity.MsgEntity;
import com.drabetro.cloud.askpoliticsaccount.entity.RankEntity;
import com.drabetro.cloud.askpoliticsaccount.view.AskSlideView;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.LoginAccountEntity;
import com.drabetro.cloud.listener.LoginType;
import com.drabetro.cloud.entities.MenuChildEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cnhubei.R;
import com.drabetro.ctmediacloud.util.XmlUtils;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import cmsstub.CmsServer;
import de.greenrobot.event.EventBus;

/** Asking the government: the ask home, the three steps after the statement, my questions, a bureau's questions and the ranks. */
@RunWith(RobolectricTestRunner.class)
public class AskQuestionTest {

    /**
     * Started once for the class and stopped after it; its accounts, questions, sent codes and
     * request log carry over from test to test.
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

    /** Waits for the condition while the main looper runs, its clock moving on for what the screens post with a delay. */
    private static boolean waitFor(BooleanSupplier condition) {
        // Each check first runs 20 ms of looper time so delayed posts come due, for at most 5000
        // ms; callers assert the result, or pass a condition that never holds to use it as a plain
        // wait.
        return StartFlow.idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return condition.getAsBoolean();
        }, 5000);
    }

    /** Whether the activity has opened a screen of the class since last asked. */
    private static boolean opened(Activity activity, Class<?> screen) {
        // Started intents leave the queue as they are read, so every intent before a match is
        // consumed too, and with no match the queue ends empty.
        for (Intent intent = shadowOf(activity).getNextStartedActivity(); intent != null;
                intent = shadowOf(activity).getNextStartedActivity()) {
            if (screen.getName().equals(intent.getComponent().getClassName())) {
                return true;
            }
        }
        return false;
    }

    /** A user's pause between taps: the department step ignores taps closer than half a second. */
    private static void pause() {
        try {
            // The sleep passes real time, 10 ms past the half second; idle() then runs whatever
            // the main looper has due.
            Thread.sleep(510);
        } catch (InterruptedException e) {
            // Restores the interrupt flag that catching the exception cleared, so callers can
            // still see it.
            Thread.currentThread().interrupt();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps row position of a list, past its header rows, as a finger on the row does. */
    @SuppressWarnings("unchecked")
    private static void clickRow(RecyclerView list, int headers, int position) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter();
        // The adapter position counts the headers first. Example: one header row and position 0
        // give adapter position 1.
        int at = headers + position;
        // A fixed 480 by 800 pixel measure and layout, so the list has laid out its rows even
        // though it is not on a real screen.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        // Rows laid out within those 800 pixels have a holder; the others give null.
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(at);
        if (holder == null) {
            // For a row outside the laid-out area a holder is created and bound at that position
            // off-screen, so its view carries whatever binding sets up before it is clicked.
            holder = adapter.createViewHolder(list, adapter.getItemViewType(at));
            adapter.bindViewHolder(holder, at);
        }
        holder.itemView.performClick();
        // Idles so the work the click posted has run before the caller checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Answers a picker the department step opened with the row the user taps there. */
    private static void pick(Activity asker, int position) {
        // peek leaves the request queued; the request must be for the area picker.
        Intent opened = shadowOf(asker).peekNextStartedActivityForResult().intent;
        assertEquals(SelectAreaActivity.class.getName(), opened.getComponent().getClassName());
        // The picker is built from the same intent and fully set up, as if it had been launched.
        SelectAreaActivity picker = Robolectric.buildActivity(SelectAreaActivity.class, opened).setup().get();
        PullToRefreshRecyclerView rows = picker.findViewById(R.id.ask_politics);
        clickRow(rows.getRefreshableView(), rows.getRefreshableView().getHeaderViewsCount(), position);
        // Tapping a row must finish the picker; its result code and intent are then read from its
        // shadow.
        assertTrue(picker.isFinishing());
        // Drops the answered request, so the next peek finds the picker opened after this one.
        shadowOf(asker).getNextStartedActivityForResult();
        // Hands the picker's result back to the asker as onActivityResult; the original intent
        // identifies which request it answers.
        shadowOf(asker).receiveResult(opened, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A member registered on the server and signed in on the phone, with no ask key yet. */
    private static String signIn(String mobile) throws Exception {
        // Registers the phone with the password "secret1"; the memberid the server returns is what
        // the device stores.
        JSONObject member = cms.accounts().register(mobile, "secret1");
        AccountEntity account = new AccountEntity();
        account.setMemberid(member.getString("memberid"));
        account.setMobile(mobile);
        // An activity built but not set up serves only as a Context for the stores below.
        Activity context = Robolectric.buildActivity(Activity.class).get();
        AccountUtils.setAccountEntity(context, account);
        // Removing askkey and askstatement makes every sign-in start without them, whatever an
        // earlier test left stored.
        XmlUtils.getInstance(context).removeKey("askkey");
        XmlUtils.getInstance(context).removeKey("askstatement");
        // Returned so the submitted question's memberid can be compared with it.
        return member.getString("memberid");
    }

    /** The ask home as the home pager shows it for the ask menu. */
    private static AskPoliticsFragment openAskHome() {
        // setup() takes the host activity to resumed before the fragment is added.
        return openAskHome(Robolectric.buildActivity(FragmentActivity.class).setup());
    }

    private static AskPoliticsFragment openAskHome(ActivityController<FragmentActivity> host) {
        MenuChildEntity menu = new MenuChildEntity();
        // Menu id 10015 and site id 10001 go in the "entity" argument of the fragment.
        menu.setMenuid(10015);
        menu.setSiteid(10001);
        AskPoliticsFragment home = new AskPoliticsFragment();
        Bundle args = new Bundle();
        args.putSerializable("entity", menu);
        home.setArguments(args);
        // commitNow adds the fragment at once, so its view exists when this returns.
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, home).commitNow();
        return home;
    }

    private static PlatformAdapter latest(AskPoliticsFragment home) {
        PullToRefreshRecyclerView list = home.getView().findViewById(R.id.ask_politics);
        // The list's item adapter is the PlatformAdapter of the latest questions; the fragment's
        // view must already exist, so this is only called after the fragment is added.
        return (PlatformAdapter) list.getRefreshableView().getItemAdapter();
    }

    /** From the home's ask tile through the login the tile asks for, to the question screen. */
    private static AskQuestionActivity askFromHome() {
        AskPoliticsFragment home = openAskHome();
        // The tiles are tapped only after the latest questions have loaded.
        assertTrue(waitFor(() -> latest(home).getDataSize() > 0));
        GridView categories = home.getView().findViewById(R.id.ask_cateryoy_grid);
        // Tile 0 is the ask tile; with no askkey stored its tap only shows a login dialog.
        categories.performItemClick(categories.getAdapter().getView(0, null, categories), 0, 0);
        assertTrue("without an ask key the tile asks to log in", ShadowDialog.getLatestDialog().isShowing());
        // The login event with ADDCONSULT and true is what the home reacts to; the statement
        // screen opens after it.
        EventBus.getDefault().post(new LoginAccountEntity(LoginType.ADDCONSULT, true));
        Activity host = home.getActivity();
        assertTrue("after the login the statement opens", waitFor(() -> shadowOf(host).peekNextStartedActivity() != null));
        Intent opened = shadowOf(host).getNextStartedActivity();
        assertEquals(AskStatementActivity.class.getName(), opened.getComponent().getClassName());

        AskStatementActivity statement = Robolectric.buildActivity(AskStatementActivity.class, opened).setup().get();
        // The statement's next step starts the question activity.
        statement.findViewById(R.id.nextstep).performClick();
        Intent next = shadowOf(statement).getNextStartedActivity();
        assertEquals(AskQuestionActivity.class.getName(), next.getComponent().getClassName());
        AskQuestionActivity activity = Robolectric.buildActivity(AskQuestionActivity.class, next).setup().get();
        // The arealist request shows the department step has started loading its places.
        assertTrue("the places load", waitFor(() -> cms.lastRequest("ask/arealist") != null));
        // what was opened on the way here is off the list, so the pickers are what comes next
        while (shadowOf(activity).getNextStartedActivityForResult() != null) {
            // Each turn drops one entry from the for-result queue and one from the plain started
            // queue.
            shadowOf(activity).getNextStartedActivity();
        }
        return activity;
    }

    /** Chooses the industry type and then one of its departments; position -1 chooses none. */
    private static void chooseBureau(AskQuestionActivity activity, int position) {
        // Row 1 of the type picker is the industry type 行业部门; a department can only be picked
        // after that.
        pause();
        activity.findViewById(R.id.rl_dep_type).performClick();
        assertTrue(waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null));
        pick(activity, 1);
        assertEquals("行业部门", ((TextView) activity.findViewById(R.id.dep_type_tv)).getText().toString());
        // position -1 stops after the type and leaves the department unchosen; any other value
        // picks that row of the department picker. Example: 1 picks 市卫健委, which the server later
        // keeps as dept_id 8.
        if (position >= 0) {
            pause();
            activity.findViewById(R.id.rl_dep).performClick();
            assertTrue(waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null));
            pick(activity, position);
        }
    }

    private static void fillQuestion(AskQuestionActivity activity, String title, String text) {
        ((EditText) activity.findViewById(R.id.et_title)).setText(title);
        ((EditText) activity.findViewById(R.id.et_content)).setText(text);
        // Tapping next checks both fields; on refusal the pager stays on the question step.
        activity.findViewById(R.id.question_nextstep).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Two pictures the user put on the device, picked from the gallery through the add cell of the question step. */
    private static void pickTwoPictures(AskQuestionActivity activity) throws Exception {
        // Two real 40 by 30 pixel PNG files are written with the JVM's ImageIO, so the paths point
        // at images that exist.
        ArrayList<String> picked = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            File picture = File.createTempFile("ask", ".png");
            javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(40, 30, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", picture);
            picked.add(picture.getPath());
        }
        shadowOf(StartFlow.app()).grantPermissions(Manifest.permission.CAMERA);
        RecyclerView grid = activity.findViewById(R.id.recycler_view);
        @SuppressWarnings("unchecked")
        RecyclerView.Adapter<RecyclerView.ViewHolder> cells = (RecyclerView.Adapter<RecyclerView.ViewHolder>) grid.getAdapter();
        // Cell 0 is the add cell; its holder is created and bound directly instead of found in a
        // laid-out grid.
        RecyclerView.ViewHolder add = cells.createViewHolder(grid, cells.getItemViewType(0));
        cells.bindViewHolder(add, 0);
        add.itemView.findViewById(R.id.image_item_feedback).performClick();
        // Item 1 of the dialog chooses the gallery, which is then opened for a result.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent gallery = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(PicGalleryActivity.class.getName(), gallery.getComponent().getClassName());
        // The gallery's answer is given with RESULT_OK and the two file paths under
        // "selectPhotos".
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, new Intent().putStringArrayListExtra("selectPhotos", picked));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void fillSubmitter(AskQuestionActivity activity, String name, String phone) {
        final RecyclerView types = activity.findViewById(R.id.select_question_type_recycler_view);
        // The submitter step lists three question types once they load.
        assertTrue("the question types load", waitFor(() -> types.getAdapter().getItemCount() == 3));
        // Type row 1, with no header rows, is the one the server keeps as stype_id 2.
        clickRow(types, 0, 1);
        ((EditText) activity.findViewById(R.id.et_name)).setText(name);
        ((EditText) activity.findViewById(R.id.et_telephone)).setText(phone);
    }

    /** Has the server send a code to the phone, types it and submits; returns the question the server then keeps. */
    private static JSONObject submitWithCode(AskQuestionActivity activity, String phone) {
        // The code the server sent to the phone is read back from the server and typed in.
        activity.findViewById(R.id.send_code).performClick();
        assertTrue("the server sends a code", waitFor(() -> cms.askModules().codeSentTo(phone) != null));
        ((EditText) activity.findViewById(R.id.et_code)).setText(cms.askModules().codeSentTo(phone));
        // The count before submitting; the wait below needs exactly one more kept question.
        int before = cms.askModules().questions().size();
        activity.findViewById(R.id.nextstep).performClick();
        assertTrue("the server keeps the question", waitFor(() -> cms.askModules().questions().size() == before + 1));
        List<JSONObject> kept = cms.askModules().questions();
        // The newest kept question is the one just submitted.
        return kept.get(kept.size() - 1);
    }

    @Test
    public void aQuestionGoesThroughTheThreeStepsAndIsListedAsMine() throws Exception {
        String memberId = signIn("13700000011");
        AskQuestionActivity activity = askFromHome();
        ViewPager pager = activity.findViewById(R.id.view_pager);

        // The industry type and then department row 1, shown as 市卫健委.
        chooseBureau(activity, 1);
        assertEquals("市卫健委", ((TextView) activity.findViewById(R.id.dep_tv)).getText().toString());
        // A pause again, so the step's next tap is not ignored.
        pause();
        activity.findViewById(R.id.select_department_nextstep).performClick();
        // Pager page 1 is the question step and page 2 the submitter step.
        assertTrue(waitFor(() -> pager.getCurrentItem() == 1));

        pickTwoPictures(activity);
        // the video grid's tile draws its round label
        RecyclerView videos = activity.findViewById(R.id.video_recycler_view);
        // A holder built directly from the video grid's adapter for cell 0; its status_center
        // label must have a background with a width.
        View label = videos.getAdapter().createViewHolder(videos, videos.getAdapter().getItemViewType(0)).itemView.findViewById(R.id.status_center);
        assertTrue(label.getBackground().getIntrinsicWidth() > 0);
        // the selector makes the question a hidden one
        activity.findViewById(R.id.ll_edit_type).performClick();
        assertEquals("隐藏问题", ((TextView) activity.findViewById(R.id.edit_type)).getText().toString());
        fillQuestion(activity, "社区医院周末应开门", "建议社区医院周末安排值班医生。");
        // off Wi-Fi the pictures go after a confirmation
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue("the pictures are uploaded and the step goes on", waitFor(() -> pager.getCurrentItem() == 2));

        fillSubmitter(activity, "王五", "13700000011");
        RecyclerView types = activity.findViewById(R.id.select_question_type_recycler_view);
        clickRow(types, 0, 1);
        // Tapping the chosen type a second time must not clear it.
        assertTrue("the chosen type tapped again stays chosen", ((QuestionTypeAdapter) types.getAdapter()).getItem(1).isSelected());
        JSONObject question = submitWithCode(activity, "13700000011");
        assertEquals("社区医院周末应开门", question.getString("title"));
        // dept_id 8 comes from department row 1 and stype_id 2 from type row 1.
        assertEquals("the department chosen", 8, question.getIntValue("dept_id"));
        assertEquals(2, question.getIntValue("stype_id"));
        assertEquals(memberId, question.getString("memberid"));
        // opened() drains the started intents until the completion page appears among them.
        assertTrue("the completion page follows", waitFor(() -> opened(activity, ASkCompleteActivity.class)));

        // A new my-questions screen lists only this member's questions, which is just the one
        // submitted.
        MyAskActivity mine = Robolectric.buildActivity(MyAskActivity.class).setup().get();
        PullToRefreshRecyclerView list = mine.findViewById(R.id.ask_politics);
        assertTrue("the question is listed as mine", waitFor(() -> {
            PlatformAdapter adapter = (PlatformAdapter) list.getRefreshableView().getItemAdapter();
            return adapter != null && adapter.getDataSize() == 1;
        }));
        PlatformAdapter adapter = (PlatformAdapter) list.getRefreshableView().getItemAdapter();
        assertEquals("社区医院周末应开门", adapter.getItem(0).getTitle());
        // A newly submitted question is listed with the status 待受理.
        assertEquals("待受理", adapter.getItem(0).getStatus_str());

        // its detail: the asker's nickname, the rule for rating, the two pictures
        clickRow(list.getRefreshableView(), list.getRefreshableView().getHeaderViewsCount(), 0);
        AskNewsDetailsActivity detail = openDetail(shadowOf(mine).getNextStartedActivity());
        // The expected nickname ends with the signed-in phone's last four digits, followed by two
        // spaces and the server's created_at.
        assertEquals("用户0011  " + question.getString("created_at"), ((TextView) detail.findViewById(R.id.ask_detail_time)).getText().toString());
        assertEquals("超过72小时未评价，系统默认好评", ((TextView) detail.findViewById(R.id.ask_time)).getText().toString());
        GridView pictures = detail.findViewById(R.id.ask_detail_imag_grid);
        assertEquals(2, pictures.getAdapter().getCount());
        // Tapping picture 1 opens the viewer with the photo list; its second entry must be an
        // address under the server's files/ path, so the picture was uploaded rather than passed
        // as a local path.
        pictures.performItemClick(null, 1, 1);
        ArrayList<String> shown = shadowOf(detail).getNextStartedActivity().getStringArrayListExtra("photoList");
        assertTrue(shown.get(1), shown.get(1).startsWith(cms.rootUrl() + "files/"));
    }

    @Test
    public void eachStepHoldsBackWhatItsChecksRefuse() throws Exception {
        signIn("13700000022");
        AskQuestionActivity activity = askFromHome();
        ViewPager pager = activity.findViewById(R.id.view_pager);

        // an industry type with no department chosen does not go on
        chooseBureau(activity, -1);
        pause();
        activity.findViewById(R.id.select_department_nextstep).performClick();
        // The condition never holds, so the whole 5000 ms wait runs before the pager is checked.
        waitFor(() -> false);
        assertEquals(0, pager.getCurrentItem());
        pause();
        activity.findViewById(R.id.rl_dep).performClick();
        assertTrue(waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null));
        // Choosing department row 0 after the refusal lets the step move on.
        pick(activity, 0);
        pause();
        activity.findViewById(R.id.select_department_nextstep).performClick();
        assertTrue(waitFor(() -> pager.getCurrentItem() == 1));

        // an empty title or text does not go on
        fillQuestion(activity, "   ", "路灯不亮。");
        assertEquals(1, pager.getCurrentItem());
        fillQuestion(activity, "路灯不亮", "");
        assertEquals(1, pager.getCurrentItem());
        fillQuestion(activity, "路灯不亮", "小区门口路灯坏了一周。");
        assertTrue(waitFor(() -> pager.getCurrentItem() == 2));

        // a bad phone gets no code
        fillSubmitter(activity, "赵六", "12345");
        activity.findViewById(R.id.send_code).performClick();
        // The phone is refused on the device with a toast, and the server is never asked to send a
        // code.
        assertEquals("请输入正确手机号", ShadowToast.getTextOfLatestToast());
        assertEquals(null, cms.askModules().codeSentTo("12345"));

        // a wrong code is refused by the server and nothing is kept
        ((EditText) activity.findViewById(R.id.et_telephone)).setText("13700000022");
        activity.findViewById(R.id.send_code).performClick();
        assertTrue(waitFor(() -> cms.askModules().codeSentTo("13700000022") != null));
        String sent = cms.askModules().codeSentTo("13700000022");
        ((EditText) activity.findViewById(R.id.et_code)).setText(sent.equals("000000") ? "111111" : "000000");
        int before = cms.askModules().questions().size();
        activity.findViewById(R.id.nextstep).performClick();
        // The wait's result is not asserted; the next line checks the toast and gives the failure
        // message.
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertEquals(before, cms.askModules().questions().size());
        assertFalse("the completion page does not follow", activity.isFinishing());
    }

    @Test
    public void theAskHomeShowsSlidesCategoriesAndTheLatestQuestions() {
        AskPoliticsFragment home = openAskHome();
        // Only questions with pid 0 are listed on the ask home; a follow-up carries its parent's
        // id as pid.
        List<JSONObject> kept = new ArrayList<>();
        // Counted at run time, because questions other tests submitted are on the server too.
        for (JSONObject question : cms.askModules().questions()) {
            if (question.getIntValue("pid") == 0) {
                kept.add(question);
            }
        }
        assertTrue(waitFor(() -> latest(home).getDataSize() == kept.size()));
        // Newest first: the top row is the last kept question, and the two bottom rows' titles and
        // statuses are checked.
        assertEquals("newest first", kept.get(kept.size() - 1).getString("title"), latest(home).getItem(0).getTitle());
        assertEquals("公交站台缺少遮雨棚", latest(home).getItem(kept.size() - 1).getTitle());
        assertEquals("已回复", latest(home).getItem(kept.size() - 1).getStatus_str());
        assertEquals("待受理", latest(home).getItem(kept.size() - 2).getStatus_str());
        GridView categories = home.getView().findViewById(R.id.ask_cateryoy_grid);
        // One tile for each name in politics_category_name.
        assertEquals(home.getResources().getStringArray(R.array.politics_category_name).length, categories.getAdapter().getCount());
        // The slide view is found by climbing from five_slide_recyclerview, so the recycler, the
        // slide view and its entity must all exist before the lists are counted.
        assertTrue("the slide news show", waitFor(() -> home.getView().findViewById(R.id.five_slide_recyclerview) != null
                && findSlide(home) != null && findSlide(home).getSlideEntity() != null));
        assertEquals(2, findSlide(home).getSlideEntity().getLists().size());
        // The slide news come from menu 248.
        assertEquals("248", cms.lastRequest("menudata").param("menuid"));
    }

    /** The first bureau's question list, opened from the bureau tab of the department list. */
    private static DepAskListActivity openFirstBureau() {
        DepartmentListActivity departments = Robolectric.buildActivity(DepartmentListActivity.class).setup().get();
        final TextView bureauTab = departments.findViewById(R.id.bureau);
        // The tab reads 行业部门 once the department types have loaded.
        assertTrue("the department types load", waitFor(() -> "行业部门".equals(bureauTab.getText().toString())));
        bureauTab.performClick();
        // bureauCount gives -1 until the list has an adapter, so the wait ends only at three
        // bureaus.
        assertTrue("the bureaus load", waitFor(() -> bureauCount(departments) == 3));
        PullToRefreshRecyclerView bureaus = departments.findViewById(R.id.bur_city_pl);
        // Row 0 after the headers is the first bureau, whose questions are asked for with deptid
        // "7".
        clickRow(bureaus.getRefreshableView(), bureaus.getRefreshableView().getHeaderViewsCount(), 0);
        Intent opened = shadowOf(departments).getNextStartedActivity();
        assertEquals(DepAskListActivity.class.getName(), opened.getComponent().getClassName());
        return Robolectric.buildActivity(DepAskListActivity.class, opened).setup().get();
    }

    @Test
    public void aBureausQuestionsAndTheRanksOfTheDepartments() {
        DepAskListActivity one = openFirstBureau();
        PullToRefreshRecyclerView asked = one.findViewById(R.id.ask_politics);
        // Counts every question on the server sent to department 7, including any an earlier test
        // submitted.
        int sentToIt = 0;
        for (JSONObject question : cms.askModules().questions()) {
            sentToIt += question.getIntValue("dept_id") == 7 ? 1 : 0;
        }
        final int expected = sentToIt;
        assertTrue("the bureau's own questions", waitFor(() -> ((PlatformAdapter) asked.getRefreshableView().getItemAdapter()).getDataSize() == expected));
        assertEquals("7", cms.lastRequest("ask/suglistbydept").param("deptid"));

        // The "tittle" extra picks which rank the screen shows.
        AskRankActivity reply = Robolectric.buildActivity(AskRankActivity.class,
                new Intent().putExtra("tittle", "回复率排行")).setup().get();
        GridView top = reply.findViewById(R.id.rank_grid);
        ListView rest = reply.findViewById(R.id.recycler_rank);
        assertTrue(waitFor(() -> top.getAdapter() != null && rest.getAdapter() != null));
        // The reply rank's first three go to the grid and the other two to the list, numbered on
        // from 4.
        assertEquals("the first three head the rank", 3, top.getAdapter().getCount());
        assertEquals(2, rest.getAdapter().getCount());
        assertEquals("the rest count on from four", "4", ((RankEntity) rest.getAdapter().getItem(0)).index);
        AskRankActivity praise = Robolectric.buildActivity(AskRankActivity.class,
                new Intent().putExtra("tittle", "满意度排行")).setup().get();
        GridView praised = praise.findViewById(R.id.rank_grid);
        // The satisfaction rank has two entries, both in the grid, 市卫健委 first.
        assertTrue(waitFor(() -> praised.getAdapter() != null && praised.getAdapter().getCount() == 2));
        assertEquals("市卫健委", ((RankEntity) praised.getAdapter().getItem(0)).deptname);
    }

    @Test
    public void aQuestionAskedFromABureausListGoesToThatBureau() throws Exception {
        signIn("13700000066");
        DepAskListActivity bureau = openFirstBureau();
        // The login event is posted while the bureau list is open, so the askkey is obtained there
        // before its ask button is tapped.
        EventBus.getDefault().post(new LoginAccountEntity(LoginType.ADDCONSULT, true));
        assertTrue("the login gets an ask key", waitFor(() -> !XmlUtils.getInstance(bureau).getKeyStringValue("askkey", "").isEmpty()));
        bureau.findViewById(R.id.ask_questions_rl).performClick();
        assertTrue("the statement opens", waitFor(() -> shadowOf(bureau).peekNextStartedActivity() != null));
        AskStatementActivity statement = Robolectric.buildActivity(AskStatementActivity.class, shadowOf(bureau).getNextStartedActivity()).setup().get();
        statement.findViewById(R.id.nextstep).performClick();
        AskQuestionActivity activity = Robolectric.buildActivity(AskQuestionActivity.class, shadowOf(statement).getNextStartedActivity()).setup().get();
        ViewPager pager = activity.findViewById(R.id.view_pager);
        // No department is chosen: next is tapped at once, and the server keeps the bureau the
        // list was opened from.
        pause();
        activity.findViewById(R.id.select_department_nextstep).performClick();
        assertTrue(waitFor(() -> pager.getCurrentItem() == 1));
        fillQuestion(activity, "医保窗口排队太久", "建议医保窗口增加午间服务。");
        assertTrue(waitFor(() -> pager.getCurrentItem() == 2));
        fillSubmitter(activity, "孙七", "13700000066");
        assertEquals("the bureau whose list it was asked from", 7, submitWithCode(activity, "13700000066").getIntValue("dept_id"));
    }

    @Test
    public void aCitysAndACountysQuestionsFromTheCityTab() {
        DepartmentListActivity departments = Robolectric.buildActivity(DepartmentListActivity.class).setup().get();
        final TextView cityTab = departments.findViewById(R.id.cities_counties);
        // The city tab reads 地方政府 once the department types have loaded.
        assertTrue("the department types load", waitFor(() -> "地方政府".equals(cityTab.getText().toString())));
        cityTab.performClick();
        final RecyclerView cities = departments.findViewById(R.id.ask_city_pl);
        assertTrue("the cities load", waitFor(() -> cities.getAdapter() != null && cities.getAdapter().getItemCount() == 2));

        // City row 0, with no header rows; the list it opens is read by titlesOf.
        clickRow(cities, 0, 0);
        List<String> wuhan = titlesOf(shadowOf(departments).getNextStartedActivity());
        // A whole city sends list_type "2" and an area of three codes joined by "|" with the last
        // 0; the county below sends its own code in that last place.
        assertEquals("2", cms.lastRequest("ask/suglistbydept").param("list_type"));
        assertEquals("42|4201|0", cms.lastRequest("ask/suglistbydept").param("area"));
        assertTrue(wuhan.contains("公交站台缺少遮雨棚") && wuhan.contains("社区医院周末不开门"));
        assertFalse("another city's question is not listed", wuhan.contains("西陵区夜市噪音扰民"));

        // The second city's holder exists because clickRow laid the list out; its nested nei_rv
        // list holds the counties.
        RecyclerView counties = cities.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.nei_rv);
        clickRow(counties, 0, 0);
        assertEquals(Collections.singletonList("西陵区夜市噪音扰民"), titlesOf(shadowOf(departments).getNextStartedActivity()));
        assertEquals("42|4205|420502", cms.lastRequest("ask/suglistbydept").param("area"));
    }

    /** Opens the question list a department-list tap started and reads its titles once loaded. */
    private static List<String> titlesOf(Intent opened) {
        assertEquals(DepAskListActivity.class.getName(), opened.getComponent().getClassName());
        DepAskListActivity list = Robolectric.buildActivity(DepAskListActivity.class, opened).setup().get();
        PullToRefreshRecyclerView asked = list.findViewById(R.id.ask_politics);
        // Waits for at least one row, so a list that stays empty fails here.
        assertTrue(waitFor(() -> ((PlatformAdapter) asked.getRefreshableView().getItemAdapter()).getDataSize() > 0));
        PlatformAdapter adapter = (PlatformAdapter) asked.getRefreshableView().getItemAdapter();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < adapter.getDataSize(); i++) {
            titles.add(adapter.getItem(i).getTitle());
        }
        return titles;
    }

    @Test
    public void theAskerFollowsUpAndRatesAnAnsweredQuestion() throws Exception {
        signIn("13700000033");
        AskPoliticsFragment home = openAskHome();
        assertTrue(waitFor(() -> latest(home).getDataSize() > 0));
        GridView categories = home.getView().findViewById(R.id.ask_cateryoy_grid);
        EventBus.getDefault().post(new LoginAccountEntity(LoginType.ADDCONSULT, true));
        assertTrue("the login gets an ask key", waitFor(() -> !XmlUtils.getInstance(home.getActivity()).getKeyStringValue("askkey", "").isEmpty()));
        // The screen the login opened is dropped, so the next intent read is the one tile 7
        // starts.
        shadowOf(home.getActivity()).getNextStartedActivity();
        // Tile 7 opens MyAskActivity.
        categories.performItemClick(categories.getAdapter().getView(7, null, categories), 7, 7);
        Intent opened = shadowOf(home.getActivity()).getNextStartedActivity();
        assertEquals(MyAskActivity.class.getName(), opened.getComponent().getClassName());
        MyAskActivity mine = Robolectric.buildActivity(MyAskActivity.class, opened).setup().get();
        PullToRefreshRecyclerView list = mine.findViewById(R.id.ask_politics);
        assertTrue("the seeded question asked from this phone is mine", waitFor(() -> {
            PlatformAdapter adapter = (PlatformAdapter) list.getRefreshableView().getItemAdapter();
            return adapter != null && adapter.getDataSize() == 1;
        }));
        clickRow(list.getRefreshableView(), list.getRefreshableView().getHeaderViewsCount(), 0);
        // The detail intent is kept, so the same question is reopened after the follow-up and
        // after the rating.
        Intent detailIntent = shadowOf(mine).getNextStartedActivity();
        AskNewsDetailsActivity detail = openDetail(detailIntent);
        assertEquals("西陵区夜市噪音扰民", ((TextView) detail.findViewById(R.id.ask_detail_title)).getText().toString());
        assertTrue(((TextView) detail.findViewById(R.id.reply_content)).getText().toString().contains("晚十一点前收市"));

        // the follow-up: the question step and the submit step, with no code row
        detail.findViewById(R.id.button_zhuiwen).performClick();
        Intent next = shadowOf(detail).getNextStartedActivity();
        // The follow-up carries the question's id, 303, as its pid.
        assertEquals("303", next.getStringExtra("pid"));
        AskQuestionActivity followUp = Robolectric.buildActivity(AskQuestionActivity.class, next).setup().get();
        fillQuestion(followUp, "收市后仍有噪音", "晚十一点后仍有摊位营业。");
        fillSubmitter(followUp, "李四", "13700000033");
        // A follow-up has no code row, so next submits without a code.
        assertEquals(View.GONE, followUp.findViewById(R.id.rl_send).getVisibility());
        followUp.findViewById(R.id.nextstep).performClick();
        assertTrue("the completion page follows", waitFor(() -> opened(followUp, ASkCompleteActivity.class)));
        // The last kept question is the follow-up, linked to its parent by pid 303.
        JSONObject kept = cms.askModules().questions().get(cms.askModules().questions().size() - 1);
        assertEquals(303, kept.getIntValue("pid"));

        // the follow-up shows under the question; the asker rates it four stars
        detail = openDetail(detailIntent);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.rl_zhuiwen).getVisibility());
        assertTrue(((TextView) detail.findViewById(R.id.zhuiwen_content)).getText().toString().contains("晚十一点后仍有摊位营业"));
        // Star row 3, with no header rows, is the fourth star, shown as 比较满意.
        clickRow(detail.findViewById(R.id.evaluate_ry), 0, 3);
        assertEquals("比较满意", ((TextView) detail.findViewById(R.id.evalute_tv)).getText().toString());
        detail.findViewById(R.id.nextstep).performClick();
        AskNewsDetailsActivity rated = detail;
        // Submitting the rating finishes the detail screen.
        assertTrue("the rating closes the page", waitFor(rated::isFinishing));
        // Reopened from the server, so the rating shown must be the one saved.
        detail = openDetail(detailIntent);
        assertEquals("the rating is shown again", "比较满意", ((TextView) detail.findViewById(R.id.evalute_tv)).getText().toString());
        assertEquals("已评价", ((TextView) detail.findViewById(R.id.ask_detail_state)).getText().toString());
    }

    @Test
    public void theAskHomeCountsTheUnreadMessagesAndATapReadsOne() throws Exception {
        signIn("13700000077");
        // The host controller is kept so it can be paused and resumed below.
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        AskPoliticsFragment home = openAskHome(host);
        EventBus.getDefault().post(new LoginAccountEntity(LoginType.ADDCONSULT, true));
        assertTrue("the login gets an ask key", waitFor(() -> !XmlUtils.getInstance(host.get()).getKeyStringValue("askkey", "").isEmpty()));
        shadowOf(host.get()).getNextStartedActivity();
        // After the askkey arrives, a pause and resume bring the count 我的消息(1).
        host.pause().resume();
        TextView messages = home.getView().findViewById(R.id.ask_msg);
        assertTrue(waitFor(() -> "我的消息(1)".equals(messages.getText().toString())));

        messages.performClick();
        Intent opened = shadowOf(host.get()).getNextStartedActivity();
        assertEquals(AskMsgActivity.class.getName(), opened.getComponent().getClassName());
        AskMsgActivity list = Robolectric.buildActivity(AskMsgActivity.class, opened).setup().get();
        PullToRefreshRecyclerView rows = list.findViewById(R.id.platform_home_recyclerview);
        assertTrue(waitFor(() -> rows.getRefreshableView().getItemAdapter().getDataSize() == 1));
        assertEquals("您的问政已办结", ((MsgEntity) rows.getRefreshableView().getItemAdapter().getItem(0)).notify_title);
        // Tapping the message starts question 305 and has the server mark the message read.
        clickRow(rows.getRefreshableView(), rows.getRefreshableView().getHeaderViewsCount(), 0);
        assertEquals("305", shadowOf(list).getNextStartedActivity().getStringExtra("id"));
        assertTrue("the server marks it read", waitFor(() -> ((MsgEntity) rows.getRefreshableView().getItemAdapter().getItem(0)).had_read == 1));
        // A second resume must show the count without the message just read.
        host.pause().resume();
        assertTrue("a read message is not counted", waitFor(() -> "我的消息(0)".equals(messages.getText().toString())));
    }

    /** The app from its start to the tab home's 问政 channel: its ask home, once its tiles show. */
    private static View askHomeFromTheStart() {
        // A fresh process, so the whole start runs again before the tab home opens.
        StartFlow.freshProcess();
        View root = StartFlow.openHome(2).getWindow().getDecorView();
        // The 问政 channel's tab is found by its text.
        StartFlow.findText(root, "问政").performClick();
        assertTrue("the ask home shows", waitFor(() -> root.findViewById(R.id.ask_cateryoy_grid) != null
                && root.findViewById(R.id.ask_cateryoy_grid).isShown()));
        return root;
    }

    @Test
    public void eachTileOfTheAskHomeSaysWhatItOpens() {
        View root = askHomeFromTheStart();
        GridView tiles = root.findViewById(R.id.ask_cateryoy_grid);
        // Tiles 1 to 6; each opened screen's middle title must match the tile's label.
        for (int i = 1; i <= 6; i++) {
            View tile = tiles.getAdapter().getView(i, null, tiles);
            tiles.performItemClick(tile, i, i);
            Activity opened = StartFlow.open(StartFlow.nextStarted()).get();
            assertEquals(((TextView) tile.findViewById(R.id.category_tv)).getText().toString(),
                    ((TextView) opened.findViewById(R.id.title_middle)).getText().toString());
        }
    }

    @Test
    public void aGuestsMessagesAndQuestionsOpenAfterTheLoginTheyAskFor() throws Exception {
        // The guest's phone is registered on the server but not signed in on the device.
        cms.accounts().register("13700000099", "secret1");
        View root = askHomeFromTheStart();
        for (Class<?> page : new Class<?>[] {AskMsgActivity.class, MyAskActivity.class}) {
            // The stored account is cleared each time round, so the second page also starts as a
            // guest.
            AccountUtils.setAccountEntity(RuntimeEnvironment.getApplication(), null);
            if (page == AskMsgActivity.class) {
                root.findViewById(R.id.ask_msg).performClick();
            } else {
                GridView tiles = root.findViewById(R.id.ask_cateryoy_grid);
                tiles.performItemClick(tiles.getAdapter().getView(7, null, tiles), 7, 7);
            }
            // The login dialog's 登录 button starts the login screen.
            StartFlow.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "登录").performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Activity login = StartFlow.open(StartFlow.nextStarted()).get();
            ((EditText) login.findViewById(R.id.logincloud_account)).setText("13700000099");
            ((EditText) login.findViewById(R.id.logincloud_password)).setText("secret1");
            login.findViewById(R.id.iv_sel).performClick();
            login.findViewById(R.id.logincloud_login).performClick();
            // A one-element array lets the lambda keep the last screen started across checks; a
            // null intent keeps what was already seen.
            String[] next = new String[1];
            assertTrue("a screen opens after the login", waitFor(() -> {
                Intent started = StartFlow.nextStarted();
                next[0] = started == null ? next[0] : started.getComponent().getClassName();
                // The wait also stops at the statement, so the assertion below fails with that
                // name instead of timing out.
                return page.getName().equals(next[0]) || AskStatementActivity.class.getName().equals(next[0]);
            }));
            assertEquals(page.getName(), next[0]);
        }
    }

    @Test
    public void onlyTheAskerIsOfferedTheFollowUpAndAStarIsNeededToRate() throws Exception {
        signIn("13700000055");
        // Question 304 opened by a member who is not its asker.
        AskNewsDetailsActivity other = openDetail(new Intent().putExtra("id", "304"));
        assertEquals("the asker's nickname, none having the seeded question's phone yet", "学生家长  2026-12-07 08:10",
                ((TextView) other.findViewById(R.id.ask_detail_time)).getText().toString());
        // Neither the follow-up button nor the stars are offered to that member.
        assertEquals(View.GONE, other.findViewById(R.id.button_zhuiwen).getVisibility());
        assertEquals(View.GONE, other.findViewById(R.id.evaluate_ry).getVisibility());

        // With 13700000044 signed in, the same detail offers both, as to the asker of 304.
        signIn("13700000044");
        AskNewsDetailsActivity asker = openDetail(new Intent().putExtra("id", "304"));
        assertEquals(View.VISIBLE, asker.findViewById(R.id.button_zhuiwen).getVisibility());
        assertEquals(View.VISIBLE, asker.findViewById(R.id.evaluate_ry).getVisibility());
        // The request count before tapping next with no star chosen.
        int sent = cms.requests().size();
        asker.findViewById(R.id.nextstep).performClick();
        // The full 5000 ms wait runs before the count is compared.
        waitFor(() -> false);
        assertEquals("no star, nothing sent", sent, cms.requests().size());
        assertFalse(asker.isFinishing());
    }

    @Test
    public void aDetailThatDidNotLoadStillOpensTheFollowUp() {
        // No question 99999 is kept on the server, so the detail stays unloaded.
        AskNewsDetailsActivity missing = Robolectric.buildActivity(AskNewsDetailsActivity.class,
                new Intent().putExtra("id", "99999")).setup().get();
        waitFor(() -> false);
        // The follow-up button still starts the question activity.
        missing.findViewById(R.id.button_zhuiwen).performClick();
        assertEquals(AskQuestionActivity.class.getName(),
                shadowOf(missing).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aFinishedQuestionsLikesAndDislikesAreCounted() {
        Intent intent = new Intent().putExtra("id", "305");
        // Question 305 is finished and shows the like and dislike bar.
        AskNewsDetailsActivity detail = openDetail(intent);
        TextView likes = detail.findViewById(R.id.zan_num);
        TextView dislikes = detail.findViewById(R.id.cai_num);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_bottom_cai).getVisibility());
        assertEquals("赞(2)", likes.getText().toString());
        detail.findViewById(R.id.ll_ask_zan).performClick();
        // A like raises 赞 from 2 to 3, and a dislike then shows 踩(1).
        assertTrue(waitFor(() -> "赞(3)".equals(likes.getText().toString())));
        detail.findViewById(R.id.ll_ask_cai).performClick();
        assertTrue(waitFor(() -> "踩(1)".equals(dislikes.getText().toString())));
        // Reopening reads both counts back from the server.
        AskNewsDetailsActivity again = openDetail(intent);
        assertEquals("赞(3)", ((TextView) again.findViewById(R.id.zan_num)).getText().toString());
        assertEquals("踩(1)", ((TextView) again.findViewById(R.id.cai_num)).getText().toString());
    }

    /** Opens a question's detail and waits for it to show. */
    private static AskNewsDetailsActivity openDetail(Intent intent) {
        AskNewsDetailsActivity detail = Robolectric.buildActivity(AskNewsDetailsActivity.class, intent).setup().get();
        final TextView title = detail.findViewById(R.id.ask_detail_title);
        // Loaded once the title holds text.
        assertTrue("the detail loads", waitFor(() -> title.getText().length() > 0));
        return detail;
    }

    @Test
    public void theAskNewsTileListsItsMenu() {
        AskPoliticsFragment home = openAskHome();
        assertTrue(waitFor(() -> latest(home).getDataSize() > 0));
        GridView categories = home.getView().findViewById(R.id.ask_cateryoy_grid);
        // Tile 4 starts ThreeCommonActivity, whose list comes from menu 253.
        categories.performItemClick(categories.getAdapter().getView(4, null, categories), 4, 4);
        Intent opened = shadowOf(home.getActivity()).getNextStartedActivity();
        assertEquals(ThreeCommonActivity.class.getName(), opened.getComponent().getClassName());
        ThreeCommonActivity news = Robolectric.buildActivity(ThreeCommonActivity.class, opened).setup().get();
        PullToRefreshRecyclerView list = news.findViewById(R.id.ask_politics);
        RefreshItemListener<?> items = list.getRefreshableView().getItemAdapter();
        // Waits for the menu's three news.
        assertTrue(waitFor(() -> items.getList() != null && items.getList().size() == 3));
        assertEquals("问政追踪：西陵区夜市整改", ((NewItem) items.getList().get(0)).getTitle());
        assertEquals("253", cms.lastRequest("menudata").param("menuid"));
    }

    private static int bureauCount(Activity departments) {
        PullToRefreshRecyclerView bureaus = departments.findViewById(R.id.bur_city_pl);
        // -1 before the list or its adapter exists, which never equals a count being waited for.
        if (bureaus == null || bureaus.getRefreshableView().getAdapter() == null) {
            return -1;
        }
        RecyclerView list = bureaus.getRefreshableView();
        // Rows only: the recycler's header and footer entries are subtracted.
        return list.getAdapter().getItemCount() - bureaus.getRefreshableView().getHeaderViewsCount()
                - bureaus.getRefreshableView().getFooterViewsCount();
    }

    private static AskSlideView findSlide(AskPoliticsFragment home) {
        View pager = home.getView().findViewById(R.id.five_slide_recyclerview);
        // Climbs from the pager through its parents to the nearest AskSlideView; a missing pager,
        // or none on the way up, gives null.
        for (View v = pager; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v instanceof AskSlideView) {
                return (AskSlideView) v;
            }
        }
        return null;
    }
}
