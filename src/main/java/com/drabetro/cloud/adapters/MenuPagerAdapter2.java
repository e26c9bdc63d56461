/*
 * Builds one fragment per menu child that has a type and pages them in a FragmentManager-backed
 * pager. The fragment class and its arguments are chosen from the child's type, its short-video
 * flag and, for app children, its app id. The fragments list runs parallel to the typed children
 * only, so a child without a type holds a menu slot but no page, and position lookups skip it.
 * Changes are staged in pendingFragments and swapped in by applyPendingFragments, which notifies
 * the pager; because getItemPosition reports every page as gone, the pager then rebuilds its
 * pages. Subclasses change fragment classes through the protected factory methods.
 */
package com.drabetro.cloud.adapters;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import app.ask.department.AskPoliticsFragment;
import app.detail.ChannelFragment;
import app.detail.DefaultFragment;
import app.detail.EntityListFragment;
import app.detail.Individual2Fragment;
import app.detail.IndividualizationFragment;
import app.detail.LbsFragment;
import app.detail.LinkContentFragment;
import app.detail.MediaFragment;
import app.detail.ReadmeNewsFragment;
import app.detail.ShortVideoFragment;
import app.detail.TvBroadcastFragment;
import app.module.AppModuleFragment;
import app.platform.PublicPlatformFragment;
import app.ui.module.poa.fragment.POAHomeFragment;
import app.column.ColumnFragment;

