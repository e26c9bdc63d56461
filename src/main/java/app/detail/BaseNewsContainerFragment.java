/*
 * Builds a channel pager from one menu. initData settles the menu and its channel list. initView
 * wraps that list in a MenuPagerAdapter2, ties the pager to the title bar and hides the bar when
 * there is a single channel. Back handling, tab and fragment lifecycle calls and web reloads are
 * all passed on to whichever page is current, and every page change is reported to
 * changeViewByLink.
 */
package app.detail;

import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.news.share.StatusBarHelper;

import com.drabetro.cloud.adapters.MenuPagerAdapter2;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.entities.MenuChildEntity;
import com.drabetro.cloud.entities.MenuEntity;
import com.drabetro.cnhubei.R;
import com.cmstopcloud.librarys.utils.BgTool;

import java.util.ArrayList;
import java.util.List;

/**
 * The news page of one menu: its channels (the menu's submenu, or the menu itself when it has
 * none) as pages of a pager under a bar of channel names. The add button opens the channel menu.
 * The menu comes from the "entity" argument or from bindData.
 */
public class BaseNewsContainerFragment extends BaseFragment implements ViewPager.OnPageChangeListener {
    protected MenuEntity menuEntity;
    /**
     * Set to menuEntity in initData and handed to the adapter, so subclasses can read the menu the
     * channels came from.
     */
    protected MenuEntity parentMenu;
    /**
     * Built once in initData. The adapter created in initView gets this list, so it must be ready
     * before the view is built.
     */
    protected List<MenuChildEntity> menuChildren = new ArrayList<>();
    /**
     * Read from "pageSource", else from "pageChangeSource". When both are missing, createAdapter
     * falls back to the parent menu's name, then to an empty string.
     */
    protected String sourcePrefix;
    protected int position;
    protected View topBarView;
    protected ChannelTitleBar titleBar;
    protected View addButton;
    protected ViewPager viewPager;
    protected MenuPagerAdapter2 pagerAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_newscontainer;
    }

    /**
     * Only counts if called before initData, and an "entity" argument that is a MenuEntity
     * replaces it.
     */
    @Override
    public void bindData(MenuEntity menuEntity) {
        this.menuEntity = menuEntity;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (args != null) {
            // A missing key reads as null, which fails instanceof, so a menu given through
            // bindData is kept.
            if (args.getSerializable("entity") instanceof MenuEntity) {
                menuEntity = (MenuEntity) args.getSerializable("entity");
            }
            position = args.getInt("position", 0);
            sourcePrefix = args.getString("pageSource", args.getString("pageChangeSource"));
        }
        parentMenu = menuEntity;
        menuChildren = createMenuChildren(menuEntity);
    }

    /**
     * A menu with children shows them; any other menu is shown as its own single channel.
     */
    protected List<MenuChildEntity> createMenuChildren(MenuEntity menu) {
        List<MenuChildEntity> children = new ArrayList<>();
        if (menu == null) {
            return children;
        }
        // The child flag alone is not enough: a menu marked as having children whose submenu is
        // null or empty still becomes one channel of its own.
        if (menu.isHaschild() && menu.getSubmenu() != null && !menu.getSubmenu().isEmpty()) {
            children.addAll(menu.getSubmenu());
        } else {
            MenuChildEntity child = new MenuChildEntity();
            child.setMenuid(menu.getMenuid());
            child.setName(menu.getName());
            // A menu without a type is shown as a "news" channel; e.g. menu 7 "Sport" with no type
            // and no submenu becomes the single channel 7 "Sport" of type "news".
            child.setType(menu.getType() == null ? "news" : menu.getType());
            child.setUrl(menu.getUrl());
            child.setAppid(menu.getAppid());
            child.setListid(menu.getListid());
            child.setShort_video(menu.getShort_video());
            children.add(child);
        }
        return children;
    }

    /**
     * The page source given to the adapter is sourcePrefix if set, else the parent menu's name,
     * else "" when there is no menu.
     */
    protected MenuPagerAdapter2 createAdapter() {
        return new MenuPagerAdapter2(getChildFragmentManager(), menuChildren,
                sourcePrefix == null ? (parentMenu == null ? "" : parentMenu.getName()) : sourcePrefix, changeViewByLink);
    }

    @Override
    protected void initView(View view) {
        if (findView(R.id.newscontainer_viewpager) == null && view instanceof ViewGroup) {
            // A subclass layout that brings only its own header gets the channel bar and the pager
            // of this layout below it.
            View.inflate(currentActivity, R.layout.fragment_newscontainer, (ViewGroup) view);
        }
        // These lookups come after the optional inflate above, so a subclass layout without the
        // bar still finds the views that the inflate added.
        LinearLayout topBar = (LinearLayout) findView(R.id.newscontainer_top_layout);
        titleBar = (ChannelTitleBar) topBar.findViewById(R.id.newscontainer_title_bar);
        addButton = (TextView) topBar.findViewById(R.id.newscontainer_add);
        viewPager = (ViewPager) findView(R.id.newscontainer_viewpager);
        topBarView = topBar;
        topBar.setOrientation(LinearLayout.HORIZONTAL);
        topBar.setGravity(Gravity.CENTER_VERTICAL);
        topBar.setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.DIMEN_44DP));
        // Zero width with weight 1 lets the title bar take whatever width the add button leaves in
        // the horizontal bar.
        if (titleBar.getLayoutParams() instanceof LinearLayout.LayoutParams) {
            titleBar.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        }
        topBarView.setBackgroundColor(ActivityUtils.getThemeColor(currentActivity));
        if (secondNavIsTop && topTitleHeight > 0) {
            // The channel bar stands in for the hidden home header, so it takes the header's height
            // and keeps clear of the status bar.
            ViewGroup.LayoutParams params = topBarView.getLayoutParams();
            params.height = topTitleHeight;
            topBarView.setLayoutParams(params);
            topBarView.setPadding(0, StatusBarHelper.getStatusBarHeight(currentActivity), 0, 0);
        }
        // Overridable. CardContentFragment recolours the add button again after this whole method
        // has run.
        setupTitleIcon();
        addButton.setOnClickListener(this);
        pagerAdapter = createAdapter();
        // The adapter is built only after initData filled menuChildren, and it gets the parent
        // menu before the pager receives it.
        pagerAdapter.setParentMenu(parentMenu);
        viewPager.setAdapter(pagerAdapter);
        // Keeps one page on each side of the current one alive.
        viewPager.setOffscreenPageLimit(1);
        viewPager.addOnPageChangeListener(this);
        // Bound after the adapter is set, so the pager it follows already has its pages.
        titleBar.setViewPager(viewPager);
        // One channel needs no channel bar.
        topBarView.setVisibility(pagerAdapter.getCount() > 1 ? View.VISIBLE : View.GONE);
    }

    protected void setupTitleIcon() {
        BgTool.setTextColorAndIcon(currentActivity, (TextView) addButton, R.string.text_icon_small_add, R.color.color_ffffff, true);
    }

    @Override
    protected void afterViewInit() {
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.newscontainer_add) {
            showChannelMenu();
        }
    }

    /**
     * Lists every channel; choosing one turns the pager to it.
     */
    private void showChannelMenu() {
        // With no pages there is nothing to list, so no menu opens.
        if (pagerAdapter == null || pagerAdapter.getCount() == 0) {
            return;
        }
        PopupMenu popupMenu = new PopupMenu(currentActivity, addButton);
        Menu menu = popupMenu.getMenu();
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            // Each item's id and order are its page index, so the click below turns the pager
            // straight to it; e.g. the third channel has id 2.
            menu.add(Menu.NONE, i, i, pagerAdapter.getPageTitle(i));
        }
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                viewPager.setCurrentItem(item.getItemId());
                return true;
            }
        });
        popupMenu.show();
    }

    /**
     * The page now shown, or null before the pager has one.
     */
    public BaseFragment getCurrentFragment() {
        if (pagerAdapter == null || viewPager == null || pagerAdapter.getCount() == 0) {
            return null;
        }
        return pagerAdapter.createItem(viewPager.getCurrentItem());
    }

    /**
     * The web page shown, when the current channel is a link.
     */
    public LinkContentFragment getLinkContentFragment() {
        Fragment fragment = getCurrentFragment();
        return fragment instanceof LinkContentFragment ? (LinkContentFragment) fragment : null;
    }

    /**
     * Same result as getLinkContentFragment, under another name.
     */
    public LinkContentFragment getWebFragment() {
        return getLinkContentFragment();
    }

    /**
     * Another alias of getLinkContentFragment.
     */
    public LinkContentFragment getLinkFragment() {
        return getLinkContentFragment();
    }

    @Override
    public boolean isNeedBack() {
        // With no current page there is no back step to take here.
        BaseFragment fragment = getCurrentFragment();
        return fragment != null && fragment.isNeedBack();
    }

    @Override
    public void goBack() {
        BaseFragment fragment = getCurrentFragment();
        if (fragment != null) {
            fragment.goBack();
        }
    }

    /**
     * Like the calls below, this passes on only to the current page. The pages beside it are not
     * told, and nothing happens when there is no page.
     */
    @Override
    public void onTabPauseFragment() {
        BaseFragment fragment = getCurrentFragment();
        if (fragment != null) {
            fragment.onTabPauseFragment();
        }
    }

    @Override
    public void onTabResumeFragment() {
        BaseFragment fragment = getCurrentFragment();
        if (fragment != null) {
            fragment.onTabResumeFragment();
        }
    }

    @Override
    public void onFragmentPause() {
        BaseFragment fragment = getCurrentFragment();
        if (fragment != null) {
            fragment.onFragmentPause();
        }
    }

    @Override
    public void onFragmentResume() {
        BaseFragment fragment = getCurrentFragment();
        if (fragment != null) {
            fragment.onFragmentResume();
        }
    }

    @Override
    public void reloadWebView() {
        BaseFragment fragment = getCurrentFragment();
        if (fragment != null) {
            fragment.reloadWebView();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        if (changeViewByLink != null) {
            changeViewByLink.onWebPageReady();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
