/*
 * Lazily created shared instance that returns a new DefaultWebViewDelegate on each createDelegate
 * call and holds an enabled flag, false by default.
 */
package com.drabetro.cloud.webview;

public class WebViewManager {
    /**
     * Public, so it can be replaced directly; getInstance creates one only while it is null.
     */
    public static WebViewManager instance;
    private boolean enabled = false;

    public static WebViewManager getInstance() {
        if (instance == null)
            instance = new WebViewManager();
        return instance;
    }

    public WebViewDelegate createDelegate(){
        return new DefaultWebViewDelegate();
    }
    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
