/*
 * Drives the bottom toolbar of a news detail screen. It shows one of four bar layouts picked by
 * mode, plus panels for brightness and font size, and handles collecting, sharing, praising and
 * comment entry for the current article. The view is inflated in the constructor, but its children
 * are only found and wired in setupMode, which setupWithItem, setItem and initWithAppId call.
 * bindDetail then attaches the web view and detail, sets per-mode visibility, loads collect and
 * praise state, and builds the share popup. The collected, isZan, topicId and draft fields are
 * shared by the bar, the share popup and the page's JavaScript functions.
 */
package com.drabetro.cloud.views;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.news.share.CollectionApi;
import app.news.share.CommentApi;
import app.news.share.NewsShareDialogs;
import app.news.share.ZanStatusHelper;
import app.news.base.stats.EventTracker;
import app.module.common.zan.ZanDataLoader;
import app.module.common.zan.ZanManager;

import com.drabetro.cloud.activities.DetailNewsAudioActivity;
import com.drabetro.cloud.activities.ReplyCommentActivity;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.entities.Collection;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsDetailEntity;
import com.drabetro.cloud.entities.ZanData;
import com.drabetro.cloud.listener.PageStateListener;
import com.drabetro.cloud.listener.SelectionListener;
import com.drabetro.cloud.webview.CmsWebView;
import com.drabetro.cnhubei.R;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsBackgroundSubscriber;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.drabetro.ctmediacloud.util.XmlUtils;
import com.sohu.cyan.android.sdk.http.response.TopicLoadResp;

/**
 * Acts as its own click, radio, seek-bar and page-state listener, so callers only need to hand it
 * data and an optional DetailBottomCallback.
 */
public class OldNewsDetailBottomView extends LinearLayout implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, SeekBar.OnSeekBarChangeListener, PageStateListener {
    /**
     * 主要的布局
     */
    private LinearLayout rootLayout;
    /**
     * 底部栏模式 1-4
     */
    private int mode = 3;
    /**
     * 是否可以评论
     */
    private boolean canComment;
    /**
     * Panel shown in mode 2, holding back, previous, next and more buttons.
     */
    private LinearLayout moreLayout;
    private LinearLayout textSizeLayout;
    private LinearLayout lightLayout;
    /**
     * Panel shown in mode 1, with the write box, collect, share and praise controls.
     */
    private RelativeLayout operationLayout;
    /**
     * appId
     */
    private int appId;
    /**
     * 调整屏幕亮度
     */
    private SeekBar brightnessBar;
    private ImageView lightBack;
    /**
     * 调整字体
     */
    private RadioGroup textSizeRadio;
    private ImageView textSizeBack;
    /**
     * 返回 上一篇 下一篇 分享
     */
    private TextView moreBack;
    private TextView moreLast;
    private TextView moreNext;
    private TextView moreButton;
    /**
     * 操作栏 收藏 分享 点赞
     */
    private TextView shareText;
    private ImageView collectIcon;
    private TextView zanText;
    /**
     * 当前是否已收藏
     */
    private boolean collected;
    /**
     * mode为3的视图
     */
    private LinearLayout threeLayout;
    private TextView threeCommentCount;
    private TextView threeModeCommentCount;
    private TextView threeModeWriteText;
    private TextView threeModeCommentClick;
    /**
     * 处理点击事件的view
     */
    private LinearLayout threeModeLayout;
    private TextView threeCommentIcon;

    /**
     * mode为4的视图
     */
    private LinearLayout fourLayout;
    private LinearLayout fourBottomLayout;
    private TextView fourModeBack;
    private TextView fourModeShare;
    private TextView fourModeCollect;
    /**
     * 四模式 评论/点赞
     */
    private TextView commentClick;
    private TextView fourCommentCount;
    private RelativeLayout fourWriteLayout;
    private TextView fourWriteText;
    /**
     * 写评论
     */
    private LinearLayout writeLayout;
    private TextView writeCommentHint;
    private TextView fourEmojiText;
    private TextView draftHint;
    private NewsDetailEntity newsDetail;
    private View anchorView;
    private NewItem newItem;
    /**
     * 草稿内容
     */
    private CharSequence draft;
    /**
     * Praise state. initCommentConfig sets it from local praise records, and praise() only ever
     * turns it from false to true. It is copied into the share popup.
     */
    private boolean isZan;
    private DetailBottomCallback listener;
    private TextView emojiText;
    /**
     * Created in initCommentConfig and used by praise(), so it stays null until bindDetail has run
     * with a non-null item.
     */
    private ZanDataLoader<ZanData> zanLoader;
    /**
     * Rebuilt only when a non-null detail is present (see createSharePopup), so every use checks
     * it for null.
     */
    private ShareDialog sharePopup;
    private CmsWebView webView;
    /**
     * Set back to true 500 ms after the comment floor opens; openCommentFloor clears it when it
     * starts the comment screen.
     */
    private boolean commentPending;
    /**
     * 底部模式视图是否启用
     */
    private boolean modeActive;
    /**
     * 话题
     */
    private long topicId;
    /**
     * Stops a second topic request from starting while one is in flight; both callbacks reset it.
     */
    private boolean loadingComments = false;
    private TextView writeCommentText;
    /**
     * Kept because several methods cast it to Activity to finish the screen or start activities
     * for a result.
     */
    private Context context;
    public OldNewsDetailBottomView(Context context) {
        this(context, null);
    }

