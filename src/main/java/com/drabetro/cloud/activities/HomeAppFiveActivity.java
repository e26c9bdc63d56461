/*
 * Home screen variant built on HomeBaseActivity with a white header, hidden left and right views,
 * a new-items indicator on the tab bar and a weekly rating prompt. afterViewInit first asks the
 * server how many important news items are unseen since a stored start date, lighting the tab
 * indicator when there are any, and then checks whether the rating dialog is due.
 * dispatchTouchEvent follows each gesture from its down point and hands the vertical distance to
 * the news container fragment so it can react to scrolling. updateRightView and
 * updateHeaderVisibility adjust the header and status bar to whether the selected menu has
 * children.
 */
package com.drabetro.cloud.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import app.detail.BaseNewsContainerFragment;
import app.detail.FiveNewsContainerFragment;
import app.detail.FiveNewsFragment;
import app.news.share.RateAppHelper;
import app.news.share.StatusBarHelper;

import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.base.SharePreferenceHelper;
import com.drabetro.cloud.entities.ImportantNewsEntity;
import com.drabetro.cloud.entities.MenuEntity;
import com.drabetro.cloud.views.TopSearchViewFive;
import com.drabetro.cnhubei.R;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsBackgroundSubscriber;
import com.cmstopcloud.librarys.utils.BgTool;

/**
 * 主Activity
 */
