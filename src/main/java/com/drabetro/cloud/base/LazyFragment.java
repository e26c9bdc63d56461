/*
 * Fragment base class that puts off inflating the subclass layout until the fragment is both
 * created and visible. onCreateView returns a FrameLayout holding a ViewStubCompat for
 * getLayoutId(). When both conditions hold, whichever comes last, the stub is inflated and
 * initView then afterViewInit run. setUserVisibleHint drives the visibility flag only while lazy
 * loading is enabled. The container is kept across onDestroyView and returned again on the next
 * onCreateView.
 */
package com.drabetro.cloud.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.widget.ViewStubCompat;
import androidx.fragment.app.Fragment;

/**
 * Fragment基类，带懒加载
 *
 */

public abstract class LazyFragment extends Fragment implements View.OnClickListener {
    /**
     * Container kept for the fragment's lifetime; onDestroyView does not clear it.
     */
    protected FrameLayout currentView;
    private boolean enableLazyLoad = true;
    /**
     * True between onCreateView and onDestroyView. Visibility hints that arrive outside this
     * window only record the flag.
     */
    private boolean mViewCreated = false;
    protected boolean mViewLoaded = false;
    /**
     * Starts true, so a fragment that never receives a visibility hint inflates its layout in
     * onCreateView.
     */
    protected boolean mUserVisible = true;
    private ViewStubCompat mViewStub;

    @SuppressLint("RestrictedApi")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuse path. inflate() removes the stub from its parent, so a null parent means the
        // layout is already in the container and startInitView will not inflate it again.
        if (currentView != null) {
            mViewCreated = true;
            mViewLoaded = mViewStub.getParent() == null;
            if (mUserVisible) {
                startInitView();
            }
            return currentView;
        }
        Context context = inflater.getContext();
        currentView = new FrameLayout(context);
        mViewStub = new ViewStubCompat(context, null);
        mViewStub.setLayoutResource(getLayoutId());
        currentView.addView(mViewStub, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.MATCH_PARENT, ViewGroup.MarginLayoutParams.MATCH_PARENT);
        currentView.setLayoutParams(params);
        mViewCreated = true;
        if (mUserVisible) {
            startInitView();
        }
        return currentView;
    }

    @SuppressLint("RestrictedApi")
    private void startInitView() {
        // This guard makes initView and afterViewInit run at most once for each loaded layout.
        if (mViewLoaded) {
            return;
        }
        mViewLoaded = true;
        // inflate() swaps the stub for the layout inside currentView and returns the inflated root
        // view.
        initView(mViewStub.inflate());
        afterViewInit();
    }

    @Override
    public void onDestroyView() {
        // Both flags are reset here. If the view is created again, mViewLoaded is recomputed from
        // the stub's parent.
        mViewCreated = false;
        mViewLoaded = false;
        super.onDestroyView();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // With lazy loading disabled, hints are ignored and mUserVisible keeps its current value.
        if (isEnableLazyLoad()) {
            mUserVisible = isVisibleToUser;
            if (mUserVisible && mViewCreated) {
                startInitView();
            }
        }
    }

    @Override
    public View getView() {
        return currentView;
    }

    /**
     * Searches the container, so ids from the layout return null until the stub has been inflated.
     */
    protected <T extends View> T findView(int resId) {
        return currentView.findViewById(resId);
    }

    public boolean isEnableLazyLoad() {
        return enableLazyLoad;
    }

    public void setEnableLazyLoad(boolean enableLazyLoad) {
        this.enableLazyLoad = enableLazyLoad;
    }

    /**
     * 获取布局ID
     */
    protected abstract int getLayoutId();

    /**
     * 初始化View
     */
    protected abstract void initView(View view);

    /**
     * 初始化数据
     */
    protected abstract void initData(Bundle savedInstanceState);


    /**
     * View初始化后
     */
    protected abstract void afterViewInit();
}
