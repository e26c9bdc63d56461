/*
 * Runs the app's launch screen: it fetches start data, shows a privacy dialog, loads the share
 * menu, then sends the user to a launch ad, the guide pages or the home screen. afterViewInit
 * starts an Rx chain in which StartEntitySubscriber delivers start data, and the flatMap stores
 * the next emitter and opens the privacy dialog. Accepting the dialog leads to loadShareMenu, then
 * saveShareMenu, then routeLaunch, which picks the next screen. The ad countdown runs on a
 * java.util.Timer and posts UI work back with runOnUiThread. Both network subscribers share
 * retryCount, retrying at most five times 1500 ms apart before a blocking error dialog appears.
 */
package com.drabetro.cloud.activities;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.viewpager.widget.ViewPager;

import app.news.share.AppState;
import app.news.share.CollectionApi;
import app.news.base.common.DataEventBus;
import app.news.share.NewsCacheManager;
import app.news.base.db.ReadedItemDao;
import app.news.base.stats.EventTracker;

import com.drabetro.cloud.adapters.GuidePagerAdapter;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.AppConfig;
import com.drabetro.cloud.base.AppData;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.base.ReadedItemUtils;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.entities.IndicatorEntity;
import com.drabetro.cloud.entities.InviteSettingEntity;
import com.drabetro.cloud.entities.MenuChildEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewReadedItem;
import com.drabetro.cloud.entities.NewsItemEntity;
import com.drabetro.cloud.entities.SplashMenuEntity;
import com.drabetro.cloud.entities.SplashStartEntity;
import com.drabetro.cloud.entities.StartEntity;
import com.drabetro.cloud.invite.FloatInviteWindow;
import com.drabetro.cloud.views.PrivacyDeclarationDialog;
import com.drabetro.cloud.views.RoundProgressBar;
import com.drabetro.cnhubei.R;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsBackgroundSubscriber;
import com.cmstopcloud.librarys.utils.AppUtil;
import com.cmstopcloud.librarys.utils.DialogUtils;
import com.cmstopcloud.librarys.utils.FileUtlis;
import com.cmstopcloud.librarys.utils.LocationUtils;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.drabetro.ctmediacloud.util.XmlUtils;
import com.mob.MobSDK;
import com.mob.OperationCallback;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.wondertek.cj_yun.AppConstants;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 开机广告页
 */
public class SplashActivity extends BaseActivity implements GuidePagerAdapter.ImageClickListener {
    /**
     * 广告时间
     */
    private int adCountdownSeconds;
    private ImageView splashImage;
    private ImageView adIcon;
    private ProgressBar progressBar;
    private ViewPager viewPager;
    private RoundProgressBar roundProgressBar;
    private Button enterButton;
    private OpenCmsClient cmsClient;
    private GuidePagerAdapter guideAdapter;
    private Timer timer;
    private TimerTask timerTask;
    /**
     * Counts 10 ms timer ticks, 100 per second of ad time, so 3 seconds starts at 300 and ends at
     * 0.
     */
    private int remainingMillis;
    /**
     * 是不是第一次启动app
     */
    private String firstInAppFlag;
    /**
     * 第一次启动请求权限
     */
    private boolean firstRequestPerm;
    /**
     * 启动信息Entity
     */
    private StartEntity startEntity;
    /**
     * 开机广告Entity
     */
    private SplashStartEntity.Launch.Ad launchAd;
    /**
     * 数据加载失败重新加的时间间隔
     */
    private int retryDelayMillis = 1500;

    /**
     * Created when the activity is constructed, so it posts retries to that thread's looper; used
     * only for the delayed retries in both subscribers.
     */
    private Handler handler = new Handler();

    /**
     * Emitter of the inner Observable made in the flatMap; loadShareMenu hands it to
     * IndicatorEntitySubscriber as the downstream for share-menu results.
     */
    private Subscriber<? super IndicatorEntity> e_indicatorEmitter;
    /**
     * 重试次数
     */
    private int retryCount = 0;

