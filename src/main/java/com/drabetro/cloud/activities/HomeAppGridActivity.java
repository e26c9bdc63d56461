/*
 * Grid-style home screen showing a slide carousel above a grid of menu entries, with header
 * buttons opening important news and settings. initData marks the home as active, runs the shared
 * activity setup, the notification launch and the update dialog, and builds menuList from the
 * splash menus, then the kit entries, then a weather entry; initView hands that list to the grid
 * adapter, so this order must hold. afterViewInit shows the app logo and calls loadHomeData, whose
 * reply fills or hides the carousel and whose failure offers a retry. Grid clicks split by
 * position between the kit and weather tail and ordinary menus, and slide taps open a news detail
 * built from the slide list.
 */
package com.drabetro.cloud.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.news.share.ActivityHelper;
import app.news.share.AppState;
import app.news.share.NewsCacheManager;
import app.news.base.stats.EventTracker;

import com.drabetro.cloud.adapters.GridMenuAdapter;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.AppData;
import com.drabetro.cloud.base.AppImageUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.entities.EBAudioVoiceActionEntity;
import com.drabetro.cloud.entities.MenuEntity;
import com.drabetro.cloud.entities.MenuListEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsItemEntity;
import com.drabetro.cloud.entities.SlideNewsEntity;
import com.drabetro.cloud.entities.SplashMenuEntity;
import com.drabetro.cloud.listener.IndexListener;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.views.SlideNewsView;
import com.drabetro.cnhubei.R;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.ImageLoaderUtil;
import com.cmstopcloud.librarys.utils.LocationUtils;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.drabetro.ctmediacloud.util.XmlUtils;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zt.player.IjkVideoPlayerManager;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * App首页
 */
public class HomeAppGridActivity extends BaseActivity implements IndexListener, AdapterView.OnItemClickListener {
    private TextView leftHeaderText;
    private TextView rightHeaderText;
    private TextView titleText;
    private ImageView logoImage;
    private RelativeLayout topHeader;
    private RelativeLayout slideContainer;
    /**
     * Set only from a reply with a non-empty slide list; while it is null, slide taps in
     * onIndexChanged do nothing.
     */
    private SlideNewsEntity slideNewsEntity;
    private SlideNewsView slideNewsView;
    private GridMenuAdapter gridAdapter;
    private List<MenuEntity> menuList;
    private GridView gridView;
    private Context context;

    /**
     * Number of kit entries appended after the splash menus; onItemClick uses it to find the tail
     * of menuList.
     */
    private int kitMenuCount;
    private LoadingView loadingView;
    /**
     * True while loadHomeData's request is in flight, so the failed view's retry cannot start a
     * second request.
     */
    private boolean isLoading = false;
    /**
     * Time of the last back press that showed the exit toast; 0 until the first press.
     */
    private long lastBackPressTime = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_homegrid;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        // Reset to false in onDestroy.
        AppState.homeActive = true;
        context = this;
        //初始化Activity
        ActivityUtils.initActivity(this);
        //通知跳转
        ActivityUtils.startActivityFromNotification(this, getIntent());

        ActivityUtils.createUpdateDialog(this);

        // Entry order matters: onItemClick treats the last kitMenuCount + 1 positions as kit and
        // weather entries.
        menuList = new ArrayList<>();
        //菜单添加
        SplashMenuEntity splashMenuEntity = AppData.getInstance().getSplashMenuEntity(context);
        if (splashMenuEntity != null && splashMenuEntity.getMenu() != null) {
            menuList.addAll(splashMenuEntity.getMenu());
        }

        //组件插入菜单中
        List<MenuEntity> kitList = TemplateManager.getKitConfiguration(this);
        // getKitConfiguration must return a list, even an empty one, since its size is taken
        // directly.
        kitMenuCount = kitList.size();
        menuList.addAll(kitList);

