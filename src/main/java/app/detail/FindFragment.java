/*
 * Lists the start data's menus from the fourth one on as a grid and opens whichever one is tapped.
 * initData copies those menus into the menus list, and initView hands that same list to the grid
 * adapter. As a result, a grid position and a list index match in onItemClick.
 */
package app.detail;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.drabetro.cloud.activities.FindNewsContainersActivity;
import com.drabetro.cloud.adapters.GridMenuAdapter;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.AppData;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.entities.MenuEntity;
import com.drabetro.cloud.entities.SplashMenuEntity;
import com.drabetro.cnhubei.R;
import com.cmstopcloud.librarys.utils.AnimationUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The "find" tab shown when the start data names more than four menus: the menus after the first
 * three, as a grid. A news menu opens in FindNewsContainersActivity; app and link menus open
 * through ActivityUtils.
 */
public class FindFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    /** The home tabs take the first three menus; the rest are listed here. */
    private static final int TAB_MENU_COUNT = 3;
    private final List<MenuEntity> menus = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_find;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        SplashMenuEntity splashMenuEntity = AppData.getInstance().getSplashMenuEntity(currentActivity);
        if (splashMenuEntity != null && splashMenuEntity.getMenu() != null) {
            List<MenuEntity> all = splashMenuEntity.getMenu();
            // Starts after the tab menus: with six menus this copies indices 3, 4 and 5, and with
            // three or fewer the grid stays empty.
            for (int i = TAB_MENU_COUNT; i < all.size(); i++) {
                menus.add(all.get(i));
            }
        }
    }

    @Override
    protected void initView(View view) {
        GridView gridView = (GridView) findView(R.id.find_gridview);
        gridView.setAdapter(new GridMenuAdapter(currentActivity, menus));
        gridView.setOnItemClickListener(this);
    }

    @Override
    protected void afterViewInit() {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MenuEntity entity = menus.get(position);
        // App and link menus are opened by ActivityUtils directly. Every other type, including a
        // null one, falls through to the news container screen.
        if ("app".equals(entity.getType()) || "link".equals(entity.getType())) {
            ActivityUtils.startActivity(currentActivity, entity);
            return;
        }
        // Marks the entity with the find page's title as its source before it is put into the
        // intent under the key "MenuEntity".
        entity.setPageSource(getString(R.string.find));
        Intent intent = new Intent(currentActivity, FindNewsContainersActivity.class);
        intent.putExtra("MenuEntity", entity);
        startActivity(intent);
        AnimationUtil.setActivityAnimation(currentActivity, 0);
    }

    @Override
    public void onClick(View v) {
    }
}
