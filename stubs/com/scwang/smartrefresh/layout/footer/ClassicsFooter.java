// Stands in for SmartRefreshLayout's ClassicsFooter: the "load more" row under the content.
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.util.AttributeSet;

import com.scwang.smartrefresh.layout.internal.InternalClassics;

public class ClassicsFooter extends InternalClassics {

    public static String REFRESH_FOOTER_PULLING = "上拉加载更多";
    public static String REFRESH_FOOTER_RELEASE = "释放立即加载";
    public static String REFRESH_FOOTER_LOADING = "正在加载...";
    public static String REFRESH_FOOTER_FINISH = "加载完成";
    public static String REFRESH_FOOTER_NOTHING = "没有更多数据了";

    protected boolean mNoMoreData;

    public ClassicsFooter(Context context) {
        this(context, null);
    }

    public ClassicsFooter(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClassicsFooter(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        onStateChanged(State.PULLING);
    }

    /** Marks whether all data is loaded; true when the footer shows it. */
    public boolean setNoMoreData(boolean noMoreData) {
        if (mNoMoreData != noMoreData) {
            mNoMoreData = noMoreData;
            onStateChanged(State.PULLING);
        }
        return true;
    }

    public boolean isNoMoreData() {
        return mNoMoreData;
    }

    /**
     * Takes this stub's own State. The library's footer is instead called as
     * onStateChanged(RefreshLayout, RefreshState oldState, RefreshState newState), and it also has
     * a failure text, REFRESH_FOOTER_FAILED, which this stub never shows.
     */
    @Override
    public void onStateChanged(State state) {
        if (mNoMoreData) {
            show(REFRESH_FOOTER_NOTHING, false);
            mArrowView.setVisibility(GONE);
            return;
        }
        switch (state) {
            case RELEASE_TO_START:
                show(REFRESH_FOOTER_RELEASE, false);
                break;
            case WORKING:
                show(REFRESH_FOOTER_LOADING, true);
                break;
            case FINISHED:
                show(REFRESH_FOOTER_FINISH, false);
                break;
            default:
                show(REFRESH_FOOTER_PULLING, false);
                break;
        }
    }
}
