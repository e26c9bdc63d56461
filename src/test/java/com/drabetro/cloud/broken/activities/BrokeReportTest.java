/*
 * Exercises the reports page (BrokeFragment) as the home screens open it, against a CmsServer
 * shared by every test in the class, with ReportModules reading the reports it stores. Activities
 * that the app starts are never launched on their own: each helper takes the next started intent
 * from the Robolectric shadow and builds that activity by hand. Sending a report runs from the
 * editor to PersonInfoVerifyActivity, which takes a captcha and then an SMS code, both fetched
 * from the server's account modules. The verification result is fed back to the editor, and one or
 * two confirmation dialogs follow. The type menu tests drive a popup grid with synthetic touch
 * events and stepped animations.
 */
package com.drabetro.cloud.broken.activities;

import com.drabetro.cloud.activities.StartFlow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.cmstopcloud.librarys.views.refresh.PullToRefreshRecyclerView;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;
import com.drabetro.cloud.activities.HomeAppSlidingActivity;
import com.drabetro.cloud.activities.LoginCloudActivity;
import com.drabetro.cloud.activities.NavMapActivity;
import com.drabetro.cloud.activities.PersonInfoVerifyActivity;
import com.drabetro.cloud.broken.entities.BrokeItem;
import com.drabetro.cloud.broken.fragment.BrokeFragment;
import com.drabetro.cloud.broken.views.BrokeBannerView;
import com.drabetro.cloud.listener.LoginType;
import com.tencent.mapsdk.raster.model.Marker;
import com.tencent.tencentmap.mapsdk.map.MapView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.AppData;
import com.drabetro.cloud.broken.entities.BrokeMediaIndex;
import com.drabetro.cloud.broken.entities.BrokeMenuEntity;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cnhubei.R;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;


import cmsstub.CmsServer;
import cmsstub.ReportModules;

/** The citizen reports page: its types, its lists and sending a report, against the stand-in CMS server. */
@RunWith(RobolectricTestRunner.class)
public class BrokeReportTest {

    private static CmsServer cms;
    /**
     * Gives each signIn a distinct phone number for the shared server: the first call registers
     * 13700000000 and the next 13700000001.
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
    public void newProcess() {
        // Runs before every test, so each one reaches the reports page through StartFlow again
        // instead of reusing the previous test's screens.
        StartFlow.freshProcess();
    }

    private static void waitFor(BooleanSupplier condition) {
        // The result of idleUntil is ignored, so a wait that times out fails nothing by itself;
        // each caller follows it with assertions that do.
        StartFlow.idleUntil(condition, 8000);
    }

    private static String signIn() throws CmsServer.CmsError {
        JSONObject account = cms.accounts().register("1370000" + String.format("%04d", nextMobile++), "secret1");
        AccountUtils.setAccountEntity(RuntimeEnvironment.getApplication(), JSON.parseObject(account.toJSONString(), AccountEntity.class));
        // The memberid is returned so a test can match it against the memberid stored with a sent
        // report.
        return account.getString("memberid");
    }

    /** The reports page, as the home's reports menu shows it. */
    private static BrokeFragment openReports() {
        HomeAppSlidingActivity home = StartFlow.tapLeftMenu("爆料");
        BrokeFragment[] page = new BrokeFragment[1];
        // The array lets the lambda hand back the fragment it found. The wait also needs a
        // non-empty list and a non-empty saved type list, because the editor and the type menu
        // read the saved types.
        waitFor(() -> (page[0] = shown(home.getSupportFragmentManager())) != null
                && listed(page[0]).size() > 0 && savedTypesOrNone().size() > 0);
        assertNotNull("the reports menu shows the reports page", page[0]);
        return page[0];
    }