import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.broken.fragment.BrokeFragment;
import com.drabetro.cloud.entities.MenuChildEntity;
import com.drabetro.cloud.entities.MenuEntity;
import com.drabetro.cloud.wechatandweibo.fragment.TwoWeiFragment;
import com.cmstopcloud.librarys.utils.StringUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class MenuPagerAdapter2 extends FragmentPagerAdapterBase {

    protected LinkContentFragment.WebPageListener changeViewByLinkListener;
    /**
     * Pages in pager order, one per non-null child with a non-empty type.
     */
    protected List<BaseFragment> fragments = new ArrayList<>();
    /**
     * Staging copy that the add, remove and replace methods edit before applyPendingFragments
     * swaps it in; it is empty between changes.
     */
    protected List<BaseFragment> pendingFragments = new ArrayList<>();
    protected List<MenuChildEntity> menuChildren;
    /**
     * Joined before each child's name to build its pageSource argument; may be empty.
     */
    protected String sourcePrefix;
    /**
     * Read only while fragments are created, to set the isInSecondMenu and hideNav flags.
     */
    private MenuEntity parentMenu;

    public MenuPagerAdapter2(FragmentManager fragmentManager, List<MenuChildEntity> menuChildren, String sourcePrefix,
                             LinkContentFragment.WebPageListener webPageListener) {
        super(fragmentManager);
        // A null list becomes an empty one. Any other list is kept as the same reference, so later
        // removals and additions through this adapter change the caller's list too.
        this.menuChildren = menuChildren == null ? new ArrayList<MenuChildEntity>() : menuChildren;
        this.changeViewByLinkListener = webPageListener;
        this.sourcePrefix = sourcePrefix;
        // Pages built here are created before setParentMenu can be called, so their second-menu
        // flags are false; setMenuChildren builds them again with the current parent menu.
        initFragments();
    }

    private void initFragments() {
        fragments.clear();
        for (MenuChildEntity childEntity : menuChildren) {
            if (childEntity == null) {
                continue;
            }
            if (StringUtils.isEmpty(childEntity.getType())) {
                continue;
            }
            BaseFragment fragment = createFragment(childEntity);
            fragments.add(fragment);
        }
    }

    public void setParentMenu(MenuEntity menu) {
        parentMenu = menu;
    }

    protected BaseFragment createFragment(MenuChildEntity childEntity) {
        if (childEntity == null) {
            return null;
        }
        BaseFragment fragment = null;
        Bundle args = new Bundle();
        // Callers pass only children with a non-empty type, since getType is dereferenced in each
        // test. The tests run in order, so the short-video flag is checked only after all the
        // named types above it fail; an app child with short_video 1 gets a ShortVideoFragment,
        // not its app fragment.
        if (childEntity.getType().equals("media")) {
            args.putInt("menu_id", childEntity.getMenuid());
            fragment = new MediaFragment();
        } else if (childEntity.getType().equals("link")) {
            args.putString("url", childEntity.getUrl());
            // True only when the parent menu says it has children and its submenu list is
            // non-empty.
            args.putBoolean("isInSecondMenu", (parentMenu != null && parentMenu.isHaschild() && parentMenu.getSubmenu() != null
                    && parentMenu.getSubmenu().size() > 0));
            fragment = new LinkContentFragment();
        } else if (childEntity.getType().equals("stream")) {
            args.putSerializable("entity", childEntity);
            args.putBoolean("isInSecondMenu", (parentMenu != null && parentMenu.isHaschild() && parentMenu.getSubmenu() != null
                    && parentMenu.getSubmenu().size() > 0));
            fragment = new TvBroadcastFragment();
        } else if (childEntity.getType().equals("lbs")) {
            args.putSerializable("entity", childEntity);
            // lbs and individualization go through createFragmentByType so that a subclass can
            // swap the class.
            fragment = createFragmentByType(childEntity.getType());
        } else if (childEntity.getType().equals("individualization")) {
            args.putSerializable("entity", childEntity);
            fragment = createFragmentByType(childEntity.getType());
        } else if (childEntity.getType().equals("individual2")) {
            args.putSerializable("entity", childEntity);
            fragment = createIndividual2Fragment();
        } else if (childEntity.getType().equals("readme")) {
            args.putSerializable("entity", childEntity);
            fragment = new ReadmeNewsFragment();
        } else if (childEntity.getType().equals("twowei")) {
            // twowei pages get no entity argument, only the pageSource added below.
            fragment = new TwoWeiFragment();
        } else if (childEntity.getShort_video() == 1) {
            args.putSerializable("entity", childEntity);
            fragment = new ShortVideoFragment();
        } else if (childEntity.getType().equals("app")) {
            // the fragment is chosen by the app id
            switch (childEntity.getAppid()) {
                // Ids 209 and 213 share TvBroadcastFragment, and 10002 and 10015 share
                // AskPoliticsFragment; 50000 also uses AskPoliticsFragment but without the title
                // and second-menu flag.
                case 209:
                case 213:
                    args.putSerializable("entity", childEntity);
                    args.putBoolean("isInSecondMenu", (parentMenu != null && parentMenu.isHaschild() && parentMenu.getSubmenu() != null
                            && parentMenu.getSubmenu().size() > 0));
                    fragment = new TvBroadcastFragment();
                    break;
                case 210:
                    args.putSerializable("entity", childEntity);
                    args.putBoolean("isInSecondMenu", (parentMenu != null && parentMenu.isHaschild() && parentMenu.getSubmenu() != null
                            && parentMenu.getSubmenu().size() > 0));
                    fragment = new AppModuleFragment();
                    break;
                case 212:
                    args.putSerializable("entity", childEntity);
                    fragment = new EntityListFragment();
                    break;
                case 308:
                    args.putSerializable("entity", childEntity);
                    fragment = new PublicPlatformFragment();
                    break;
                case 400:
                    args.putSerializable("entity", childEntity);
                    fragment = new ChannelFragment();
                    break;
                case 700:
                    fragment = new POAHomeFragment();
                    break;
                case 10002:
                case 10015:
                    args.putString("title", childEntity.getName());
                    args.putBoolean("isInSecondMenu", (parentMenu != null && parentMenu.isHaschild() && parentMenu.getSubmenu() != null
                            && parentMenu.getSubmenu().size() > 0));
                    args.putSerializable("entity", childEntity);
                    fragment = new AskPoliticsFragment();
                    break;
                case 10018:
                    // This case passes no entity: hideBack is always true, and hideNav comes from
                    // the same second-menu test used by the other cases.
                    args.putBoolean("hideBack", true);
                    args.putBoolean("hideNav", parentMenu != null && parentMenu.isHaschild() && parentMenu.getSubmenu() != null
                            && parentMenu.getSubmenu().size() > 0);
                    fragment = createSpecialFragment();
                    break;
                case 50000:
                    args.putSerializable("entity", childEntity);
                    fragment = new AskPoliticsFragment();
                    break;
                case 10003:
                    fragment = new BrokeFragment();
                    break;
                default:
                    // Unlisted app ids, like unknown types below, fall back to the type-less
                    // default fragment with the entity attached.
                    args.putSerializable("entity", childEntity);
                    fragment = createFragmentByType(null);
                    break;
            }
        } else {
            args.putSerializable("entity", childEntity);
            fragment = createFragmentByType(null);
        }

        if (fragment != null) {
            // Example: prefix home and name News give home/News, while an empty prefix gives just
            // News.
            args.putString("pageSource", StringUtils.isEmpty(sourcePrefix) ? childEntity.getName() :
                    sourcePrefix + "/" + childEntity.getName());
            fragment.setArguments(args);
            // Every fragment gets the web page listener given to the constructor.
            fragment.setChangeViewByLink(changeViewByLinkListener);
        }

        return fragment;
    }

    public void applyPendingFragments() {
        // Callers must have filled pendingFragments with the full new page list first, because an
        // empty staging list empties the pager.
        if (fragments != null) {
            fragments = new ArrayList<>(pendingFragments);
            pendingFragments.clear();
            notifyDataSetChanged();
        }
    }

    public List<MenuChildEntity> getMenuChildList() {
        // Returns a LinkedList copy, so callers can change it without touching the adapter.
        return new LinkedList<>(menuChildren);
    }

    protected BaseFragment createIndividual2Fragment() {
        return new Individual2Fragment();
    }

    public ArrayList<MenuChildEntity> getMenuChildArrayList() {
        // The cast holds for lists built by setMenuChildren or by the constructor's null case; a
        // caller-supplied list of another kind throws ClassCastException.
        return (ArrayList<MenuChildEntity>) menuChildren;
    }

    protected BaseFragment createSpecialFragment() {
        return new ColumnFragment();
    }

    protected BaseFragment createFragmentByType(String type) {
        // Only lbs and individualization get their own class; null and any other value give
        // DefaultFragment.
        if ("lbs".equals(type)) {
            return new LbsFragment();
        } else if ("individualization".equals(type)) {
            return new IndividualizationFragment();
        } else {
            return new DefaultFragment();
        }
    }

    @Override
    public BaseFragment createItem(int index) {
        // The pager asks for pages by fragment position, which skips untyped children.
        return fragments.get(index);
    }

    public boolean isLinkItem(int index) {
        // index is a menuChildren index, and an out-of-range or null entry gives false.
        return menuChildren != null && menuChildren.size() > index && menuChildren.get(index) != null
                && "link".equals(menuChildren.get(index).getType());
    }

    public void reloadWebViewAt(int position) {
        // position is used both as a menuChildren index and as a fragments index; the two agree
        // while no earlier child lacks a type.
        if (menuChildren.size() > position && menuChildren.get(position).getType().equals("link") && fragments.get(position) != null) {
            fragments.get(position).reloadWebView();
        }
    }

    public void removeMenuChild(MenuChildEntity menuChild) {
        // Staging starts from the current pages unless a change is already staged.
        if (pendingFragments.isEmpty()) {
            pendingFragments = new ArrayList<>(fragments);
        }
        if (menuChildren != null) {
            int fragmentIndex = 0;
            for (int i = 0; i < menuChildren.size(); i++) {
                // Matches are compared by menu id. Children with no type have no fragment, so the
                // fragment index counts only children that have one.
                boolean hasFragment = hasFragment(menuChildren.get(i));
                // Example: children A (typed), B (untyped) and C (typed, id 5). Removing id 5
                // reaches C with fragmentIndex 1, so pendingFragments loses its second page. Every
                // child with that id is removed, and i-- revisits the slot the next child shifts
                // into. menuChild must be non-null.
                if (menuChild.getMenuid() == menuChildren.get(i).getMenuid()) {
                    menuChildren.remove(i);
                    if (hasFragment) {
                        pendingFragments.remove(fragmentIndex);
                    }
                    i--;
                } else if (hasFragment) {
                    fragmentIndex++;
                }
            }
            // Runs even when nothing matched, which still rebuilds the pages.
            applyPendingFragments();
        }
    }

    @Override
    public String getItemName(int position) {
        if (this.menuChildren == null || this.menuChildren.isEmpty()) {
            // With no children the name is just the position, for example 3.
            return position + "";
        } else {
            MenuChildEntity menuChild = getChildAtFragmentPosition(position);
            // The leading empty string makes the rest text concatenation: menu id 12, content id
            // 3, site id 7 and name News give 1237News.
            return menuChild.getMenuid() + "" + menuChild.getContentId() + menuChild.getSiteid() + menuChild.getName();
        }
    }

    private MenuChildEntity getChildAtFragmentPosition(int position) {
        // Counts only typed children. Example: with A typed, B untyped and C typed, position 1
        // returns C.
        int index = 0;
        for (MenuChildEntity child : menuChildren) {
            if (hasFragment(child)) {
                if (index == position) {
                    return child;
                }
                index++;
            }
        }
        // When there are fewer typed children than the position, this falls back to the raw list
        // index, which throws if that is out of range too.
        return menuChildren.get(position);
    }

    /**
     * Children with no type get no fragment.
     */
    private static boolean hasFragment(MenuChildEntity child) {
        return child != null && !StringUtils.isEmpty(child.getType());
    }

    @Override
    public int getCount() {
        // Counts pages, not menu children.
        return fragments.size();
    }

    public void setMenuChildren(List<MenuChildEntity> menuChildren) {
        // Unlike the constructor, this copies the list, and any staged change is thrown away
        // before the new pages are built.
        this.menuChildren = menuChildren == null ? new ArrayList<MenuChildEntity>() : new ArrayList<>(menuChildren);
        pendingFragments.clear();
        for (MenuChildEntity childEntity : this.menuChildren) {
            if (childEntity == null) {
                continue;
            }
            if (StringUtils.isEmpty(childEntity.getType())) {
                continue;
            }
            BaseFragment fragment = createFragment(childEntity);
            // Only non-null fragments are staged.
            if (fragment != null) {
                pendingFragments.add(fragment);
            }
        }
        applyPendingFragments();
    }

    public void addMenuChild(MenuChildEntity childEntity) {
        // A null or untyped child is ignored completely and is not added to menuChildren either; a
        // typed one is appended as the last page.
        if (hasFragment(childEntity)) {
            if (pendingFragments.isEmpty()) {
                pendingFragments = new ArrayList<>(fragments);
            }
            pendingFragments.add(createFragment(childEntity));
            menuChildren.add(childEntity);
            applyPendingFragments();
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        try {
            // Any failure, such as a position past both lists, falls back to the first child's
            // name; with no children that fallback throws too.
            return getChildAtFragmentPosition(position).getName();
        } catch (Exception e) {
            return menuChildren.get(0).getName();
        }
    }

    @Override
    public int getItemPosition(Object object) {
        // -2 is PagerAdapter.POSITION_NONE, so after notifyDataSetChanged the pager drops every
        // page and calls createItem again, which keeps it in step with a replaced fragments list.
        return -2;
    }
}