    /**
     * Builds an anonymous permission callback whose noPermission clears the stored
     * first_request_perm flag when firstRequestPerm is set, then continues with loadShareMenu.
     */
    public SplashActivity() {
        // 权限回调对象只被创建，未注册到任何地方
        new BaseFragmentActivity.PermissionCallback() {

            @Override
            public void noPermission(List<String> deniedPermissionList) {
                if (firstRequestPerm) {
                    XmlUtils.getInstance(SplashActivity.this).saveKey("first_request_perm", false);
                }
                loadShareMenu();
            }
        };
    }

    /**
     * Reports the install first, then subscribes to the start-data Observable; each StartEntity
     * that passes checks, or a usable cached one after an error, runs the flatMap, which opens the
     * privacy dialog.
     */
    @Override
    protected void afterViewInit() {
        //应用安装上报
        reportFirstInstall();
        //此处开始请求startapi
        Observable.create(new Observable.OnSubscribe<StartEntity>() {
            @Override
            public void call(Subscriber<? super StartEntity> subscriber) {
                CTMediaCloudRequest.getInstance().appStartData(
                        LocationUtils.getInstance().getAreas(),
                        StartEntity.class,
                        new StartEntitySubscriber(subscriber)
                );
            }
        }).subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(Schedulers.io())
                .flatMap(new Func1<StartEntity, Observable<IndicatorEntity>>() {
                    @Override
                    public Observable<IndicatorEntity> call(StartEntity startApiEntity) {
                        return Observable.create(
                                new Observable.OnSubscribe<IndicatorEntity>() {

                                    @Override
                                    public void call(Subscriber<? super IndicatorEntity> subscriber) {
                                        // Stored before the dialog opens, so loadShareMenu can
                                        // attach the share-menu result to this emitter once the
                                        // user accepts.
                                        e_indicatorEmitter = subscriber;
                                        showPolicyDialog();
                                    }

                                }
                        ).subscribeOn(AndroidSchedulers.mainThread())
                                .observeOn(Schedulers.io());
                    }
                }).subscribe();
        //加载已读项
        loadReadedItems();

    }

