/*
 * Overlay that shows a loading spinner, or an image with a message for failure, no data or custom
 * states, plus a retry button shown only after a failure. The loading flag decides in
 * updateContent whether the spinner or the image appears, and it blocks retry clicks while set.
 * The loaded flag is set by the success path and cleared by the empty and failure paths. Most
 * public methods are aliases that lead into stopLoading, showEmpty or showLoadFailed.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.cloud.base.ShapeUtils;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cnhubei.R;

public class LoadingView extends RelativeLayout {
    private RelativeLayout rootView;
    private ProgressBar progressBar;
    private ImageView loadingImage;
    private TextView loadingText;
    /**
     * Must be set before updateContent runs, which is why each show method assigns it first.
     */
    private boolean loading = false;
    private boolean loaded = false;
    private FailedClickListener failedClickListener;
    private TextView retryButton;

    public LoadingView(Context context) {
        this(context, null);
    }

    /**
     * The drawable passed to updateContent is not shown here, because loading is already true and
     * the spinner is used instead.
     */
    public void showLoading() {
        loading = true;
        setVisibility(View.VISIBLE);
        updateContent(R.drawable.loading, R.string.loading);
        setViewVisibility(retryButton, View.GONE);
    }

    public void showNoData() {
        setNoDataLayout(R.string.load_fail_null);
    }

    public void hideLoading() {
        // Leaves loaded unchanged; only stopLoading marks a success.
        loading = false;

        setVisibility(GONE);
    }

    public void setFailLayout(int resId) {
        loading = false;
        setVisibility(View.VISIBLE);
        // Because loading was cleared first, updateContent shows the failure image rather than the
        // spinner.
        updateContent(R.drawable.five_load_failed, resId);
        setViewVisibility(retryButton, View.VISIBLE);

    }

    public void setFailedClickListener(FailedClickListener listener) {
        failedClickListener = listener;
    }

    /**
     * Changes only the flag: what is on screen stays as it is until the next show call, but retry
     * clicks are blocked at once while it is true.
     */
    public void setIsLoading(boolean isOk) {
        loading = isOk;
    }

    public void setLoadingBackground(int resId) {
        // The argument is passed to setBackgroundResource, so it is used as a resource id.
        rootView.setBackgroundResource(resId);
    }

    public void setLoadingViewBackgroundColor(int color) {
        // Colours both this view and the inflated root inside it.
        setBackgroundColor(color);
        rootView.setBackgroundColor(color);
    }

    public void setNoDataLayout(int resId) {
        showContent(R.drawable.five_no_data, resId);
    }


    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(final Context context) {
        View contentView = inflate(context, R.layout.five_view_loading, this);
        rootView = contentView.findViewById(R.id.loading_root_view);
        loadingImage = findViewById(R.id.loading_image);
        loadingText = findViewById(com.drabetro.cnhubei.R.id.loading_text);
        progressBar = findViewById(com.drabetro.cnhubei.R.id.loading_progress);
        // Hidden until a show method is called.
        setVisibility(View.GONE);
        int bg = getResources().getDimensionPixelSize(R.dimen.DIMEN_4DP);
        // The retry text takes the second gradient theme colour, which is also passed to the
        // button's shape.
        int stroke = TemplateManager.getGradientThemeColor(context)[1];
        int strokeWidth = getResources().getDimensionPixelSize(R.dimen.DIMEN_1DP);
        retryButton = findViewById(R.id.btn_retry);
        retryButton.setBackground(ShapeUtils.createRectangleGradientDrawableWithBorder(bg, stroke,
                Color.WHITE, strokeWidth));
        retryButton.setTextColor(stroke);
        retryButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored while loading is true, so a retry already in progress cannot
                // start another.
                if (failedClickListener != null && !loading) {
                    failedClickListener.onFailedClick();
                }
            }
        });
    }

    public void showFailed() {
        setFailLayout(R.string.five_load_fail);
    }

    private void updateContent(int resId, int resIdText) {
        loadingText.setText(resIdText);
        if (loading) {
            progressBar.setVisibility(VISIBLE);
            loadingImage.setVisibility(GONE);
        } else {
            progressBar.setVisibility(GONE);
            loadingImage.setVisibility(VISIBLE);
            loadingImage.setImageResource(resId);
        }
    }

    private void setViewVisibility(View view, int visiablity) {
        if (view != null) {
            view.setVisibility(visiablity);
        }
    }

    /**
     * Despite its name, this shows the overlay with an image and message; the no-argument
     * showContent hides it instead.
     */
    public void showContent(int resId, int resIdStr) {
        loading = false;
        setVisibility(View.VISIBLE);
        updateContent(resId, resIdStr);
        setViewVisibility(retryButton, View.GONE);
    }

    public boolean isLoading() {
        return loading;
    }

    public void startLoading() {
        showLoading();
    }

    /** Hides the overlay after a successful load; isLoaded() then answers true. */
    public void stopLoading() {
        loaded = true;
        hideLoading();
    }

    public void loadSuccess() {
        stopLoading();
    }

    public void loadSucceeded() {
        stopLoading();
    }

    public void showSuccess() {
        stopLoading();
    }

    public void showLoadSuccess() {
        stopLoading();
    }

    public void showContent() {
        stopLoading();
    }

    public void hide() {
        hideLoading();
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Unlike showNoData, resets loaded, so isLoaded reports false after an empty result.
     */
    public void showEmpty() {
        loaded = false;
        showNoData();
    }

    public void showEmptyView() {
        showEmpty();
    }

    public void showNoContent() {
        showEmpty();
    }

    public void loadEmpty() {
        showEmpty();
    }

    public void loadNoData() {
        showEmpty();
    }

    /**
     * Same as showEmpty, but with an image and message the caller chooses.
     */
    public void showEmpty(int resId, int resIdStr) {
        loaded = false;
        showContent(resId, resIdStr);
    }

    public void showEmptyView(int resId, int resIdStr) {
        showEmpty(resId, resIdStr);
    }

    public void showEmptyLayout(int resId, int resIdStr) {
        showEmpty(resId, resIdStr);
    }

    /**
     * Clears loaded before showing the default failure message with the retry button.
     */
    public void showLoadFailed() {
        loaded = false;
        showFailed();
    }

    public void loadFailed() {
        showLoadFailed();
    }

    public void showFailedView() {
        showLoadFailed();
    }

    public void showError() {
        showLoadFailed();
    }

    public interface FailedClickListener {
        void onFailedClick();
    }

}
