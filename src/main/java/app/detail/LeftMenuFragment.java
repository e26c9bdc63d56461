/*
 * Shows the menus of the start data as a list and turns a tap into a selection mark plus a
 * callback. initData fills menus once from AppData, initView hands that same list to
 * LeftMenuAdapter, and onItemClick reads from it by position, so the adapter and the click handler
 * always look at one shared list. The listener is optional and may be set at any time before a
 * tap.
 */
package app.detail;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.drabetro.cloud.adapters.LeftMenuAdapter;
import com.drabetro.cloud.base.AppData;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.entities.MenuEntity;
import com.drabetro.cloud.entities.SplashMenuEntity;
import com.drabetro.cloud.listener.MenuClickListener;
import com.drabetro.cnhubei.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The left menu of the sliding home: every menu of the start data. A tap marks the row and hands
 * the menu and its position to the MenuClickListener.
 */
public class LeftMenuFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    private MenuClickListener menuClickListener;
    private LeftMenuAdapter menuAdapter;
    /**
     * Filled once in initData, before the adapter exists; it stays empty when the start data or
     * its menu list is null.
     */
    private final List<MenuEntity> menus = new ArrayList<>();

    public void setMenuClickListener(MenuClickListener listener) {
        this.menuClickListener = listener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_left_menu;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        SplashMenuEntity splashMenuEntity = AppData.getInstance().getSplashMenuEntity(currentActivity);
        if (splashMenuEntity != null && splashMenuEntity.getMenu() != null) {
            menus.addAll(splashMenuEntity.getMenu());
        }
    }

    @Override
    protected void initView(View view) {
        ListView listView = (ListView) findView(R.id.left_menu_listview);
        menuAdapter = new LeftMenuAdapter(currentActivity, menus);
        listView.setAdapter(menuAdapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    protected void afterViewInit() {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The mark is set and the list redrawn before the listener runs, so the row shows as
        // selected even when no listener is set.
        menuAdapter.setSelectedPosition(position);
        menuAdapter.notifyDataSetChanged();
        if (menuClickListener != null) {
            menuClickListener.onMenuItemClick(menus.get(position), position);
        }
    }

    @Override
    public void onClick(View v) {
    }
}