    private static BrokeFragment shown(FragmentManager manager) {
        for (Fragment fragment : manager.getFragments()) {
            // Depth-first search: a BrokeFragment counts only once its view exists; otherwise the
            // search descends into the child fragment manager of each added fragment and skips
            // fragments that are not added.
            BrokeFragment found = fragment instanceof BrokeFragment && fragment.getView() != null
                    ? (BrokeFragment) fragment : fragment.isAdded() ? shown(fragment.getChildFragmentManager()) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The reports the page lists, in its order. */
    private static List<BrokeItem> listed(BrokeFragment page) {
        RecyclerViewWithHeaderFooter list = ((PullToRefreshRecyclerView) page.getView().findViewById(R.id.platform_home_recyclerview)).getRefreshableView();
        List<BrokeItem> items = new ArrayList<>();
        // Each adapter item is cast to BrokeItem, so the list is expected to hold nothing else.
        for (Object item : list.getItemAdapter().getList()) {
            items.add((BrokeItem) item);
        }
        return items;
    }

    private static List<String> titles(BrokeFragment page) {
        List<String> titles = new ArrayList<>();
        for (BrokeItem item : listed(page)) {
            titles.add(item.getTitle());
        }
        return titles;
    }

    /** Taps the page's control and gives the screen it starts. */
    private static Intent tap(BrokeFragment page, int id) {
        page.getView().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedActivity removes the intent from the shadow's queue and gives null when
        // the tap started nothing.
        return shadowOf(page.getActivity()).getNextStartedActivity();
    }

    private static BrokeEditActivity openEditor(BrokeFragment page) {
        Intent intent = tap(page, R.id.broke_add);
        // A signed-in member is taken straight to the editor; a guest would get the login screen
        // instead, as the guest test shows.
        assertEquals(BrokeEditActivity.class.getName(), intent.getComponent().getClassName());
        BrokeEditActivity editor = Robolectric.buildActivity(BrokeEditActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return editor;
    }

    /** The gallery's answer, as PicGalleryActivity gives it for request 104. */
    private static void pickPicture(BrokeEditActivity editor, String path) throws Exception {
        Intent data = new Intent();
        ArrayList<String> photos = new ArrayList<>();
        photos.add(path);
        data.putStringArrayListExtra("selectPhotos", photos);
        ArrayList<BrokeMediaIndex> media = new ArrayList<>();
        media.add(new BrokeMediaIndex(2, path));
        data.putExtra("mediaList", media);
        // onActivityResult is called by reflection with request 104 and RESULT_OK, carrying the
        // path both as "selectPhotos" and as a one-item "mediaList".
        Method result = BrokeEditActivity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
        result.setAccessible(true);
        result.invoke(editor, 104, Activity.RESULT_OK, data);
    }

    private static void clickPositive() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog must be an AlertDialog, or the cast below would fail.
        assertTrue(dialog instanceof AlertDialog);
        ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Sends the editor's report, after its phone check and its confirmations. */
    private static void send(BrokeEditActivity editor) {
        editor.findViewById(R.id.title_right).performClick();
        // The first press on send only starts phone verification; the report is sent after the
        // result comes back.
        Intent verify = shadowOf(editor).getNextStartedActivity();
        assertEquals(PersonInfoVerifyActivity.class.getName(), verify.getComponent().getClassName());
        // the phone check: the member's phone, a code sent to it after the picture captcha
        PersonInfoVerifyActivity check = Robolectric.buildActivity(PersonInfoVerifyActivity.class, verify).setup().get();
        // The field is already filled with the member's phone, and the server is asked for the
        // captcha and SMS code of that number.
        String phone = ((EditText) check.findViewById(R.id.phone_consult_et)).getText().toString();
        PrintStream err = System.err;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Writing to stderr is captured while the code is requested, so the assertion below can
        // check what the app printed; the finally block puts stderr back even if a wait throws.
        System.setErr(new PrintStream(printed, true));
        try {
            check.findViewById(R.id.get_code).performClick();
            waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.verification_code_et) != null);
            ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.verification_code_et)).setText(cms.accountModules().captchaFor(phone));
            // Waits until the get-code button's text no longer equals its initial string, which is
            // taken as the sign that the code was sent.
            waitFor(() -> !check.getString(R.string.get_verification_code).contentEquals(((TextView) check.findViewById(R.id.get_code)).getText()));
        } finally {
            System.setErr(err);
        }
        assertFalse("the code's answer is read where the app reads it", printed.toString().contains("NoSuchFieldException"));
        ((EditText) check.findViewById(R.id.code_consult_et)).setText(cms.accountModules().smsCodeFor(phone));
        check.findViewById(R.id.confirm_consult).performClick();
        waitFor(check::isFinishing);
        // The verification screen's own result code and intent are handed to the editor, as if
        // that screen had returned.
        shadowOf(editor).receiveResult(verify, shadowOf(check).getResultCode(), shadowOf(check).getResultIntent());
        Dialog sendConfirm = ShadowDialog.getLatestDialog();
        clickPositive();
        // without Wi-Fi the editor asks before uploading
        if (ShadowDialog.getLatestDialog() != sendConfirm && ShadowDialog.getLatestDialog().isShowing()) {
            clickPositive();
        }
    }

    @Test
    public void aReportSentFromTheReportsPageIsKeptAndListedThereAndAsMine() throws Exception {
        String member = signIn();
        BrokeFragment page = openReports();
        // The server's two initial reports, in the order the page lists them.
        assertEquals(Arrays.asList("小区门口路灯不亮", "光谷广场地铁站出口积水"), titles(page));
        BrokeEditActivity editor = openEditor(page);
        // a picture the user put on the device
        File picture = File.createTempFile("broke", ".png");
        // Writes a real 40 by 30 PNG with ImageIO, so the upload has actual image bytes to send.
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(40, 30, java.awt.image.BufferedImage.TYPE_INT_RGB);
        javax.imageio.ImageIO.write(image, "png", picture);
        ((EditText) editor.findViewById(R.id.newsbrokeedit_title)).setText("路灯不亮");
        ((EditText) editor.findViewById(R.id.newsbrokeedit_content)).setText("珞喻路口的路灯坏了三天");
        pickPicture(editor, picture.getPath());
        assertTrue(editor.findViewById(R.id.title_right).isEnabled());
        send(editor);

        final ReportModules reports = ReportModules.of(cms);
        // The upload completes asynchronously, so the test waits until the newest stored report
        // carries the new title before reading its fields.
        waitFor(() -> "路灯不亮".equals(reports.reports().get(reports.reports().size() - 1).getString("title")));
        JSONObject kept = reports.reports().get(reports.reports().size() - 1);
        assertEquals("珞喻路口的路灯坏了三天", kept.getString("content"));
        assertEquals(member, kept.getString("memberid"));
        assertEquals("the first type is chosen", "1", kept.getString("brand_id"));
        String pictureUrl = kept.getJSONObject("datas").getJSONArray("media").getJSONObject(0).getJSONObject("data").getString("thumb_url");
        // A thumb_url under the server's files/ path shows that the picture was uploaded, not just
        // referenced by its local path.
        assertTrue(pictureUrl, pictureUrl.startsWith(cms.rootUrl() + "files/"));

        // the report opens in its detail screen, loaded from the server
        Intent[] started = new Intent[1];
        // Started intents are drained until one opens BrokeDetailActivity; any other intents found
        // along the way are discarded.
        waitFor(() -> {
            Intent next = shadowOf(editor).getNextStartedActivity();
            if (next != null && next.getComponent() != null && BrokeDetailActivity.class.getName().equals(next.getComponent().getClassName())) {
                started[0] = next;
            }
            return started[0] != null;
        });
        BrokeDetailActivity detail = Robolectric.buildActivity(BrokeDetailActivity.class, started[0]).setup().get();
        waitFor(() -> findClickableText(detail.getWindow().getDecorView(), "珞喻路口的路灯坏了三天"));
        // Once the content shows, the last "report" request must have asked for the stored
        // reportid.
        assertEquals(kept.getString("reportid"), cms.lastRequest("report").param("reportid"));

        // A tap on its picture opens the report's pictures in the preview, with nothing to delete.
        StartFlow.findShown(detail.getWindow().getDecorView(), android.widget.ImageView.class).performClick();
        Intent preview = shadowOf(detail).getNextStartedActivity();
        assertEquals(com.drabetro.cloud.interact.DetailPicPreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(Arrays.asList(pictureUrl), preview.getStringArrayListExtra("photoList"));
        Activity pictures = Robolectric.buildActivity(com.drabetro.cloud.interact.DetailPicPreviewActivity.class, preview).setup().get();
        waitFor(() -> "1/1".equals(((TextView) pictures.findViewById(R.id.title_middle)).getText().toString()));
        assertEquals("1/1", ((TextView) pictures.findViewById(R.id.title_middle)).getText().toString());
        // The preview's title_right control is not shown, so the report's pictures offer no
        // delete.
        assertFalse(pictures.findViewById(R.id.title_right).isShown());

        // the page lists it first, and "my reports" lists only the member's
        waitFor(() -> "路灯不亮".equals(titles(page).get(0)));
        // The new report is listed ahead of the two earlier ones.
        assertEquals(Arrays.asList("路灯不亮", "小区门口路灯不亮", "光谷广场地铁站出口积水"), titles(page));
        tap(page, R.id.broke_mine);
        waitFor(() -> titles(page).size() == 1);
        // The broke_mine filter leaves only the one report this member sent.
        assertEquals(Arrays.asList("路灯不亮"), titles(page));
    }

    @Test
    public void theGridHomesReportsTileOpensTheReportsPage() {
        Activity grid = StartFlow.openHome(3);
        GridView tiles = grid.findViewById(R.id.gridview_home);
        int tile = 0;
        // Walks the tiles until one is named 爆料; if there is none, the index runs past the
        // adapter's end.
        while (!"爆料".equals(((com.drabetro.cloud.entities.MenuEntity) tiles.getAdapter().getItem(tile)).getName())) {
            tile++;
        }
        // The tile's view is created fresh from the adapter, because performItemClick needs a view
        // for the clicked position.
        tiles.performItemClick(tiles.getAdapter().getView(tile, null, tiles), tile, tile);
        Activity service = StartFlow.open(StartFlow.nextStarted()).get();
        BrokeFragment[] page = new BrokeFragment[1];
        waitFor(() -> (page[0] = shown(((androidx.fragment.app.FragmentActivity) service).getSupportFragmentManager())) != null
                && listed(page[0]).size() > 0);
        // containsAll rather than equals, because earlier tests may have added reports to the
        // shared server.
        assertTrue(titles(page[0]).containsAll(Arrays.asList("小区门口路灯不亮", "光谷广场地铁站出口积水")));
    }

    @Test
    public void aGuestLogsInAndComesBackToWritingTheReport() throws Exception {
        // The account is only registered, not stored, so the page treats the user as a guest until
        // the login below.
        cms.accounts().register("13700009999", "secret1");
        BrokeFragment page = openReports();
        Intent login = tap(page, R.id.broke_add);
        // The add button sends a guest to login, carrying LoginType.ADDNEWSBROKE.
        assertEquals(LoginType.ADDNEWSBROKE, login.getSerializableExtra("LoginType"));
        LoginCloudActivity screen = Robolectric.buildActivity(LoginCloudActivity.class, login).setup().get();
        ((EditText) screen.findViewById(R.id.logincloud_account)).setText("13700009999");
        ((EditText) screen.findViewById(R.id.logincloud_password)).setText("secret1");
        // iv_sel is clicked before the login button.
        screen.findViewById(R.id.iv_sel).performClick();
        screen.findViewById(R.id.logincloud_login).performClick();
        Intent[] editor = new Intent[1];
        // Waits for the page's activity to start the editor once the login succeeds; other started
        // intents are consumed along the way.
        waitFor(() -> (editor[0] = shadowOf(page.getActivity()).getNextStartedActivity()) != null
                && BrokeEditActivity.class.getName().equals(editor[0].getComponent().getClassName()));
        assertEquals("the editor opens once logged in", BrokeEditActivity.class.getName(), editor[0].getComponent().getClassName());
    }

    @Test
    public void anEmptyOrOverlongReportCannotBeSent() throws Exception {
        signIn();
        // Count of stored reports before the attempt, compared again at the end.
        int kept = ReportModules.of(cms).reports().size();
        BrokeEditActivity editor = openEditor(openReports());
        ((EditText) editor.findViewById(R.id.newsbrokeedit_title)).setText("路灯不亮");
        TextView send = editor.findViewById(R.id.title_right);
        assertFalse(send.isEnabled());
        ((EditText) editor.findViewById(R.id.newsbrokeedit_content)).setText("坏了");
        assertTrue(send.isEnabled());
        ((EditText) editor.findViewById(R.id.newsbrokeedit_content)).setText("");
        // Send is enabled only while both the title and the content are filled in.
        assertFalse(send.isEnabled());

        // a title over 36 characters is refused once the phone is verified
        ((EditText) editor.findViewById(R.id.newsbrokeedit_title)).setText("珞喻路与鲁磨路交叉口往东约两百米处的三盏路灯自上周五晚上起一直不亮，夜里很黑");
        ((EditText) editor.findViewById(R.id.newsbrokeedit_content)).setText("坏了");
        send.performClick();
        // Answers the verification screen directly with RESULT_OK and a phone extra, without
        // building that screen.
        shadowOf(editor).receiveResult(shadowOf(editor).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("phone", "13700000000"));
        assertEquals(editor.getString(R.string.word_count_hint), ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idle();
        // The refused report never reaches the server, so the stored count is unchanged.
        assertEquals(kept, ReportModules.of(cms).reports().size());
    }

    /** The report types' menu, opened from the page's type bar. */
    private static GridView openMenu(BrokeFragment page) {
        tap(page, R.id.broke_type);
        // The type menu opens as a popup, found through the application shadow's latest popup
        // window.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return popup.getContentView().findViewById(R.id.broke_menu_select);
    }

    private static List<String> shownTypes(GridView grid) {
        List<String> names = new ArrayList<>();
        // Reads the grid's laid-out child cells rather than its adapter, so the names come out in
        // the order the cells are drawn.
        for (int i = 0; i < grid.getChildCount(); i++) {
            names.add(((TextView) grid.getChildAt(i).findViewById(R.id.text_item)).getText().toString());
        }
        return names;
    }

    private static List<String> savedTypesOrNone() {
        List<String> names = new ArrayList<>();
        // A missing saved menu yields an empty list rather than null.
        List<BrokeMenuEntity.BrokeMenuItem> saved = AppData.getInstance().getBrokeMenu(RuntimeEnvironment.getApplication());
        for (int i = 0; saved != null && i < saved.size(); i++) {
            names.add(saved.get(i).getName());
        }
        return names;
    }

    private static void touch(GridView grid, int action, int cell, long downTime) {
        View child = grid.getChildAt(cell);
        // The event lands at the centre of the cell in grid coordinates; every event of one
        // gesture shares the same downTime, so the grid handles them as one gesture.
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action,
                child.getLeft() + child.getWidth() / 2f, child.getTop() + child.getHeight() / 2f, 0);
        grid.dispatchTouchEvent(event);
    }

    /** Presses the cell long enough for a long press, moves onto another cell, lets the move animation end, and lifts (or, with cancel, the gesture ends there). */
    private static void drag(GridView grid, int from, int to, int end) {
        long down = SystemClock.uptimeMillis();
        touch(grid, MotionEvent.ACTION_DOWN, from, down);
        // One second of looper time holds the press long enough for a long press.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        touch(grid, MotionEvent.ACTION_MOVE, to, down);
        // the grid's drawing steps the move animation; the test steps it to its end
        Animation move = grid.getChildAt(to).getAnimation();
        if (move != null) {
            Transformation frame = new Transformation();
            // The first call gives the animation its start time; the second, 400 ms of looper time
            // later, moves it on toward its end.
            move.getTransformation(AnimationUtils.currentAnimationTimeMillis(), frame);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
            move.getTransformation(AnimationUtils.currentAnimationTimeMillis(), frame);
        }
        touch(grid, end, to, down);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theTypesFetchedAreKeptAndAPickedTypeShowsItsBannerAndReports() throws Exception {
        BrokeFragment page = openReports();
        // The first menu entry 全部 is shown only in the menu and is never among the saved types.
        assertEquals("the editor's types are the server's", Arrays.asList("民生", "交通", "环境"), savedTypesOrNone());
        GridView grid = openMenu(page);
        assertEquals(Arrays.asList("全部", "民生", "交通", "环境"), shownTypes(grid));

        long down = SystemClock.uptimeMillis();
        // Down and up on the same cell form a tap on cell 2, the second type from the server.
        touch(grid, MotionEvent.ACTION_DOWN, 2, down);
        touch(grid, MotionEvent.ACTION_UP, 2, down);
        // The second of idle time lets the popup close and the page switch to the chosen type
        // before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        assertEquals("交通", ((TextView) page.getView().findViewById(R.id.broke_type)).getText().toString());
        assertTrue("the type's banner shows", StartFlow.findShown(page.getView(), BrokeBannerView.class) != null);
        waitFor(() -> titles(page).size() == 1);
        assertEquals(Arrays.asList("光谷广场地铁站出口积水"), titles(page));
    }

    @Test
    public void typesAreReorderedByDraggingOnlyWhileManagingAndNeverTheFirst() throws Exception {
        BrokeFragment page = openReports();
        GridView grid = openMenu(page);
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();

        // not managing: a long press lifts nothing
        drag(grid, 1, 2, MotionEvent.ACTION_UP);
        assertEquals(Arrays.asList("全部", "民生", "交通", "环境"), shownTypes(grid));
        popup.findViewById(R.id.my_category_manage).performClick();
        // Turning management mode on changes the button's text to subscribe_over.
        assertEquals(page.getString(R.string.subscribe_over), ((TextView) popup.findViewById(R.id.my_category_manage)).getText().toString());
        // the first entry stays in place (released in its row, a refused long press would pick it)
        drag(grid, 0, 2, MotionEvent.ACTION_CANCEL);
        assertEquals(Arrays.asList("全部", "民生", "交通", "环境"), shownTypes(grid));

        drag(grid, 2, 3, MotionEvent.ACTION_UP);
        // Dragging cell 2 onto cell 3 swaps those two types.
        assertEquals(Arrays.asList("全部", "民生", "环境", "交通"), shownTypes(grid));
        popup.findViewById(R.id.broke_menu_close).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The saved order leaves out the fixed first entry and keeps the new order.
        assertEquals("the order is kept on closing", Arrays.asList("民生", "环境", "交通"), savedTypesOrNone());
    }

    @Test
    public void aReportsPlaceShowsOnTheMapAndTheRouteNeedsAMapApp() {
        BrokeFragment page = openReports();
        RecyclerViewWithHeaderFooter list = ((PullToRefreshRecyclerView) page.getView().findViewById(R.id.platform_home_recyclerview)).getRefreshableView();
        // Calls the adapter's item click listener directly, with that report's list index and a
        // null view.
        list.getItemAdapter().getOnItemClickListener().onItemClick(titles(page).indexOf("光谷广场地铁站出口积水"), null);
        Intent opened = shadowOf(page.getActivity()).getNextStartedActivity();
        BrokeDetailActivity detail = Robolectric.buildActivity(BrokeDetailActivity.class, opened).setup().get();
        TextView[] place = new TextView[1];
        waitFor(() -> (place[0] = StartFlow.findText(detail.getWindow().getDecorView(), "武汉市洪山区光谷广场")) != null);
        place[0].performClick();
        NavMapActivity map = Robolectric.buildActivity(NavMapActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        MapView mapView = map.findViewById(R.id.navmap_mapview);
        List<Marker> markers = mapView.getMarkers();
        assertEquals(1, markers.size());
        assertEquals("武汉市洪山区光谷广场", markers.get(0).getTitle());
        assertTrue(markers.get(0).isInfoWindowShown());
        // getLatitudeE6 gives degrees times a million, so 30505700 is 30.5057° and 114397800 is
        // 114.3978°.
        assertEquals(30505700, mapView.getMapCenter().getLatitudeE6());
        assertEquals(114397800, mapView.getMapCenter().getLongitudeE6());

        // the route is handed to a map app; with none installed the user is told so
        map.findViewById(R.id.navmap_nav).performClick();
        AlertDialog choice = (AlertDialog) ShadowDialog.getLatestDialog();
        // Picks the second entry in the dialog's list of choices.
        shadowOf(choice).clickOnItem(1);
        assertEquals(map.getString(R.string.no_gaode_app), ShadowToast.getTextOfLatestToast());
        // No activity is started; only the toast is shown.
        assertEquals(null, shadowOf(map).getNextStartedActivity());
    }

    /**
     * Only checks that the text is present somewhere under the view; it does not check whether
     * that text is clickable.
     */
    private static boolean findClickableText(View view, String text) {
        return StartFlow.findText(view, text) != null;
    }
}
