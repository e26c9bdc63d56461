/*
 * Shows a CardNewsFragment, with the isSettingActi argument set to true, in setting_frame under an
 * empty title. The other lifecycle hooks and the click handler do nothing.
 */
package com.drabetro.cloud.activities;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.detail.CardNewsFragment;

import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.cnhubei.R;

public class SettingActivity extends BaseFragmentActivity {

    @Override
    protected void initView() {
        TitleView title= (TitleView) findView(R.id.title_view);
        // An empty string clears any default title text, so only the fragment's content is shown.
        title.setTitle("");
        Fragment fragment = new CardNewsFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isSettingActi", true);
        fragment.setArguments(bundle);
        FragmentTransaction transatio = getSupportFragmentManager().beginTransaction();
        // replace swaps out any fragment already in setting_frame instead of stacking a second
        // one.
        transatio.replace(R.id.setting_frame, fragment);
        transatio.commit();
    }

    @Override
    protected void afterViewInit() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.aty_setting;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    public void onClick(View v) {

    }
}
