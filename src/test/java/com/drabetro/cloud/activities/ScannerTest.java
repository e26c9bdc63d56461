/*
 * Builds FiveScannerActivity with a scan result already in its intent and checks that it hands the
 * text to QrcodeWebActivity under "qrcodeStr" and finishes.
 */
package com.drabetro.cloud.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.example.qrcode.ScannerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Scanning a QR code: what the scanner reads is opened by the QR code page. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class ScannerTest {

    @Before
    public void newDevice() {
        // Each test starts with StartFlow.freshProcess(), not after an earlier test's screens.
        StartFlow.freshProcess();
    }

    @Test
    public void aScannedCodeOpensTheQrCodePageWithIt() {
        Intent intent = new Intent().putExtra(ScannerActivity.EXTRA_SCAN_RESULT, "扫码得到的文字");
        FiveScannerActivity scanner = Robolectric.buildActivity(FiveScannerActivity.class, intent).setup().get();
        // The next screen starts asynchronously, so the test waits up to 5000 ms.
        assertTrue(StartFlow.idleUntil(() -> shadowOf(scanner).peekNextStartedActivity() != null, 5000));
        Intent opened = shadowOf(scanner).getNextStartedActivity();
        assertEquals(QrcodeWebActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("扫码得到的文字", opened.getStringExtra("qrcodeStr"));
        // The scanner finishes itself once the result is passed on.
        assertTrue(scanner.isFinishing());
    }
}
