package com.drabetro.cloud.base;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.drabetro.cloud.views.TitleView;
import com.drabetro.cnhubei.R;

/** A titled screen that shows one list fragment; the subclass gives the title and makes the list. */
public abstract class ListScreenActivity extends BaseFragmentActivity {

    /** The title's string. */
    protected abstract int getTitleRes();

    /** The list shown under the title. */
    protected abstract Fragment createList();

    @Override
    protected int getLayoutId() {
        return R.layout.consult_submit_activity;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void initView() {
        TitleView titleView = (TitleView) findView(R.id.title_view);
        titleView.setTitle(getTitleRes());
        findView(R.id.title_right).setVisibility(View.GONE);
    }

    @Override
    protected void afterViewInit() {
        if (getSupportFragmentManager().findFragmentById(R.id.container) == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.container, createList());
            transaction.commit();
        }
    }

    @Override
    public void onClick(View v) {
    }
}
