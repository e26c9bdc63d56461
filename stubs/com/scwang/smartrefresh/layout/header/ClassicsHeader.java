// Stands in for SmartRefreshLayout's ClassicsHeader: the "pull to refresh" row over the content.
package com.scwang.smartrefresh.layout.header;

import android.content.Context;
import android.util.AttributeSet;

import com.scwang.smartrefresh.layout.internal.InternalClassics;

public class ClassicsHeader extends InternalClassics {

    public static String REFRESH_HEADER_PULLING = "下拉可以刷新";
    public static String REFRESH_HEADER_RELEASE = "释放立即刷新";
    public static String REFRESH_HEADER_REFRESHING = "正在刷新...";
    public static String REFRESH_HEADER_FINISH = "刷新完成";

    public ClassicsHeader(Context context) {
        this(context, null);
    }

    public ClassicsHeader(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClassicsHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        onStateChanged(State.PULLING);
    }

    /**
     * Takes this stub's own State. The library's header is instead called as
     * onStateChanged(RefreshLayout, RefreshState oldState, RefreshState newState), and it has
     * further texts, such as REFRESH_HEADER_FAILED.
     */
    @Override
    public void onStateChanged(State state) {
        switch (state) {
            case RELEASE_TO_START:
                show(REFRESH_HEADER_RELEASE, false);
                break;
            case WORKING:
                show(REFRESH_HEADER_REFRESHING, true);
                break;
            case FINISHED:
                show(REFRESH_HEADER_FINISH, false);
                break;
            default:
                show(REFRESH_HEADER_PULLING, false);
                break;
        }
    }
}
