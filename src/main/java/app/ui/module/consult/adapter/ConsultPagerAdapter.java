/*
 * Holds the fragments for a pager and returns them by index. The behaviour flag makes the pager
 * report visibility through setUserVisibleHint instead of lifecycle states.
 */
package app.ui.module.consult.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of a tabbed screen, one fragment each, in the order of the list given. Pages learn that
 * they are shown through setUserVisibleHint, which the lazy-loading fragments wait for.
 */
public class ConsultPagerAdapter extends FragmentPagerAdapter {

    /**
     * The adapter keeps its own copy, so later changes to the caller's list do not reach the
     * pager.
     */
    private final List<Fragment> fragments = new ArrayList<>();

    public ConsultPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager, BEHAVIOR_SET_USER_VISIBLE_HINT);
    }

    public void setFragments(List<? extends Fragment> fragments) {
        this.fragments.clear();
        // A null list leaves the pager with no pages.
        if (fragments != null) {
            this.fragments.addAll(fragments);
        }
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
