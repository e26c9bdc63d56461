/*
 * Supplies ViewPager pages as fragments that are added once and after that only shown or hidden,
 * never removed. All adds, shows and hides made between startUpdate and finishUpdate go into one
 * shared transaction, which finishUpdate commits at once. setPrimaryItem keeps only the current
 * page's fragment menu-visible and user-visible. Subclasses supply createItem and may override
 * getItemName to change the tags.
 */
package com.drabetro.cloud.adapters;

import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.PagerAdapter;

/**
 * Pager adapter that adds, shows and hides fragments in one transaction per update.
 * Fragments are found again by a tag made from the container id and the item name.
 */
public abstract class FragmentPagerAdapterBase extends PagerAdapter {
    private final FragmentManager fragmentManager;
    /**
     * Pending transaction, opened when first needed by instantiateItem or destroyItem, then
     * committed and cleared in finishUpdate.
     */
    private FragmentTransaction currentTransaction = null;

    private Fragment currentFragment = null;

    public FragmentPagerAdapterBase(FragmentManager fm) {
        fragmentManager = fm;
    }

    public abstract Fragment createItem(int position);

    @Override
    public void startUpdate(ViewGroup container) {
        // Both the fragment tags and the add call depend on the container id, so a container
        // without one is refused.
        if (container.getId() == View.NO_ID) {
            throw new IllegalStateException("ViewPager with adapter " + this
                    + " requires a view id");
        }
    }

    /**
     * The default item name is the position, so page 3 in container 42 gets the tag
     * android:switcher:42:3.
     */
    public String getItemName(int position) {
        return position + "";
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (currentTransaction == null) {
            currentTransaction = fragmentManager.beginTransaction();
        }
        String itemName = getItemName(position);
        String name = makeTag(container.getId(), itemName);
        Fragment fragment = fragmentManager.findFragmentByTag(name);
        // A fragment that already has this tag was hidden by destroyItem, so it is shown again
        // rather than created.
        if (fragment != null) {
            currentTransaction.show(fragment);
        } else {
            fragment = createItem(position);
            currentTransaction.add(container.getId(),
                    fragment, makeTag(container.getId(), itemName));
        }
        // A newly placed page starts out hidden from the user and from the menu until
        // setPrimaryItem picks it.
        if (fragment != currentFragment) {
            fragment.setMenuVisibility(false);
            fragment.setUserVisibleHint(false);
        }

        return fragment;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        if (fragment != currentFragment) {
            if (currentFragment != null) {
                currentFragment.setMenuVisibility(false);
                currentFragment.setUserVisibleHint(false);
            }
            if (fragment != null) {
                fragment.setMenuVisibility(true);
                fragment.setUserVisibleHint(true);
            }
            currentFragment = fragment;
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (currentTransaction == null) {
            currentTransaction = fragmentManager.beginTransaction();
        }
        // Hides rather than removes, so the fragment keeps its view and is found again by its tag.
        currentTransaction.hide((Fragment) object);
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (currentTransaction != null) {
            // The commit runs at once so fragment views exist before isViewFromObject is called,
            // and allowing state loss avoids an exception when this runs after the state has been
            // saved.
            currentTransaction.commitNowAllowingStateLoss();
            currentTransaction = null;
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).getView() == view;
    }

    @Override
    public Parcelable saveState() {
        // No state is saved, so restoreState has nothing to restore.
        return null;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    private static String makeTag(int viewId, String id) {
        return "android:switcher:" + viewId + ":" + id;
    }
}
