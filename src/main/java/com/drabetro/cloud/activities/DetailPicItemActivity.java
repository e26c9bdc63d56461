/*
 * Shows a picture-gallery article full screen in a ViewPager, with a caption panel and bars for
 * saving, sharing, collecting, liking, commenting and screen brightness, laid out according to
 * navType (1 to 4). initData picks the current NewItem from the cached NewsItemEntity list, or
 * from an Intent extra. initView builds the widgets, and afterViewInit chooses which bars show for
 * the navType. loadData then either hands an item whose appid is not 2 to the news detail screen,
 * or requests the gallery and fills the pager. Page changes refresh the index text and caption,
 * and drags on the caption panel resize it. Fields such as loading, collected, liked, topicId and
 * hasCommendsImage are shared across the click handlers, and share, reply and save do nothing
 * until a gallery load has succeeded.
 */
package com.drabetro.cloud.activities;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.news.share.CommentApi;
import support.cloud.core.api.GalleryDetailRequest;
import app.news.share.NewsCacheManager;
import app.module.common.zan.ZanDataLoader;
import app.module.common.zan.ZanManager;
import app.news.base.stats.EventTracker;
import base.app.core.utils.ScreenUtils;
import support.data.sqlite.loader.BaseDataLoader;

import com.drabetro.cloud.adapters.GalleryPagerAdapter;
import com.drabetro.cloud.adapters.MoreOperationAdapter;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.AppImageUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.entities.CollectData;
import com.drabetro.cloud.entities.GalleryDeailEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsDetailEntity;
import com.drabetro.cloud.entities.NewsItemEntity;
import com.drabetro.cloud.listener.PageStateListener;
import com.drabetro.cloud.listener.PicIndexEvent;
import com.drabetro.cloud.views.FourPicBottomBar;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.views.NewsDetailMorePopup;
import com.drabetro.cloud.views.NewsDetailViewHolder;
import com.drabetro.cloud.views.PhotoViewPager;
import com.drabetro.cloud.views.ShareDialog;
import com.drabetro.cnhubei.R;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.sohu.cyan.android.sdk.http.response.TopicLoadResp;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity is itself the listener for the pager, touches, popup list items, the brightness
 * seek bar, pager direction and page-state callbacks. The three-mode and four-mode views get it as
 * their listener too, so one onClick and one set of callbacks serve every layout.
 */
public class DetailPicItemActivity extends BaseActivity
        implements ViewPager.OnPageChangeListener, View.OnTouchListener, AdapterView.OnItemClickListener, SeekBar.OnSeekBarChangeListener, PhotoViewPager.MyDirectListener, PageStateListener

