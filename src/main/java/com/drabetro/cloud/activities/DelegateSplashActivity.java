/*
 * Acts as a pass-through launch screen. On creation and on every new intent it copies the launch
 * extras and either hands them to AppState.handleIntent, when the app is already initialized, or
 * starts SplashActivity in a new task. It then always finishes itself.
 */
package com.drabetro.cloud.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import app.news.share.AppState;

/**
 * 根据应用状态转发启动意图
 */
public class DelegateSplashActivity extends Activity {
    private void dispatchLaunch() {
        if (AppState.isInitialized) {
            Intent intent = new Intent();
            intent.putExtras(AppState.extractExtras(getIntent()));
            AppState.handleIntent(this, intent);
        } else {
            Intent intent = new Intent(this, SplashActivity.class);
            // The new-task flag lets SplashActivity start in a task of its own.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtras(AppState.extractExtras(getIntent()));
            startActivity(intent);
        }
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dispatchLaunch();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        dispatchLaunch();
    }
}
