/*
 * Builds a pull header or footer in code: a horizontal row with a small spinner beside a column of
 * hint and time text. The row sits inside a frame whose height the refresh view changes as the
 * user drags. The content keeps a fixed height and sticks to the edge next to the list, so a
 * partly opened frame shows only part of it. setState swaps the hint text and shows the spinner
 * only while refreshing. Only the header shows the last-updated line.
 */
package com.cmstopcloud.librarys.views.refresh;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The header or footer of a refresh view, built in code: a spinner beside a hint line and, for
 * the header, the time of the last update. Its height is set by the refresh view as it is pulled.
 */
public class LoadingLayout extends FrameLayout {
    public enum State {RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING, NO_MORE_DATA}

    private final boolean header;
    private final LinearLayout content;
    private final ProgressBar progressBar;
    private final TextView hintView;
    private final TextView timeView;
    /**
     * Full height of the content row, 60 dp for a header and 50 dp for a footer, converted to
     * pixels once.
     */
    private final int contentHeight;
    private State state = State.RESET;
    private CharSequence lastUpdatedLabel;
    /**
     * Shown in NO_MORE_DATA; setNoMoreDataText can replace it.
     */
    private String noMoreDataText = "没有更多数据了";

    public LoadingLayout(Context context, boolean header, int contentId) {
        super(context);
        this.header = header;
        contentHeight = dp(header ? 60 : 50);
        content = new LinearLayout(context);
        content.setId(contentId);
        content.setOrientation(LinearLayout.HORIZONTAL);
        content.setGravity(Gravity.CENTER);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        progressBar.setVisibility(View.GONE);
        LinearLayout.LayoutParams barParams = new LinearLayout.LayoutParams(dp(20), dp(20));
        barParams.rightMargin = dp(10);
        content.addView(progressBar, barParams);
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.setGravity(Gravity.CENTER);
        hintView = text(context, 14, Color.parseColor("#666666"));
        timeView = text(context, 12, Color.parseColor("#999999"));
        timeView.setVisibility(View.GONE);
        texts.addView(hintView);
        texts.addView(timeView);
        content.addView(texts);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, contentHeight);
        // The header's content sits at the bottom of its frame and the footer's at the top, so
        // each is revealed from the edge nearest the list as the frame grows.
        params.gravity = header ? Gravity.BOTTOM : Gravity.TOP;
        addView(content, params);
        setState(State.RESET);
    }

    private TextView text(Context context, int sp, int color) {
        TextView view = new TextView(context);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        view.setTextColor(color);
        view.setGravity(Gravity.CENTER);
        return view;
    }

    private int dp(int value) {
        // Rounds to the nearest pixel: 20 dp at density 2.625 is 52.5, which becomes 53.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    /** The height at which a pull is far enough to refresh, and that a refreshing header keeps. */
    public int getContentSize() {
        return contentHeight;
    }

    public View getContentView() {
        return content;
    }

    /** The height shown now; 0 hides the layout. */
    public void setVisibleHeight(int height) {
        android.view.ViewGroup.LayoutParams params = getLayoutParams();
        // Without layout params, as before the layout is added to a parent, nothing changes.
        if (params == null) {
            return;
        }
        int value = Math.max(0, height);
        // setLayoutParams requests a new layout, so it is skipped when the height is unchanged,
        // which happens often during a drag.
        if (params.height != value) {
            params.height = value;
            setLayoutParams(params);
        }
    }

    public int getVisibleHeight() {
        android.view.ViewGroup.LayoutParams params = getLayoutParams();
        // MATCH_PARENT and WRAP_CONTENT are negative constants, so they read as 0 here.
        return params == null ? 0 : Math.max(0, params.height);
    }

    public State getState() {
        return state;
    }

    public void setLastUpdatedLabel(CharSequence label) {
        lastUpdatedLabel = label;
        // An empty label clears the text and hides the line; a footer never shows it.
        timeView.setText(TextUtils.isEmpty(label) ? "" : "最后更新: " + label);
        timeView.setVisibility(header && !TextUtils.isEmpty(label) ? View.VISIBLE : View.GONE);
    }

    public CharSequence getLastUpdatedLabel() {
        return lastUpdatedLabel;
    }

    public CharSequence getHintText() {
        return hintView.getText();
    }

    public void setNoMoreDataText(String text) {
        if (!TextUtils.isEmpty(text)) {
            noMoreDataText = text;
            // Other states keep their hint; the new text appears the next time NO_MORE_DATA is
            // set.
            if (state == State.NO_MORE_DATA) {
                hintView.setText(text);
            }
        }
    }

    public void setState(State state) {
        this.state = state;
        // The spinner shows only while refreshing, whatever state came before.
        progressBar.setVisibility(state == State.REFRESHING ? View.VISIBLE : View.GONE);
        switch (state) {
            case PULL_TO_REFRESH:
                hintView.setText(header ? "下拉可以刷新" : "上拉加载更多");
                break;
            case RELEASE_TO_REFRESH:
                hintView.setText(header ? "松开后刷新" : "松开后加载");
                break;
            case REFRESHING:
                hintView.setText(header ? "正在刷新..." : "正在加载...");
                break;
            case NO_MORE_DATA:
                hintView.setText(noMoreDataText);
                break;
            // RESET shows the same hint as PULL_TO_REFRESH.
            case RESET:
            default:
                hintView.setText(header ? "下拉可以刷新" : "上拉加载更多");
                break;
        }
    }
}