public class HomeAppFiveActivity extends HomeBaseActivity {
    private TopSearchViewFive searchView;
    private LinearLayout rootLayout;
    private LinearLayout headerLayout2;
    private String askParam;
    /**
     * Position of the last ACTION_DOWN; every ACTION_MOVE measures its offsets from here.
     */
    private float touchDownX;
    private float touchDownY;
    private int pageScrollState = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_home_five;
    }

    @Override
    protected Class getTargetClass() {
        return FiveImportNewsActivity.class;
    }

    @Override
    protected BaseFragment createMeFragment() {
        return new FiveNewsFragment();
    }

    @Override
    protected BaseNewsContainerFragment createListFragment() {
        return new FiveNewsContainerFragment();
    }

    private void initTabs() {
        headerLayout.setBackgroundColor(Color.WHITE);
        headerLayout2 = (LinearLayout) findViewById(R.id.header);
        StatusBarHelper.updateStatusBar(this, 0, true);
    }

    @Override
    public void onItemSelected(LinearLayout parent, int index, MenuEntity item) {
        super.onItemSelected(parent, index, item);
        // Choosing the tab whose menu id is -2 clears the new-items indicator that
        // checkImportantNewsUpdate turns on.
        if (item.getMenuid() == -2) {
            tabGroup.showNewIndicator(false);
        }
    }

    @Override
    protected void updateLeftLayout() {
        super.updateLeftLayout();
        leftView.setVisibility(View.GONE);
    }

    @Override
    protected void setShareIcon() {
        BgTool.setTextColorAndIcon(this, rightView, R.string.text_icon_five_share, Color.BLACK);
    }

    @Override
    protected void updateHeaderVisibility() {
        // A selected menu with children hides this header.
        if (selectedMenu.isHaschild()) {
            headerLayout.setVisibility(View.GONE);
        } else {
            headerLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void afterViewInit() {
        super.afterViewInit();
        checkImportantNewsUpdate();
        checkRateDialog();
    }

    private void checkRateDialog() {
        // updateDialogShown is inherited; when it is set, the rating prompt is not checked at all.
        if (updateDialogShown)
            return;
        long[] timeAndVersion = SharePreferenceHelper.getLastRateTimeAndVersionCode(this);
        // A stored value of 1024 in the second slot stops the prompt altogether.
        if (timeAndVersion[1] == 1024L)
            return;
        // ask again at most once a week
        if (System.currentTimeMillis() - timeAndVersion[0] >= 604800000L) {
            // 604800000 ms is 7 × 24 × 3600 × 1000, one week; a last prompt 3 days ago (259200000
            // ms) leaves the dialog unshown.
            RateAppHelper.showRateDialog(this);
        }
    }

    private void checkImportantNewsUpdate() {
        // Read before the request and written back unchanged on success; it is final so the
        // callback can use it.
        final long startDate = SharePreferenceHelper.getPushListStartDate(this);
        CTMediaCloudRequest
                .getInstance()
                .requestImportNewsUpdateCount(startDate,
                        ImportantNewsEntity.class,
                        new CmsBackgroundSubscriber<ImportantNewsEntity>(this) {
                            @Override
                            public void onSuccess(ImportantNewsEntity importantNewsEntity) {
                                SharePreferenceHelper.setPushListStartDate(HomeAppFiveActivity.this, startDate);
                                if (importantNewsEntity != null) {
                                    int count = importantNewsEntity.getNo_view_count();
                                    // Only a positive unseen count marks the push list unread and
                                    // shows the indicator; zero or a null reply changes nothing
                                    // but the stored date.
                                    if (count > 0) {
                                        SharePreferenceHelper.setPushListReaded(HomeAppFiveActivity.this, false);
                                        if (tabGroup != null) {
                                            tabGroup.showNewIndicator(true);
                                        }
                                    }
                                }
                            }

                            // Failures are ignored, leaving the indicator and stored date as they
                            // were.
                            @Override
                            public void onFailure(String error) {

                            }
                        });
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownX = event.getX();
                touchDownY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float offsetX = event.getX() - touchDownX;
                float offsetY = event.getY() - touchDownY;
                // True when the horizontal offset is larger, despite the name; offsets 30 and -10
                // count as horizontal, and the event goes straight to super without reaching the
                // fragment.
                boolean isScrollDown = Math.abs(offsetX) > Math.abs(offsetY);
                if (isScrollDown) {
                    return super.dispatchTouchEvent(event);
                }
                if (pageScrollState == 0 &&
                        currentFragment instanceof FiveNewsContainerFragment) {
                    FiveNewsContainerFragment newsFragment = (FiveNewsContainerFragment) currentFragment;
                    // The offset is the total since ACTION_DOWN, not since the previous move,
                    // truncated to int, so -42.7 becomes -42.
                    newsFragment.handleScroll((int) offsetY);
                }
                break;
        }
        // Down events, vertical moves and all other actions are still dispatched normally after
        // this handling.
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void updateRightView(int index) {
        leftView.setVisibility(View.GONE);
        rightView.setVisibility(View.GONE);
        // Both branches set the same gravity and hide the search view; they differ only in the
        // status bar call, which uses configureStatusBar when the container fragment shows a menu
        // with children.
        if (currentFragment instanceof FiveNewsContainerFragment) {
            headerLayout2.setGravity(Gravity.CENTER_HORIZONTAL);
            searchView.setVisibility(View.GONE);
            if (!selectedMenu.isHaschild()) {
                StatusBarHelper.updateStatusBar(this, 0, true);
            } else {
                StatusBarHelper.configureStatusBar(this, 0, false, false);
            }
        } else {
            headerLayout2.setGravity(Gravity.CENTER_HORIZONTAL);
            searchView.setVisibility(View.GONE);
            StatusBarHelper.updateStatusBar(this, 0, true);
        }
        rootLayout.setPadding(0, 0, 0, 0);
        super.updateRightView(index);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
    }

    @Override
    protected void initView() {
        super.initView();
        initTabs();
        searchView = (TopSearchViewFive) findView(R.id.search_view_five);
        leftView.setVisibility(View.GONE);
        rightView.setVisibility(View.GONE);
        backView.setTextColor(getResources().getColor(R.color.color_000000));
        rootLayout = (LinearLayout) findView(R.id.root_layout);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A missing "ask" extra becomes an empty string, so only the exact value "ask" triggers
        // the tab click.
        askParam = getIntent().getStringExtra("ask") != null ? getIntent().getStringExtra("ask") : "";
        if ("ask".equals(askParam)) {
            // Simulates a click on the fourth tab; getChildAt returns null when the group has
            // fewer than four children, and the call then throws NullPointerException.
            tabGroup.getChildAt(3).callOnClick();
        }
    }

    @Override
    protected BaseNewsContainerFragment getListFragment() {
        // The cast requires currentFragment to be a FiveNewsContainerFragment or null.
        return (FiveNewsContainerFragment) currentFragment;
    }

}
