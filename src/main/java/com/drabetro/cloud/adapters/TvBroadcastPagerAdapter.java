/*
 * Pages through TV schedule dates, one TvProgramListFragment per date. All fragments are built in
 * the constructor, each with a Bundle holding the channel entity, its date entity and the view
 * style. When pages come and go, fragments are shown and hidden through the saved FragmentManager
 * instead of being detached, so fragments created once remain in the manager.
 */
package com.drabetro.cloud.adapters;

import android.os.Bundle;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.detail.TvProgramListFragment;

import com.drabetro.cloud.entities.TvBroadcastDateEntity;
import com.drabetro.cloud.entities.TvBroadcastItemEntity;

import java.util.ArrayList;
import java.util.List;

public class TvBroadcastPagerAdapter extends FragmentPagerAdapterBase {
    /**
     * Kept so instantiateItem and destroyItem can start their own show and hide transactions.
     */
    private FragmentManager fragmentManager2;
    private List<TvProgramListFragment> fragments = new ArrayList<>();
    private TvBroadcastItemEntity itemEntity;
    private int style;

    public TvBroadcastPagerAdapter(FragmentManager fm, List<TvBroadcastDateEntity> list, TvBroadcastItemEntity entity) {
        this(fm, list, entity, 1);
    }

    public TvBroadcastPagerAdapter(FragmentManager fm, List<TvBroadcastDateEntity> list, TvBroadcastItemEntity entity, int viewStyle) {
        super(fm);
        this.fragmentManager2 = fm;
        this.itemEntity = entity;
        this.style = viewStyle;
        // itemEntity and style must be assigned before this call, because every fragment's
        // arguments copy them.
        addFragments(list);
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }

    private void addFragments(List<TvBroadcastDateEntity> list) {
        // A null list produces no pages rather than throwing.
        for (int i = 0; list != null && i < list.size(); i++) {
            Fragment tvProgramListFragment = new TvProgramListFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("itemEntity", itemEntity);
            bundle.putSerializable("dateEntity", list.get(i));
            bundle.putInt("style", style);
            tvProgramListFragment.setArguments(bundle);
            fragments.add((TvProgramListFragment) tvProgramListFragment);
        }
    }

    @Override
    public Fragment createItem( int position) {
        // Returns the fragment built in the constructor for this position, so no new fragment is
        // created here.
        return fragments.get(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment item = (Fragment) super.instantiateItem(container, position);
        androidx.fragment.app.FragmentTransaction ft = fragmentManager2.beginTransaction();
        ft.show(item);
        ft.commit();
        return item;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The superclass method is not called, so the fragment is only hidden and stays attached.
        // commit runs the hide asynchronously.
        Fragment item = createItem(position);
        androidx.fragment.app.FragmentTransaction ft = fragmentManager2.beginTransaction();
        ft.hide(item);
        ft.commit();
    }
}