    /**
     * 加载已读项
     */
    private void loadReadedItems() {
        // The database query runs on its own HandlerThread, so reading the read-item table does
        // not block the launch screen's thread.
        final HandlerThread thread = new HandlerThread("getNewsData");
        thread.start();
        Handler handler = new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // A null or empty result still stores an empty list, so ReadedItemUtils is always
                // set after this message runs.
                List<NewReadedItem> data = ReadedItemDao.queryAllReadedItem(SplashActivity.this);
                List<String> readArray = new ArrayList<String>();
                if (data != null && data.size() > 0) {
                    for (int i = 0, len = data.size(); i < len; i++) {
                        NewReadedItem readedItem = data.get(i);
                        readArray.add(readedItem.getContentid());
                    }
                }
                ReadedItemUtils.getInstance().setAllReadStrings(readArray);
                // Only one message is ever sent, so the thread quits once it has stored the ids.
                thread.quit();
            }
        };
        // The message value is ignored; handleMessage does the same work for any message.
        handler.sendEmptyMessage(1);
    }

    /**
     * 初始化文件夹
     */
    private void initFiles() {
        FileUtlis.initFile(getBaseContext());
    }

    /**
     * 初始化shareSdk
     */
    private void initShareSdk() {
        ActivityUtils.initShareSDKData(this);
    }

    /**
     * 路由引导程序
     */
    private void routeLaunch() {
        // CDN, invite window and share SDK are set up before any branch, so they are ready
        // whichever screen comes next.
        setCdnUrl();
        initInviteSetting();
        initShareSdk();
        //首先判断有没开机广告
        if (startEntity.getStart().getLaunch() != null)//有开机广告
        {
            // The ad path needs all of these: a launch block, a non-empty poster list, the chosen
            // ad's state true, a non-empty image URL and a time above zero; any failure falls back
            // to the guide when firstInAppFlag is empty, otherwise to the home screen.
            if (startEntity.getStart().getLaunch().getPoster() != null && !startEntity.getStart().getLaunch().getPoster().isEmpty()) {
                List<SplashStartEntity.Launch.Ad> ads = startEntity.getStart().getLaunch().getPoster();
                // Picks an index from 0 to size-1 at random; with 4 posters, Math.random() of 0.6
                // gives index 2.
                launchAd = ads.get((int) (Math.random() * ads.size()));
                if (launchAd.isState()) {
                    String adUrl = launchAd.getImage();
                    adCountdownSeconds = launchAd.getTime();//广告时间

                    if (!TextUtils.isEmpty(adUrl) && adCountdownSeconds > 0) {
                        // The ring is primed before the image loads; showAdPoster runs only after
                        // a successful load and sets these values again.
                        remainingMillis = 100 * adCountdownSeconds;
                        roundProgressBar.setMax(remainingMillis);
                        roundProgressBar.setProgress(remainingMillis);
                        imageLoader.displayImage(adUrl, splashImage, new ImageLoadListener());
                    } else if (StringUtils.isEmpty(firstInAppFlag)) {
                        showGuidePages();// 显示引导页
                    } else {
                        enterMainActivity();// 进入到主页
                    }

                } else if (StringUtils.isEmpty(firstInAppFlag)) {
                    showGuidePages();// 显示引导页
                } else {
                    enterMainActivity();// 进入到主页
                }
            } else if (StringUtils.isEmpty(firstInAppFlag)) {
                showGuidePages();// 显示引导页
            } else {
                enterMainActivity();// 进入到主页
            }
        } else if (StringUtils.isEmpty(firstInAppFlag)) {
            showGuidePages();// 显示引导页
        } else {
            enterMainActivity();// 进入到主页
        }
    }

    /**
     * 设置cdnurl
     */
    private void setCdnUrl() {
        CTMediaCloudRequest.getInstance().setCdn(TemplateManager.getCdnUrl(this));
    }

    /**
     * 显示引导页
     */
    private void showGuidePages() {
        // Writing "Enter" makes firstInAppFlag non-empty on later launches, so the guide is shown
        // at most once unless the stored value is cleared.
        XmlUtils.getInstance(this).saveKey("first_in_app", "Enter");
        guideAdapter = new GuidePagerAdapter(this);
        // Without a logo, tapping the last guide image opens the home screen; with a logo,
        // pageChangeListener shows the enter button on the last page instead.
        if (!AppConstants.HAS_LOGO) {
            guideAdapter.setListener(this);
        }
        viewPager.setAdapter(guideAdapter);
        viewPager.setOnPageChangeListener(pageChangeListener);
        viewPager.setVisibility(View.VISIBLE);
        enterButton = (Button) findView(R.id.btn_enterapp);
        enterButton.setOnClickListener(this);
    }

    /**
     * 滑动监听
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            // Only in logo mode does the enter button toggle; it appears only when the last page
            // (count-1) is selected.
            if (AppConstants.HAS_LOGO) {
                if (position == guideAdapter.getCount() - 1) {
                    enterButton.setVisibility(View.VISIBLE);
                } else {
                    enterButton.setVisibility(View.INVISIBLE);
                }
            }
            viewPager.setCurrentItem(position);
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    };

    /**
     * 广告计时器
     */
    private void startCountdown() {
        // Any earlier timer is stopped first, so two CountdownTasks never tick at once.
        cancelTimer();
        timer = new Timer();
        timerTask = new CountdownTask();
        // No start delay and a 10 ms period, so 100 ticks make one second of ad time.
        timer.schedule(timerTask, 0, 10);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Resets the shared retry budget for the start-data request.
        retryCount = 0;
        CollectionApi.init(this);
        // 埋点工具
        EventTracker.getInstance().init(this);
        DataEventBus.getInstance().register(this);

        // The TJ_FIRST flag defaults to true and is cleared only when reportAppInstall succeeds,
        // so a failed report is sent again on the next launch.
        if (XmlUtils.getInstance(this).getKeyBooleanValue(AppConfig.TJ_FIRST, true)) {
            //第一次启动上报第一次启动
            reportAppInstall();
        }
        AppData.getInstance().cleanAllData();
        // The cached start entity is loaded here so StartEntitySubscriber.onError and
        // loadShareMenu can use it if the network request fails.
        startEntity = AppData.getInstance().getStartEntity(this);
        // An empty value means the guide pages have never been shown; every routing decision in
        // this class checks it.
        firstInAppFlag = XmlUtils.getInstance(this).getKeyStringValue("first_in_app", "");
    }

    @Override
    protected void initView() {
        findView(R.id.iv_jump).setOnClickListener(this);
        splashImage = (ImageView) findView(R.id.splashimage);
        adIcon = (ImageView) findView(R.id.icon_splsh_ad);
        progressBar = (ProgressBar) findView(R.id.splash_progress);
        viewPager = (ViewPager) findView(R.id.vp_startslide);
        roundProgressBar = (RoundProgressBar) findView(R.id.roundProgressBar);
        // Hidden until an ad image loads; showAdPoster makes it visible.
        roundProgressBar.setVisiable(View.GONE);
        roundProgressBar.setOnClickListener(this);
    }

    /**
     * 显示开机广告
     */
    private void showAdPoster() {
        // The ad image is clickable only when the ad has a non-zero poster id.
        if (launchAd != null && launchAd.getPoster_id() != 0) {
            splashImage.setOnClickListener(this);
        }
        // Resets the countdown from the ad's time; for example, a time of 5 gives 500 ticks, which
        // is 5 seconds.
        adCountdownSeconds = launchAd.getTime();
        remainingMillis = 100 * adCountdownSeconds;
        roundProgressBar.setMax(remainingMillis);
        roundProgressBar.setProgress(remainingMillis);
        roundProgressBar.setVisiable(View.VISIBLE);
        adIcon.setVisibility(launchAd.isHas_ident() ? View.VISIBLE : View.INVISIBLE);
        // When is_skip is 1 the ring shows a fixed skip label and can be tapped; when it is 0,
        // CountdownTask writes the remaining seconds instead.
        if (launchAd != null && launchAd.getIs_skip() == 1) {
            roundProgressBar.setTextAndLabel(0, getString(R.string.jump_over));
            roundProgressBar.setTextSize(getResources().getDimension(R.dimen.DIMEN_12DP));
        }
        startCountdown();//开启广告计时
        // Passes the poster id to ActivityUtils.getPoster; this runs only for ads with a non-zero
        // poster id.
        if (launchAd != null && launchAd.getPoster_id() != 0) {
            ActivityUtils.getPoster(activity, launchAd.getPoster_id(), true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Routes by the stored flag, not by firstInAppFlag, because showGuidePages may have
        // written "Enter" after that field was read.
        if (XmlUtils.getInstance(this).getKeyStringValue("first_in_app", "").equals("Enter"))// 如果已经进入app
        {
            enterMainActivity();// 进入主页
        } else {
            showGuidePages();// 显示引导页
        }
    }

    /**
     * 计时器
     */
    class CountdownTask extends TimerTask {

        @Override
        public void run() {
            // Checking that the count is not negative stops the task from doing more work if it
            // fires once more before cancellation.
            if (remainingMillis >= 0) {
                // Copies are taken because the UI Runnable runs later, after this thread has
                // already decremented the fields.
                final int seconds = adCountdownSeconds;
                final int millis = remainingMillis;
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        if (launchAd != null && launchAd.getIs_skip() == 0)
                            roundProgressBar.setText(seconds);
                        roundProgressBar.setProgress(millis);
                    }
                });

                remainingMillis--;
                // Every 100 ticks one second is taken off; from 300 ticks the seconds go 3, 2, 1,
                // 0 at 200, 100 and 0.
                if (remainingMillis % 100 == 0) {
                    adCountdownSeconds--;
                }
                // At zero the ring is hidden and the code routes to the guide or home screen on
                // the UI thread, while the timer is cancelled on this thread.
                if (adCountdownSeconds == 0) {
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            roundProgressBar.setVisiable(View.GONE);
                            if (StringUtils.isEmpty(firstInAppFlag))// 如果是第一次启动app
                            {
                                showGuidePages();// 显示引导页
                            } else {
                                enterMainActivity();// 进入到主页
                            }
                        }
                    });
                    cancelTimer();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {

        // The skip view stops the countdown and hides the progress bar before routing.
        if (v.getId() == R.id.iv_jump) {// 跳过
            cancelTimer();
            progressBar.setVisibility(View.GONE);
            if (StringUtils.isEmpty(firstInAppFlag)) // 如果是第一次在app
            {
                showGuidePages();// 引导页

            } else {
                enterMainActivity();// 进入到主页
            }
        } else if (v.getId() == R.id.btn_enterapp) {
            enterMainActivity();// 进入应用
        } else if (v.getId() == R.id.roundProgressBar) {
            // Taps on the ring count only for skippable ads, where is_skip is 1; otherwise the
            // countdown keeps running.
            if (launchAd == null || launchAd.getIs_skip() != 1) {
                return;
            }
            cancelTimer();
            if (StringUtils.isEmpty(firstInAppFlag))// 如果是第一次启动app
            {
                showGuidePages();// 显示引导页
            } else {
                enterMainActivity();// 进入到主页
            }
        } else if (v.getId() == R.id.splashimage) {
            // Opening the ad needs a network connection; without one a toast appears and the
            // countdown continues.
            if (AppUtil.isNetworkAvailable(this)) {
                // An ad with neither a URL nor a content id has nothing to open, so the tap is
                // ignored and the timer keeps running.
                if (StringUtils.isEmpty(launchAd.getUrl()) && launchAd.getContentid() == 0) {
                    return;
                }
                // The timer is stopped so the countdown cannot open the home screen while the
                // detail page is showing.
                cancelTimer();

                NewsItemEntity mData = new NewsItemEntity();
                NewItem item = new NewItem();
                item.setAppid(launchAd.getAppid());
                item.setContentid(launchAd.getContentid() + "");
                item.setSiteid("10001");
                item.setPoster_id(launchAd.getPoster_id());
                item.setUrl(launchAd.getUrl());
                item.setTitle(launchAd.getTitle());
                List<NewItem> lists = new ArrayList<NewItem>();
                lists.add(item);
                mData.setPosition(0);
                mData.setLists(lists);
                // Wraps the ad in a one-item list at position 0 and caches it in NewsCacheManager
                // before the detail activity starts.
                NewsCacheManager.getInstance().put(mData);

                item.setPageSource(getResources().getString(R.string.splash_ad));
                // The detail screen is opened from the splash; when it returns, onActivityResult
                // routes onward.
                ActivityUtils.startNewsDetailActivity(this, new Intent(), new Bundle(), item, true);
            } else {
                ToastUtils.show(this, getResources().getString(R.string.nonet));
            }
        }
    }


    @Override
    protected int getLayoutId() {
        return R.layout.aty_splash;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any pending ad image load, the countdown, the install request and the location
        // callback so none of them reach this activity after it is destroyed.
        if (splashImage != null)
            imageLoader.cancelDisplayTask(splashImage);
        cancelTimer();
        cancelApiRequest(cmsClient);
        LocationUtils.getInstance().setOnLocationChangedListener(null);
    }

    private void cancelTimer() {
        // The fields are not cleared, so calling this more than once only cancels objects that are
        // already cancelled.
        if (timer != null) {
            timer.cancel();
        }
        if (timerTask != null) {
            timerTask.cancel();
        }
    }

    private class ImageLoadListener implements ImageLoadingListener {

        @Override
        public void onLoadingStarted(String arg0, View arg1) {

        }

        @Override
        public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
            // A failed ad image skips the ad and routes straight on, the same way as when there is
            // no ad.
            if (!StringUtils.isEmpty(firstInAppFlag)) {
                enterMainActivity();
            } else {
                showGuidePages();
            }
        }

        @Override
        public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
            // The countdown starts only after the image has loaded, so loading time is not taken
            // off the ad's time.
            showAdPoster();
        }

        @Override
        public void onLoadingCancelled(String arg0, View arg1) {

        }

    }

    /**
     * 进入主页
     */
    private void enterMainActivity() {
        ActivityUtils.initUmeng(activity);
        int templates = TemplateManager.getTemplates(this);
        cancelTimer();
        // Extras from the launching intent are carried over to the home activity.
        Intent i = AppState.copyLaunchExtras(getIntent());
        // Template 2 opens the tab home, 3 the grid, 4 the card and 5 the five layout; any other
        // value, including 0 or 1, opens the sliding home.
        switch (templates) {
            case 2:
                i.setClass(this, HomeAppTabActivity.class);
                break;
            case 3:
                i.setClass(this, HomeAppGridActivity.class);
                break;
            case 4:
                i.setClass(this, HomeAppCardActivity.class);
                break;
            case 5:
                i.setClass(this, HomeAppFiveActivity.class);
                break;
            default:
                i.setClass(this, HomeAppSlidingActivity.class);
                break;
        }
        startActivity(i);
        // The incoming intent is handled after the home activity starts, then the splash finishes
        // with RESULT_OK.
        AppState.handleLaunchIntent(this, getIntent());
        finishActi(this, RESULT_OK);
    }

    /**
     * 显示隐私弹窗
     */
    private void showPolicyDialog() {
        // The listener runs on accept: it loads the share menu and reports consent to MobSDK.
        PrivacyDeclarationDialog.showDeclaration(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadShareMenu();
                submitPrivacyPolicy(true);
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    protected void setWindowFlag() {
        super.setWindowFlag();
        //设置全面屏
        final WindowManager.LayoutParams params = getWindow().getAttributes();
        // Cutout mode is set only on Android P (API 28) and later, where the field exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN);
        getWindow().setAttributes(params);
        //设置透明状态栏
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        // This second call replaces the flags from the first one and adds LAYOUT_STABLE; the
        // attributes are applied again afterwards.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN);
        getWindow().setAttributes(params);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the splash with RESULT_FIRST_USER, but the event is still passed on to
        // super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //如果点击退回键 关闭当前窗口
            finishActi(this, RESULT_FIRST_USER);
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onImageViewClick(View view) {
        // 选中最后一项，进入到主页
        if (viewPager.getCurrentItem() == guideAdapter.getCount() - 1) {
            // Only a tap on the last guide page leaves the guide; taps on earlier pages do
            // nothing.
            enterMainActivity();
        }
    }

    /**
     * menuid加上cmsid
     */
    private void adjustMenuIds(IndicatorEntity mShareMenuEntity) {
        // A null entity or a null list simply skips the loop; recommended menus are also marked as
        // recommend.
        for (int i = 0; mShareMenuEntity != null && mShareMenuEntity.getRecommend() != null && i < mShareMenuEntity.getRecommend().size(); i++) {
            MenuChildEntity menu = mShareMenuEntity.getRecommend().get(i);
            // Adds 10001 to the id; for example, menu id 5 becomes 10006, and isuse is set to -1.
            menu.setMenuid(Integer.valueOf("10001") + menu.getMenuid());
            menu.setIsuse(-1);
            menu.setRecommend(true);
        }
        for (int i = 0; mShareMenuEntity != null && mShareMenuEntity.getList() != null && i < mShareMenuEntity.getList().size(); i++) {
            // Each group's children list is read without a null check.
            for (int n = 0; n < mShareMenuEntity.getList().get(i).getChildren().size(); n++) {
                MenuChildEntity menu = mShareMenuEntity.getList().get(i).getChildren().get(n);
                menu.setMenuid(Integer.valueOf("10001") + menu.getMenuid());
                menu.setIsuse(-1);
            }
        }
    }

    /**
     * 提交隐私政策授权结果
     */
    private void submitPrivacyPolicy(boolean status) {
        // Reports the consent result to MobSDK; success and failure are only logged.
        MobSDK.submitPolicyGrantResult(status, new OperationCallback<Void>() {
            @Override
            public void onComplete(Void data) {
                Log.d("TAG", "隐私协议授权结果提交：成功");
            }

            @Override
            public void onFailure(Throwable t) {
                Log.d("TAG", "隐私协议授权结果提交：失败");
            }
        });
    }

    /**
     * 请求分享菜单
     */
    private void loadShareMenu() {
        /** 开启定位*/
        LocationUtils.getInstance().location(activity);
        // Location is started and folders are set up before the share menu loads, so both happen
        // on either branch.
        initFiles();
        IndicatorEntity mShareMenuEntity = AppData.getInstance().getSubEntity(this);
        // A cached menu is used without a network call only when the start data allows sharing;
        // otherwise the menu is requested again.
        if (mShareMenuEntity != null && startEntity.isShare()) {
            saveShareMenu(mShareMenuEntity);
        } else {
            // Resets the shared retry budget so the share-menu request gets its own five tries.
            retryCount = 0;
            CTMediaCloudRequest.getInstance().requestShareMenu(
                    IndicatorEntity.class,
                    new IndicatorEntitySubscriber(e_indicatorEmitter)
            );
        }
    }

    /**
     * 首次启动上报安装信息
     */
    private void reportAppInstall() {
        // The result is reported through cmsClient so onDestroy can cancel an unfinished request.
        cmsClient = CTMediaCloudRequest.getInstance().appInstallation("", "", "", "116.52", "40.48", String.class, new CmsBackgroundSubscriber<String>(this) {
            @Override
            public void onSuccess(String result) {
                // The flag is cleared only on success, so the report is sent again on each launch
                // until one succeeds.
                XmlUtils.getInstance(activity).saveKey(AppConfig.TJ_FIRST, false);
            }

            @Override
            public void onFailure(String error) {
            }
        });
    }

    /**
     * 应用安装上报
     */
    private void reportFirstInstall() {
        // Sends the installation event once; the first_install_tj flag is set to false only after
        // the server accepts it.
        if (XmlUtils.getInstance(this).getKeyBooleanValue("first_install_tj", true)) {
            CTMediaCloudRequest.getInstance().requestAppStartTj("installation", String.class, new CmsBackgroundSubscriber<String>(this) {
                @Override
                public void onSuccess(String result) {
                    XmlUtils.getInstance(SplashActivity.this).saveKey("first_install_tj", false);
                }

                @Override
                public void onFailure(String error) {
                }
            });
        }

    }

    /**
     * 初始化邀请悬浮窗
     */
    private void initInviteSetting() {
        InviteSettingEntity inviteSettingEntity = AppData.getInstance().getInviteSettingEntity(this);
        boolean addSwitch = ActivityUtils.addBackgroundSwitch(this, 10016);
        // The invite window is enabled only when background switch 10016 is on, invite settings
        // are cached and isfloat is 1.
        FloatInviteWindow.setEnabled(addSwitch && inviteSettingEntity != null && inviteSettingEntity.getIsfloat() == 1);
    }

    /**
     * 显示数据加载失败的dialog
     */
    private void showNetworkErrorDialog() {
        // No dialog is shown once the activity is finishing, which avoids showing a window on a
        // closing activity.
        if (!isFinishing()) {
            Dialog networkErrorDialog = DialogUtils.getInstance(this).createAlertDialogSingleButton(
                    null,
                    getString(R.string.network_error),
                    null,
                    new DialogUtils.OnAlertDialogListener() {
                        @Override
                        public void onNegativeClick(Dialog dialog, View view) {
                            dialog.dismiss();
                        }

                        @Override
                        public void onPositiveClick(Dialog dialog, View view) {
                            dialog.dismiss();
                            // Retry continues with routing when the held start entity has both
                            // menu and start; otherwise the splash closes.
                            if (SplashActivity.this.startEntity != null
                                    && SplashActivity.this.startEntity.getMenu() != null
                                    && SplashActivity.this.startEntity.getStart() != null) {
                                SplashActivity.this.routeLaunch();
                            } else {
                                finishActi(SplashActivity.this, RESULT_OK);
                            }
                        }
                    }
            );
            // The user must press a button, because the dialog cannot be closed by back or by
            // touching outside it.
            networkErrorDialog.setCancelable(false);
            networkErrorDialog.setCanceledOnTouchOutside(false);
            networkErrorDialog.show();
        }
    }

    /**
     * 保存分享菜单
     */
    private void saveShareMenu(IndicatorEntity mShareMenuEntity) {
        // Fresh server data is saved to the cache; local or null data is replaced by what is
        // already cached.
        if (mShareMenuEntity != null && !mShareMenuEntity.isLocaldata()) {
            AppData.getInstance().setSubEntity(mShareMenuEntity, SplashActivity.this);
        } else {
            mShareMenuEntity = AppData.getInstance().getSubEntity(SplashActivity.this);
        }
        // Ids are adjusted on each delivery before the menu is posted to the event bus.
        adjustMenuIds(mShareMenuEntity);
        DataEventBus.getInstance().post(mShareMenuEntity);

        // Routing happens only after the share menu is handled, so every screen after the splash
        // has menu data.
        routeLaunch();
    }

    /**
     * 检查启动项是否读取正常
     */
    private boolean checkStartEntity(StartEntity startEntity) {
        // Only non-local data is kept and saved, and its menu is posted to the event bus as a
        // SplashMenuEntity.
        if (startEntity != null && !startEntity.isLocaldata()) {
            this.startEntity = startEntity;
            AppData.getInstance().setStartEntity(this.startEntity, this);

            SplashMenuEntity splashMenuEntity = new SplashMenuEntity(startEntity.getMenu());
            DataEventBus.getInstance().post(splashMenuEntity);
        }
        // Local data is rejected only when the held entity lacks start or menu; the cache-time
        // prefs are cleared so the next request goes to the server.
        if (startEntity != null && startEntity.isLocaldata() && (this.startEntity == null || this.startEntity.getStart() == null || this.startEntity.getMenu() == null)) {
            CTMediaCloudRequest.getInstance().clearCacheTimePrefs();
            return false;
        }
        // A null item also returns true and is passed on.
        return true;
    }

    /**
     * Forwards share-menu results to the flatMap's emitter and goes on to saveShareMenu; on error
     * it uses the cached menu or retries.
     */
    class IndicatorEntitySubscriber extends Subscriber<IndicatorEntity> {
        private Subscriber<? super IndicatorEntity> downstream;

        public IndicatorEntitySubscriber(Subscriber<? super IndicatorEntity> downstream) {
            this.downstream = downstream;
        }

        @Override
        public void onCompleted() {
            downstream.onCompleted();
        }

        @Override
        public void onError(Throwable e) {
            // A cached menu stands in for a failed request and follows the same onNext path.
            IndicatorEntity data = AppData.getInstance().getSubEntity(SplashActivity.this);
            if (data != null) {
                onNext(data);
            } else {
                // The retry count is shared with StartEntitySubscriber; after 5 failures, each
                // 1500 ms apart, the network dialog appears.
                if (retryCount < 5) {
                    retryCount++;
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            CTMediaCloudRequest.getInstance().requestShareMenu(IndicatorEntity.class, new IndicatorEntitySubscriber(downstream));
                        }
                    }, retryDelayMillis);
                } else {
                    showNetworkErrorDialog();
                }
            }
        }

        @Override
        public void onNext(IndicatorEntity item) {
            // The item is passed downstream before it is saved and routed.
            downstream.onNext(item);
            SplashActivity.this.saveShareMenu(item);

        }
    }

    /**
     * Passes start data to the Rx chain only after checkStartEntity accepts it, and re-requests
     * when the data is rejected.
     */
    class StartEntitySubscriber extends Subscriber<StartEntity> {
        private Subscriber<? super StartEntity> downstream;

        public StartEntitySubscriber(Subscriber<? super StartEntity> downstream) {
            this.downstream = downstream;
        }

        @Override
        public void onCompleted() {
            downstream.onCompleted();
        }

        @Override
        public void onError(Throwable e) {
            // When the request fails, a usable start entity from the cache or an earlier response
            // is passed on, so the launch can go ahead offline.
            if (startEntity != null
                    && startEntity.getMenu() != null
                    && startEntity.getStart() != null) {
                downstream.onNext(startEntity);
            } else {
                // Each retry builds a new subscriber with the same downstream, so a later success
                // still reaches the flatMap.
                if (retryCount < 5) {
                    retryCount++;
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            CTMediaCloudRequest.getInstance().appStartData(LocationUtils.getInstance().getAreas(), StartEntity.class, new StartEntitySubscriber(downstream));
                        }
                    }, retryDelayMillis);
                } else {
                    showNetworkErrorDialog();
                }
            }
        }

        @Override
        public void onNext(StartEntity item) {
            // Rejected local data triggers an immediate new request that does not count against
            // retryCount.
            if (!checkStartEntity(item)) {
                CTMediaCloudRequest.getInstance().appStartData(LocationUtils.getInstance().getAreas(), StartEntity.class, new StartEntitySubscriber(downstream));
            } else {
                downstream.onNext(item);
            }
        }
    }
}
