/*
 * Drives the app's comment screens under Robolectric against a CmsServer and checks both what the
 * screens show and what the server keeps. One server serves the whole class. Before each test the
 * device account is cleared and start data with comments switched on is installed, so every test
 * starts signed out with commenting allowed. Helpers register and sign in members, post comments
 * straight to the server, and read back the text rows the list adapter draws. waitFor pumps the
 * main looper until a condition holds, because screens answer server calls asynchronously. Each
 * test uses its own content id, since comments stay on the server between tests.
 */
package com.drabetro.cloud.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.AppData;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.StartEntity;
import com.drabetro.cnhubei.R;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshListView;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import cmsstub.CmsServer;
import cmsstub.StartModules;

/** Reading, writing and listing comments against the stand-in server's comment service. */
@RunWith(RobolectricTestRunner.class)
public class CommentsTest {

    /**
     * Shared by every test and never reset between them, so accounts and comments pile up; tests
     * keep apart by using distinct content ids and mobiles.
     */
    private static CmsServer cms;
    /**
     * Static so the count keeps climbing across tests on the same server, which keeps every mobile
     * that signIn registers distinct.
     */
    private static int nextMobile = 0;

    @BeforeClass
    public static void startServer() throws IOException {
        // Started once for the class; stopServer below stops it after the last test.
        cms = CmsServer.start(0).useForApp();
    }

    @AfterClass
    public static void stopServer() {
        cms.stop();
    }

    @Before
    public void signOut() {
        // An activity that is built but never launched is enough to serve as the Context for the
        // account and app-data stores.
        Activity context = Robolectric.buildActivity(Activity.class).get();
        // A null account leaves the device signed out at the start of every test; tests that need
        // a member call signIn themselves.
        AccountUtils.setAccountEntity(context, null);
        // Restores start data with is_comment 1 before each test, so the tests that switch
        // comments off or pick template 5 cannot leak that setting into later tests.
        AppData.getInstance().setStartEntity(JSON.parseObject("{\"start\":{\"supersetting\":{\"is_comment\":1}}}", StartEntity.class), context);
    }

