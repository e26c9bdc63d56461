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

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cmstopcloud.librarys.utils.AppUtil;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.AppConfig;
import com.drabetro.cloud.base.AppData;
import com.drabetro.cloud.broken.entities.BrokeMediaIndex;
import com.drabetro.cloud.broken.entities.BrokeMenuEntity;
import com.drabetro.cloud.broken.entities.EBBrokeMenuEntity;
import com.drabetro.cloud.broken.views.BrokeMenuPopup;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.cnhubei.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import de.greenrobot.event.EventBus;

import cmsstub.CmsServer;
import cmsstub.ReportModules;

/** Filing a citizen report with a picture, against the stand-in CMS server. */
@RunWith(RobolectricTestRunner.class)
public class BrokeReportTest {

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

    private static void waitFor(BooleanSupplier condition) {
        StartFlow.idleUntil(condition, 8000);
    }

    private static String signIn() throws CmsServer.CmsError {
        JSONObject account = cms.accounts().register("1370000" + String.format("%04d", nextMobile++), "secret1");
        AccountUtils.setAccountEntity(RuntimeEnvironment.getApplication(), JSON.parseObject(account.toJSONString(), AccountEntity.class));
        return account.getString("memberid");
    }

    private static BrokeMenuEntity.BrokeMenuItem keepMenu() {
        List<BrokeMenuEntity.BrokeMenuItem> menu = JSON.parseArray(
                "[{\"id\":\"1\",\"name\":\"民生\",\"banner\":\"\",\"pageSource\":\"broke\"},"
                        + "{\"id\":\"2\",\"name\":\"交通\",\"banner\":\"\",\"pageSource\":\"broke\"}]",
                BrokeMenuEntity.BrokeMenuItem.class);
        AppUtil.saveDataToLocate(RuntimeEnvironment.getApplication(), AppConfig.BROKE_MENU, new ArrayList<>(menu));
        return menu.get(0);
    }

