/*
 * Picks which official accounts a list screen shows from the "type" and "area_id" extras, and
 * hands them to an accounts list fragment placed in the container. initData reads type first
 * because both getListTitle and listArguments test it during initView. Subclasses override those
 * two methods to show other lists.
 */
package com.drabetro.cloud.activities;

import android.os.Bundle;
import android.view.View;

import app.platform.PlatformAccountFragment;

import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.cnhubei.R;
import com.cmstopcloud.librarys.utils.StringUtils;

/**
 * A list of official accounts: the editor's picks ("type" isChooice), the most influential
 * ("type" isInfluence) or those of one area ("area_id", titled by "tittle"), shown page by page by
 * the accounts list (PlatformAccountFragment): a row opens the account, its button subscribes to it.
 */
public class JCWPickListActivity extends BaseFragmentActivity {
    /**
     * Read once from the intent; it is null when the extra is absent, which matches neither known
     * value.
     */
    protected String type;

    @Override
    protected int getLayoutId() {
        return R.layout.poa_account_consult_list_activity;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        type = getIntent().getStringExtra("type");
    }

    @Override
    protected void initView() {
        TitleView titleView = findView(R.id.title_view);
        titleView.setTitle(getListTitle());
        PlatformAccountFragment fragment = new PlatformAccountFragment();
        fragment.setArguments(listArguments());
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }

    protected String getListTitle() {
        if ("isChooice".equals(type)) {
            return getString(R.string.editor_recommendation);
        }
        String title = getIntent().getStringExtra("tittle");
        // Every type except isChooice, isInfluence included, takes its title from "tittle". When
        // that extra is null or empty, the generic account title is used instead.
        return StringUtils.isEmpty(title) ? getString(R.string.platform_account) : title;
    }

    /**
     * Editor's picks are the recommended accounts ("1"), the most influential the others ("0").
     */
    protected Bundle listArguments() {
        Bundle args = new Bundle();
        args.putString("area_id", getIntent().getStringExtra("area_id"));
        // Any other type, null included, sends an empty string alongside the area id.
        args.putString("isrecommend", "isChooice".equals(type) ? "1" : ("isInfluence".equals(type) ? "0" : ""));
        return args;
    }

    @Override
    protected void afterViewInit() {
    }

    @Override
    public void onClick(View v) {
    }
}