    /**
     * Each poll moves the main looper 20 ms forward so that posted and delayed callbacks run, then
     * checks the condition. The result of StartFlow.idleUntil is dropped, so running out the 5000
     * bound does not fail here; the assertion that follows does.
     */
    private static void waitFor(BooleanSupplier condition) {
        StartFlow.idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            return condition.getAsBoolean();
        }, 5000);
    }

    /** Registers a member on the server and signs in with it on the device. */
    private static AccountEntity signIn(boolean withMobile) throws Exception {
        // The counter is bumped before formatting and %08d pads it, so the first call gives
        // "13900000001" and the second "13900000002".
        String mobile = String.format("139%08d", ++nextMobile);
        // The server returns the new member's JSON, from which memberid and nickname are copied
        // onto the device-side account.
        JSONObject member = cms.accounts().register(mobile, "secret1");
        AccountEntity account = new AccountEntity();
        account.setMemberid(member.getString("memberid"));
        account.setNickname(member.getString("nickname"));
        // With withMobile false the mobile stays "", which is what leads the writer to ask for a
        // bound phone and what the wrong-code test checks it still is afterwards.
        account.setMobile(withMobile ? mobile : "");
        account.setCert_state(1);
        // Nothing is sent to the server here; the account is written straight into AccountUtils,
        // so the device counts as signed in without a login round trip.
        AccountUtils.setAccountEntity(Robolectric.buildActivity(Activity.class).get(), account);
        return account;
    }

    /** Posts a comment straight to the server; gives its id. */
    private static long postComment(String contentId, String memberId, String content) {
        // Uses the "reply:1" module with content_id, app id 1, member and text, and hands the
        // request straight to cms.comments().answer rather than going through the app.
        Map<String, String> params = new HashMap<>();
        params.put("modules", "reply:1");
        params.put("content_id", contentId);
        params.put("appid", "1");
        params.put("member_id", memberId);
        params.put("content", content);
        // The reply's id is read from data.reply.id in the JSON answer; tests use it to check
        // reply_id extras and reported comments.
        return JSON.parseObject(cms.comments().answer(params)).getJSONObject("data").getJSONObject("reply").getLongValue("id");
    }

    /** The comment texts the list's rows show, top to bottom (section header rows left out). */
    private static List<String> listedContents(ListView list) {
        // Counts only rows that show a comment body, which is why the tests wait on this size
        // rather than on the adapter count, since that count includes header rows.
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // A null convertView makes the adapter build each row anew, so a recycled view never
            // carries over stale text.
            View row = list.getAdapter().getView(i, null, list);
            View body = row.findViewById(R.id.comment_floor_item_content_layout);
            // Header rows come from the same layout with the body hidden; they are skipped here,
            // and rows without the body layout at all are skipped too.
            if (body != null && body.getVisibility() == View.VISIBLE) {
                texts.add(((TextView) row.findViewById(R.id.comment_floor_item_content)).getText().toString());
            }
        }
        return texts;
    }

    /**
     * setup() runs create, start and resume, so the screen has already asked the server for
     * topicSourceId's comments when this returns.
     */
    private static CommentFloorListFourActivity openComments(String contentId) {
        Intent intent = new Intent();
        intent.putExtra("topicSourceId", contentId);
        intent.putExtra("app_id", 1);
        // The comment list reads topicSourceId, while the writer below reads content_id for the
        // same item.
        return Robolectric.buildActivity(CommentFloorListFourActivity.class, intent).setup().get();
    }

    private static ReplyCommentActivity openWriter(String contentId) {
        Intent intent = new Intent();
        intent.putExtra("content_id", contentId);
        intent.putExtra("app_id", 1);
        // Built directly from the intent, so these tests skip the list screen that would normally
        // start the writer.
        return Robolectric.buildActivity(ReplyCommentActivity.class, intent).setup().get();
    }

    private static void type(Activity activity, String text) {
        ((EditText) activity.findViewById(R.id.reply_comment_content)).setText(text);
    }

    /**
     * Clicks send, then runs whatever is queued on the main looper once. Checks made right away,
     * such as the empty-text toast or the started login screen, can be asserted at once; server
     * answers still need waitFor.
     */
    private static void send(Activity activity) {
        activity.findViewById(R.id.reply_comment_send).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void anItemsCommentsAreListedNewestFirst() throws Exception {
        // The author is registered and signed in only to get a member id. The next line signs out
        // again, so the list is read by a signed-out user.
        AccountEntity other = signIn(true);
        AccountUtils.setAccountEntity(Robolectric.buildActivity(Activity.class).get(), null);
        // Posted oldest first; the list is expected to reverse that order.
        postComment("c-read", other.getMemberid(), "第一条评论");
        postComment("c-read", other.getMemberid(), "第二条评论");

        CommentFloorListFourActivity activity = openComments("c-read");
        final ListView list = ((PullToRefreshListView) activity.findViewById(R.id.comment_floor_listview)).getRefreshableView();
        waitFor(() -> listedContents(list).size() == 2);

        List<String> listed = listedContents(list);
        assertEquals(2, listed.size());
        assertEquals("第二条评论", listed.get(0));
        assertEquals("第一条评论", listed.get(1));
    }

    @Test
    public void aSignedInMemberWritesACommentThatIsKeptAndListed() throws Exception {
        signIn(true);
        CommentFloorListFourActivity list = openComments("c-write");
        final ListView listView = ((PullToRefreshListView) list.findViewById(R.id.comment_floor_listview)).getRefreshableView();
        // the item has no comments yet: the placeholder headers go once the server answers
        waitFor(() -> listView.getAdapter().getCount() == 0);

        // getNextStartedActivity removes the intent from the queue, so the next call on this
        // shadow sees only later starts.
        list.findViewById(R.id.comment_floor_write_layout).performClick();
        Intent started = shadowOf(list).getNextStartedActivity();
        assertEquals(ReplyCommentActivity.class.getName(), started.getComponent().getClassName());

        // Building the writer from the started intent carries over whatever extras the list put on
        // it.
        ReplyCommentActivity writer = Robolectric.buildActivity(ReplyCommentActivity.class, started).setup().get();
        type(writer, "大桥修得真好");
        send(writer);
        // The writer finishing is taken as the sign that the server accepted the post.
        waitFor(writer::isFinishing);

        assertTrue(writer.isFinishing());
        // The second argument to contents is the app id 1 that every intent and request here uses.
        assertEquals(List.of("大桥修得真好"), cms.comments().contents("c-write", 1));
        assertEquals(Activity.RESULT_OK, shadowOf(writer).getResultCode());

        // Robolectric does not pass results back by itself; receiveResult hands the writer's
        // result to the list, which then shows the new comment.
        shadowOf(list).receiveResult(started, Activity.RESULT_OK, shadowOf(writer).getResultIntent());
        waitFor(() -> listedContents(listView).contains("大桥修得真好"));
        assertEquals(List.of("大桥修得真好"), listedContents(listView));
    }

    @Test
    public void anEmptyOrTooLongCommentIsRefusedWithTheCodesMessage() throws Exception {
        signIn(true);
        ReplyCommentActivity writer = openWriter("c-empty");
        // An empty text is refused before anything is sent, so the toast can be checked straight
        // after send.
        type(writer, "");
        send(writer);

        assertEquals(writer.getString(R.string.input_comment_content), ShadowToast.getTextOfLatestToast());
        assertFalse(writer.isFinishing());

        // at most 200 characters
        type(writer, "长".repeat(201));
        // 201 copies of one character is one over the limit of 200.
        send(writer);
        assertEquals(writer.getString(R.string.comment_length_error), ShadowToast.getTextOfLatestToast());
        assertFalse(writer.isFinishing());
        // Neither refused attempt reached the server.
        assertTrue(cms.comments().contents("c-empty", 1).isEmpty());
    }

    @Test
    public void aSignedOutUserIsSentToLogInAndTheCommentGoesOutAfter() throws Exception {
        // The member exists on the server only; the device stays signed out after signOut, so send
        // must first lead to login.
        cms.accounts().register("13800000021", "secret1");
        ReplyCommentActivity writer = openWriter("c-login");
        type(writer, "想说两句");
        send(writer);

        // The send opened the login screen instead of posting, as the empty server list on the
        // following lines confirms.
        Intent started = shadowOf(writer).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(LoginCloudActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(cms.comments().contents("c-login", 1).isEmpty());

        LoginCloudActivity login = Robolectric.buildActivity(LoginCloudActivity.class, started).setup().get();
        ((EditText) login.findViewById(R.id.logincloud_account)).setText("13800000021");
        ((EditText) login.findViewById(R.id.logincloud_password)).setText("secret1");
        // iv_sel is clicked before the login button; the login in this test goes through only with
        // that order.
        login.findViewById(R.id.iv_sel).performClick();
        login.findViewById(R.id.logincloud_login).performClick();
        // No second send is made: once login finishes, the writer posts the kept text and finishes
        // by itself.
        waitFor(writer::isFinishing);

        assertTrue(login.isFinishing());
        assertEquals(List.of("想说两句"), cms.comments().contents("c-login", 1));
    }

    /**
     * Depth-first search that returns the first GridView under view, or null if there is none; the
     * emoji grid is found by type because the panel has no id for it.
     */
    private static android.widget.GridView firstGrid(View view) {
        if (view instanceof android.widget.GridView) {
            return (android.widget.GridView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                android.widget.GridView found = firstGrid(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void anEmojiPickedFromThePanelGoesOutWithTheComment() throws Exception {
        signIn(true);
        ReplyCommentActivity writer = openWriter("c-emoji");
        // The trailing space does not survive: after picking the first emoji, the field is
        // expected to hold just "好" and the emoji.
        type(writer, "好 ");
        writer.findViewById(R.id.reply_comment_emoji_tv_icon).performClick();
        View panel = writer.findViewById(R.id.reply_comment_emoji_viewpager);
        assertEquals(View.VISIBLE, panel.getVisibility());
        // Gives the emoji pager 100 ms of looper time to lay out its pages before searching them
        // for a grid.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));

        android.widget.GridView grid = firstGrid(panel);
        assertNotNull(grid);
        // Clicks position 0 with a freshly drawn item view, as a tap on the first cell would.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        // Character.toChars gives a surrogate pair here because the code point is above 0xFFFF, so
        // the expected text is three chars long.
        String text = "好" + new String(Character.toChars(0x1f601));
        assertEquals(text, ((EditText) writer.findViewById(R.id.reply_comment_content)).getText().toString());

        send(writer);
        waitFor(writer::isFinishing);
        assertEquals(List.of(text), cms.comments().contents("c-emoji", 1));
    }

    @Test
    public void aCommentWithAForbiddenWordIsHeldAndTheWriterIsTold() throws Exception {
        signIn(true);
        ReplyCommentActivity writer = openWriter("c-word");
        type(writer, "网上赌博害人");
        send(writer);
        // The writer still finishes; the held outcome shows only in the toast and on the server.
        waitFor(writer::isFinishing);

        // The toast reports success yet names sensitive words, and the server keeps the text in
        // heldContents instead of listing it under the item.
        assertEquals(writer.getString(R.string.commit_reply_success_but_sensitive_words), ShadowToast.getTextOfLatestToast());
        assertTrue(cms.comments().heldContents().contains("网上赌博害人"));
        assertTrue(cms.comments().contents("c-word", 1).isEmpty());
    }

    @Test
    public void aMemberWithoutAPhoneBindsOneAndThenComments() throws Exception {
        // The server's start data asks for a bound phone before a comment.
        StartFlow.keepStartData();
        // signIn(false) leaves the mobile empty, which makes the writer ask for a bound phone.
        AccountEntity account = signIn(false);
        ReplyCommentActivity writer = openWriter("c-bind");
        type(writer, "绑定后再评论");
        send(writer);

        // Nothing is sent; the member is asked to bind a phone.
        assertTrue(cms.comments().contents("c-bind", 1).isEmpty());
        // The bind prompt is the latest dialog; its confirm button is found by its label text.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        View confirm = StartFlow.findText(dialog.getWindow().getDecorView(), writer.getString(R.string.confirm));
        assertNotNull(confirm);
        confirm.performClick();
        // Confirming starts BoundMobileActivity from the writer, and that intent is later answered
        // back to the writer.
        Intent started = shadowOf(writer).getNextStartedActivity();
        assertEquals(BoundMobileActivity.class.getName(), started.getComponent().getClassName());

        BoundMobileActivity bind = Robolectric.buildActivity(BoundMobileActivity.class, started).setup().get();
        final String phone = "13700000077";
        ((EditText) bind.findViewById(R.id.bound_mobile_phonenum)).setText(phone);
        bind.findViewById(R.id.bound_mobile_get_code).performClick();
        // The get-code tap makes the server record an SMS code for the phone; the test waits for
        // it and reads it back instead of receiving a message.
        waitFor(() -> cms.accountModules().smsCodeFor(phone) != null);
        String code = cms.accountModules().smsCodeFor(phone);
        assertNotNull(code);
        ((EditText) bind.findViewById(R.id.bound_mobile_code)).setText(code);
        bind.findViewById(R.id.bound_mobile_bt).performClick();
        waitFor(bind::isFinishing);

        assertTrue(bind.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(bind).getResultCode());
        // The bound phone must land both on the device account and in the server's member record.
        assertEquals(phone, AccountUtils.getAccountEntity(bind).getMobile());
        assertEquals(phone, cms.accounts().byId(account.getMemberid()).getString("mobile"));

        // Results are not delivered automatically; the bind screen's OK is passed back to the
        // writer with no data.
        shadowOf(writer).receiveResult(started, Activity.RESULT_OK, null);
        // The same text is sent again and now goes out, since the account has a mobile.
        send(writer);
        waitFor(writer::isFinishing);
        assertEquals(List.of("绑定后再评论"), cms.comments().contents("c-bind", 1));
    }

    /** Answers the camera the screen opened with a picture, as the camera app writes it. */
    private static void takePicture(Activity screen) throws IOException {
        // The screen must just have started an image capture; the intent is popped so the next
        // capture can be read later.
        Intent camera = shadowOf(screen).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // the file the app's file provider shares as its "external" path
        Uri shared = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Strips the leading "/external/" from the output Uri's path and resolves the rest under
        // external storage, so "/external/a.jpg" becomes "a.jpg" in that directory.
        File picture = new File(Environment.getExternalStorageDirectory(), shared.getPath().replaceFirst("^/external/", ""));
        // A new TYPE_INT_RGB image is all black; writing it as JPEG gives the screen a real,
        // decodable file.
        ImageIO.write(new BufferedImage(64, 40, BufferedImage.TYPE_INT_RGB), "jpg", picture);
        // Answers with RESULT_OK and no data because the picture is already at the output file,
        // then idles so the screen handles it.
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Activity next(Activity from, Class<? extends Activity> screen) {
        // Waits without removing, since the screen may start the next step only after a server
        // reply, then pops the intent and checks its target class before opening it.
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        return StartFlow.open(started).get();
    }

    @Test
    public void aCommentFromTheStartAsksForTheRealNameCheckWhoseFourStepsTheServerKeeps() throws Exception {
        // The property is set only while the fresh process and home screen come up and is cleared
        // in finally, so a failure cannot leave it set for later tests.
        System.setProperty(StartModules.MEMBER_CERT_PROPERTY, "1");
        Activity home;
        try {
            StartFlow.freshProcess();
            home = StartFlow.openHome(2);
        } finally {
            System.clearProperty(StartModules.MEMBER_CERT_PROPERTY);
        }
        // StartFlow.signIn gives back the member id, used at the end to read the server's record.
        String member = StartFlow.signIn(home, cms, "13900000901");
        // Camera permission is granted up front so both photo screens can start image captures.
        shadowOf(StartFlow.app()).grantPermissions(Manifest.permission.CAMERA);
        View root = home.getWindow().getDecorView();
        waitFor(() -> StartFlow.findText(root, "省政府常务会议研究部署稳增长工作") != null);
        StartFlow.tapListed(root, "省政府常务会议研究部署稳增长工作");
        Activity article = StartFlow.open(StartFlow.nextStarted()).get();
        // Waits until the article body holds the headline text before tapping the comment bar.
        waitFor(() -> NewsDetailTest.loadedHtml(NewsDetailTest.bodyView(article)).contains("省政府常务会议"));
        article.findViewById(R.id.comment_write).performClick();
        Activity writer = next(article, ReplyCommentActivity.class);
        type(writer, "先认证再评论");
        send(writer);
        // Passing null accepts any showing dialog with the certify notice, since no earlier dialog
        // needs to be told apart.
        assertTrue("the member is asked to certify", askedToCertify(null));
        StartFlow.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), writer.getString(R.string.to_certification)).performClick();

        // The real-name check runs through four screens: name and id number, the two sides of the
        // card, a handheld photo, and the ending page.
        Activity edit = next(writer, EditVerifiedActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(edit.getString(R.string.real_name_hint), ((EditText) edit.findViewById(R.id.edit_verified_real_name)).getHint());
        assertEquals(edit.getString(R.string.id_card_number_hint), ((EditText) edit.findViewById(R.id.edit_verified_id_card_number)).getHint());
        assertTrue(StartFlow.visibleTexts(edit.getWindow().getDecorView()).contains(edit.getString(R.string.nextstep)));
        ((EditText) edit.findViewById(R.id.edit_verified_real_name)).setText("张三");
        ((EditText) edit.findViewById(R.id.edit_verified_id_card_number)).setText("42010619900101123X");
        edit.findViewById(R.id.edit_verified_next_step).performClick();
        Activity photos = next(edit, UploadIDCardPhotoActivity.class);
        // The first picture goes to the side that is chosen when the screen opens; tapping the
        // negative area then makes the second picture go to the other side.
        takePicture(photos);
        photos.findViewById(R.id.rl_id_card_photo_negative).performClick();
        takePicture(photos);
        // The centre label on the negative side hides once its picture shows, so this waits for
        // the second picture to be taken up.
        waitFor(() -> photos.findViewById(R.id.id_card_photo_negative_center_tv).getVisibility() == View.GONE);
        photos.findViewById(R.id.next_step).performClick();
        Activity handheld = next(photos, UploadHandheldIDCardActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        View handheldRoot = handheld.getWindow().getDecorView();
        assertTrue(StartFlow.visibleTexts(handheldRoot).containsAll(java.util.Arrays.asList(
                handheld.getString(R.string.upload_handheld_id_card_photo), handheld.getString(R.string.commit))));
        // A real touch in the middle of the photo area is sent rather than performClick on it.
        tapMiddle(handheldRoot, handheld.findViewById(R.id.rl_handheld_id_card_photo));
        takePicture(handheld);
        handheld.findViewById(R.id.handheld_submit).performClick();
        Activity ending = next(handheld, VerifiedEndingActivity.class);

        // The ending page shows the submitted state and hides the verified state.
        assertEquals(View.VISIBLE, ending.findViewById(R.id.ll_submitted).getVisibility());
        assertEquals(View.GONE, ending.findViewById(R.id.rl_verified).getVisibility());
        JSONObject kept = cms.accounts().byId(member);
        assertEquals("张三", kept.getString("truename"));
        assertEquals("42010619900101123X", kept.getString("id_card_number"));
        // The server keeps the details with cert_state 0, so the member is not yet certified.
        assertEquals(0, kept.getIntValue("cert_state"));
        for (String photo : new String[]{"cert_zm", "cert_fm", "cert_sc"}) {
            // Each of the three photos must be stored as a URL under the server's files path.
            assertTrue(photo, kept.getString(photo).startsWith(cms.rootUrl() + "files/"));
        }
        // 完成 closes the steps; the server's member is still under review, so the writer asks again
        ending.findViewById(R.id.submitted).performClick();
        // The button on the ending page closes all four step screens, leaving the writer on top.
        assertTrue(edit.isFinishing() && photos.isFinishing() && handheld.isFinishing() && ending.isFinishing());
        // The dialog from the first send is kept, so the next check passes only for a new dialog.
        Dialog before = ShadowDialog.getLatestDialog();
        send(writer);
        assertTrue(askedToCertify(before));
        // Nothing was posted under the article's content id, the one the writer was opened with.
        assertTrue(cms.comments().contents("1001", 1).isEmpty());
    }

    /** A finger's tap on the screen at the middle of where view is drawn. */
    private static void tapMiddle(View root, View view) {
        // getLocationInWindow gives the view's top-left; adding half the size gives its centre,
        // e.g. a 100×60 view at (0, 200) is tapped at (50, 230).
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        // Both events share one down time, with the up event 100 ms later, so together they read
        // as a single short tap.
        long down = android.os.SystemClock.uptimeMillis();
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down + 100, android.view.MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Whether a dialog other than before comes up asking the writer to certify. */
    private static boolean askedToCertify(Dialog before) {
        // The notice text comes from app resources, so it matches whatever locale the app shows.
        String ask = StartFlow.app().getString(R.string.to_certification_notice);
        return StartFlow.idleUntil(() -> {
            Dialog latest = ShadowDialog.getLatestDialog();
            // Comparing by identity with before ignores the dialog that was already up, and
            // isShowing skips one that has been dismissed.
            return latest != before && latest.isShowing() && StartFlow.findText(latest.getWindow().getDecorView(), ask) != null;
        }, 5000);
    }

    @Test
    public void aWrongCodeDoesNotBindThePhone() throws Exception {
        AccountEntity account = signIn(false);
        Intent intent = new Intent();
        // Opened directly, so the account travels in the accountEntity extra instead of coming
        // through the writer.
        intent.putExtra("accountEntity", account);
        BoundMobileActivity bind = Robolectric.buildActivity(BoundMobileActivity.class, intent).setup().get();
        final String phone = "13700000088";
        ((EditText) bind.findViewById(R.id.bound_mobile_phonenum)).setText(phone);
        bind.findViewById(R.id.bound_mobile_get_code).performClick();
        waitFor(() -> cms.accountModules().smsCodeFor(phone) != null);
        // Picks a code sure to differ from the one sent: "111111" if the server's code is
        // "000000", otherwise "000000".
        String wrong = "000000".equals(cms.accountModules().smsCodeFor(phone)) ? "111111" : "000000";
        ((EditText) bind.findViewById(R.id.bound_mobile_code)).setText(wrong);
        bind.findViewById(R.id.bound_mobile_bt).performClick();
        // Any toast is taken as the screen's answer to the refused code.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);

        assertFalse(bind.isFinishing());
        // The device account still has the empty mobile that signIn(false) left.
        assertEquals("", AccountUtils.getAccountEntity(bind).getMobile());
        assertFalse(phone.equals(cms.accounts().byId(account.getMemberid()).getString("mobile")));
    }

    @Test
    public void myCommentsListsTheMembersOwnComments() throws Exception {
        AccountEntity me = signIn(true);
        // Two comments by the member on different items and one by someone else, which must not
        // appear in the member's own list.
        postComment("9101", me.getMemberid(), "我的第一条");
        postComment("9103", me.getMemberid(), "我的第二条");
        postComment("9103", "someone-else", "别人的评论");

        MyCommentListActivity activity = Robolectric.buildActivity(MyCommentListActivity.class).setup().get();
        // findList accepts either the pull-to-refresh wrapper or a plain ListView under that id.
        final ListView list = findList(activity.findViewById(R.id.my_comment_listview));
        waitFor(() -> listedContents(list).size() == 2);

        // Newest first: the later post comes first.
        assertEquals(List.of("我的第二条", "我的第一条"), listedContents(list));
        // each row names the item its comment was written on
        assertEquals(activity.getString(R.string.link_content_article, "冬季出行指南"), linkText(rowShowing(list, "我的第二条")));
        // The linked titles come from the server's content for items 9103 and 9101, formatted with
        // the link_content_article string.
        assertEquals(activity.getString(R.string.link_content_article, "长江大桥夜景灯光秀今晚开演"), linkText(rowShowing(list, "我的第一条")));

        // a comment links to its item, which opens from the row
        rowShowing(list, "我的第二条").findViewById(R.id.comment_content_info_layout).performClick();
        // The tap on the link area starts the detail screen with the item passed as a serialized
        // NewItem.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailNewsVideoFiveActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("9103", ((NewItem) started.getSerializableExtra("newItem")).getContentid());
    }

    private static String linkText(View row) {
        return ((TextView) row.findViewById(R.id.link_content)).getText().toString();
    }

    @Test
    public void aReplyToACommentIsKeptAndShownWithTheCommentItAnswers() throws Exception {
        // The first member writes the comment; the second signIn switches the device to a new
        // member, who then replies.
        AccountEntity other = signIn(true);
        final long id = postComment("c-reply", other.getMemberid(), "楼主说得对");
        signIn(true);

        CommentFloorListFourActivity activity = openComments("c-reply");
        final ListView list = ((PullToRefreshListView) activity.findViewById(R.id.comment_floor_listview)).getRefreshableView();
        waitFor(() -> listedContents(list).size() == 1);
        // Replying goes through the menu that a tap on the row opens, not through the write bar.
        pickFromMenu(rowShowing(list, "楼主说得对"), activity.getString(R.string.reply));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ReplyCommentActivity.class.getName(), started.getComponent().getClassName());
        // The reply_id extra carries the answered comment's id as a long.
        assertEquals(id, started.getLongExtra("reply_id", 0));

        ReplyCommentActivity writer = Robolectric.buildActivity(ReplyCommentActivity.class, started).setup().get();
        // The hint is the reply label followed directly by the answered author's nickname.
        assertEquals(writer.getString(R.string.reply) + other.getNickname(),
                ((EditText) writer.findViewById(R.id.reply_comment_content)).getHint().toString());
        type(writer, "我也这么想");
        send(writer);
        waitFor(writer::isFinishing);
        // The server lists the reply ahead of the comment it answers, newest first.
        assertEquals(List.of("我也这么想", "楼主说得对"), cms.comments().contents("c-reply", 1));

        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, shadowOf(writer).getResultIntent());
        waitFor(() -> listedContents(list).size() == 2);
        View reply = rowShowing(list, "我也这么想");
        // The reply's row shows the floor area with the answered comment's text inside it.
        assertEquals(View.VISIBLE, reply.findViewById(R.id.comment_floor_item_floor).getVisibility());
        assertNotNull(StartFlow.findText(reply.findViewById(R.id.comment_floor_item_floor), "楼主说得对"));
    }

    @Test
    public void commentsComeInPagesOfTwentyAndTheListSaysWhenNoneAreLeft() throws Exception {
        AccountEntity other = signIn(true);
        // 25 comments, five more than the first page holds.
        for (int i = 1; i <= 25; i++) {
            postComment("c-pages", other.getMemberid(), "评论" + i);
        }
        CommentFloorListFourActivity activity = openComments("c-pages");
        final PullToRefreshListView pull = (PullToRefreshListView) activity.findViewById(R.id.comment_floor_listview);
        final ListView list = pull.getRefreshableView();
        // The first page shows 20 with the newest, number 25, on top, and the list still expects
        // more.
        waitFor(() -> listedContents(list).size() == 20);
        assertEquals("评论25", listedContents(list).get(0));
        assertTrue(pull.hasMoreData());

        // what the list asks of its screen when it is pulled up at its end
        activity.onPullUpToRefresh(pull);
        waitFor(() -> listedContents(list).size() == 25);
        assertEquals(25, listedContents(list).size());
        // After the second page the last row is the oldest comment, and hasMoreData is false.
        assertEquals("评论1", listedContents(list).get(24));
        assertFalse(pull.hasMoreData());

        // A further pull with nothing left shows the dataisover toast and leaves the 25 rows as
        // they are.
        activity.onPullUpToRefresh(pull);
        assertEquals(activity.getString(R.string.dataisover), ShadowToast.getTextOfLatestToast());
        assertEquals(25, listedContents(list).size());
    }

    @Test
    public void aShortVideosCommentSheetListsItsCommentsAndItsBarOpensTheWriterUnlessCommentsAreOff() throws Exception {
        AccountEntity other = signIn(true);
        postComment("v-sheet", other.getMemberid(), "视频拍得好");
        Intent intent = new Intent();
        intent.putExtra("topicSourceId", "v-sheet");
        intent.putExtra("app_id", 1);
        // The video sheet takes the same topicSourceId and app_id extras as the floor list.
        ReplyVideoCommentActivity sheet = Robolectric.buildActivity(ReplyVideoCommentActivity.class, intent).setup().get();
        final ListView list = ((PullToRefreshListView) sheet.findViewById(R.id.comment_floor_listview)).getRefreshableView();
        waitFor(() -> listedContents(list).size() == 1);
        assertEquals(List.of("视频拍得好"), listedContents(list));

        sheet.findViewById(R.id.comment_floor_write_layout).performClick();
        Intent started = shadowOf(sheet).getNextStartedActivity();
        assertEquals(ReplyCommentActivity.class.getName(), started.getComponent().getClassName());
        // The writer receives the sheet's topicSourceId as its content_id.
        assertEquals("v-sheet", started.getStringExtra("content_id"));

        // the start data turns comments off: the bar says so and opens nothing
        Activity context = Robolectric.buildActivity(Activity.class).get();
        // Start data is switched to is_comment 0 before the second sheet is built; signOut
        // restores 1 for the next test.
        AppData.getInstance().setStartEntity(JSON.parseObject("{\"start\":{\"supersetting\":{\"is_comment\":0}}}", StartEntity.class), context);
        ReplyVideoCommentActivity closed = Robolectric.buildActivity(ReplyVideoCommentActivity.class, intent).setup().get();
        closed.findViewById(R.id.comment_floor_write_layout).performClick();
        assertEquals(closed.getString(R.string.notcomment), ShadowToast.getTextOfLatestToast());
        // With comments off the bar only shows the notcomment toast and starts nothing.
        assertEquals(null, shadowOf(closed).getNextStartedActivity());
    }

    @Test
    public void theFifthTemplatesListPutsTheMostLikedCommentsUnderHotAboveTheNewest() throws Exception {
        AccountEntity other = signIn(true);
        postComment("c-five", other.getMemberid(), "一楼");
        long liked = postComment("c-five", other.getMemberid(), "二楼说得好");
        postComment("c-five", other.getMemberid(), "三楼");
        Map<String, String> like = new HashMap<>();
        // The "support:1" module with the comment id likes the middle comment once, making it the
        // only one with a like.
        like.put("modules", "support:1");
        like.put("comment_id", String.valueOf(liked));
        cms.comments().answer(like);

        Activity context = Robolectric.buildActivity(Activity.class).get();
        // The display.templates value 5 is what leads getCommentFloorIntent to pick
        // CommentFloorListFiveActivity.
        AppData.getInstance().setStartEntity(JSON.parseObject(
                "{\"start\":{\"supersetting\":{\"is_comment\":1},\"display\":{\"templates\":5}}}", StartEntity.class), context);
        Intent intent = com.drabetro.cloud.base.ActivityUtils.getCommentFloorIntent(context);
        assertEquals(CommentFloorListFiveActivity.class.getName(), intent.getComponent().getClassName());
        intent.putExtra("topicSourceId", "c-five");
        intent.putExtra("app_id", 1);
        CommentFloorListFiveActivity activity = Robolectric.buildActivity(CommentFloorListFiveActivity.class, intent).setup().get();
        final ListView list = ((PullToRefreshListView) activity.findViewById(R.id.comment_floor_listview)).getRefreshableView();
        // Four visible comment rows are expected: the liked comment under the hot header plus all
        // three under the newest header.
        waitFor(() -> listedContents(list).size() == 4);

        // Unlike listedContents this keeps header rows, reading their comments_tag_tv label when
        // the body is hidden, so the order of sections can be checked.
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            View body = row.findViewById(R.id.comment_floor_item_content_layout);
            if (body == null) {
                continue;
            }
            boolean header = body.getVisibility() != View.VISIBLE;
            rows.add(((TextView) row.findViewById(header ? R.id.comments_tag_tv : R.id.comment_floor_item_content)).getText().toString());
        }
        assertEquals(List.of(activity.getString(R.string.hot_comments), "二楼说得好",
                activity.getString(R.string.new_comments), "三楼", "二楼说得好", "一楼"), rows);
        assertEquals(activity.getString(R.string.comment_write_desc), ((TextView) activity.findViewById(R.id.comment_desc)).getText().toString());
    }

    /** The row showing the comment text, drawn as the list draws it. */
    private static View rowShowing(ListView list, String text) {
        // Rows are drawn anew on each call, so a row fetched earlier does not show later changes;
        // the like test fetches again to read the new count.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            View content = row.findViewById(R.id.comment_floor_item_content);
            if (content != null && text.equals(((TextView) content).getText().toString())) {
                return row;
            }
        }
        // Returns null when no row shows the text, so callers fail at their first use of the row.
        return null;
    }

    private static String likeCount(View row) {
        return ((TextView) row.findViewById(R.id.comment_floor_item_like)).getText().toString();
    }

    /** Taps the row and picks the labelled entry of the comment menu that opens. */
    private static void pickFromMenu(View row, String label) {
        // The tap opens the comment menu as an AlertDialog, taken as the latest one.
        row.performClick();
        android.app.AlertDialog menu = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(menu);
        ListView items = menu.getListView();
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            // Entries are compared by their String.valueOf, so the label must match the shown text
            // exactly.
            if (label.equals(String.valueOf(items.getAdapter().getItem(i)))) {
                shadowOf(menu).clickOnItem(i);
                // Idles after the click so the chosen action, such as starting the writer, has run
                // before the caller checks.
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // Fails outright when the menu has no such entry.
        throw new AssertionError("no menu entry " + label);
    }

    @Test
    public void aCommentIsLikedCopiedAndReportedFromTheList() throws Exception {
        AccountEntity other = signIn(true);
        final long id = postComment("c-popup", other.getMemberid(), "值得一赞");
        // A second member signs in, so the like, copy and report come from someone other than the
        // author.
        signIn(true);

        CommentFloorListFourActivity activity = openComments("c-popup");
        final ListView list = ((PullToRefreshListView) activity.findViewById(R.id.comment_floor_listview)).getRefreshableView();
        waitFor(() -> listedContents(list).size() == 1);
        View row = rowShowing(list, "值得一赞");

        // the like button lets one tap through each half second, counted on the device's clock
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // The click follows a second of looper time, so the like button's half-second gap has
        // passed on the device clock.
        row.findViewById(R.id.ll_comment_floor_item_like).performClick();
        waitFor(() -> "1".equals(likeCount(rowShowing(list, "值得一赞"))));
        assertEquals("1", likeCount(rowShowing(list, "值得一赞")));
        // The like must reach the server too, not only the row's count.
        assertEquals(1, supportCount("c-popup"));

        pickFromMenu(row, activity.getString(R.string.comment_copy));
        android.content.ClipboardManager clipboard = (android.content.ClipboardManager) activity.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        // Copy puts the comment's text on the system clipboard and confirms it with a toast.
        assertEquals("值得一赞", clipboard.getText().toString());
        assertEquals(activity.getString(R.string.copy_success), ShadowToast.getTextOfLatestToast());

        pickFromMenu(row, activity.getString(R.string.comment_report));
        waitFor(() -> activity.getString(R.string.report_success).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(activity.getString(R.string.report_success), ShadowToast.getTextOfLatestToast());
        // The report is checked on the server by the comment's id.
        assertTrue(cms.comments().isReported(id));
    }

    private static int supportCount(String contentId) {
        Map<String, String> params = new HashMap<>();
        // The "common:1" module takes "contentid" without the underscore that the reply module's
        // content_id has.
        params.put("modules", "common:1");
        params.put("contentid", contentId);
        params.put("appid", "1");
        // Reads support_count from the first comment listed, which is the only comment the popup
        // test posts on its item.
        return JSON.parseObject(cms.comments().answer(params)).getJSONObject("data").getJSONObject("common")
                .getJSONArray("comments").getJSONObject(0).getIntValue("support_count");
    }

    /**
     * Unwraps the pull-to-refresh view to its inner list; any other view is cast to ListView as it
     * is.
     */
    private static ListView findList(View view) {
        if (view instanceof PullToRefreshListView) {
            return ((PullToRefreshListView) view).getRefreshableView();
        }
        return (ListView) view;
    }
}
