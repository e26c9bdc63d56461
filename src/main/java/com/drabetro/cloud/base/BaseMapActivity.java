package com.drabetro.cloud.base;

/**
 * Base of the screens that show a map: the app's activity base (layout, data and view steps,
 * permissions, toasts). Each screen passes its own lifecycle on to its MapView.
 */
public abstract class BaseMapActivity extends BaseActivity {
}
