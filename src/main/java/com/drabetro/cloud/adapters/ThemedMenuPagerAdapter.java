/*
 * Variant of MenuPagerAdapter2 that keeps all of its menu handling and page bookkeeping but swaps
 * the classes built by its three factory hooks. The overrides apply even to pages built in the
 * superclass constructor, because they read no subclass fields.
 */
package com.drabetro.cloud.adapters;

import androidx.fragment.app.FragmentManager;

import app.column.AltSpecialFragment;

import app.detail.AltIndividual2Fragment;
import app.detail.AltIndividualizationFragment;
import app.detail.AltLbsFragment;
import app.detail.FiveNewsListFragment;
import app.detail.LinkContentFragment;

import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.entities.MenuChildEntity;

import java.util.List;

public class ThemedMenuPagerAdapter extends MenuPagerAdapter2 {

    public ThemedMenuPagerAdapter(FragmentManager fragmentManager, List<MenuChildEntity> menuChildren, String sourcePrefix, LinkContentFragment.WebPageListener changeViewByLinkListener) {
        super(fragmentManager, menuChildren, sourcePrefix, changeViewByLinkListener);
    }

    @Override
    protected BaseFragment createSpecialFragment() {
        return new AltSpecialFragment();
    }

    @Override
    protected BaseFragment createIndividual2Fragment() {
        return new AltIndividual2Fragment();
    }

    @Override
    protected BaseFragment createFragmentByType(String type) {
        // Unknown types and the null default now give FiveNewsListFragment instead of
        // DefaultFragment.
        if ("lbs".equals(type)) {
            return new AltLbsFragment();
        } else if ("individualization".equals(type)) {
            return new AltIndividualizationFragment();
        } else {
            return new FiveNewsListFragment();
        }
    }
}