    /**
     * Only inflates the layout; no child field is set until setupMode runs.
     */
    public OldNewsDetailBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        inflateLayout();
    }

    public OldNewsDetailBottomView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        inflateLayout();
    }

    /**
     * 给按钮设置点击事件
     */
    private void bindClickListeners() {
        /** 调整亮度 */
        lightBack.setOnClickListener(this);
        /** 调整字体 */
        textSizeBack.setOnClickListener(this);
        /** more */
        moreBack.setOnClickListener(this);
        moreLast.setOnClickListener(this);
        moreNext.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        /** operation */
        writeLayout.setOnClickListener(this);
        collectIcon.setOnClickListener(this);
        shareText.setOnClickListener(this);
        zanText.setOnClickListener(this);

        textSizeRadio.setOnCheckedChangeListener(this);
        brightnessBar.setOnSeekBarChangeListener(this);
    }

    /**
     * 选择展示的view 显示 不显示
     *
     * @param which :0:全不显示 1:调整亮度的 2:调整字体的
     */
    private void setShowView(int which) {
        // Hides every panel first so that exactly the chosen one ends up visible.
        lightLayout.setVisibility(View.GONE);
        textSizeLayout.setVisibility(View.GONE);
        moreLayout.setVisibility(View.GONE);
        operationLayout.setVisibility(View.GONE);

        // The brightness and font panels take the place of the mode 3 or mode 4 bar, which is
        // hidden while they show.
        if (which == 1) {
            if (mode == 3)
                threeLayout.setVisibility(View.GONE);
            if (mode == 4)
                fourLayout.setVisibility(View.GONE);
            lightLayout.setVisibility(View.VISIBLE);
            hasWriteSettingsPermission();
            return;
        } else if (which == 2) {
            if (mode == 3)
                threeLayout.setVisibility(View.GONE);
            if (mode == 4)
                fourLayout.setVisibility(View.GONE);
            textSizeLayout.setVisibility(View.VISIBLE);
            return;
        }
        // Any other value, 0 included, restores the mode's own bar. For example, with mode 3 and
        // modeActive false nothing stays visible.
        if (mode == 1) {
            operationLayout.setVisibility(View.VISIBLE);
        } else if (mode == 2) {
            moreLayout.setVisibility(View.VISIBLE);
        } else if (mode == 3) {
            operationLayout.setVisibility(View.GONE);
            moreLayout.setVisibility(View.GONE);
            if (modeActive)
                threeLayout.setVisibility(View.VISIBLE);
        } else if (mode == 4) {
            operationLayout.setVisibility(View.GONE);
            moreLayout.setVisibility(View.GONE);
            if (modeActive)
                fourLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 判断是否有权限
     * M android 6。0以上允许自己去 设置修改系统设置的的权限
     */
    private boolean hasWriteSettingsPermission() {
        /** 检查修改系统设置的权限。M */
        final int minSystemVersion = Build.VERSION_CODES.M;
        /* 当前系统大于等于M版本 */
        return Build.VERSION.SDK_INT < minSystemVersion || Settings.System.canWrite(context);
    }

    /**
     * Finds the shared panels, seeds the brightness and font controls from system and stored
     * values, and styles the icon buttons.
     */
    private void initViews() {
        LinearLayout operation_layout = findChildView(R.id.newsdetail_bottom_layout);
        lightLayout = findChildView(R.id.newsdetail_bottom_light_layout);
        /** 调整屏幕亮度 */
        brightnessBar = findChildView(R.id.newsdetail_bottom_light_seekBar);
        lightBack = findChildView(R.id.newsdetail_bottom_light_back);
        /** 获取当前屏幕亮度 设置在 seekbar 上 */
        try {
            int curBrightnessValue = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
            brightnessBar.setProgress(curBrightnessValue);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        /** 调整字体 */
        textSizeLayout = findChildView(R.id.newsdetail_bottom_textsize_layout);
        textSizeRadio = findChildView(R.id.newsdetail_bottom_textsize_radio);
        textSizeBack = findChildView(R.id.newsdetail_bottom_textsize_back);
        // The stored font index runs from 0 to 3 and defaults to 1. It is used as a child index of
        // the radio group, so the button order must match the values saved in onCheckedChanged.
        int keyIntValue = XmlUtils.getInstance(context).getKeyIntValue("FIVE_TEXT_SIZE", 1);
        RadioButton radioBT = (RadioButton) textSizeRadio.getChildAt(keyIntValue);
        // On the first setupMode call the radio listener is not yet attached, so this check does
        // not fire onCheckedChanged.
        radioBT.setChecked(true);
        /** 更多 */
        moreLayout = findChildView(R.id.newsdetail_bottom_more_layout);
        moreBack = findChildView(R.id.newsdetail_bottom_more_back);
        BgTool.setTextBgIcon(context, moreBack, R.string.txicon_bottom_back, R.color.color_666666);
        moreLast = findChildView(R.id.newsdetail_bottom_more_last);
        BgTool.setTextBgIcon(context, moreLast, R.string.txicon_last_item, R.color.color_666666);
        moreNext = findChildView(R.id.newsdetail_bottom_more_next);
        BgTool.setTextBgIcon(context, moreNext, R.string.txicon_next_item, R.color.color_666666);
        moreButton = findChildView(R.id.newsdetail_bottom_more);
        BgTool.setTextBgIcon(context, moreButton, R.string.txicon_more, R.color.color_666666);
        /** 操作 */
        operationLayout = findChildView(R.id.newsdetail_bottom_operation_layout);
        writeLayout = findChildView(R.id.newsdetail_bottom_operation_write_layout);
        writeCommentText = findChildView(R.id.detail_mode_write);
        BgTool.setTextColorAndIcon(context, writeCommentText, R.string.text_icon_comment_microphone, com.drabetro.cnhubei.R.color.color_999999, true);
        writeCommentHint = findChildView(R.id.detail_mode_init);
        writeCommentHint.setText(R.string.write_comment);
        emojiText = findChildView(R.id.detail_mode_emoji);
        BgTool.setTextColorAndIcon(context, emojiText, R.string.text_icon_comment_emoji, com.drabetro.cnhubei.R.color.color_999999, true);
        collectIcon = findChildView(R.id.newsdetail_bottom_operation_collect);

        shareText = findChildView(R.id.newsdetail_bottom_operation_share);
        zanText = findChildView(R.id.newsdetail_bottom_operation_zan);

        // The emoji button shows only when system comments are on; INVISIBLE keeps its space in
        // the row.
        if (ActivityUtils.isOpenSysComment(context)) {
            emojiText.setVisibility(View.VISIBLE);
        } else {
            emojiText.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Needs newItem. It starts the async collect-status query, creates the praise loader, reads
     * the praise state and works out whether commenting is allowed.
     */
    private void initCommentConfig() {
        if (newItem == null) return;
        loadCollectStatus();
        zanLoader = new ZanDataLoader<ZanData>(context);

        if (!StringUtils.isEmpty(newItem.getContentid())) {
            // An item whose content id is "0" but has a URL looks up its praise record by URL; any
            // other item uses content id and site id.
            if (!StringUtils.isEmpty(newItem.getUrl()) && ("0".equals(newItem.getContentid())
                    || TextUtils.isEmpty(newItem.getContentid()))) {
                isZan = ZanStatusHelper.isZannedByUrl(context, zanLoader, newItem.getUrl());
            } else {
                isZan = ZanStatusHelper.isZanned(context, zanLoader, newItem.getContentid(), newItem.getSiteid());
            }
        }

        /** 是否开启评论 */
        canComment = ActivityUtils.isCanComment(context)
                && (!ActivityUtils.isOpenSysComment(context)
                || (appId != 1
                || (newsDetail != null
                && newsDetail.isComment_on())));
    }

    /**
     * 填充布局
     */
    private void inflateLayout() {
        // With this view as root, inflate attaches the layout to this view and returns this view,
        // so rootLayout is the view itself.
        rootLayout = (LinearLayout) LinearLayout.inflate(context, R.layout.view_newsdetail_bottom, this);
    }

    /**
     * init界面的视图 根据mode设置初始化
     */
    private void setupMode() {
        modeActive = true;
        initViews();
        // Modes 1 and 2 show their panel through setShowView; modes 3 and 4 wire their own bar
        // below.
        if (mode == 1 || mode == 2) {
            setShowView(0);
        } else if (mode == 4) {
            fourLayout = findChildView(R.id.newsdetail_bottom_four);
            fourBottomLayout = findChildView(R.id.bottom_four_linearLayout);
            fourBottomLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.color_f0f0f0));
            fourModeBack = findChildView(R.id.bottom_fourmode_back);
            // Looked up on this view directly rather than through findChildView.
            draftHint = (TextView) findViewById(R.id.four_write_desc);
            fourModeShare = findChildView(R.id.four_mode_share);
            fourModeCollect = findChildView(R.id.four_mode_operation_collect);
            commentClick = findChildView(R.id.fourmode_comments_click);
            fourCommentCount = findChildView(R.id.fourmode_comments);
            // Stays hidden until setCommentNums receives a non-zero count.
            fourCommentCount.setVisibility(View.INVISIBLE);
            fourWriteLayout = findChildView(R.id.fourmode_write);
            fourWriteText = findChildView(R.id.four_mode_writes);
            fourEmojiText = findChildView(R.id.four_mode_emoji);
            fourWriteLayout.setBackgroundResource(R.drawable.article_comment_bg_gray);
            BgTool.setTextColorAndIcon(context, fourModeBack, R.string.text_icon_back, R.color.color_666666, true);
            BgTool.setTextColorAndIcon(context, fourModeShare, R.string.text_icon_share, R.color.color_666666, true);
            BgTool.setTextColorAndIcon(context, fourModeCollect, R.string.text_icon_collect, R.color.color_666666, true);
            BgTool.setTextColorAndIcon(context, commentClick, R.string.text_icon_comment, R.color.color_666666, true);
            BgTool.setTextColorAndIcon(context, fourWriteText, R.string.text_icon_comment_microphone, R.color.color_666666, true);
            BgTool.setTextColorAndIcon(context, fourEmojiText, R.string.text_icon_comment_emoji, R.color.color_666666, true);
            fourModeBack.setOnClickListener(this);
            fourModeShare.setOnClickListener(this);
            fourModeCollect.setOnClickListener(this);
            commentClick.setOnClickListener(this);
            fourWriteLayout.setOnClickListener(this);

            // Only the mode 4 bar is left visible.
            fourLayout.setVisibility(View.VISIBLE);
            lightLayout.setVisibility(View.GONE);
            moreLayout.setVisibility(View.GONE);
            textSizeLayout.setVisibility(View.GONE);
            operationLayout.setVisibility(View.GONE);

            // Apps with id 210 get no collect button in mode 4.
            if (appId == 210) {
                fourModeCollect.setVisibility(View.GONE);
            }
            if (ActivityUtils.isOpenSysComment(context)) {
                fourEmojiText.setVisibility(View.VISIBLE);
            } else {
                fourEmojiText.setVisibility(View.INVISIBLE);
            }
        } else {
            // Mode 3 and any value other than 1, 2 or 4 use the three-style bar.
            threeLayout = findChildView(R.id.newsdetail_bottom_three);

            threeModeLayout = findChildView(R.id.threemode_ll);
            threeCommentCount = findChildView(R.id.threemode_comments);
            threeCommentCount.setVisibility(View.INVISIBLE);
            threeModeCommentClick = findChildView(R.id.threemode_comments_click);
            threeModeCommentClick.setOnClickListener(this);

            threeCommentIcon = findChildView(R.id.three_mode_iv);
            threeModeCommentCount = findChildView(R.id.three_mode_emoji);
            BgTool.setTextBgIcon(context, threeCommentIcon, R.string.txicon_three_msg, com.drabetro.cnhubei.R.color.color_999999);
            threeModeWriteText = findChildView(R.id.three_mode_writes);
            BgTool.setTextColorAndIcon(context, threeModeWriteText, R.string.text_icon_comment_microphone, com.drabetro.cnhubei.R.color.color_999999, true);
            BgTool.setTextColorAndIcon(context, threeModeCommentCount, R.string.text_icon_comment_emoji, com.drabetro.cnhubei.R.color.color_999999, true);
            threeModeLayout.setOnClickListener(this);
            threeCommentIcon.setOnClickListener(this);

            threeLayout.setVisibility(View.VISIBLE);
            lightLayout.setVisibility(View.GONE);
            moreLayout.setVisibility(View.GONE);
            textSizeLayout.setVisibility(View.GONE);
            operationLayout.setVisibility(View.GONE);
            if (ActivityUtils.isOpenSysComment(context)) {
                threeModeCommentCount.setVisibility(View.VISIBLE);
            } else {
                threeModeCommentCount.setVisibility(View.INVISIBLE);
            }
        }
        // Wires the shared panels after the mode-specific ones, whatever the mode.
        bindClickListeners();
    }

    /**
     * Called from bindDetail after setupMode. Mode 2 keeps only the back button, mode 3 hides the
     * whole view, and mode 4 keeps only back. Mode 4 depends on the views setupMode found in that
     * mode.
     */
    private void applyModeVisibility() {
        if (mode == 2) {
            moreButton.setVisibility(View.INVISIBLE);
            moreNext.setVisibility(View.INVISIBLE);
            moreLast.setVisibility(View.INVISIBLE);
        }
        if (mode == 3) {
            setVisibility(View.GONE);
        }
        if (mode == 4) {
            fourModeCollect.setVisibility(View.GONE);
            fourWriteLayout.setVisibility(View.GONE);
            commentClick.setVisibility(View.GONE);
            fourModeShare.setVisibility(View.GONE);
        }
    }

    /**
     * 切换收藏
     */
    private void toggleCollected() {
        // Logs the collect event with the state from before the flip.
        EventTracker.getInstance().onEvent(context, "collect", newItem.getContentid()
                + "", newItem.getSiteid(), newsDetail != null ? newsDetail.getShare_url() : "", "", appId, collected);
        // Runs only after the server call succeeds in toggleCollect, so local state follows the
        // server.
        collected = !collected;
        // 刷新收藏标签
        setCollected(collected);
        // sharePopup is created only when the news detail is non-null, so it may not exist yet.
        if (sharePopup != null) {
            sharePopup.setCollectState(collected);
        }
    }

    public CharSequence getDraft() {
        return draft;
    }

    public long getTopicId() {
        return topicId;
    }

    public CmsWebView getWebView() {
        return webView;
    }

    /**
     * Page-state callbacks forward to bar actions: retry opens comments, refresh praises,
     * load-more and load-start open the brightness and font panels, success copies the link, and
     * failure toggles collect.
     */
    @Override
    public void onRetry() {
        openCommentFloor();
    }

    public boolean isZanned() {
        return isZan;
    }

    @Override
    public void onRefresh() {
        praise();
    }

    @Override
    public void onLoadMore() {
        setShowView(1);
    }

    @Override
    public void onLoadStart() {
        setShowView(2);
    }

    @Override
    public void onLoadSuccess() {
        // Prefers the web view's current URL when it shows an external http or https page;
        // otherwise it copies the article's share URL. The toast is shown in every case.
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (webView != null) {
            if (webView.isExternalPage() && !StringUtils.isEmpty(webView.getUrl())
                    && (webView.getUrl().startsWith("http://") || webView.getUrl().startsWith("https://"))) {
                clipboard.setText(webView.getUrl());
            } else {
                clipboard.setText(newsDetail.getShare_url());
            }
        } else if (newsDetail != null) {
            clipboard.setText(newsDetail.getShare_url());
        }
        ToastUtils.show(context, context.getString(R.string.copyto));
    }

    @Override
    public void onLoadFailed() {
        toggleCollect();
    }

    /**
     * Forwards to the callback, and does nothing when no callback is set.
     */
    @Override
    public void onEmpty() {
        if (listener != null) {
            listener.onHide();
        }
    }

    @Override
    public void onClear() {
        if (listener != null) {
            listener.onDismiss();
        }
    }

    /**
     * Does nothing without a detail. In mode 2 the dialog type becomes -8 for id 2 and -7 for any
     * other id; for example, mode 2 with id 5 gives -7. Other modes pass id through, and setTjType
     * always gets the raw id.
     */
    private void createSharePopup(int id) {
        if (newsDetail != null) {
            sharePopup = new ShareDialog(context, mode == 2 ? (id == 2 ? -8 : -7) : id);
            sharePopup.setTjType(id);
            sharePopup.setShareContent(newsDetail, collected);
            sharePopup.setOnShareListener(this);
            sharePopup.initView();
            sharePopup.setZanState(isZan);
            sharePopup.setCollectState(collected);
        }
    }

    /**
     * Sets up the current mode and then hides the mode bars, leaving modeActive false until
     * setupMode runs again.
     */
    public void initWithAppId(int appId) {
        this.appId = appId;
        setupMode();
        hideModePanels();
    }

    /**
     * A null detail keeps both the old detail and the old popup; a new detail replaces the popup
     * so it shows the new content.
     */
    public void refreshDetail(NewsDetailEntity detail, int what) {
        if (detail != null) {
            newsDetail = detail;
            sharePopup = null;
            createSharePopup(what);
        }
    }

    /**
     * 依次在已加载的布局中查找子视图
     */
    protected <T extends View> T findChildView(int childViewId) {
        T view = null;
        if (threeLayout != null) {
            view = threeLayout.findViewById(childViewId);
        }
        if (view == null && rootLayout != null) {
            view = rootLayout.findViewById(childViewId);
        }
        if (view == null && fourLayout != null) {
            view = fourLayout.findViewById(childViewId);
        }
        return view;
    }

    /**
     * newItem must be non-null, since its app id is read at once. Unlike setItem, this leaves the
     * mode bar active.
     */
    public void setupWithItem(int mode, NewItem newItem) {
        this.mode = mode;
        this.newItem = newItem;
        this.appId = newItem.getAppid();
        setupMode();
    }

    /**
     * Accepts a null item; appId then keeps its previous value.
     */
    public void setItem(NewItem newItem) {
        this.newItem = newItem;
        if (newItem != null) {
            this.appId = newItem.getAppid();
        }
        setupMode();
        hideModePanels();
    }

    /**
     * @return 是否已经被收藏
     */
    public boolean isCollected() {
        return collected;
    }

    public void setNewsDetailBottomViewListener(DetailBottomCallback listener) {
        this.listener = listener;
    }

    public void setTopicId(long topicId) {
        this.topicId = topicId;
    }

    /**
     * Order matters. Visibility relies on views from setupMode, comment config needs the item and
     * detail, and the popup is built last with appId as its id.
     */
    public void bindDetail(CmsWebView webView, NewsDetailEntity newsDetail, View anchorView) {
        this.webView = webView;
        this.newsDetail = newsDetail;
        this.anchorView = anchorView;
        applyModeVisibility();
        initCommentConfig();
        createSharePopup(appId);
    }

    /**
     * Fields still null because their mode was never set up are skipped.
     */
    public void hideModePanels() {
        modeActive = false;
        if (threeLayout != null) {
            threeLayout.setVisibility(View.GONE);
        }
        if (fourLayout != null) {
            fourLayout.setVisibility(View.GONE);
        }
        if (lightLayout != null) {
            lightLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 加载话题
     */
    public void loadTopicId(final boolean isOpenHub) {
        if (!canComment)
            return;

        if (loadingComments) {
            ToastUtils.show(context, context.getString(R.string.loading_news_comment));
            return;
        }

        // 这里是获得话题id的接口
        if (newItem != null) {
            loadingComments = true;
            String contentId = "" + newItem.getContentid();
            CommentApi.loadTopic(context, true, topicId, contentId, 1, 10, appId, new CommentApi.CommentLoadCallback() {
                @Override
                public void onLoaded(boolean isEnd, TopicLoadResp topicLoadResp) {
                    loadingComments = false;
                    topicId = topicLoadResp.topic_id;
                    if (listener != null) {
                        listener.onTopicLoaded();
                    }
                    if (isOpenHub) {
                        openCommentReply();
                    }
                }

                @Override
                public void onError(String error) {
                    loadingComments = false;
                }
            });
        }
    }

    /**
     * Navigation type 5 uses the shared bottom dialog and stamps appId on the detail first.
     * Otherwise the popup opens at the bottom of the anchor, but only when a share URL exists.
     */
    public void share() {
        if (newsDetail == null) return;
        if (TemplateManager.getNavType(context) == 5) {
            newsDetail.appId = appId;
            NewsShareDialogs.showBottomShareDialogOld(context, newsDetail, this);
            return;
        }
        if (sharePopup != null && anchorView != null) {
            if (!StringUtils.isEmpty(newsDetail.getShare_url()))
                sharePopup.showAtLocation(anchorView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }

    /**
     * 点赞
     */
    public void praise() {
        if (listener != null) {
            listener.onZanClick();
        }

        if (newItem != null && !isZan) {
            CTMediaCloudRequest.getInstance().requestDigg(newItem.getContentid(), newItem.getSiteid(), AccountUtils.getMemberId(context));
            if (webView != null) {
                // Lets the page's own praise state match the bar.
                webView.loadJavascript("javascript:praised()");
            }
            ZanData zanData = new ZanData(newItem.getContentid(), newItem.getUrl(), newItem.getSiteid());
            ZanManager.getInstance(context).addZan(zanLoader, zanData);
            isZan = !isZan;
            if (sharePopup != null) {
                sharePopup.setZanState(isZan);
            }

            ActivityUtils.getIntegarl(context, "SYS_LIKE");
            ToastUtils.show(context, getResources().getString(R.string.zan_success));
        }
    }

    /**
     * Requires a detail and a non-null newItem for the site id. Starts the reply screen with
     * request code 500, passing topic, content id, app id and draft; context must be an Activity.
     */
    public void openCommentReply() {

        if (newsDetail == null) return;
        Intent intent = new Intent(context, ReplyCommentActivity.class);
        // This flag is added only when the host is the audio detail activity.
        if (context instanceof DetailNewsAudioActivity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("topic_id", topicId);
        intent.putExtra("content_id", "" + newsDetail.getContentid());
        intent.putExtra("app_id", appId);
        intent.putExtra("share_site_id", newItem.getSiteid());
        intent.putExtra("draft", draft);
        ((Activity) context).startActivityForResult(intent, 500);
    }

    /**
     * 点击打开评论
     */
    public void openCommentFloor() {
        if (!canComment) {
            ToastUtils.show(context, context.getString(R.string.notcomment));
            return;
        }
        if (isArgsValid()) {
            commentPending = true;
            if (commentPending) {
                commentPending = false;
                String contentId = "" + newItem.getContentid();
                Intent intent = ActivityUtils.getCommentFloorIntent(context);

                intent.putExtra("app_id", appId);
                intent.putExtra("topicSourceId", contentId);
                intent.putExtra("share_site_id", newItem.getSiteid());
                intent.putExtra("draft", draft);
                if (listener != null)
                    listener.onCommentOpen();
                ((Activity) context).startActivityForResult(intent, 501);
                AnimationUtil.setActivityAnimation(context, 0);

                // Handler() binds to the calling thread's Looper, so this must be called on a
                // thread that has one, such as the main thread.
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        commentPending = true;
                        handler.removeCallbacks(this);
                    }
                }, 500);
            }
        }
    }

    /**
     * Fails with a toast when there is no item or when its content id is blank or whitespace.
     */
    public boolean isArgsValid() {
        if (newItem == null) {
            ToastUtils.show(context, context.getString(R.string.article_parameter_wrong));
            return false;
        } else if (("" + newItem.getContentid()).trim().equals("")) {
            ToastUtils.show(context, context.getString(R.string.article_parameter_wrong));
            return false;
        } else {
            return true;
        }
    }

    /**
     * 当前有一个界面展示的回来
     *
     * @return 当前是回到主要界面, 不用在关闭界面了
     */
    public boolean dismissPanelsIfShown() {
        if (lightLayout.getVisibility() == View.VISIBLE || textSizeLayout.getVisibility() == View.VISIBLE) {
            setShowView(0);
            return false;
        }
        return true;
    }

    /**
     * 获取是否已经收藏
     */
    public void loadCollectStatus() {
        if (newItem == null) {
            return;
        }
        String uid = AccountUtils.getMemberId(context);
        CollectionApi.queryCollectStatus(uid, newItem.getSiteid(), newItem.getAppid(), newItem.getContentid(), newItem.getUrl(), new CmsBackgroundSubscriber<Collection>(context) {
            @Override
            public void onSuccess(Collection coll) {
                if (coll == null) return;

                collected = coll.is_collected();
                setCollected(collected);
                // The collect state is applied to the popup as well, when it already exists.
                if (sharePopup != null) {
                    sharePopup.setCollectState(collected);
                }
                // The page is told only about the collected state here, not about the uncollected
                // one.
                if (collected && webView != null) {
                    webView.loadJavascript("javascript:collected()");
                }

            }

            @Override
            public void onFailure(String s) {
            }
        });
    }

    /**
     * Mode 4 switches the text icon and colour, modes 1 and 2 switch the image, and mode 3 has no
     * collect control.
     */
    public void setCollected(boolean isCollected) {
        if (mode == 4) {
            if (isCollected) {
                BgTool.setTextColorAndIcon(context, fourModeCollect, R.string.text_icon_collected, R.color.color_fcb600, true);
            } else {
                BgTool.setTextColorAndIcon(context, fourModeCollect, R.string.text_icon_collect, R.color.color_666666, true);
            }
        } else if (mode != 3) {
            if (isCollected) {
                collectIcon.setImageResource(R.drawable.had_collection);
            } else {
                collectIcon.setImageResource(R.drawable.collection);
            }
        }
    }

    /**
     * 设置评论数量
     */
    public void setCommentNums(int nums) {
        if (threeCommentCount != null) {
            threeCommentCount.setVisibility(nums != 0 ? View.VISIBLE : View.INVISIBLE);
            threeCommentCount.setText(nums + "");
        }
        if (fourCommentCount != null) {
            fourCommentCount.setVisibility(nums != 0 ? View.VISIBLE : View.INVISIBLE);
            fourCommentCount.setText(nums + "");
        }
    }

    /**
     * 设置评论点赞（无图文字图标）
     *
     * @param drawableId
     */
    public void setCommentTextIcon(int drawableId) {
        if (commentClick != null) BgTool.setTextColorAndIcon(context, commentClick, drawableId);
    }

    /**
     * 设置评论数量
     *
     * @param nums
     */
    public void setDiggCount(int nums) {
        setCommentNums(nums);
    }

    /**
     * 设置草稿
     *
     * @param draft 草稿
     */
    public void setDraft(CharSequence draft) {
        this.draft = draft;
        CharSequence text;
        if (TextUtils.isEmpty(draft)) {
            text = getContext().getResources().getString(R.string.write_comment);
        } else {
            String draftTitle = getContext().getResources().getString(R.string.comment_draft);
            text = Html.fromHtml("<font color='#e84827'>" + draftTitle + "</font><font color='#999999'>" + draft + "</font>");
        }
        // The mode 1 hint is written only when the emoji view was found, which initViews always
        // looks up.
        if (emojiText != null)
            writeCommentHint.setText(text);
        if (draftHint != null)
            draftHint.setText(text);
    }

    /**
     * Requires the mode 4 views. It resets the like icon and replaces the comment button's
     * listener, so clicks reach the selection listener only while not liked.
     */
    public void setLiveStyle(final SelectionListener selectionListener) {
        setLiveIsZan(false);

        commentClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectionListener != null && !isZan) {
                    selectionListener.onSelectionCleared();
                }
            }
        });
    }

    /**
     * Sets the like state without any request. Liked uses the theme colour and filled icon; not
     * liked uses grey.
     */
    public void setLiveIsZan(boolean isZan) {
        this.isZan = isZan;
        int resId;
        if (isZan) {
            resId = R.string.text_icon_like_checked;
        } else {
            resId = R.string.text_icon_like_unchecked;
        }
        BgTool.setTextColorAndIcon(getContext(), commentClick, resId);
        commentClick.setTextColor(isZan ? ActivityUtils.getThemeColor(getContext())
                : getResources().getColor(R.color.color_666666));
    }

    /**
     * Opens the system page where the user grants this package permission to write system
     * settings.
     */
    private static void openWriteSettings(Context context) {
        Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS);
        Uri uri = Uri.parse("package:" + context.getPackageName());
        intent.setData(uri);
        context.startActivity(intent);
    }

    /**
     * 收藏点击
     */
    public void toggleCollect() {
        if (listener != null && listener.getItem() != null) {
            newItem = listener.getItem();
        }
        if (newItem == null) return;
        if (collected) {
            CollectionApi.cancelCollect(AccountUtils.getMemberId(context), newItem.getSiteid()
                    , newItem.getAppid(), newItem.getContentid(), newItem.getUrl(), new CmsSubscriber(context) {
                        @Override
                        public void onFailure(String message) {
                            ToastUtils.show(context, message);
                        }

                        @Override
                        public void onSuccess(Object o) {
                            toggleCollected();
                            if (webView != null) {
                                webView.loadJavascript("javascript:uncollect()");
                            }
                            ToastUtils.show(context, context.getString(R.string.uncollectsuccess));
                        }
                    });
        } else {
            CollectionApi.addCollect(context, newItem, new CmsSubscriber(context) {
                        @Override
                        public void onFailure(String message) {
                            ToastUtils.show(context, message);
                        }

                        @Override
                        public void onSuccess(Object o) {
                            toggleCollected();
                            if (webView != null) {
                                webView.loadJavascript("javascript:collected()");
                            }
                            ActivityUtils.getIntegarl(context, "SYS_COLLECT");
                            ToastUtils.show(context, context.getString(R.string.collectsuccess));
                        }
                    }
            );
        }
    }

    //  调整字体
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

        switch (checkedId) {
            case R.id.newsdetail_bottom_textsize_small:
                if (webView != null) {
                    webView.loadJavascript("javascript:smallSize()");
                    XmlUtils.getInstance(context).saveKey("FIVE_TEXT_SIZE", 0);
                }
                break;
            case R.id.newsdetail_bottom_textsize_middle:
                if (webView != null) {
                    webView.loadJavascript("javascript:middleSize()");
                    XmlUtils.getInstance(context).saveKey("FIVE_TEXT_SIZE", 1);
                }
                break;
            case R.id.newsdetail_bottom_textsize_big:
                if (webView != null) {
                    webView.loadJavascript("javascript:bigSize()");
                    XmlUtils.getInstance(context).saveKey("FIVE_TEXT_SIZE", 2);
                }
                break;
            case R.id.newsdetail_bottom_textsize_biger:
                if (webView != null) {
                    webView.loadJavascript("javascript:biggerSize()");
                    XmlUtils.getInstance(context).saveKey("FIVE_TEXT_SIZE", 3);
                }
                break;
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.newsdetail_bottom_more_back:// 返回
            case R.id.bottom_fourmode_back:
                ((Activity) context).finish();
                break;
            case R.id.newsdetail_bottom_operation_collect:
            case R.id.four_mode_operation_collect:
                toggleCollect();
                break;
            case R.id.fourmode_comments_click://fourmode 评论
            case R.id.threemode_comments_click:// 三模式 显示评论楼层
            case R.id.threemode_comments://threemode 评论
            case R.id.three_mode_iv:// 三模式 显示评论楼层
                // The callback can take over comment clicks by returning true from
                // interceptComment.
                if (listener == null || !listener.interceptComment()) {
                    openCommentFloor();
                }
                break;
            case R.id.fourmode_write:// four模式
            case R.id.threemode_ll:// 三模式 写评论
            case R.id.newsdetail_bottom_operation_write_layout: // 写评论
                // Returning true from interceptWrite stops the default write flow.
                if (listener != null && listener.interceptWrite()) {
                    break;
                }
                // When Changyan comments are enabled, a missing topic is fetched first and the
                // reply screen opens after it loads.
                if (ActivityUtils.isOpenChangYan(context)) {
                    if (topicId == 0) {
                        loadTopicId(true);
                    } else {
                        openCommentReply();
                    }
                } else if (ActivityUtils.isOpenSysComment(context)) {
                    if (listener != null) {
                        listener.interceptWrite();
                    }
                    if (canComment) {
                        openCommentReply();
                    } else {
                        ToastUtils.show(context, context.getString(R.string.notcomment));
                    }
                } else {
                    ToastUtils.show(context, context.getString(R.string.notcomment));
                }
                break;
            case R.id.newsdetail_bottom_operation_share:
            case R.id.four_mode_share:
            case R.id.newsdetail_bottom_more:// 分享
                share();
                break;
            case R.id.newsdetail_bottom_operation_zan:// 点赞
                praise();
                break;
            case R.id.newsdetail_bottom_light_back:// 隐藏调整亮度
            case R.id.newsdetail_bottom_textsize_back:// 隐藏调整字体
                // Either back arrow returns from the adjustment panel to the mode's own bar.
                setShowView(0);
                break;
            case R.id.newsdetail_bottom_more_last:
                if (listener != null) {
                    listener.onPrevious();
                }
                break;
            case R.id.newsdetail_bottom_more_next:
                if (listener != null) {
                    listener.onNext();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (hasWriteSettingsPermission()) {
            Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        if (!hasWriteSettingsPermission()) {
            openWriteSettings(context);
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Base class with no-op defaults that callers subclass. As a non-static inner class, each
     * instance needs an enclosing bottom view. A null item from getItem keeps the current item.
     */
    public class DetailBottomCallback {

        public boolean interceptComment() {
            return false;
        }

        public boolean interceptWrite() {
            return false;
        }

        public void onTopicLoaded() {

        }

        public void onDismiss() {

        }

        public void onHide() {

        }

        public void onPrevious() {

        }

        public void onNext() {

        }

        public void onZanClick() {

        }

        public void onCommentOpen() {

        }

        public NewItem getItem() {
            return null;
        }
    }
}
