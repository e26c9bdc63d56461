/*
 * Lists the template's tool menus and two fixed rows, and opens the screen for the tapped one.
 * initData builds the rows in order: kit tools from TemplateManager, then the weather row, then
 * the personal row. onItemClick reads that same list by position. Only the personal row is handled
 * here; every other id goes to ActivityUtils.startActivityForMenu.
 */
package app.detail;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.drabetro.cloud.activities.SettingActivity;
import com.drabetro.cloud.adapters.RightMenuAdapter;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.AppConfig;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.entities.MenuEntity;
import com.drabetro.cnhubei.R;
import com.cmstopcloud.librarys.utils.AnimationUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The right menu of the sliding home: the tools of the template (search, scan, ...), the weather
 * and the personal centre. A tap opens the tool's screen.
 */
public class RightMenuFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    /** Menu id of the personal centre row, below the tools. */
    private static final int MENU_ID_PERSONAL = -2;
    private final List<MenuEntity> menus = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_right_menu;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        menus.addAll(TemplateManager.getKitConfiguration(currentActivity));
        // The weather and personal rows are appended after the tools, so they are always the last
        // two rows.
        menus.add(new MenuEntity(AppConfig.WEATHER_MENUID, getString(R.string.weather), ""));
        menus.add(new MenuEntity(MENU_ID_PERSONAL, getString(R.string.me), ""));
    }

    @Override
    protected void initView(View view) {
        ListView listView = (ListView) findView(R.id.right_menu_listview);
        RightMenuAdapter adapter = new RightMenuAdapter();
        // The adapter is not kept, because the rows never change after initData.
        adapter.setItems(currentActivity, menus);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    protected void afterViewInit() {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MenuEntity entity = menus.get(position);
        // The personal row opens SettingActivity directly; the weather row, like the tools, goes
        // through its menu id.
        if (entity.getMenuid() == MENU_ID_PERSONAL) {
            startActivity(new Intent(currentActivity, SettingActivity.class));
            AnimationUtil.setActivityAnimation(currentActivity, 0);
        } else {
            ActivityUtils.startActivityForMenu(currentActivity, entity.getMenuid());
        }
    }

    @Override
    public void onClick(View v) {
    }
}
