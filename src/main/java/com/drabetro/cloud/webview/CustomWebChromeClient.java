/*
 * Handles the chrome side of a web view: progress display, page icon and title forwarding,
 * location prompts, a file picker and fullscreen video. For fullscreen, the platform's custom view
 * moves into a full-screen Dialog and the activity window switches to fullscreen landscape;
 * onHideCustomView undoes both. The scroll position is saved on entry and restored shortly after
 * exit. The file picker works in two steps: onShowFileChooser stores the page's callback and
 * starts a chooser with request code 123, then the host passes the activity result to the listener
 * from getActivityResultListener, which answers that callback.
 */
package com.drabetro.cloud.webview;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;

import app.detail.LinkContentFragment;

import com.drabetro.cloud.base.FileUtils;

import java.io.File;

/**
 * Also listens to MediaPlayer events of a VideoView shown fullscreen, so the end of playback
 * closes the fullscreen view.
 */
public class CustomWebChromeClient extends WebChromeClient implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
    private ProgressBar progressBar;
    /**
     * Set to the config's activity by the constructor; location prompts and the fullscreen dialog
     * are built on it.
     */
    private Context context = null;
    private Activity activity = null;
    private Fragment fragment = null;
    private CmsWebView webView;
    private Dialog customViewDialog;
    private CustomViewCallback customViewCallback;
    /**
     * True between onShowCustomView and onHideCustomView. It guards onHideCustomView, so repeated
     * hide calls do nothing.
     */
    private boolean fullscreen;
    /**
     * Scroll offset saved when entering fullscreen and restored after leaving it.
     */
    private int scrollY;
    private LinkContentFragment.WebPageListener pageLoadListener;
    private WebViewConfig config;
    private WebChromeCallback chromeCallbacks;

    /**
     * The config is kept for its scroll view and its onProgressChanged hook. Its chrome callbacks
     * are not read here; they are applied later through setChromeCallbacks.
     */
    public CustomWebChromeClient(WebViewConfig config) {
        this.activity = config.activity;
        this.fragment = config.fragment;
        this.progressBar = config.progressBar;
        this.context = activity;
        this.webView = config.webView;
        this.fullscreen = false;
        this.config = config;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        onHideCustomView();
    }

    /**
     * Returning false makes MediaPlayer go on to call the completion listener, which here also
     * leaves fullscreen.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        return false;
    }

    /**
     * With no context, the origin is denied at once. Otherwise OK grants, and cancel or back
     * denies; the third argument false means the choice is never retained.
     */
    @Override
    public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
        // 地理定位
        if (context == null) {
            callback.invoke(origin, false, false);
            return;
        }
        new AlertDialog.Builder(context)
                .setMessage(origin + " wants to use your location")
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.invoke(origin, true, false);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.invoke(origin, false, false);
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        callback.invoke(origin, false, false);
                    }
                })
                .show();
        super.onGeolocationPermissionsShowPrompt(origin, callback);

    }


    /**
     * Dismisses the dialog, tells the page the custom view is hidden, clears state and restores
     * the window. onCustomViewHidden is skipped when the callback's class name contains
     * ".chromium.".
     */
    @Override
    public void onHideCustomView() {
        if (fullscreen) {
            // Hide the custom view.
            if (customViewDialog != null) {
                customViewDialog.dismiss();
            }
            if (customViewCallback != null && !customViewCallback.getClass().getName().contains(".chromium.")) {
                customViewCallback.onCustomViewHidden();
            }
            fullscreen = false;
            customViewCallback = null;
            setFullscreen(false);
        }
    }

    /**
     * Called once the VideoView is ready to play, so the loading bar is hidden.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Example: 42 shows the bar at 42, while 100 hides it and lifts the network image block. Any
     * value of 100 or more counts as finished.
     */
    @Override
    public void onProgressChanged(WebView webView, int newProgress) {
        super.onProgressChanged(webView, newProgress);
        if (newProgress >= 100) {
            // Load all images here.
            if (webView.getSettings().getBlockNetworkImage()) {
                webView.getSettings().setBlockNetworkImage(false);
            }
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
            if (pageLoadListener != null) {
                pageLoadListener.onWebPageReady();
            }

        } else {
            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(newProgress);
            }
        }
        // Both hooks receive every value, including 100.
        if (chromeCallbacks != null) {
            chromeCallbacks.onProgressChanged(this.webView, newProgress);
        }
        if (config != null) {
            config.onProgressChanged(this.webView, newProgress);
        }
    }

    /**
     * Forwards the icon with the CmsWebView wrapper rather than the platform view.
     */
    @Override
    public void onReceivedIcon(WebView view, Bitmap icon) {
        super.onReceivedIcon(view, icon);
        if (chromeCallbacks != null) {
            chromeCallbacks.onReceivedIcon(webView, icon);
        }
    }

    /**
     * Forwards the title with the CmsWebView wrapper rather than the platform view.
     */
    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        if (chromeCallbacks != null) {
            chromeCallbacks.onReceivedTitle(webView, title);
        }
    }

    /**
     * Only a FrameLayout custom view is handled; any other view is ignored and fullscreen is not
     * entered.
     */
    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        // Show a fullscreen video.
        if (view instanceof FrameLayout) {
            FrameLayout frameLayout = (FrameLayout) view;
            // Read before the view moves into the dialog; its type decides how the end of playback
            // is detected.
            View focusedChild = frameLayout.getFocusedChild();
            fullscreen = true;
            customViewCallback = callback;
            customViewDialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
            // Back or cancel on the dialog goes through onHideCustomView, so the window is
            // restored the same way as for a finished video.
            customViewDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    onHideCustomView();
                }
            });
            customViewDialog.setContentView(view);
            customViewDialog.show();
            // A VideoView reports its end directly through the MediaPlayer listeners on this
            // class.
            if (focusedChild instanceof VideoView) {
                VideoView video = (VideoView) focusedChild;
                video.setOnPreparedListener(this);
                video.setOnCompletionListener(this);
                video.setOnErrorListener(this);
            } else if (webView != null && webView.getWebView() != null && ((BaseWebView) webView.getWebView()).getSettings().getJavaScriptEnabled()) {
                // For a SurfaceView with JavaScript on, an ended listener is attached to the
                // page's first video element. The _ytrp_html5_video_last variable keeps the same
                // element from being hooked twice.
                if (focusedChild instanceof SurfaceView) {
                    // Run javascript code that detects video end.
                    String js = "javascript:";
                    js += "var _ytrp_html5_video_last;";
                    js += "var _ytrp_html5_video = document.getElementsByTagName('video')[0];";
                    js += "if (_ytrp_html5_video != undefined && _ytrp_html5_video != _ytrp_html5_video_last) {";
                    {
                        js += "_ytrp_html5_video_last = _ytrp_html5_video;";
                        js += "function _ytrp_html5_video_ended() {";
                        {
                            js += "_VideoEnabledWebView.notifyVideoEnd();";  // Must match the registered JavaScript interface name and method
                        }
                        js += "}";
                        js += "_ytrp_html5_video.addEventListener('ended', _ytrp_html5_video_ended);";
                    }
                    js += "}";
                    webView.loadUrl(js);
                }
            }
            // Window flags and orientation change only after the dialog is showing and end
            // detection is set up.
            setFullscreen(true);
        }
    }

    /**
     * Keeps the array callback and opens a system chooser for any openable file type. When a
     * fragment is present it starts the chooser, so the result goes to the fragment; otherwise the
     * activity must be non-null. Returning true tells the view the callback will be answered
     * later.
     */
    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        this.filePathCallbacks = filePathCallback;
        Intent intent_get = new Intent(Intent.ACTION_GET_CONTENT);
        intent_get.addCategory(Intent.CATEGORY_OPENABLE);
        intent_get.setType("*/*");
        if (fragment == null) {
            activity.startActivityForResult(Intent.createChooser(intent_get, "File Chooser"), 123);

        } else {
            fragment.startActivityForResult(Intent.createChooser(intent_get, "File Chooser"), 123);
        }

        return true;
    }

    /**
     * Must receive the host's activity results. Anything other than RESULT_OK cancels any pending
     * chooser, whatever the request code.
     */
    PreferenceManager.OnActivityResultListener oar = new PreferenceManager.OnActivityResultListener() {
        @Override
        public boolean onActivityResult(int requestCode, int resultCode, Intent data) {

            if (resultCode != activity.RESULT_OK) {
                cancelFileChooser();
                return false;
            }
            // Only request code 123, the one used by onShowFileChooser, is answered.
            if (requestCode == 123) {

                Uri selectedFileUri;
                Uri[] uris = null;
                Uri result = null;
                String filePath = null;
                File file = null;
                selectedFileUri = data.getData();
                // The content URI is turned into a file path. When no path is found the chooser is
                // cancelled, so the page is not left waiting.
                filePath = FileUtils.getPath(context, selectedFileUri);
                if (filePath != null) {
                    file = new File(filePath);
                } else {
                    cancelFileChooser();
                    return false;
                }
                if (file != null) {
                    // The page receives a file URI built from that path, not the original content
                    // URI.
                    result = Uri.fromFile(file);
                } else {
                    return false;
                }
                if (result != null) {
                    uris = new Uri[1];
                    uris[0] = result;

                    // API 21 and up use the array callback stored by onShowFileChooser.
                    if (Build.VERSION.SDK_INT >= 21) {
                        filePathCallbacks.onReceiveValue(uris);
                    } else {
                        filePathCallback.onReceiveValue(result);
                    }
                }
                // Both callbacks are cleared, so a later result cannot answer an old request.
                filePathCallback = null;
                filePathCallbacks = null;

                // The return value is ignored by DefaultWebViewDelegate.handleActivityResult.
                return false;
            }

            return false;
        }

    };

    /**
     * Answers the waiting file chooser callbacks with no file, so the page can ask again.
     */
    private void cancelFileChooser() {
        if (filePathCallback != null) {
            filePathCallback.onReceiveValue(null);
            filePathCallback = null;
        }
        if (filePathCallbacks != null) {
            filePathCallbacks.onReceiveValue(null);
            filePathCallbacks = null;
        }
    }

    /**
     * The host must forward its activity results through this listener, as
     * DefaultWebViewDelegate.handleActivityResult does.
     */
    public PreferenceManager.OnActivityResultListener getActivityResultListener() {
        return oar;
    }


    /**
     * Does nothing without an activity. Entering fullscreen saves the scroll offset from the
     * config's ScrollView when one is set, else from the web view. It then adds the fullscreen and
     * keep-screen-on flags, dims the system bars and forces landscape.
     */
    public void setFullscreen(boolean fullscreen) {
        if (activity == null)
            return;

        if (fullscreen) {
            if(config.scrollView != null){
                scrollY = config.scrollView.getScrollY();
            }else if(webView != null){
                scrollY = webView.getScrollY();
            }
            WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            attrs.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
            activity.getWindow().setAttributes(attrs);
            // SYSTEM_UI_FLAG_LOW_PROFILE exists only from API 14.
            if (android.os.Build.VERSION.SDK_INT >= 14) {
                activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
            }
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            // Leaving fullscreen clears the same flags, shows the system bars and forces portrait,
            // whatever orientation the activity had before.
            WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
            attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
            attrs.flags &= ~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
            activity.getWindow().setAttributes(attrs);
            if (android.os.Build.VERSION.SDK_INT >= 14) {
                activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            }
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            //scroll back
            new Handler().postDelayed(new Runnable() {
                // Restoring after 300 ms lets the rotation and relayout run first; scrolling at
                // once would act on the layout from before the change.
                @Override
                public void run() {
                    if(config.scrollView != null){
                        config.scrollView.scrollTo(0, scrollY);
                    }else if (webView != null) {
                        webView.scrollTo(0, scrollY);
                    }
                }
            }, 300);

        }
    }

    /**
     * filePathCallback is the single-URI form used below API 21; filePathCallbacks is the array
     * form stored by onShowFileChooser.
     */
    private ValueCallback<Uri> filePathCallback;
    private ValueCallback<Uri[]> filePathCallbacks;

    /**
     * Needed for icon, title and progress to be forwarded; DefaultWebViewDelegate sets it from the
     * config right after construction.
     */
    public void setChromeCallbacks(WebChromeCallback chromeCallbacks) {
        this.chromeCallbacks = chromeCallbacks;
    }
}
