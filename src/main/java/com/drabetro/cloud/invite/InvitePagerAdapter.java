/*
 * Serves a fixed list of prebuilt fragments to the ViewPager in list order. Returning
 * POSITION_NONE makes ViewPager treat every item as changed whenever notifyDataSetChanged runs.
 */
package com.drabetro.cloud.invite;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.drabetro.cloud.adapters.FragmentPagerAdapterBase;
import com.drabetro.cloud.base.BaseFragment;

import java.util.ArrayList;

public class InvitePagerAdapter extends FragmentPagerAdapterBase {

    private ArrayList<BaseFragment> fragments;

    public InvitePagerAdapter(FragmentManager fm, ArrayList<BaseFragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }


    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public Fragment createItem(int position) {
        // Returns the stored instance, so position must be below the list size.
        return fragments.get(position);
    }
}
