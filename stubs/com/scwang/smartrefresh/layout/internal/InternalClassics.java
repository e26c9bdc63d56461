// Stands in for SmartRefreshLayout's InternalClassics: the row of arrow, spinner and title that the
// classic header and footer show, built in code.
package com.scwang.smartrefresh.layout.internal;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class InternalClassics extends LinearLayout {

    protected TextView mTitleText;
    protected ImageView mArrowView;
    protected ImageView mProgressView;
    protected ProgressDrawable mProgressDrawable;

    public InternalClassics(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setGravity(Gravity.CENTER);
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics());
        setMinimumHeight(height);
        mArrowView = new ImageView(context);
        addView(mArrowView, new LayoutParams(size, size));
        mProgressDrawable = new ProgressDrawable();
        mProgressView = new ImageView(context);
        mProgressView.setImageDrawable(mProgressDrawable);
        mProgressView.setVisibility(View.GONE);
        addView(mProgressView, new LayoutParams(size, size));
        mTitleText = new TextView(context);
        mTitleText.setTextColor(Color.parseColor("#666666"));
        mTitleText.setPadding(size / 2, 0, 0, 0);
        addView(mTitleText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public InternalClassics setArrowResource(int resId) {
        mArrowView.setImageResource(resId);
        return this;
    }

    /** Shows the title with the spinner turning (busy) or the arrow. */
    protected void show(CharSequence title, boolean busy) {
        mTitleText.setText(title);
        mArrowView.setVisibility(busy ? View.GONE : View.VISIBLE);
        mProgressView.setVisibility(busy ? View.VISIBLE : View.GONE);
        if (busy) {
            mProgressDrawable.start();
        } else {
            mProgressDrawable.stop();
        }
    }

    /** The state names as SmartRefreshLayout moves through them. */
    public enum State {
        PULLING, RELEASE_TO_START, WORKING, FINISHED
    }

    public abstract void onStateChanged(State state);

    /** Ends the working state, showing success or failure; the delay in ms before the view hides. */
    public int onFinish(boolean success) {
        onStateChanged(State.FINISHED);
        return 500;
    }
}