{
    private GalleryPagerAdapter photoAdapter;
    /**
     * One-based index of the page on screen. savePicture reads images.get(currentIndex - 1) and
     * updateIndicator shows it as is. Each successful load resets it to 1.
     */
    private int currentIndex = 1;
    /**
     * Backing list for the pager. It starts empty, is replaced by the entity's image list on each
     * successful load, and may then gain one trailing entry that holds the commends instead of a
     * picture.
     */
    private List<GalleryDeailEntity.GalleryImages> images;
    private TextView photoBack;
    private TextView photoBackTop;
    private TextView photoSize;
    private TextView photoCurrentSize;
    private TextView photoContent;
    private TextView photoTitle;
    private PhotoViewPager photoViewPager;
    private LoadingView loadingView;
    private LinearLayout photoContentLayout;
    private LinearLayout photoBottomLayout;
    private LinearLayout photoBottomSizeLayout;
    private TextView photoBottomSize;
    private TextView photoBottomCurrentSize;
    private TextView photoSaveBottom;
    private TextView photoShareBottom;
    private TextView photoCommentBottom;
    private TextView bottomMoreBack;
    private TextView bottomMoreNext;
    private TextView bottomMoreLast;
    private TextView bottomMore;
    private NewItem currentItem = null;
    private RelativeLayout operationLayoutTop;
    private RelativeLayout operationLayoutBottom;
    private TextView photoCommentSize;
    private TextView photoCommentSizeTop;
    /**
     * Recreated on every loadData call. toggleCollect does nothing while it is still null, so
     * collecting only works after the first load.
     */
    private BaseDataLoader<CollectData> collectLoader;
    /**
     * Lets loadComments run only one topic request at a time. It is cleared on success and on
     * failure.
     */
    private boolean commentLoading = false;
    /**
     * Layout template read from TemplateManager in initData. Almost every visibility decision in
     * this class branches on it.
     */
    private int navType = 2;
    private NewsDetailMorePopup operationPopup;
    private MoreOperationAdapter operationAdapter;
    private TextView collectView;
    private Context pageContext;
    // 当前资讯类型
    private int appIdValue = 0;
    private ShareDialog sharePopup;
    private int screenHeight;
    /**
     * Set by toggleBottomBar to whether the bars were visible before that toggle. onPageSelected
     * reads it to choose between the top operation bar and the small index layout.
     */
    private boolean bottomVisible;
    private boolean collected = false;
    /**
     * Comment topic id; it stays 0 until loadComments succeeds. Reply actions first trigger a load
     * while it is 0, and then open the reply screen from the callback.
     */
    private long topicId;
    /**
     * True from the start of loadData until the gallery request answers. It blocks repeated loads,
     * retries and previous/next navigation.
     */
    private boolean loading;
    private OpenCmsClient requestClient;
    private LinearLayout llThreeMode; // 三图
    private LinearLayout llFourMode; // 四图模式
    private RelativeLayout topLayoutThreeMode;
    private NewsDetailViewHolder threeModeView;
    private FourPicBottomBar fourModeView;
    private GalleryDeailEntity galleryEntity;
    private boolean commentEnabled;
    private boolean liked = false;
    private TextView photoSaveBottomFour;
    /**
     * Set when gallery data arrives, so the read time reported in onDestroy covers only the time
     * the gallery was shown.
     */
    private long pageStartTime;
    private int contentLinesHeight; //标题 + 内容高度
    /**
     * Caption panel height when collapsed, about four text lines. It is set in adjustContentHeight
     * and restored by drags and page changes.
     */
    private int collapsedContentHeight; //收缩起来的高度
    private SeekBar brightnessSeekBar;
    private View lightLayout;
    private View bottomMoreLayout;
    private View viewLine;
    private NewsItemEntity newsItemEntity;
    /**
     * Index into newsItemEntity.getLists() for the item being shown. It is written back to the
     * cached entity before leaving for another item.
     */
    private int currentPosition;
    /**
     * Unsent comment text returned by the reply screen. It is passed back when the reply screen
     * opens again.
     */
    private String draft;
    /**
     * True when the loaded gallery had commends and an extra last page was appended. Counts shown
     * to the user then subtract one.
     */
    private boolean hasCommendsImage;
    /**
     * Pager position seen before the current selection. onPageSelected uses it to notice when the
     * user swipes away from the last page.
     */
    private int lastPosition;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_photoviewpager;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Resolves the item to show. The cached NewsItemEntity wins. When the cache is empty, the
        // Intent's NewItem is wrapped in a one-element list at position 0, so later code can
        // always index getLists() by currentPosition.
        pageContext = this;
        images = new ArrayList<GalleryDeailEntity.GalleryImages>();
        screenHeight = ScreenUtils.getScreenHeight(this);
        newsItemEntity = NewsCacheManager.getInstance().getNewsItemEntity();
        if (newsItemEntity == null) {
            currentPosition = 0;
            currentItem = (NewItem) getIntent().getSerializableExtra("newItem");
            newsItemEntity = new NewsItemEntity();
            newsItemEntity.setLists(new ArrayList());
            newsItemEntity.getLists().add(currentItem);
            newsItemEntity.setPosition(currentPosition);
        }
        // The position always comes from the entity, so a cached list opens at the item the caller
        // stored, not at 0.
        currentPosition = newsItemEntity.getPosition();
        currentItem = newsItemEntity.getLists().get(currentPosition);
        commentEnabled = ActivityUtils.isCanComment(this);
        navType = TemplateManager.getNavType(this);
        currentItem = newsItemEntity.getLists().get(currentPosition);
        if (currentItem != null) {
            appIdValue = currentItem.getAppid();
        }

        //沉浸模式下状态栏透明
        if (navType == 4) {
            ActivityUtils.setStatusBarTransparent(this);
        }
    }

    @Override
    protected void initView() {
        // These helpers are built before initWidgets. loadData, updateCollectState and the click
        // handlers later use them without null checks.
        operationAdapter = new MoreOperationAdapter(this, null, false);
        operationPopup = new NewsDetailMorePopup(this, this, operationAdapter);
        threeModeView = new NewsDetailViewHolder(activity, this);
        fourModeView = new FourPicBottomBar(activity, navType, this);
        threeModeView.bindListeners(this);
        // initWidgets has to run before updateIcons and adjustContentHeight, because both use
        // views that it looks up.
        initLoadingView();
        initWidgets();
        updateIcons();
        adjustContentHeight();
    }

    @Override
    protected void afterViewInit() {
        // The share popup is created only here, after the views exist. shareContent, praise and
        // toggleCollect all call it, so no click may reach them before afterViewInit.
        sharePopup = new ShareDialog(this, navType == 2 ? -8 : 2);
        photoBack.setOnClickListener(this);
        photoBackTop.setOnClickListener(this);
        photoSaveBottom.setOnClickListener(this);
        // Caption drags are wired only for navType values other than 3 and 4. Those two layouts
        // have their own bars and no resizable caption.
        if (navType != 3 && navType != 4) {
            photoContentLayout.setOnTouchListener(this);
        }
        photoCommentBottom.setOnClickListener(this);
        photoShareBottom.setOnClickListener(this);
        photoCommentSize.setOnClickListener(this);
        photoCommentSizeTop.setOnClickListener(this);
        // navType 1 shows the top and bottom operation bars. Type 2 swaps the bottom bar for the
        // previous/next/more bar. Type 3 uses the three-mode top bar, and type 4 hides every bar
        // here until the four-mode bar is filled in after loading.
        if (navType == 1) {
            operationLayoutTop.setVisibility(View.VISIBLE);
            operationLayoutBottom.setVisibility(View.VISIBLE);
            bottomMoreLayout.setVisibility(View.GONE);
            llThreeMode.setVisibility(View.GONE);
        } else if (navType == 2) {
            bottomMoreLayout.setVisibility(View.VISIBLE);
            operationLayoutTop.setVisibility(View.VISIBLE);
            operationLayoutBottom.setVisibility(View.GONE);
            llThreeMode.setVisibility(View.GONE);
        } else if (navType == 3) {
            //初始化顶部三个控件
            topLayoutThreeMode.setVisibility(View.VISIBLE);
            photoBottomLayout.setVisibility(View.GONE);
            bottomMoreLayout.setVisibility(View.VISIBLE);
            operationLayoutBottom.setVisibility(View.GONE);
            operationLayoutTop.setVisibility(View.GONE);
        } else if (navType == 4) {
            photoBottomLayout.setVisibility(View.GONE);
            bottomMoreLayout.setVisibility(View.GONE);
            operationLayoutBottom.setVisibility(View.GONE);
            operationLayoutTop.setVisibility(View.GONE);
        }
        // Seeds the seek bar with the current system brightness. If the setting is missing, the
        // bar keeps its layout default.
        try {
            int brightness = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
            brightnessSeekBar.setProgress(brightness);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        // The load runs before updateCollectState so that the icon reflects the collected flag
        // just read from the local database.
        loadData();
        updateCollectState();
    }

    /**
     * The failed-state tap retries only when no request is in flight, so repeated taps cannot
     * start parallel loads.
     */
    private void initLoadingView() {
        loadingView = (LoadingView) findView(R.id.loading_view);
        loadingView.setOnTouchListener(this);
        loadingView.setFailedClickListener(new LoadingView.FailedClickListener() {

            @Override
            public void onFailedClick() {
                if (!loading) {
                    loadData();
                }
            }
        });
    }

    private void adjustContentHeight() {
        //内容显示4行
        collapsedContentHeight = ((photoContent.getLineHeight() * 4) + photoContent.getLineHeight() / 3);
        LinearLayout.LayoutParams initParams = (LinearLayout.LayoutParams) photoContentLayout.getLayoutParams();
        initParams.height = collapsedContentHeight;
        photoContentLayout.setLayoutParams(initParams);
    }

    /**
     * Looks up and wires the views that are always present. The pager adapter is given the empty
     * images list at first; loadData later swaps in the real list through setImages.
     */
    private void initWidgets() {
        brightnessSeekBar = (SeekBar) findView(R.id.newsdetail_bottom_light_seekBar);
        brightnessSeekBar.setOnSeekBarChangeListener(this);
        lightLayout = findView(R.id.newsdetail_bottom_light_layout);
        findView(R.id.newsdetail_bottom_light_back).setOnClickListener(this);
        bottomMoreLayout = findView(R.id.newsdetail_bottom_more_layout);
        bottomMoreBack = (TextView) findView(R.id.newsdetail_bottom_more_back);
        bottomMoreLast = (TextView) findView(R.id.newsdetail_bottom_more_last);
        bottomMoreNext = (TextView) findView(R.id.newsdetail_bottom_more_next);
        bottomMore = (TextView) findView(R.id.newsdetail_bottom_more);
        bottomMoreBack.setOnClickListener(this);
        bottomMoreLast.setOnClickListener(this);
        bottomMoreNext.setOnClickListener(this);
        bottomMore.setOnClickListener(this);
        photoViewPager = (PhotoViewPager) findView(R.id.photo_viewpager);
        // The site id is handed to the adapter only when the current item has a non-empty one;
        // otherwise the one-argument form is used.
        if (currentItem != null && currentItem.getSiteid() != null
                && !StringUtils.isEmpty(currentItem.getSiteid())) {
            photoAdapter = new GalleryPagerAdapter(images, this, currentItem.getSiteid());
        } else {
            photoAdapter = new GalleryPagerAdapter(images, this);
        }
        photoViewPager.setAdapter(photoAdapter);
        photoViewPager.setMyDirectListener(this);
        photoViewPager.setOnPageChangeListener(this);
        photoContent = (TextView) findView(R.id.photo_content);
        photoTitle = (TextView) findView(R.id.photo_title);
        viewLine = findView(R.id.viewline);
        photoContentLayout = (LinearLayout) findView(R.id.photo_content_layout);
        photoSize = (TextView) findView(R.id.photo_size);
        photoCurrentSize = (TextView) findView(R.id.photo_current_size);
        photoBottomSize = (TextView) findView(R.id.photo_bottom_size);
        photoBottomCurrentSize = (TextView) findView(R.id.photo_bottom_current_size);
        photoBottomSizeLayout = (LinearLayout) findView(R.id.photo_bottom_size_layout);
        // The small index display starts hidden. toggleBottomBar reveals it when the full bottom
        // layout slides away.
        photoBottomSizeLayout.setVisibility(View.INVISIBLE);
        photoBottomLayout = (LinearLayout) findView(R.id.photo_bottom_layout);
        photoBack = (TextView) findView(R.id.photo_back);
        photoBackTop = (TextView) findView(R.id.photo_back_top);
        photoSaveBottom = (TextView) findView(R.id.photo_save_bottom);
        operationLayoutTop = (RelativeLayout) findView(R.id.photo_operation_layout_top);
        operationLayoutBottom = (RelativeLayout) findView(R.id.photo_operation_layout_bottom);
        photoShareBottom = (TextView) findView(R.id.photo_share_bottom);
        photoCommentBottom = (TextView) findView(R.id.photo_comment_bottom);
        photoCommentSize = (TextView) findView(R.id.photo_comment_size);
        photoCommentSizeTop = (TextView) findView(R.id.photo_comment_size_top);
        collectView = (TextView) findView(R.id.tv_photocollect);
        collectView.setOnClickListener(this);
        // 底部三图模式
        llThreeMode = (LinearLayout) findView(R.id.ll_threemode);
        // 顶部三个控件
        topLayoutThreeMode = (RelativeLayout) findView(R.id.top_layout_threemode);
        // 底部四图模式
        llFourMode = (LinearLayout) findView(R.id.ll_fourmode);
        photoSaveBottomFour = (TextView) findView(R.id.photo_save_bottom_four);
        photoSaveBottomFour.setOnClickListener(this);

        // Depends on commentEnabled, which initData has already set.
        updateBottomLayout();
    }

    /**
     * The comment-count badge starts invisible in every case; updateCommentCount shows it later
     * once a positive count arrives. Without comment permission the write button is removed from
     * the layout.
     */
    private void updateBottomLayout() {
        if (commentEnabled) {
            if (navType == 1) {
                photoCommentSize.setVisibility(View.INVISIBLE);
            }
            photoShareBottom.setVisibility(View.VISIBLE);
            photoCommentBottom.setVisibility(View.VISIBLE);
            photoCommentSize.setVisibility(View.INVISIBLE);
        } else {
            photoCommentSize.setVisibility(View.INVISIBLE);
            photoCommentBottom.setVisibility(View.GONE);
        }
    }

    /**
     * Redraws the collect icon in both the more-options bar and the four-mode bar from the
     * collected field. Call it after any change to that field.
     */
    private void updateCollectState() {
        if (collected) {
            BgTool.setTextBgIcon(pageContext, collectView, R.string.txicon_collect_had, R.color.color_ffffff);
        } else {
            BgTool.setTextBgIcon(pageContext, collectView, R.string.txicon_un_collect_44, R.color.color_ffffff);
        }
        fourModeView.setCollected(collected);
    }

    /**
     * Loads the item at currentPosition. It starts the comment-topic request, reads the collected
     * state from the local table, and then either leaves for the news detail screen or fetches the
     * gallery. Calls made while a load is running are dropped.
     */
    private void loadData() {
        if (loading) {
            return;
        }
        loading = true;
        // Re-reads the item, because previous/next handlers and the cache may have moved
        // currentPosition since initData.
        currentItem = newsItemEntity.getLists().get(currentPosition);
        collectLoader = new ZanDataLoader<CollectData>(this);
        // Runs alongside the gallery request so the comment count and topicId are ready when the
        // page appears.
        loadComments(false);
        // Collects are matched by contentid alone when the item has no site id, otherwise by both.
        // For example, contentid 123 and siteid "5" give " where contentid = ? and siteid = ?"
        // with {"123", "5"}.
        String whereSql = StringUtils.isEmpty(currentItem.getSiteid()) ? " where contentid = ?" : " where contentid = ? and siteid = ?";
        String[] wheres = StringUtils.isEmpty(currentItem.getSiteid()) ? new String[]{"" + currentItem.getContentid()} :
                new String[]{"" + currentItem.getContentid(), currentItem.getSiteid()};
        collected = ZanManager.getInstance(this).isExist(collectLoader, CollectData.class, "collects",
                whereSql, wheres);
        operationAdapter.setChecked(collected);
        fourModeView.setCollected(collected);
        // Clears the index and caption before new data arrives; at that point images still holds
        // the previous list.
        updateIndicator(0, "");
        // A like counts once per loaded item, so the flag resets with every load.
        liked = false;
        // Only appid 2 is shown on this screen. For any other type, the position is stored in the
        // cache, the title is appended to the page source, the news detail screen opens and this
        // one finishes. The loading flag is left set because the activity is closing.
        if (currentItem.getAppid() != 2) {
            newsItemEntity.setPosition(currentPosition);
            NewsCacheManager.getInstance().setNewsItemEntity(newsItemEntity);
            currentItem.setPageSource(currentItem.getPageSource() + "/" + currentItem.getTitle());
            ActivityUtils.startNewsDetailActivity(this, new Intent(), new Bundle(), currentItem, true);
            finishActi(this, 1);
            return;
        }
        loadingView.showLoading();
        photoViewPager.setVisibility(View.INVISIBLE);
        // The returned client is kept so onDestroy can cancel a request that is still running.
        requestClient = GalleryDetailRequest.getInstance().requestGalleryDetail(this, currentItem, new GalleryDetailRequest.GalleryCallback() {

            @Override
            public void onSuccess(GalleryDeailEntity element) {
                // Cleared first in both callbacks, so the retry button and navigation work again
                // whatever the outcome.
                loading = false;
                if (element != null) {
                    pageStartTime = System.currentTimeMillis();
                    applyInfoTypeRestrictions(element);
                    if (!TextUtils.isEmpty(element.getStat_url())) {
                        CTMediaCloudRequest.getInstance().requestStartTJ(element.getStat_url());
                    }

                    // Returns to the first page, because a new list is about to replace the old
                    // one.
                    photoViewPager.setCurrentItem(0);
                    photoViewPager.setVisibility(View.VISIBLE);
                    loadingView.hideLoading();
                    galleryEntity = element;
                    currentIndex = 1;
                    // Takes the entity's own list; the commends page below is appended to that
                    // same list.
                    images = galleryEntity.getImages();
                    //如果附属信息存在，则添加一个页面
                    if (element.getCommends() != null) {
                        // GalleryImages is an inner class, so a throwaway outer GalleryDeailEntity
                        // is needed to create the extra page.
                        GalleryDeailEntity.GalleryImages compm = new GalleryDeailEntity().new GalleryImages();
                        compm.setCommendsImgs(element.getCommends());
                        images.add(compm);
                        hasCommendsImage = true;
                    } else {
                        hasCommendsImage = false;
                    }
                    photoAdapter.setImages(images);

                    photoTitle.setText(galleryEntity.getTitle());
                    if (navType == 3) {
                        threeModeView.bindEntity(galleryEntity);
                        llThreeMode.setVisibility(View.VISIBLE);
                    }
                    if (navType == 4) {
                        fourModeView.bindEntity(galleryEntity);
                        llFourMode.setVisibility(View.VISIBLE);
                    }
                    //更新下标，内容
                    updateIndicator(currentIndex, images.isEmpty() ? "" : images.get(0).getNote());
                    // Reports a read event for the loaded gallery.
                    ActivityUtils.getIntegarl(activity, "SYS_READ");
                } else {
                    // A null entity from a successful request shows the empty state rather than
                    // the failure state.
                    loadingView.showNoData();
                }
            }

            @Override
            public void onFailure(String error) {
                loading = false;
                loadingView.showFailed();
            }
        });

    }

    /**
     * Handles clicks from this layout and from the three-mode and four-mode views, which were
     * given this activity as their listener. Several ids share one action.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.photo_back:
            case R.id.photo_back_top:
            case R.id.three_newsdetail_top_back:
            case R.id.bottom_fourmode_back:
                finishActi(this, 1);
                break;
            case R.id.photo_save_bottom://保存图片
            case R.id.tv_imageload:
            case R.id.photo_save_bottom_four: {
                savePicture();
                break;
            }
            case R.id.photo_share_bottom://分享
            case R.id.four_mode_share: //底部 分享选择
                shareContent();
                break;
            case R.id.three_zan://赞
                praise();
                break;
            case R.id.threemode_comments:
            case R.id.three_mode_iv:
            case R.id.photo_comment_size:
            case R.id.photo_comment_size_top:
            case R.id.fourmode_comments_click: //四图 评论
                openComment();
                break;
            // 分享
            case R.id.three_newsdetail_top_more:
                shareContent();
                break;
            // 底部返回
            case R.id.newsdetail_bottom_more_back:
                finishActi(this, 1);
                break;
            // 底部 前一个
            case R.id.newsdetail_bottom_more_last:
                // Ignored while a load runs. On the first item a toast says there is nothing
                // newer; otherwise the previous item opens in a new detail screen and this one
                // finishes.
                if (!loading) {
                    if (currentPosition != 0) {
                        currentPosition = currentPosition - 1;
                        // Sends the current one-based picture index out through EventBus before
                        // this screen closes.
                        EventBus.getDefault().post(new PicIndexEvent(currentIndex));
                        currentItem = newsItemEntity.getLists().get(currentPosition);
                        newsItemEntity.setPosition(currentPosition);
                        // Stores the new position in the shared cache so the next screen can read
                        // the same list and index.
                        NewsCacheManager.getInstance().setNewsItemEntity(newsItemEntity);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("newItem", currentItem);
                        //打开新闻详情
                        ActivityUtils.startNewsDetailActivity(this, new Intent(), bundle, currentItem, true);
                        finishActi(this, 1);
                    } else{
                        showToast(R.string.no_more_new_news);
                    }
                }
                break;
            // 底部 后一个
            case R.id.newsdetail_bottom_more_next:
                if (newsItemEntity != null && !loading) {
                    // Moves forward only while a later item exists. For example, with 5 items and
                    // position 4 the check 4 < 4 fails and the "no more" toast shows.
                    if (currentPosition < newsItemEntity.getLists().size() - 1) {
                        currentPosition = currentPosition + 1;
                        EventBus.getDefault().post(new PicIndexEvent(currentIndex));
                        currentItem = newsItemEntity.getLists().get(currentPosition);
                        newsItemEntity.setPosition(currentPosition);
                        NewsCacheManager.getInstance().setNewsItemEntity(newsItemEntity);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("newItem", currentItem);
                        //打开新闻详情
                        ActivityUtils.startNewsDetailActivity(this, new Intent(), bundle, currentItem, true);
                        finishActi(this, 1);
                    } else {
                        showToast(R.string.no_more_news);
                    }
                }
                break;
            // 底部 更多选项
            case R.id.newsdetail_bottom_more:
                shareContent();
                break;
            //微信
            case R.id.three_wxfriends:
                // Builds the same share entity as shareContent and passes platform index 0
                // straight to the popup, without showing the popup.
                if (galleryEntity != null) {
                    NewsDetailEntity shareEntity2 = new NewsDetailEntity();
                    shareEntity2.setTitle(galleryEntity.getTitle());
                    shareEntity2.setShare_url(galleryEntity.getShare_url());
                    shareEntity2.setShare_image(galleryEntity.getShare_image());
                    shareEntity2.setSummary(galleryEntity.getSummary());
                    shareEntity2.setContentid(galleryEntity.getContentid());
                    sharePopup.setShareContent(shareEntity2, collected, liked);
                    sharePopup.onPlatformSelected(0);
                }
                break;
            case R.id.four_mode_operation_collect: //底部 收藏
            case R.id.tv_photocollect: //底部 更多选项 收藏
                // Flips the stored collect state, then redraws both collect icons.
                toggleCollect();
                updateCollectState();
                break;
            case R.id.newsdetail_bottom_operation_write_layout:
            case R.id.fourmode_write: //四图 评论
            case R.id.fourmode_comments: //四图 评论
            case R.id.photo_comment_bottom: //底部 评论
                // Writing a comment needs permission. It also needs a topic id; when topicId is
                // still 0, loadComments(true) fetches it and opens the reply screen from its
                // success callback.
                if (!commentEnabled) {
                    showToast(getString(R.string.notcomment));
                    return;
                }
                if (topicId == 0) {
                    loadComments(true);
                    return;
                }
                openReplyComment();
                break;
            case R.id.newsdetail_bottom_light_back:
                // Closes the brightness panel and brings back the bottom bar that navType 3 or 4
                // uses.
                if (navType == 3) {
                    llThreeMode.setVisibility(View.VISIBLE);
                }
                if (navType == 4) {
                    llFourMode.setVisibility(View.VISIBLE);
                }
                lightLayout.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * 评论
     */
    private void openComment() {
        // Opens the comment-floor screen for the loaded gallery. It checks permission, then a
        // loaded entity, then a non-blank id and title, and shows a toast when any check fails.
        if (commentEnabled) {
            if (galleryEntity == null) {
                ToastUtils.show(pageContext, getResources().getString(R.string.article_parameter_wrong));
                return;
            }

            final String contentId = "" + galleryEntity.getContentid();
            String title = galleryEntity.getTitle();
            if (contentId.trim().equals("")) {
                showToast(R.string.article_parameter_wrong);
                return;
            }
            if (title == null || title.trim().equals("")) {
                ToastUtils.show(pageContext, getResources().getString(R.string.article_parameter_wrong));
                return;
            }
            // boolDoubleClick is cleared when the screen opens and set back 500 ms later. Repeated
            // taps within half a second therefore open only one comment screen.
            if (boolDoubleClick) {
                boolDoubleClick = false;
                Intent intent = ActivityUtils.getCommentFloorIntent(pageContext);
                intent.putExtra("app_id", appIdValue);
                intent.putExtra("topicSourceId", contentId);
                pageContext.startActivity(intent);
                AnimationUtil.setActivityAnimation(this, 501);
                doubleHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        boolDoubleClick = true;
                        doubleHandler.removeCallbacks(this);
                    }
                }, 500);
            }
        } else {
            showToast(getString(R.string.notcomment));
        }
    }

    /**
     * 点赞
     */
    private void praise() {
        // Likes the current item once per load; a second tap shows the already-liked toast until
        // loadData resets liked.
        if (currentItem == null) {
            showToast(getString(R.string.zan_over));
            return;
        }
        if (!liked) {
            if (navType == 3) {
                // In navType 3 the count shown is the entity's digg plus one, updated locally
                // without waiting for the server.
                if (galleryEntity != null) {
                    threeModeView.setZanCount(galleryEntity.getDigg() + 1);
                }
            } else {
                operationAdapter.setChecked(liked);
            }

            // The like request is sent without a callback, so the success toast below does not
            // depend on the server reply.
            CTMediaCloudRequest.getInstance().requestDigg(currentItem.getContentid(), currentItem.getSiteid(), AccountUtils.getMemberId(this));
            liked = !liked;
            sharePopup.setZanState(liked);
            ActivityUtils.getIntegarl(activity, "SYS_LIKE");
            ToastUtils.show(this, getResources().getString(R.string.zan_success));
        } else {
            showToast(getString(R.string.zan_over));
        }
    }

    /**
     * On API 23 and above, when this app may not change system settings, it opens the system
     * permission page with request code 100 and returns false. Otherwise it returns true.
     * onActivityResult has no case for 100.
     */
    private boolean checkWriteSettings() {
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M && !Settings.System.canWrite(activity)) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + activity.getPackageName()));
            activity.startActivityForResult(intent, 100);
            return false;
        } else {
            return true;
        }
    }

    /**
     * 更多选项 收藏
     */
    private void toggleCollect() {
        // Adds or removes the current item in the local collects table and flips collected. An
        // exception from the database call skips the flip, because the flip comes after the call.
        // A null CollectData still flips the flag and shows the toast.
        if (collectLoader != null) {
            try {
                CollectData data = buildCollectData();
                if (collected) {
                    if (data != null) {
                        ZanManager.getInstance(this).delete(collectLoader, data);
                    }
                    showToast(R.string.uncollectsuccess);
                } else {
                    if (data != null) {
                        ZanManager.getInstance(this).insert(collectLoader, data);
                    }
                    ActivityUtils.getIntegarl(activity, "SYS_COLLECT");
                    showToast(R.string.collectsuccess);
                }
                collected = !collected;
                operationAdapter.setChecked(collected);
                sharePopup.setCollectState(collected);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void savePicture() {
        // Saves the picture on the current page. Before any load, images is the empty list from
        // initData, so the size check fails and nothing is saved. For example, currentIndex 3
        // needs at least three entries and a non-empty image URL at index 2.
        if (images != null && images.size() > currentIndex - 1 && !StringUtils.isEmpty(images.get(currentIndex - 1).getImage())) {
            AppImageUtils.loadGalleryPic(this, images.get(currentIndex - 1).getImage(), currentItem.getContentid(), galleryEntity.getTitle());
        }
    }

    /**
     * Copies the current item's fields into a CollectData row, storing "" for null images. It
     * returns null when there is no current item.
     */
    private CollectData buildCollectData() {
        CollectData data;
        if (currentItem != null) {
            data = new CollectData(currentItem.getContentid(),
                    currentItem.getTitle(), currentItem.getSummary(),
                    currentItem.getThumb(), currentItem.getAppid(),
                    currentItem.getComments(),
                    currentItem.getMenuId(),
                    currentItem.getImages() == null ? "" : currentItem.getImages(),
                    currentItem.getUrl(),
                    currentItem.getPalytime(), currentItem.getSiteid());
            return data;
        } else {
            return null;
        }
    }

    /**
     * 分享选择弹窗
     */
    private void shareContent() {
        // Does nothing until gallery data has loaded. The popup gets the current collected and
        // liked flags so its own buttons match this screen.
        if (galleryEntity == null) {
            return;
        }
        NewsDetailEntity shareEntity = new NewsDetailEntity();
        shareEntity.setShare_url(galleryEntity.getShare_url());
        shareEntity.setShare_image(galleryEntity.getShare_image());
        shareEntity.setTitle(galleryEntity.getTitle());
        shareEntity.setSummary(galleryEntity.getSummary());
        shareEntity.setContentid(galleryEntity.getContentid());
        sharePopup.setShareContent(shareEntity, collected, liked);
        sharePopup.setOnShareListener(this);
        sharePopup.initView();
        sharePopup.showAtLocation((View) findViewById(R.id.picdetail_main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Used by toggleBottomBar only for navType values outside 1 to 4.
     */
    private void showThreeModeBars() {
        llThreeMode.setVisibility(View.VISIBLE);
        topLayoutThreeMode.setVisibility(View.VISIBLE);
    }

    private void hideThreeModeBars() {
        llThreeMode.setVisibility(View.INVISIBLE);
        topLayoutThreeMode.setVisibility(View.INVISIBLE);
    }

    /**
     * Opens the reply screen with request code 500, passing any saved draft. The result is handled
     * in onActivityResult, which keeps the returned draft and refreshes the comment count.
     */
    private void openReplyComment() {
        if (galleryEntity == null) {
            return;
        }
        Intent replyCommentIntent = new Intent(pageContext, ReplyCommentActivity.class);
        replyCommentIntent.putExtra("content_id", "" + galleryEntity.getContentid());
        replyCommentIntent.putExtra("app_id", appIdValue);
        replyCommentIntent.putExtra("topic_id", topicId);
        replyCommentIntent.putExtra("share_site_id", currentItem.getSiteid());
        replyCommentIntent.putExtra("draft", draft);
        startActivityForResult(replyCommentIntent, 500);
    }

    /**
     * Draws the font icons on the fixed controls in white; it needs the views from initWidgets.
     */
    private void updateIcons() {
        BgTool.setTextBgIcon(pageContext, photoBack, R.string.txicon_top_back_48, R.color.color_ffffff);
        BgTool.setTextBgIcon(pageContext, photoBackTop, R.string.txicon_top_back_48, R.color.color_ffffff);
        //底部向下图标
        BgTool.setTextBgIcon(pageContext, photoSaveBottom, R.string.txicon_down, R.color.color_ffffff);
        BgTool.setTextBgIcon(pageContext, photoSaveBottomFour, R.string.txicon_down, R.color.color_ffffff);
        // 底部分享图标
        BgTool.setTextBgIcon(pageContext, photoShareBottom, R.string.txicon_share_48, R.color.color_ffffff);
        // 底部编辑图标
        BgTool.setTextBgIcon(pageContext, photoCommentBottom, R.string.txicon_edit, R.color.color_ffffff);
        // 底部更多选项
        BgTool.setTextBgIcon(pageContext, bottomMore, R.string.txicon_more, R.color.color_ffffff);
        // 更多选项下个
        BgTool.setTextBgIcon(pageContext, bottomMoreNext, R.string.txicon_next_item, R.color.color_ffffff);
        // 更多选项上个
        BgTool.setTextBgIcon(pageContext, bottomMoreLast, R.string.txicon_last_item, R.color.color_ffffff);
        // 底部返回箭头
        BgTool.setTextBgIcon(pageContext, bottomMoreBack, R.string.txicon_bottom_back, R.color.color_ffffff);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled. Case 500 falls through into 501, so returning from a
        // reply both stores the draft and reloads the comment count.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 500:
                    applyReplyDraft(data);
                    // 继续刷新评论数
                case 501:
                    loadTopicComments();
                    break;
                default:
                    break;

            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels a gallery request that has not answered, so its callback cannot touch views
        // after destruction.
        if (requestClient != null) {
            requestClient.cancelRequests();
        }
        // Reports the read only when a gallery was loaded. The duration is in milliseconds since
        // the data arrived; for example, pageStartTime 10000 and a destroy at 70000 report 60000.
        if (galleryEntity != null) {
            EventTracker.getInstance().trackNewsRead(this, currentItem.getAppid(), "" + galleryEntity.getContentid(),
                    currentItem.getTitle(), System.currentTimeMillis() - pageStartTime, currentItem.getSiteid(), currentItem.getPageSource(), "", "0");
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Closes the more-options popup before running the chosen action. The item's
        // index_position selects the action, and positions outside 0 to 5 do nothing.
        operationPopup.dismiss();
        switch (operationAdapter.getItem(position).getIndex_position()) {
            case 0://praise
                praise();
                break;
            case 1://collect
                toggleCollect();
                break;
            case 2://share
                shareContent();
                break;
            case 3://comment
                openComment();
                break;
            case 4://save
                savePicture();
                break;
            case 5://light
                lightLayout.setVisibility(View.VISIBLE);
                // Shows the brightness panel and asks for settings permission if it is not yet
                // granted, so the first slider move can take effect.
                checkWriteSettings();
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // The pager position is zero-based and the display is one-based; position 2 shows "3".
        currentIndex = position + 1;
        updateIndicator(currentIndex, images.get(position).getNote());
        // In navType 1 and 2, while the bottom layout is showing, a new page collapses the caption
        // panel again and drops any fade left on the pager.
        if (navType != 3 && navType != 4
                && photoBottomLayout.getVisibility() == View.VISIBLE) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) photoContentLayout.getLayoutParams();
            layoutParams.height = collapsedContentHeight;
            photoContentLayout.setLayoutParams(layoutParams);
            photoViewPager.clearAnimation();
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
                photoViewPager.setAlpha(1f);
            }
        }
        // The appended commends page is the last entry. For example, 5 pictures plus commends
        // gives size 6, and position 5 makes currentIndex 6 == size, which hides the bars so the
        // commends page shows unobstructed.
        if (hasCommendsImage) {
            if (currentIndex == images.size()) {
                if (navType == 1 || navType == 2) {
                    operationLayoutTop.setVisibility(View.INVISIBLE);
                } else if (navType == 3) {
                    llThreeMode.setVisibility(View.INVISIBLE);
                    topLayoutThreeMode.setVisibility(View.INVISIBLE);
                } else if (navType == 4) {
                    llFourMode.setVisibility(View.INVISIBLE);
                }
                if (navType != 3 && navType != 4) {
                    if (bottomVisible) {
                        photoBottomSizeLayout.setVisibility(View.INVISIBLE);
                    } else {
                        photoBottomLayout.setVisibility(View.INVISIBLE);
                    }
                }
            } else {
                // On a picture page, navType 1 and 2 show the top bar only if the last toggle did
                // not hide the bars. Types 3 and 4 keep whatever visibility their bars already
                // had.
                if (navType == 1 || navType == 2) {
                    operationLayoutTop.setVisibility(bottomVisible ? View.INVISIBLE : View.VISIBLE);
                } else if (navType == 3) {
                    if (llThreeMode.getVisibility() == View.VISIBLE) {
                        llThreeMode.setVisibility(View.VISIBLE);
                        topLayoutThreeMode.setVisibility(View.VISIBLE);
                    } else {
                        llThreeMode.setVisibility(View.INVISIBLE);
                        topLayoutThreeMode.setVisibility(View.INVISIBLE);
                    }
                } else if (navType == 4) {
                    if (llFourMode.getVisibility() == View.VISIBLE) {
                        llFourMode.setVisibility(View.VISIBLE);
                    } else {
                        llFourMode.setVisibility(View.INVISIBLE);
                    }
                }
                // Brings back whichever bottom element the last toggle left active: the small
                // index layout or the full bottom layout.
                if (navType != 3 && navType != 4) {
                    if (bottomVisible) {
                        photoBottomSizeLayout.setVisibility(View.VISIBLE);
                    } else {
                        photoBottomLayout.setVisibility(View.VISIBLE);
                    }
                }
            }

        }

        //上一页是最后一页时，恢复操作栏
        if (lastPosition == images.size() - 1) {
            if (navType == 3) {
                topLayoutThreeMode.setVisibility(View.VISIBLE);
                llThreeMode.setVisibility(View.VISIBLE);
            }
            if (navType == 4) {
                llFourMode.setVisibility(View.VISIBLE);
                photoSaveBottomFour.setVisibility(View.GONE);
            }
        }

        // Must come last, so the check above compares against the page being left.
        lastPosition = position;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Below API 23 the write is attempted without a runtime check. From API 23 on, the
        // brightness is written only after the user has granted settings access.
        if (android.os.Build.VERSION.SDK_INT < 23 || (android.os.Build.VERSION.SDK_INT >= 23 && Settings.System.canWrite(activity))) {
            Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Asks for settings permission as soon as the user touches the slider, before any value is
        // written.
        checkWriteSettings();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Raw screen Y of the previous touch event. Each move applies only the distance since the last
     * event.
     */
    private float lastRawY = 0;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Touches on the loading view's root go to the base class. Every other touch is consumed
        // and turned into a caption-panel resize, or a three-mode bar resize in navType 3. navType
        // 4 ignores the movement.
        switch (v.getId()) {
            case R.id.loading_root_view:
                return super.onTouch(v, event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                if (navType != 4) {
                    if (navType != 3) {
                        scrollContentBy(event.getRawY() - lastRawY);
                    } else {
                        scrollThreeModeBy(event.getRawY() - lastRawY);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (navType != 4) {
                    if (navType != 3) {
                        scrollContentBy(event.getRawY() - lastRawY);
                    } else {
                        scrollThreeModeBy(event.getRawY() - lastRawY);
                    }
                }
                break;
            default:
                break;
        }
        // Updated after every event, including ACTION_DOWN, so the first move measures from where
        // the finger landed. For example, 800 then 780 gives a delta of -20, which enlarges the
        // panel by 20 px.
        lastRawY = event.getRawY();
        return true;
    }

    /**
     * Refreshes only the comment count after returning from a comment screen, asking for 15 items.
     * It neither sets commentLoading nor changes topicId, and failures are ignored.
     */
    public void loadTopicComments() {
        if (currentItem == null) {
            return;
        }
        final String contentId = "" + currentItem.getContentid();

        CommentApi.loadTopic(activity, false, topicId, contentId, 1, 15, currentItem.getAppid(), new CommentApi.CommentLoadCallback() {

            @Override
            public void onSuccess(boolean loaded, TopicLoadResp element) {
                updateCommentCount(element);
            }

            @Override
            public void onFailure(String error) {

            }

        });

    }

    /**
     * Shows or hides the bars with a slide for navType 1 to 3, and switches visibility directly
     * for 4. The fractions passed to animateSlide are multiples of each view's own height: 0 to 1
     * slides a bottom bar down out of view, and 0 to -1 slides a top bar up out of view.
     */
    public void toggleBottomBar() {
        if (navType == 1 || navType == 2) {
            bottomVisible = photoBottomLayout.getVisibility() == View.VISIBLE;
            if (bottomVisible) {
                animateSlide(bottomVisible, photoBottomLayout, 0.0f, 1.0f);
                animateSlide(!bottomVisible, photoBottomSizeLayout, 1.0f, 0.0f);
                animateSlide(bottomVisible, operationLayoutTop, 0.0f, -1.0f);
            } else {
                animateSlide(bottomVisible, photoBottomLayout, 1.0f, 0.0f);
                animateSlide(!bottomVisible, photoBottomSizeLayout, 0.0f, 1.0f);
                animateSlide(bottomVisible, operationLayoutTop, -1.0f, 0.0f);
            }
            // Fades the pager only when the caption panel is taller than 150dp: it goes from full
            // to half opacity as the bars return, and from half back to full as they hide.
            if (photoContentLayout.getHeight() > getResources().getDimension(R.dimen.DIMEN_150DP)) {
                animateFade(bottomVisible, photoViewPager, bottomVisible ? 0.5f : 1.0f, bottomVisible ? 1.0f : 0.5f);
            }
        } else if (navType == 3) {
            View operationThreeTopLayout = findView(R.id.top_layout_threemode);
            bottomVisible = llThreeMode.getVisibility() == View.VISIBLE;
            if (bottomVisible) {
                animateSlide(bottomVisible, llThreeMode, 0.0f, 1.0f);
                animateSlide(bottomVisible, operationThreeTopLayout, 0.0f, -1.0f);
            } else {
                animateSlide(bottomVisible, llThreeMode, 1.0f, 0.0f);
                animateSlide(bottomVisible, operationThreeTopLayout, -1.0f, 0.0f);
            }
        } else if (navType == 4) {
            // In navType 4, hiding the bar shows a standalone save button so saving is still
            // possible; showing the bar hides that button again.
            if (llFourMode.getVisibility() == View.VISIBLE) {
                llFourMode.setVisibility(View.GONE);
                photoSaveBottomFour.setVisibility(View.VISIBLE);
            } else {
                llFourMode.setVisibility(View.VISIBLE);
                photoSaveBottomFour.setVisibility(View.GONE);

            }
        } else {
            if (llThreeMode.getVisibility() == View.VISIBLE) {
                hideThreeModeBars();
            } else {
                showThreeModeBars();
            }
        }
    }

    /**
     * Sets the caption, then sizes the line beside it after layout, when getLineCount() is known.
     * For example, 3 lines of 30 px and a 40 px title give a 130 px line.
     */
    private void setContent(String content) {
        photoContent.setText(content);
        photoContent.post(new Runnable() {

            @Override
            public void run() {
                viewLine.setLayoutParams(new LinearLayout.LayoutParams(viewLine.getWidth(), photoContent.getLineHeight() * photoContent.getLineCount() + photoTitle.getHeight()));
                contentLinesHeight = photoContent.getLineHeight() * photoContent.getLineCount() + photoTitle.getHeight() * 2;
            }
        });
    }


    @Override
    public void onLoadFailed() {
        // PageStateListener callback; this activity uses it to toggle the collect state.
        toggleCollect();
    }

    @Override
    public void onMenuSelected(int menuID) {
        // Menu id 0 closes the screen; other ids are ignored.
        if (menuID == 0) {
            finishActi(this, 1);
        }
    }

    @Override
    public void onLoadStart() {

    }

    @Override
    public void onRetry() {
        // Callback used here to open the comment screen.
        openComment();
    }

    /**
     * Fetches the comment topic, asking for 10 items, to learn topicId and the count. When reply
     * is true, the reply screen opens after success. A second call while one is pending only shows
     * a toast, and none while the gallery itself is loading, because loadData's own call stays
     * silent.
     */
    public void loadComments(final boolean reply) {
        if (commentLoading) {
            if (!loading) {
                showToast(R.string.loading_news_comment);
            }
            return;
        }
        if (currentItem == null) {
            return;
        }
        commentLoading = true;
        final String contentId = "" + currentItem.getContentid();
        CommentApi.loadTopic(pageContext, true, topicId, contentId, 1, 10, currentItem.getAppid(), new CommentApi.CommentLoadCallback() {

            @Override
            public void onSuccess(boolean loaded, TopicLoadResp element) {
                commentLoading = false;
                // Stored before openReplyComment, which sends it along; the guard in onClick
                // depends on it being non-zero afterwards.
                topicId = element.topic_id;
                if (reply) {
                    openReplyComment();
                }
                updateCommentCount(element);
            }

            @Override
            public void onFailure(String error) {
                commentLoading = false;
            }
        });
    }

    @Override
    public void onRefresh() {
        // Callback used here to like the item.
        praise();
    }

    @Override
    public void onLoadMore() {
        // Callback used here to open the brightness panel; it hides the three-mode bar so the
        // panel is not covered.
        lightLayout.setVisibility(View.VISIBLE);
        llThreeMode.setVisibility(View.INVISIBLE);
        checkWriteSettings();
    }

    @Override
    public void onClear() {
        // Callback used here to save the current picture.
        savePicture();
    }

    @Override
    public void onEmpty() {
        // Callback used here to reload the current item; loadData ignores it while a load is
        // running.
        loadData();
    }

    @Override
    public void onLoadSuccess() {
        // Callback used here to copy the share URL to the clipboard. The confirmation toast shows
        // even when nothing was loaded to copy.
        ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        if (galleryEntity != null) {
            cmb.setText(galleryEntity.getShare_url());
        }
        showToast(getString(R.string.copyto));
    }

    /**
     * 文章信息类型
     */
    private void applyInfoTypeRestrictions(GalleryDeailEntity element) {
        // Any non-empty info type disables share, write comment, more and collect on this screen.
        // Nothing in this class enables them again.
        if (!StringUtils.isEmpty(element.getInfoType())) {
            photoShareBottom.setEnabled(false);
            photoCommentBottom.setEnabled(false);
            bottomMore.setEnabled(false);
            collectView.setEnabled(false);
        }
    }

    /**
     * Passes the drag distance, cut to whole pixels, to the three-mode view, which owns that bar's
     * height.
     */
    private void scrollThreeModeBy(float delta) {
        threeModeView.reduceBottomHeight((int) delta);
    }

    /**
     * Shows the index, the total and the caption in the view that fits navType. The total leaves
     * out the commends page; for example, 6 entries with commends and index 3 show "3 / 5".
     * loadData calls it with index 0 and empty text to clear the display.
     */
    private void updateIndicator(int index, String content) {
        if (navType == 3 || navType == 4) {
            if (navType == 4) {
                if (hasCommendsImage) {
                    fourModeView.showPicInfo(content, images.size() - 1, index);
                } else {
                    fourModeView.showPicInfo(content, images.size(), index);
                }
            } else {
                if (hasCommendsImage) {
                    threeModeView.bindSummary(content, images.size() - 1, index);
                } else {
                    threeModeView.bindSummary(content, images.size(), index);
                }
            }

        } else {
            photoCurrentSize.setText("" + index);
            photoBottomCurrentSize.setText("" + index);
            if (hasCommendsImage) {
                photoSize.setText(" / " + (images.size() - 1));
                photoBottomSize.setText(" / " + (images.size() - 1));
            } else {
                photoSize.setText(" / " + images.size());
                photoBottomSize.setText(" / " + images.size());
            }

            // Only navType 1 and 2 use the caption text view; types 3 and 4 receive the text
            // through their own views above.
            setContent(content);
        }
    }

    /**
     * Slides a view vertically by fractions of its own height over 300 ms. The view stays visible
     * during the animation and ends invisible when hide is true. There is no fill-after, so its
     * position snaps back and only visibility carries the result.
     */
    private void animateSlide(final boolean hide, final View view, float fromYDelta, float toYDelta) {
        TranslateAnimation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, fromYDelta, Animation.RELATIVE_TO_SELF, toYDelta);
        anim.setDuration(300);
        anim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (hide) {
                    view.setVisibility(View.INVISIBLE);
                } else {
                    view.setVisibility(View.VISIBLE);
                }
            }
        });
        view.startAnimation(anim);
    }

    /**
     * Fades a view over 500 ms and keeps the final alpha through fill-after. The view's own alpha
     * is reset to 1 first, so the animation's value is the only dimming applied. The hide flag has
     * no effect here.
     */
    private void animateFade(final boolean hide, final View view, float fromAlpha, float toAlpha) {
        AlphaAnimation animation = new AlphaAnimation(fromAlpha, toAlpha);
        animation.setDuration(500);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            view.setAlpha(1f);
        }
        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }
        });
        view.startAnimation(animation);
    }

    /**
     * Resizes the caption panel by the finger's vertical movement. A downward drag, delta > 0,
     * shrinks it but never below collapsedContentHeight. An upward drag grows it while it is
     * shorter than the screen height minus three bottom-bar heights, for example 1920 - 3 × 140 =
     * 1500 px.
     */
    private void scrollContentBy(float delta) {
        if (navType != 3) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) photoContentLayout.getLayoutParams();
            int dragDelta = (int) delta;
            if (delta > 0) {
                // Once the panel is at or below the collapsed height, it is pinned there and the
                // side line is cut to at most four text lines plus the title.
                if (photoContentLayout.getHeight() <= collapsedContentHeight) {
                    //向下拉
                    {
                        layoutParams.height = collapsedContentHeight;
                        if (photoContent.getLineCount() < 4) {
                            viewLine.setLayoutParams(new LinearLayout.LayoutParams(
                                    viewLine.getWidth(),
                                    photoContent.getLineHeight() * photoContent.getLineCount() + photoTitle.getLayout().getHeight()
                            ));
                        } else {
                            viewLine.setLayoutParams(new LinearLayout.LayoutParams(
                                    viewLine.getWidth(),
                                    photoContent.getLineHeight() * 4 + photoTitle.getLayout().getHeight()
                            ));
                        }
                    }
                } else {
                    // Moving the finger down by 20 px lowers the height by 20, and the side line
                    // grows to the full text plus the title.
                    layoutParams.height -= dragDelta;
                    viewLine.setLayoutParams(new LinearLayout.LayoutParams(
                            viewLine.getWidth(),
                            photoContent.getLayout().getHeight() + photoTitle.getLayout().getHeight()
                    ));
                }
            } else if (delta < 0) {
                int maxDragHeight = (screenHeight - operationLayoutBottom.getHeight() * 3);
                // The check uses the height before this move, so a single move can end slightly
                // above the cap.
                if (photoContentLayout.getHeight() < maxDragHeight) {
                    layoutParams.height -= dragDelta;
                    viewLine.setLayoutParams(new LinearLayout.LayoutParams(
                            viewLine.getWidth(),
                            photoContent.getLayout().getHeight() + photoTitle.getLayout().getHeight()
                    ));
                }
            }
            photoContentLayout.setLayoutParams(layoutParams);
        }
    }

    /**
     * 评论草稿
     *
     * @param data
     */
    private void applyReplyDraft(Intent data) {
        // Keeps the draft returned by the reply screen and shows it as the write hint: a label
        // followed by the draft text, or the default hint when the draft is empty. Only the hint
        // views present in the current layout are updated; null data leaves the previous draft.
        if (data == null) {
            return;
        }
        draft = data.getStringExtra("draft");
        CharSequence hint;
        if (TextUtils.isEmpty(draft)) {
            hint = getString(R.string.write_comment);
        } else {
            hint = Html.fromHtml("<font color='#e84827'>" + getString(R.string.comment_draft)
                    + "</font><font color='#999999'>" + draft + "</font>");
        }
        TextView detail_mode_init = (TextView) findViewById(R.id.detail_mode_init);
        if (detail_mode_init != null) {
            detail_mode_init.setText(hint);
        }
        TextView four_write_desc = (TextView) findViewById(R.id.four_write_desc);
        if (four_write_desc != null) {
            four_write_desc.setText(hint);
        }
    }

    /**
     * Spreads the loaded count to every comment badge, but only when commenting is allowed. The
     * lower badge stays hidden in navType 1 and for zero counts. The top badge is hidden in
     * navType 2 and for zero. The three-mode and four-mode views are updated only for positive
     * counts, so an earlier number stays if it drops to zero.
     */
    private void updateCommentCount(TopicLoadResp element) {
        if (commentEnabled) {
            photoCommentSize.setText(element.cmt_sum + "");

            if (navType != 1 && commentEnabled) {
                if (element.cmt_sum > 0) {
                    photoCommentSize.setVisibility(View.VISIBLE);
                } else {
                    photoCommentSize.setVisibility(View.INVISIBLE);
                }
            } else {
                photoCommentSize.setVisibility(View.INVISIBLE);
            }
            photoCommentSizeTop.setText(element.cmt_sum + "");
            if (navType == 3 && element.cmt_sum > 0) {
                threeModeView.setCommentsText(element.cmt_sum + "");
            }
            if (navType == 4 && element.cmt_sum > 0) {
                fourModeView.setCommentsText(element.cmt_sum + "");
            }
            if (navType != 2 && element.cmt_sum > 0) {
                photoCommentSizeTop.setVisibility(View.VISIBLE);
            } else {
                photoCommentSizeTop.setVisibility(View.INVISIBLE);
            }
        }
    }
}