        //加入天气
        menuList.add(new MenuEntity(-100, getString(R.string.weather), "grid"));

    }

    @Override
    protected void initView() {
        topHeader = (RelativeLayout) findViewById(R.id.top_header);
        topHeader.setBackgroundColor(ActivityUtils.getThemeColor(this));
        leftHeaderText = (TextView) findView(R.id.header_left);
        rightHeaderText = (TextView) findView(R.id.header_right);
        titleText = (TextView) findView(R.id.header_title);
        logoImage = (ImageView) findViewById(R.id.header_logo);
        findView(R.id.header_left_layout).setVisibility(View.GONE);
        leftHeaderText.setOnClickListener(this);
        rightHeaderText.setOnClickListener(this);
        BgTool.setTextBgIcon(context, leftHeaderText, R.string.txicon_notification);
        BgTool.setTextBgIcon(context, rightHeaderText, R.string.txicon_user_48);

        //初始化轮播图
        slideContainer = (RelativeLayout) findView(R.id.grid_slideview);
        slideNewsView = new SlideNewsView(context);
        slideNewsView.setParentView(slideContainer);
        slideNewsView.setSingleTouchListener(this);

        //初始化Grid布局
        gridView = (GridView) findView(R.id.gridview_home);
        gridView.setOnItemClickListener(this);
        //初始化grid展示
        gridAdapter = new GridMenuAdapter(context, menuList);
        // The adapter receives the menuList built in initData, so initData must run before
        // initView.
        gridView.setAdapter(gridAdapter);
        loadingView = (LoadingView) findView(R.id.loading_view);
        loadingView.setFailedClickListener(new LoadingView.FailedClickListener() {
            @Override
            public void onFailedClick() {
                if (!isLoading)
                    loadHomeData();
            }
        });
    }

    private void loadHomeData() {
        // The carousel is hidden while loading and shown again only by a successful reply that has
        // slides.
        slideNewsView.setVisibile(View.INVISIBLE);
        loadingView.showLoading();
        isLoading = true;
        String memberid = AccountUtils.getMemberId(HomeAppGridActivity.this);
        String areas = LocationUtils.getInstance().getAreas();
        CTMediaCloudRequest.getInstance()
                .requestNewsListData("1", 0, 0, null, null, null,
                        memberid, areas, MenuListEntity.class, new CmsSubscriber<MenuListEntity>(this) {

                            @Override
                            public void onSuccess(MenuListEntity homeSlideEntity) {
                                isLoading = false;
                                loadingView.hideLoading();
                                // An empty or missing slide list hides the carousel.
                                if (homeSlideEntity.getSlide() == null || homeSlideEntity.getSlide().getLists() == null
                                        || homeSlideEntity.getSlide().getLists().isEmpty()) {
                                    slideContainer.setVisibility(View.GONE);
                                } else {
                                    slideNewsEntity = homeSlideEntity.getSlide();
                                    if (slideNewsEntity == null) {
                                        slideContainer.setVisibility(View.GONE);
                                    } else {
                                        slideContainer.setVisibility(View.VISIBLE);
                                        slideNewsView.setVisibile(View.VISIBLE);
                                        slideNewsView.bindSlideEntity(slideNewsEntity);
                                    }
                                }
                            }

                            @Override
                            public void onFailure(String error) {
                                isLoading = false;
                                // The failed view's click handler set in initView calls
                                // loadHomeData again unless a request is running.
                                loadingView.showFailed();
                                slideNewsView.setVisibile(View.INVISIBLE);
                            }
                        });
    }

    @Override
    protected void afterViewInit() {
        ActivityHelper.initHome(this);
        // logoLoadingListener is a field initialised at construction, so it exists by the time
        // this runs.
        AppImageUtils.displayAppLogo(context, logoImage, titleText, logoLoadingListener);
        loadHomeData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_right:
                startActi(SettingActivity.class);
                AnimationUtil.setActivityAnimation(this, 0);
                break;
            case R.id.header_left:
                startActi(ImportantNewsActivity.class);
                AnimationUtil.setActivityAnimation(this, 1);
                break;
        }
    }

    private ImageLoadingListener logoLoadingListener = new ImageLoadingListener() {
        @Override
        public void onLoadingStarted(String s, View view) {

        }

        @Override
        public void onLoadingFailed(String s, View view, FailReason failReason) {

        }

        @Override
        public void onLoadingComplete(final String s, View view, final Bitmap bitmap) {
            // Once the logo loads it replaces the title text in the header.
            logoImage.setImageBitmap(bitmap);
            logoImage.setVisibility(View.VISIBLE);
            titleText.setVisibility(View.GONE);
            // Saving runs off the main thread; the bitmap goes to a file named "logo", and the
            // source URL s is stored under "appicon_http_path" only if the file save did not
            // throw.
            new Thread() {
                @Override
                public void run() {
                    try {
                        ImageLoaderUtil.saveBitmapToFile(HomeAppGridActivity.this, bitmap, "logo");

                        XmlUtils.getInstance(HomeAppGridActivity.this).saveKey("appicon_http_path", s);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }.start();

        }

        @Override
        public void onLoadingCancelled(String s, View view) {

        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppState.homeActive = false;
        // Releases the shared video player and posts an audio action event on the default EventBus
        // before releasing the tracker for this activity.
        IjkVideoPlayerManager.getInstance().destory();
        EventBus.getDefault().post(new EBAudioVoiceActionEntity(4, 102));
        EventTracker.getInstance().release(this, true);
    }


    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
        // Positions within the last kitMenuCount + 1 entries (kits plus weather) open by menu id;
        // 5 splash menus, 2 kits and weather give 8 entries, so position 5 (8 − 5 = 3 ≤ 3) is a
        // kit and position 4 (4 > 3) is an ordinary menu.
        if (kitMenuCount + 1 != 0 && menuList.size() - pos <= kitMenuCount + 1) {
            ActivityUtils.startActivityForMenu(this, menuList.get(pos).getMenuid());
        } else {
            // Ordinary menus are read back through the adapter and started from the whole entity.
            MenuEntity entity = (MenuEntity) adapterView.getAdapter().getItem(pos);
            ActivityUtils.startActivity(this, entity);
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Two back presses under 1000 ms apart close the screen; presses at t and t + 800 ms
            // finish it, while a second press at t + 1200 ms only shows the toast again and
            // restarts the window.
            if (System.currentTimeMillis() - lastBackPressTime < 1000) {
                finish();
            } else {
                ToastUtils.show(this, getString(R.string.exit_app_press) + getString(com.drabetro.cnhubei.R.string.app_name));
                lastBackPressTime = System.currentTimeMillis();
            }
        }
        // Every key, back included, returns false, and super.onKeyDown is not called.
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Autoplay is stopped in onPause and started again in onResume; the carousel is only
        // non-null after initView.
        if (slideNewsView != null) {
            slideNewsView.stopAutoPlay();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (slideNewsView != null) {
            slideNewsView.startAutoPlay();
        }
    }

    @Override
    public void onIndexChanged(int index) {
        // index is used directly to pick from the slide list, so it must be a valid position in
        // it.
        if (slideNewsEntity != null) {
            // The slide items are copied into a new list, which the detail screen gets along with
            // the tapped position.
            List<NewItem> newItemList = new ArrayList<NewItem>();
            newItemList.addAll(slideNewsEntity.getLists());

            NewsItemEntity newsItemEntity = new NewsItemEntity();
            newsItemEntity.setPosition(index);
            newsItemEntity.setLists(newItemList);
            NewItem newItem = newItemList.get(index);
            // Marks the tapped item's page source before it is cached and opened.
            newItem.setPageSource("HomeAppGrid");
            // The entity with the list and position is placed in NewsCacheManager before the
            // detail activity is started.
            NewsCacheManager.getInstance().setNewsItemEntity(newsItemEntity);

            ActivityUtils.startNewsDetailActivity(context, new Intent(), new Bundle(), newItem, true);
        }
    }
}