    private static BrokeEditActivity openEditor(BrokeMenuEntity.BrokeMenuItem item) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BrokeEditActivity.class);
        intent.putExtra("menuItem", item);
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
        Method result = BrokeEditActivity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
        result.setAccessible(true);
        result.invoke(editor, 104, Activity.RESULT_OK, data);
    }

    private static void clickPositive() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AlertDialog);
        ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aReportWithTextAndAPictureIsKeptAndListedAsMine() throws Exception {
        String member = signIn();
        BrokeEditActivity editor = openEditor(keepMenu());
        // a picture the user put on the device
        File picture = File.createTempFile("broke", ".png");
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(40, 30, java.awt.image.BufferedImage.TYPE_INT_RGB);
        javax.imageio.ImageIO.write(image, "png", picture);

        ((EditText) editor.findViewById(R.id.newsbrokeedit_title)).setText("路灯不亮");
        ((EditText) editor.findViewById(R.id.newsbrokeedit_content)).setText("珞喻路口的路灯坏了三天");
        pickPicture(editor, picture.getPath());
        TextView send = editor.findViewById(R.id.title_right);
        assertTrue(send.isEnabled());

        send.performClick();
        Intent verify = shadowOf(editor).getNextStartedActivity();
        assertNotNull(verify);
        Intent phone = new Intent().putExtra("phone", "13700000000");
        shadowOf(editor).receiveResult(verify, Activity.RESULT_OK, phone);
        Dialog sendConfirm = ShadowDialog.getLatestDialog();
        clickPositive();
        // without Wi-Fi the editor asks before uploading
        if (ShadowDialog.getLatestDialog() != sendConfirm && ShadowDialog.getLatestDialog().isShowing()) {
            clickPositive();
        }

        final ReportModules reports = ReportModules.of(cms);
        waitFor(() -> reports.reports().size() == 1);
        assertEquals(1, reports.reports().size());
        JSONObject kept = reports.reports().get(0);
        assertEquals("路灯不亮", kept.getString("title"));
        assertEquals("珞喻路口的路灯坏了三天", kept.getString("content"));
        assertEquals(member, kept.getString("memberid"));
        assertEquals("1", kept.getString("brand_id"));
        String pictureUrl = kept.getJSONObject("datas").getJSONArray("media").getJSONObject(0).getJSONObject("data").getString("thumb_url");
        assertTrue(pictureUrl, pictureUrl.startsWith(cms.rootUrl() + "files/"));
        assertNotNull(cms.lastRequest("upload"));

        // the report then opens in its detail screen, loaded from the server
        Intent[] started = new Intent[1];
        waitFor(() -> {
            Intent next = shadowOf(editor).getNextStartedActivity();
            if (next != null && next.getComponent() != null && BrokeDetailActivity.class.getName().equals(next.getComponent().getClassName())) {
                started[0] = next;
            }
            return started[0] != null;
        });
        Intent detailIntent = started[0];
        assertNotNull("the report opens in its detail screen", detailIntent);
        BrokeDetailActivity detail = Robolectric.buildActivity(BrokeDetailActivity.class, detailIntent).setup().get();
        waitFor(() -> findClickableText(detail.getWindow().getDecorView(), "珞喻路口的路灯坏了三天"));
        assertTrue(findClickableText(detail.getWindow().getDecorView(), "珞喻路口的路灯坏了三天"));
        assertEquals(kept.getString("reportid"), cms.lastRequest("report").param("reportid"));

        // A tap on its picture opens the report's pictures in the preview, with nothing to delete.
        StartFlow.findShown(detail.getWindow().getDecorView(), android.widget.ImageView.class).performClick();
        Intent preview = shadowOf(detail).getNextStartedActivity();
        assertEquals(com.drabetro.cloud.interact.DetailPicPreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(Arrays.asList(pictureUrl), preview.getStringArrayListExtra("photoList"));
        Activity pictures = Robolectric.buildActivity(com.drabetro.cloud.interact.DetailPicPreviewActivity.class, preview).setup().get();
        waitFor(() -> "1/1".equals(((TextView) pictures.findViewById(R.id.title_middle)).getText().toString()));
        assertEquals("1/1", ((TextView) pictures.findViewById(R.id.title_middle)).getText().toString());
        assertFalse(pictures.findViewById(R.id.title_right).isShown());
    }

    @Test
    public void anEmptyOrOverlongReportCannotBeSent() throws Exception {
        signIn();
        int kept = ReportModules.of(cms).reports().size();
        BrokeEditActivity editor = openEditor(keepMenu());
        ((EditText) editor.findViewById(R.id.newsbrokeedit_title)).setText("路灯不亮");
        TextView send = editor.findViewById(R.id.title_right);
        assertFalse(send.isEnabled());
        ((EditText) editor.findViewById(R.id.newsbrokeedit_content)).setText("坏了");
        assertTrue(send.isEnabled());
        ((EditText) editor.findViewById(R.id.newsbrokeedit_content)).setText("");
        assertFalse(send.isEnabled());

        // a title over 36 characters is refused once the phone is verified
        ((EditText) editor.findViewById(R.id.newsbrokeedit_title)).setText("珞喻路与鲁磨路交叉口往东约两百米处的三盏路灯自上周五晚上起一直不亮，夜里很黑");
        ((EditText) editor.findViewById(R.id.newsbrokeedit_content)).setText("坏了");
        send.performClick();
        shadowOf(editor).receiveResult(shadowOf(editor).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("phone", "13700000000"));
        assertEquals(editor.getString(R.string.word_count_hint), ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(kept, ReportModules.of(cms).reports().size());
    }

    /** Collects what the report-type menu posts. */
    public static class MenuEvents {
        final List<EBBrokeMenuEntity> posted = new ArrayList<>();

        public void onEvent(EBBrokeMenuEntity event) {
            posted.add(event);
        }
    }

    /** The report types the server lists, in a menu opened from the report editor. */
    private static GridView openMenu(BrokeEditActivity editor, MenuEvents events) {
        final List<BrokeMenuEntity.BrokeMenuItem> types = new ArrayList<>();
        CTMediaCloudRequest.getInstance().requestBrokeBrand(BrokeMenuEntity.class, new CmsSubscriber<BrokeMenuEntity>(editor) {
            @Override
            public void onSuccess(BrokeMenuEntity entity) {
                types.addAll(entity.getList());
            }

            @Override
            public void onFailure(String error) {
            }
        });
        waitFor(() -> !types.isEmpty());
        EventBus.getDefault().register(events);
        View title = editor.findViewById(R.id.title_view);
        new BrokeMenuPopup(types, title.getHeight(), editor, 0).show(title);
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup.getContentView().findViewById(R.id.broke_menu_select);
    }

    private static List<String> shownTypes(GridView grid) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            names.add(((TextView) grid.getChildAt(i).findViewById(R.id.text_item)).getText().toString());
        }
        return names;
    }

    private static List<String> savedTypes() {
        List<String> names = new ArrayList<>();
        for (BrokeMenuEntity.BrokeMenuItem item : AppData.getInstance().getBrokeMenu(RuntimeEnvironment.getApplication())) {
            names.add(item.getName());
        }
        return names;
    }

    private static void touch(GridView grid, int action, int cell, long downTime) {
        View child = grid.getChildAt(cell);
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action,
                child.getLeft() + child.getWidth() / 2f, child.getTop() + child.getHeight() / 2f, 0);
        grid.dispatchTouchEvent(event);
    }

    /** Presses the cell long enough for a long press, moves onto another cell, lets the move animation end, and lifts (or, with cancel, the gesture ends there). */
    private static void drag(GridView grid, int from, int to, int end) {
        long down = SystemClock.uptimeMillis();
        touch(grid, MotionEvent.ACTION_DOWN, from, down);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        touch(grid, MotionEvent.ACTION_MOVE, to, down);
        // the grid's drawing steps the move animation; the test steps it to its end
        Animation move = grid.getChildAt(to).getAnimation();
        if (move != null) {
            Transformation frame = new Transformation();
            move.getTransformation(AnimationUtils.currentAnimationTimeMillis(), frame);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
            move.getTransformation(AnimationUtils.currentAnimationTimeMillis(), frame);
        }
        touch(grid, end, to, down);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theMenuShowsTheServersReportTypesAndATapPicksOne() throws Exception {
        signIn();
        BrokeEditActivity editor = openEditor(keepMenu());
        MenuEvents events = new MenuEvents();
        GridView grid = openMenu(editor, events);
        assertEquals(Arrays.asList("民生", "交通", "环境"), shownTypes(grid));

        long down = SystemClock.uptimeMillis();
        touch(grid, MotionEvent.ACTION_DOWN, 2, down);
        touch(grid, MotionEvent.ACTION_UP, 2, down);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        EventBus.getDefault().unregister(events);
        assertEquals(1, events.posted.size());
        assertEquals(2, events.posted.get(0).type);
        assertEquals("环境", events.posted.get(0).list.get(events.posted.get(0).position).getName());
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        // the order is kept on closing, less its first entry
        assertEquals(Arrays.asList("交通", "环境"), savedTypes());
    }

    @Test
    public void typesAreReorderedByDraggingOnlyWhileManagingAndNeverTheFirst() throws Exception {
        signIn();
        BrokeEditActivity editor = openEditor(keepMenu());
        MenuEvents events = new MenuEvents();
        GridView grid = openMenu(editor, events);
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();

        // not managing: a long press lifts nothing
        drag(grid, 1, 2, MotionEvent.ACTION_UP);
        assertEquals(Arrays.asList("民生", "交通", "环境"), shownTypes(grid));
        popup.findViewById(R.id.my_category_manage).performClick();
        assertEquals(editor.getString(R.string.subscribe_over), ((TextView) popup.findViewById(R.id.my_category_manage)).getText().toString());
        // the first type stays in place (released in its row, a refused long press would pick it)
        drag(grid, 0, 2, MotionEvent.ACTION_CANCEL);
        assertEquals(Arrays.asList("民生", "交通", "环境"), shownTypes(grid));
        assertTrue(events.posted.isEmpty());

        drag(grid, 1, 2, MotionEvent.ACTION_UP);
        assertEquals(Arrays.asList("民生", "环境", "交通"), shownTypes(grid));
        assertEquals(1, events.posted.size());
        assertEquals(1, events.posted.get(0).type);
        assertEquals(0, events.posted.get(0).position);
        popup.findViewById(R.id.broke_menu_close).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        EventBus.getDefault().unregister(events);
        assertEquals(Arrays.asList("环境", "交通"), savedTypes());
    }

    private static boolean findClickableText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (findClickableText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
