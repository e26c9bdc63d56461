/*
 * Hosts one content fragment, chosen from the MenuEntity passed in the intent, inside
 * setting_frame. initView picks the fragment by menu type ("stream", "app", "lbs" or "link") and,
 * for "app", by appid. Some choices depend on whether TemplateManager reports template 5. Any
 * other type, or an app id that is not listed, attaches no fragment. Each branch sets the
 * fragment's argument bundle and may hide the title bar. For "link" menus a right title button is
 * shown that asks the fragment to share its content.
 */
package com.drabetro.cloud.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import app.ask.department.AskPoliticsFragment;
import app.column.AltSpecialFragment;
import app.column.ColumnFragment;
import app.detail.LbsFragment;
import app.detail.LinkContentFragment;
import app.detail.TvBroadcastFragment;
import base.app.core.log.LogUtils;
import app.module.AppModuleFragment;
import app.platform.PlatformAccountFragment;

import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.consult.fragment.ConsultFragment;
import com.drabetro.cloud.consult.fragment.ConsultListFragment;
import com.drabetro.cloud.entities.MenuChildEntity;
import com.drabetro.cloud.entities.MenuEntity;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.cnhubei.R;

public class ServerActivity extends BaseFragmentActivity {

    /**
     * Read from the "MenuEntity" extra in initData. initView dereferences it, so the extra must be
     * present and initData must run first.
     */
    private MenuEntity menuEntity;
    private String pageSource;

    /**
     * Stays null when no branch matches. Both the attach step and onClick check for that.
     */
    private BaseFragment contentFragment = null;

    private TextView rightButton;

    @Override
    protected void initData(Bundle savedInstanceState) {
        menuEntity = (MenuEntity) getIntent().getSerializableExtra("MenuEntity");
    }

    @Override
    protected void initView() {
        TitleView title= (TitleView) findView(R.id.title_view);
        title.setTitle(menuEntity.getName());
        title.applyShareIcon();
        rightButton = (TextView)findView(R.id.title_right);
        // Default arguments with isSettingActi true. Branches that create a new Bundle drop this
        // flag, while stream, link, 10018 and 308 keep it.
        Bundle bundle = new Bundle();
        bundle.putBoolean("isSettingActi", true);
        if (menuEntity.getType().equals("stream")) {
            contentFragment = new TvBroadcastFragment();
        } else if(menuEntity.getType().equals("app")) {
            // App id 210 receives the whole menu entity and hides this screen's title.
            if(menuEntity.getAppid() == 210){
                contentFragment = new AppModuleFragment();
                bundle = new Bundle();
                bundle.putSerializable("menuEntity",menuEntity);
                title.setVisibility(View.GONE);
            }else if(menuEntity.getAppid() == 10002){
                // Template 5 selects ConsultFragment, and any other template selects
                // ConsultListFragment.
                contentFragment = TemplateManager.getTemplates(this) == 5 ? new ConsultFragment() : new ConsultListFragment();
                bundle = new Bundle();
                bundle.putString("title", menuEntity.getName());
                title.setVisibility(View.GONE);
            }else if(menuEntity.getAppid() == 10018){
                // Template 5 selects AltSpecialFragment, and any other template selects
                // ColumnFragment. Both receive the default bundle.
                contentFragment = TemplateManager.getTemplates(this) == 5 ? new AltSpecialFragment() : new ColumnFragment();
                title.setVisibility(View.GONE);
            }else if(menuEntity.getAppid() == 10015){
                contentFragment = TemplateManager.getTemplates(this) == 5 ? new AskPoliticsFragment() : new AskPoliticsFragment();
                bundle = new Bundle();
                bundle.putString("title",menuEntity.getName());
            }else if (menuEntity.getAppid() == 308) {
                contentFragment = new PlatformAccountFragment();
                MenuChildEntity childEntity = new MenuChildEntity();
                childEntity.setAppid(308);
                childEntity.setMenuid(menuEntity.getMenuid());
                childEntity.setTitle(getString(R.string.platform_account));
            }
        }else if (menuEntity.getType().equals("lbs")){
            bundle = new Bundle();
            bundle.putSerializable("entity",menuEntity);
            contentFragment = new LbsFragment();
        } else if (menuEntity.getType().equals("link")) {
            // The right button is shown, and given this listener, only in the link branch, where
            // contentFragment is a LinkContentFragment.
            rightButton.setVisibility(View.VISIBLE);
            rightButton.setOnClickListener(this);
            bundle.putString("url", menuEntity.getUrl());
            contentFragment = new LinkContentFragment();
            int appId = menuEntity.getAppid();
            String type = menuEntity.getType();
            LogUtils.log("id  ",appId+"");
            LogUtils.log("type  ",""+type);
        }
        // The fragment gets a pageSource argument made of the pageSource field, a slash and the
        // menu title. replace puts it into setting_frame in place of any fragment already there.
        if(contentFragment != null) {
            bundle.putString("pageSource", pageSource + "/" + menuEntity.getTitle());
            contentFragment.setArguments(bundle);
            FragmentTransaction transatio = getSupportFragmentManager().beginTransaction();
            transatio.replace(R.id.setting_frame, contentFragment);
            transatio.commit();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.title_right:
                // Relies on the link branch being the only one that wires this button, since it
                // casts to LinkContentFragment.
                if(contentFragment != null){
                    ((LinkContentFragment)contentFragment).shareContent();
                }
                break;
        }
    }

    @Override
    protected void afterViewInit() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.aty_setting;
    }
}
