/*
 * Exercises the contribution flow under Robolectric. The test registers an account on the local
 * CMS server, stores it as the signed-in account and opens the editor from the personal centre's
 * contribution row. It sets a cover by feeding a gallery result and then a crop result back into
 * the editor, sends the contribution, and checks the record the server kept and the
 * my-contributions list. The pictures are real JPEG files written with ImageIO, so the app can
 * read and upload them.
 */
package com.drabetro.cloud.contribute;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.drabetro.cloud.activities.PicGalleryActivity;
import com.drabetro.cloud.activities.SettingActivity;
import com.drabetro.cloud.activities.StartFlow;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.entities.AccountEntity;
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
import java.util.ArrayList;

import cmsstub.CmsServer;
import cmsstub.ReportModules;

/** Writing a contribution with a cover and sending it, against the stand-in CMS server. */
@RunWith(RobolectricTestRunner.class)
public class ContributeTest {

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
     * Registers through the server so the account carries a memberid the server knows. The JSON
     * round trip turns the returned object into an AccountEntity.
     */
    private static String signIn() throws CmsServer.CmsError {
        JSONObject account = cms.accounts().register("13600000001", "secret1");
        AccountUtils.setAccountEntity(RuntimeEnvironment.getApplication(), JSON.parseObject(account.toJSONString(), AccountEntity.class));
        return account.getString("memberid");
    }

    /**
     * 64 by 36 is 16:9, the crop ratio used for covers. Parent directories are made first so the
     * write has a directory to go into.
     */
    private static File picture(String path) throws IOException {
        File file = new File(path);
        file.getParentFile().mkdirs();
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(64, 36, java.awt.image.BufferedImage.TYPE_INT_RGB);
        javax.imageio.ImageIO.write(image, "jpg", file);
        return file;
    }

    /**
     * Accepts each alert in turn. The loop ends when the latest dialog is not an alert, is no
     * longer showing, or is the same one just clicked, which means no new dialog appeared; this
     * last check keeps it from clicking one dialog forever.
     */
    private static void clickPositiveWhileAsked() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        while (dialog instanceof AlertDialog && dialog.isShowing()) {
            ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Dialog next = ShadowDialog.getLatestDialog();
            dialog = next == dialog ? null : next;
        }
    }

    @Test
    public void aContributionWithACoverIsKeptAndListedAsMine() throws Exception {
        String member = signIn();
        // Storage permission is granted up front so the gallery pick is not blocked.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // the personal centre's contribution entry opens the editor
        SettingActivity centre = Robolectric.buildActivity(SettingActivity.class).setup().get();
        StartFlow.tapRow(centre.findViewById(R.id.personal_listview), centre.getString(R.string.contribution_label));
        Intent opened = shadowOf(centre).getNextStartedActivity();
        ContributeEditActivity editor = Robolectric.buildActivity(ContributeEditActivity.class, opened).setup().get();

        // the cover: a picture from the gallery, cropped to 16:9 by the device's cropper
        editor.findViewById(R.id.cover_rl).performClick();
        // Item 1 of the cover chooser leads to the gallery, as the started intent then shows.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        Intent gallery = shadowOf(editor).getNextStartedActivity();
        assertEquals(PicGalleryActivity.class.getName(), gallery.getComponent().getClassName());
        // max is 1, so only a single picture can be picked for the cover.
        assertEquals(1, gallery.getIntExtra("max", 0));
        ArrayList<String> picked = new ArrayList<>();
        picked.add(picture(File.createTempFile("pick", ".jpg").getPath()).getPath());
        // The picked paths come back under selectPhotos, here a single temp JPEG.
        shadowOf(editor).receiveResult(gallery, Activity.RESULT_OK, new Intent().putStringArrayListExtra("selectPhotos", picked));
        Intent crop = shadowOf(editor).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // No cropper runs here, so the test writes a picture itself at the output URI the editor
        // asked to be filled.
        picture(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        shadowOf(editor).receiveResult(crop, Activity.RESULT_OK, new Intent());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.image_cover).getVisibility());

        // without a text the contribution is refused on the device
        ((EditText) editor.findViewById(R.id.edittext_title)).setText("江滩新添了健身步道");
        editor.findViewById(R.id.tv_right).performClick();
        // A title alone is refused with the empty-content toast, before anything reaches the
        // server.
        assertEquals(editor.getString(R.string.content_null_hint), ShadowToast.getTextOfLatestToast());

        ((EditText) editor.findViewById(R.id.edittext_content)).setText("步道全长三公里，沿江而建。");
        editor.findViewById(R.id.tv_right).performClick();
        // Sending asks for confirmation first.
        clickPositiveWhileAsked();
        final ReportModules kept = ReportModules.of(cms);
        // The result of idleUntil is ignored; the assertions that follow fail if the contribution
        // never arrived.
        StartFlow.idleUntil(() -> kept.contributions().size() == 1, StartFlow.STEP_MS);
        JSONObject contribution = kept.contributions().get(0);
        assertEquals(member, contribution.getString("memberid"));
        assertEquals("江滩新添了健身步道", contribution.getString("title"));
        assertTrue(contribution.getString("content"), contribution.getString("content").contains("步道全长三公里"));
        // The cover was uploaded, and the thumb points into the server's files path.
        assertTrue(contribution.getString("thumb"), contribution.getString("thumb").contains(cms.rootUrl() + "files/"));

        // sent, the editor makes way for my contributions, where it is listed
        StartFlow.idleUntil(() -> shadowOf(editor).peekNextStartedActivity() != null, StartFlow.STEP_MS);
        Intent mine = shadowOf(editor).getNextStartedActivity();
        assertEquals(MyContributionActivity.class.getName(), mine.getComponent().getClassName());
        MyContributionActivity list = Robolectric.buildActivity(MyContributionActivity.class, mine).setup().get();
        // The list is found as whatever ListView is shown in the window.
        final ListView listView = StartFlow.findShown(list.getWindow().getDecorView(), ListView.class);
        StartFlow.idleUntil(() -> listView.getAdapter().getCount() == 1, StartFlow.STEP_MS);
        // The list's adapter items are the contribution titles themselves.
        assertEquals("江滩新添了健身步道", listView.getAdapter().getItem(0));
    }
}
