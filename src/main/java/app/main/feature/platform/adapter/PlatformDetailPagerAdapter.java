/*
 * Pages a fixed set of fragment objects: getItem returns the list's own instance at that position,
 * and a null list counts as no pages.
 */
package app.main.feature.platform.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * The category pages of an official account, one fragment each. The list stays the screen's own:
 * after adding pages to it the screen calls notifyDataSetChanged.
 */
public class PlatformDetailPagerAdapter extends FragmentPagerAdapter {
    private final List<? extends Fragment> fragments;

    public PlatformDetailPagerAdapter(FragmentManager fm, List<? extends Fragment> fragments) {
        // BEHAVIOR_SET_USER_VISIBLE_HINT keeps the older setUserVisibleHint calls on page changes
        // instead of lifecycle limits.
        super(fm, BEHAVIOR_SET_USER_VISIBLE_HINT);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }
}
