// Stands in for the QR-code library's ScannerActivity. There is no camera here: the scan result comes
// from the starting intent's "scan_result" extra, or else the System property qrcode.scan.result, and is
// handed to onScanResult once the screen is up; with neither, the screen waits for the user to leave.
package com.example.qrcode;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class ScannerActivity extends Activity {

    public static final String EXTRA_SCAN_RESULT = "scan_result";

    protected TextView backView;
    protected TextView albumView;
    protected FrameLayout rootView;
    private boolean delivered;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootView = new FrameLayout(this);
        rootView.setBackgroundColor(Color.BLACK);
        setContentView(rootView);
        initViews();
    }

    /** Builds the back and album buttons over the (empty) camera area. */
    protected void initViews() {
        backView = new TextView(this);
        backView.setTextColor(Color.WHITE);
        backView.setPadding(32, 32, 32, 32);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        rootView.addView(backView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START));
        albumView = new TextView(this);
        albumView.setTextColor(Color.WHITE);
        albumView.setPadding(32, 32, 32, 32);
        albumView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAlbum();
            }
        });
        rootView.addView(albumView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (delivered) {
            return;
        }
        String result = getIntent() == null ? null : getIntent().getStringExtra(EXTRA_SCAN_RESULT);
        if (TextUtils.isEmpty(result)) {
            result = System.getProperty("qrcode.scan.result");
        }
        if (!TextUtils.isEmpty(result)) {
            delivered = true;
            final String scanned = result;
            rootView.post(new Runnable() {
                @Override
                public void run() {
                    if (!isFinishing()) {
                        onScanResult(scanned);
                    }
                }
            });
        }
    }

    /** Picks a picture to scan; the base scanner has no album. */
    protected void openAlbum() {
    }

    /** A code was read. */
    protected void onScanResult(String result) {
        setResult(RESULT_OK, getIntent().putExtra(EXTRA_SCAN_RESULT, result));
        finish();
    }
}
