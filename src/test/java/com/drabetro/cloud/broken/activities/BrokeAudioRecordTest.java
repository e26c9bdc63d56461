/*
 * Replaces MediaRecorder with the Microphone shadow, so each stop of a recording leaves a small
 * file at the chosen output path. The test signs a member in, grants the recording permission,
 * saves a one-type report menu and then opens BrokeEditActivity. It follows the editor's started
 * intent into BrokeAudioRecordActivity and builds that activity by hand. There it records, pauses,
 * plays, discards and records again, with the looper's clock standing in for elapsed time. Finally
 * it hands the kept clip back to the editor through the same intent. ShadowMediaPlayer reports
 * every source as 2000 ms long, which bounds the playback time shown.
 */
package com.drabetro.cloud.broken.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cmstopcloud.librarys.utils.AppUtil;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.AppConfig;
import com.drabetro.cloud.broken.entities.BrokeMenuEntity;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cnhubei.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import cmsstub.CmsServer;

/** Recording, playing back and discarding an audio clip for a citizen report. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BrokeAudioRecordTest.Microphone.class)
public class BrokeAudioRecordTest {

    /** The device's microphone: each stretch recorded leaves an AMR file with a few frames. */
    @Implements(MediaRecorder.class)
    public static class Microphone extends ShadowMediaRecorder {
        /**
         * Set by setOutputFile and read by stop, so a take is only written once an output file has
         * been chosen.
         */
        private String path;

        @Implementation
        @Override
        protected void setOutputFile(String path) {
            this.path = path;
            // The parent shadow still gets the path, so its own recorder state stays as
            // Robolectric expects.
            super.setOutputFile(path);
        }

        @Implementation
        @Override
        protected void stop() {
            // The parent's stop runs first, so its state change happens before the file is
            // written.
            super.stop();
            // A FileOutputStream without append truncates the file, so each stop replaces the
            // previous take at that path rather than adding to it.
            try (FileOutputStream out = new FileOutputStream(path)) {
                out.write("#!AMR\n".getBytes());
                // The 6-byte header plus 320 zero bytes makes a 326-byte file, which is what the
                // final check that the length exceeds 6 relies on.
                out.write(new byte[320]);
            } catch (IOException e) {
                // stop cannot throw IOException, so a failed write surfaces as an unchecked
                // exception that fails the test.
                throw new RuntimeException(e);
            }
        }
    }

    private static CmsServer cms;

    @BeforeClass
    public static void startServer() throws IOException {
        cms = CmsServer.start(0).useForApp();
    }

    @AfterClass
    public static void stopServer() {
        cms.stop();
    }

    /** A button press after the screen's 300 ms guard against double taps. */
    private static void press(Activity activity, int id) throws InterruptedException {
        // A real sleep, not looper time, so every press adds 310 ms of wall time to the test.
        Thread.sleep(310);
        activity.findViewById(id).performClick();
        // Runs the work the click posted to the main looper before the caller checks the screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void record(Activity recorder, long millis) throws InterruptedException {
        press(recorder, R.id.audio_record_btn);
        // Advances the main looper's clock so the recorder's timer ticks; 2000 ms here shows as
        // "00:02".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static void answerUseDialog(boolean use) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Asserted first so that a missing dialog fails here instead of clicking a button on an
        // old dialog.
        assertTrue(dialog.isShowing());
        // The positive button keeps the clip and the negative button discards it.
        dialog.getButton(use ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aClipIsRecordedPlayedDiscardedAndThenOneIsAddedToTheReport() throws Exception {
        JSONObject account = cms.accounts().register("13500000001", "secret1");
        // The registered account is round-tripped through JSON into an AccountEntity and stored as
        // the signed-in member before the editor is built.
        AccountUtils.setAccountEntity(RuntimeEnvironment.getApplication(), JSON.parseObject(account.toJSONString(), AccountEntity.class));
        // Granting RECORD_AUDIO up front means the recorder screen records without first asking
        // for the permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // Every source is treated as 2000 ms long and ready with no preparation delay, so playback
        // can be stepped with idleFor.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        List<BrokeMenuEntity.BrokeMenuItem> menu = JSON.parseArray(
                "[{\"id\":\"1\",\"name\":\"民生\",\"banner\":\"\",\"pageSource\":\"broke\"}]", BrokeMenuEntity.BrokeMenuItem.class);
        // The same single-type menu is saved locally and later passed to the editor as its
        // "menuItem" extra.
        AppUtil.saveDataToLocate(RuntimeEnvironment.getApplication(), AppConfig.BROKE_MENU, new ArrayList<>(menu));
        Intent editIntent = new Intent(RuntimeEnvironment.getApplication(), BrokeEditActivity.class).putExtra("menuItem", menu.get(0));
        BrokeEditActivity editor = Robolectric.buildActivity(BrokeEditActivity.class, editIntent).setup().get();
        editor.findViewById(R.id.newsbrokeedit_audio).performClick();
        // The editor's started intent is kept: it builds the recorder here and is matched again by
        // receiveResult at the end.
        Intent audioIntent = shadowOf(editor).getNextStartedActivity();
        BrokeAudioRecordActivity recorder = Robolectric.buildActivity(BrokeAudioRecordActivity.class, audioIntent).setup().get();
        TextView time = recorder.findViewById(R.id.audio_centerText);
        TextView playTime = recorder.findViewById(R.id.audio_play_Text);

        // record two seconds, pause, and listen to them
        record(recorder, 2000);
        assertEquals("00:02", time.getText().toString());
        // The first press after recording toggles the recorder off, which is what makes the play
        // button usable.
        press(recorder, R.id.audio_record_btn);
        press(recorder, R.id.audio_play_btn);
        assertEquals(View.VISIBLE, playTime.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // After 1000 ms of the 2000 ms clip has played, the play label reads "00:01".
        assertEquals("00:01", playTime.getText().toString());

        // finishing offers the clip; deleting it leaves nothing to play or finish
        press(recorder, R.id.audio_finish_btn);
        answerUseDialog(false);
        // With the take deleted, play and finish stop being clickable, but the screen stays open
        // for a new take.
        assertFalse(recorder.findViewById(R.id.audio_play_btn).isClickable());
        assertFalse(recorder.findViewById(R.id.audio_finish_btn).isClickable());
        assertFalse(recorder.isFinishing());

        // a new take of three seconds is used: it goes back to the report with its length
        record(recorder, 3000);
        press(recorder, R.id.audio_finish_btn);
        answerUseDialog(true);
        assertTrue(recorder.isFinishing());
        Intent clip = shadowOf(recorder).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(recorder).getResultCode());
        // Three seconds of recording arrive as a "time" extra of 3.
        assertEquals(3, clip.getIntExtra("time", 0));
        // A length above the 6-byte header shows that the take's frame bytes were written, not
        // just the header.
        assertTrue(new File(clip.getStringExtra("path")).length() > 6);

        // a title and the clip alone are enough to send the report
        shadowOf(editor).receiveResult(audioIntent, Activity.RESULT_OK, clip);
        ((EditText) editor.findViewById(R.id.newsbrokeedit_title)).setText("噪音扰民");
        // The send button is enabled with a title and the clip but no content text.
        assertTrue(editor.findViewById(R.id.title_right).isEnabled());
    }
}
