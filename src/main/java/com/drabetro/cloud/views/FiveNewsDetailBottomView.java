/*
 * Bottom toolbar for a news detail page, holding a comment-count badge, a write-comment box, and
 * collect, share, voice and emoji buttons. The host first sets the item through setNewItem,
 * setBrokeItem, setPlatformNewsItem or bindListItem, then the detail entity; most actions return
 * early while newsItem is null. Collection state comes from CollectionApi into collected and
 * changes only after a successful add or cancel call, while praise state is read from local like
 * records into praised. Comment work goes through CommentApi: a topic load fills topicId, which
 * the count request and the reply page need, and 0 means it is not yet known. When a CmsWebView is
 * set, state changes are mirrored into the page through JavaScript calls.
 */
package com.drabetro.cloud.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.news.share.CollectionApi;
import app.news.share.CommentApi;
import app.module.common.helper.DetailPageHelper;
import app.news.share.NewsShareDialogs;
import app.news.share.ZanStatusHelper;
import app.module.common.stats.ActionStatistics;
import app.module.common.zan.ZanDataLoader;
import app.module.common.zan.ZanManager;

import com.drabetro.cloud.activities.DetailNewsAudioActivity;
import com.drabetro.cloud.activities.ReplyCommentActivity;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.ShapeUtils;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.broken.entities.BrokeItem;
import com.drabetro.cloud.entities.Collection;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsDetailEntity;
import com.drabetro.cloud.entities.ZanData;
import com.drabetro.cloud.listener.SelectionListener;
import com.drabetro.cloud.officialaccount.entity.PlatformNewsEntity;
import com.drabetro.cloud.webview.CmsWebView;
import com.drabetro.cnhubei.R;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsBackgroundSubscriber;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.sohu.cyan.android.sdk.http.response.TopicLoadResp;

/**
 * 新闻详情页底部工具栏控件
 */
public class FiveNewsDetailBottomView extends LinearLayout {

    /**
     * Optional page view; every JavaScript call in this class checks it for null first, so the
     * toolbar works without one.
     */
    private CmsWebView webView;

    /**
     * May be null; when set, it can veto the comment floor or the reply page and is told just
     * before the reply page starts.
     */
    private BottomActionListener bottomActionListener;

    /**
     * 话题主键
     */
    private long topicId = 0;

    /**
     * Its tag holds the uncollected text color, which setIsCollected casts back to Integer, so the
     * tag must be stored before the first setIsCollected call.
     */
    private TextView collectView;


    private NewsDetailEntity newsDetailEntity;
    private TextView voiceView;
    private TextView emojiView;
    private TextView likeIcon;
    private TextView commentDescView;
    private TextView commentCountText;
    private View commentCountLayout;
    private View commentWriteView;
    /**
     * Mirrors the server's collection state: toggleCollect chooses cancel or add from it, and it
     * flips only inside setCollectSuccess.
     */
    private boolean collected;
    /**
     * Set from local like records, by praise() or by setLiveIsZan; only setLiveIsZan also repaints
     * the like icon.
     */
    private boolean praised;
    private TextView shareView;
    /**
     * Unsent comment text; setDraft shows it as the hint, and it is passed as the "draft" extra to
     * the floor and reply pages.
     */
    private CharSequence draft;


    boolean replyClickable;



    /**
     * Commenting needs the global can-comment switch; beyond that, only when the system comment
     * switch is on and the item's appid is 1 must the detail entity exist with comment_on set.
     * Example: system comments open, appid 1, entity still null gives false; the same with appid 2
     * gives true. newsItem must be set whenever the system switch is on, because it is then read.
     */
    private boolean isCommentAllowed() {
        return ActivityUtils.isCanComment(getContext())
                && (!ActivityUtils.isOpenSysComment(getContext()) || newsItem.getAppid() != 1
                || (newsDetailEntity != null && newsDetailEntity.isComment_on()));
    }

    private boolean isSysCommentOpen() {
        return ActivityUtils.isOpenSysComment(getContext());
    }

    private NewItem newsItem;

    public FiveNewsDetailBottomView(Context context) {
        this(context, null);
    }

    public FiveNewsDetailBottomView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FiveNewsDetailBottomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // All three constructors end here, so child views are bound before any setter runs.
        initViews(context);
    }

    /**
     * Sends member id, site, app, content id and url; a null result or a failure leaves collected
     * and the icon unchanged. Needs newsItem to be set.
     */
    private void loadCollectStatus() {
        CollectionApi.queryCollectStatus(AccountUtils.getMemberId(getContext())
                , newsItem.getSiteid(), newsItem.getAppid()
                , newsItem.getContentid(), newsItem.getUrl(), new CmsBackgroundSubscriber<Collection>(getContext()) {
                    @Override
                    public void onSuccess(Collection collection) {
                        if (collection == null) {
                            return;
                        }
                        collected = collection.is_collected();
                        setIsCollected(collected);
                    }

                    @Override
                    public void onFailure(String error) {

                    }
                });
    }

    /**
     * Reads only local like records, with no network call, and does not touch the like icon. An
     * empty content id leaves praised as it was; content id "0" with a non-empty url is looked up
     * by url, any other id by id plus site id.
     */
    private void loadPraiseStatus() {
        //判断是否点赞过
        Context context = getContext();
        ZanDataLoader<ZanData> zanDataLoader = new ZanDataLoader<>(context);
        if (!TextUtils.isEmpty(newsItem.getContentid())) {
            if (!TextUtils.isEmpty(newsItem.getUrl()) && ("0".equals(newsItem.getContentid()) || TextUtils.isEmpty(newsItem.getContentid()))) {
                praised = ZanStatusHelper.isZanByUrl(context, zanDataLoader, newsItem.getUrl());
            } else {
                praised = ZanStatusHelper.isZanById(context,
                        zanDataLoader, newsItem.getContentid(), newsItem.getSiteid());
            }
        }
    }


    private void initViews(Context context) {

        // Attaching the layout to this view is what lets the findViewById calls below find the
        // children.
        LayoutInflater.from(context).inflate(R.layout.five_news_detail_bottom_view, this);

        likeIcon = (TextView) findViewById(R.id.comment_count_icon);
        BgTool.setTextColorAndIcon(getContext(), likeIcon, R.string.text_icon_five_comment);
        commentCountLayout = findViewById(R.id.comment_count_layout);
        // bindListItem later replaces this listener with a different action.
        commentCountLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openCommentFloor();

            }
        });

        commentCountText = (TextView) findViewById(R.id.comment_count_text);
        // Rounded badge with a 10dp radius; applyDarkTheme rebuilds the same drawable.
        int radius = getResources().getDimensionPixelSize(R.dimen.DIMEN_10DP);
        commentCountText.setBackground(ShapeUtils.createRectangleGradientDrawable(radius, getResources().getColor(R.color.color_e84827)));
        collectView = (TextView) findViewById(R.id.collect);
        // Stored before setIsCollected(false) below, which reads this tag back.
        collectView.setTag(collectView.getCurrentTextColor());
        collectView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleCollect();
            }
        });

        commentWriteView = findViewById(R.id.comment_write);
        commentWriteView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openReplyPage();
            }
        });
        voiceView = (TextView) findViewById(R.id.comment_voice);
        BgTool.setTextColorAndIcon(getContext(), voiceView, R.string.text_icon_five_voice);
        emojiView = (TextView) findViewById(R.id.comment_emoji);
        BgTool.setTextColorAndIcon(getContext(), emojiView, R.string.text_icon_five_emoji);
        commentDescView = (TextView) findViewById(R.id.comment_desc);

        // Shows the uncollected icon until loadCollectStatus reports the real state.
        setIsCollected(false);

        // Read once at inflation, so a later change to the system comment switch does not show the
        // emoji button again.
        if (!isSysCommentOpen()) {
            emojiView.setVisibility(GONE);

        }

        shareView = (TextView) findViewById(com.drabetro.cnhubei.R.id.share);
        BgTool.setTextColorAndIcon(getContext(), shareView, R.string.text_icon_five_share);
        shareView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The appid is copied into the entity before the dialog opens, so the share data
                // carries the item's app.
                if (newsItem != null && newsDetailEntity != null) {
                    newsDetailEntity.appId = newsItem.getAppid();
                    NewsShareDialogs.showBottomShareDialogFive(getContext(), newsDetailEntity, FiveNewsDetailBottomView.this);
                }
            }
        });
    }

    /**
     * Unlike bindNewsDetail, this does not load the topic. The context is cast to Activity, so the
     * view must sit in an Activity.
     */
    public void setNewsDetailEntity(NewsDetailEntity newsDetailEntity) {
        this.newsDetailEntity = newsDetailEntity;
        if (getVisibility() == VISIBLE) {
            DetailPageHelper.onDetailShown((Activity) getContext());
        }
    }

    /**
     * The collect status arrives later through a callback, while the praise status is set before
     * this returns.
     */
    public void setNewItem(NewItem newItem) {
        this.newsItem = newItem;
        loadCollectStatus();
        loadPraiseStatus();
    }

    public void setWebView(CmsWebView webView) {
        this.webView = webView;
    }

    /**
     * Builds a stand-alone item with appid 210, the report id as content id and the title stored
     * through setThumb; site id and url keep NewItem's defaults. The collect button is hidden and
     * no status is loaded.
     */
    public void setBrokeItem(BrokeItem brokeItem) {
        this.newsItem = new NewItem();
        this.newsItem.setAppid(210);
        this.newsItem.setContentid(brokeItem.getReportid());
        this.newsItem.setThumb(brokeItem.getTitle());
        collectView.setVisibility(GONE);

    }

    /**
     * Builds an item with appid 308 and the entity's content id, then loads its collect status and
     * comment topic.
     */
    public void setPlatformNewsItem(PlatformNewsEntity platformNewsItem) {
        this.newsItem = new NewItem();
        this.newsItem.setAppid(308);
        this.newsItem.setContentid(platformNewsItem.contenid);

        loadCollectStatus();
        loadTopic();
    }

    /**
     * The entity is stored before loadTopic because isCommentAllowed may read its comment_on flag.
     */
    public void bindNewsDetail(NewsDetailEntity newsDetailEntity) {
        this.newsDetailEntity = newsDetailEntity;
        loadTopic();
        if (getVisibility() == VISIBLE) {
            DetailPageHelper.onDetailShown((Activity) getContext());
        }
    }

    /**
     * At most one topic request runs at a time: a call made while one is pending is dropped,
     * together with its showAfterLoad. The request passes topic id 0 with page 1 and size 10; on
     * success topicId is stored, the reply page opens if asked, and loadCommentCount then fetches
     * the count with the new id. A failure only clears the flag.
     */
    public void loadTopicAndReply(final boolean showAfterLoad) {
        if (newsItem == null) {
            return;
        }
        if (!isCommentAllowed()) {
            return;
        }
        if (commentLoading) {
            return;
        }
        commentLoading = true;
        CommentApi.loadComments(getContext(), true, 0, newsItem.getContentid(), 1, 10, newsItem.getAppid(), new CommentApi.CommentLoadCallback() {
            @Override
            public void onTopicLoaded(boolean isPullDown, TopicLoadResp topicLoadResp) {
                // Cleared first because openReplyPage and loadCommentCount below may start another
                // topic load.
                commentLoading = false;
                topicId = topicLoadResp.topic_id;
                if (showAfterLoad) {
                    openReplyPage();
                }
                loadCommentCount();
            }

            @Override
            public void onTopicFailed(String result) {
                commentLoading = false;
            }
        });
    }

    public void setDraft(CharSequence draft) {
        this.draft = draft;
        // A null or empty draft restores the default hint; otherwise the draft label is shown in
        // #e84827, followed by the draft text in #999999.
        CharSequence hint = TextUtils.isEmpty(draft) ? getContext().getResources().getString(R.string.comment_write_desc) : Html.fromHtml("<font color='#e84827'>" + getContext().getResources().getString(R.string.comment_draft) + "</font><font color='#999999'>" + draft + "</font>");
        commentDescView.setText(hint);
    }

    /**
     * 设置点赞评论数
     */
    public void setDiggCount(int diggCount) {
        setCommentCount(diggCount);
    }

    /**
     * 设置点赞评论数
     */
    public void setCommentCount(int diggCount) {
        // Zero or a negative count hides the badge, so a count of 0 shows nothing rather than "0".
        if (diggCount <= 0) {
            commentCountText.setVisibility(GONE);
            return;
        }
        commentCountText.setVisibility(VISIBLE);
        commentCountText.setText(FiveNewsItemBottomView.formatCount(getContext(), diggCount));

    }

    public void loadTopic() {
        loadTopicAndReply(false);
    }

    /**
     * Set by loadTopicAndReply and cleared by either of its callbacks.
     */
    private boolean commentLoading = false;

    /**
     * Without a topic id this only starts a topic load, whose success calls back here, so the
     * count arrives in two steps. With an id, it asks for page 1 of size 15 and shows cmt_sum;
     * failures are ignored.
     */
    public void loadCommentCount() {
        if (getContext() == null || newsItem == null) {
            return;
        }
        if (TextUtils.isEmpty(newsItem.getContentid())) {
            ToastUtils.show(getContext(), getContext().getString(R.string.article_parameter_wrong));
            return;
        }
        // A topic id of 0 means the topic has not been loaded yet.
        if (topicId == 0) {
            loadTopic();
            return;
        }
        CommentApi.loadComments(getContext(), false, topicId, newsItem.getContentid(), 1, 15, newsItem.getAppid(), new CommentApi.CommentLoadCallback() {
            @Override
            public void onTopicLoaded(boolean isPullDown, TopicLoadResp topicLoadResp) {
                if (topicLoadResp != null)
                    setCommentCount(topicLoadResp.cmt_sum);
            }

            @Override
            public void onTopicFailed(String result) {
            }
        });
    }


    public boolean isCollected() {
        return collected;
    }

    /**
     * The color is set after the icon helper runs, so it overrides that helper's color: collected
     * uses the second entry of the gradient theme colors, uncollected uses the color saved in the
     * tag.
     */
    private void setIsCollected(boolean isCollected) {
        int textId = isCollected ? R.string.text_icon_five_collected : R.string.text_icon_five_uncollected;
        BgTool.setTextColorAndIcon(getContext(), collectView, textId);
        if (isCollected) {
            collectView.setTextColor(TemplateManager.getGradientThemeColor(getContext())[1]);
        } else {
            collectView.setTextColor((Integer) collectView.getTag());
        }
    }

    public void injectWebScripts() {
        if (webView == null) {
            return;
        }
        // Passes a client key, the template and the nav type into page functions.
        webView.loadJavascript("javascript:setClientKey(" + "'510001'" + ")");
        webView.loadJavascript("javascript:setTemplateKey(" + TemplateManager.getTemplates(getContext()) + ")");
        webView.loadJavascript("javascript:setLayoutNavKey(" + TemplateManager.getNavType(getContext()) + ")");
        // Rewrites every link whose target is _blank to _self, so links open inside the same page
        // view.
        webView.loadJavascript("javascript: var allLinks = document.getElementsByTagName('a'); if (allLinks) {"
                + "var i;for (i=0; i<allLinks.length; i++) {var link = allLinks[i];var target = link.getAttribute('target'); "
                + "if (target && target == '_blank') {link.setAttribute('target','_self');}}}");
    }


    public void toggleCollect() {
        toggleCollect(null);
    }

    /**
     * A no-op when newsItem is null. On success the state flips, the page and the optional
     * callback learn the new value, and a toast is shown; on failure only the error is shown and
     * collected stays as it was.
     */
    public void toggleCollect(final CollectCallback listener) {
        if (newsItem == null) {
            return;
        }
        final Context context = getContext();
        if (collected) {
            CollectionApi.cancelCollect(AccountUtils.getMemberId(context)
                    , newsItem.getSiteid(), newsItem.getAppid()
                    , newsItem.getContentid(), newsItem.getUrl(), new CmsSubscriber(context) {
                        @Override
                        public void onSuccess(Object o) {
                            setCollectSuccess(context);
                            if (webView != null) {
                                webView.loadJavascript("javascript:uncollect()");
                            }
                            ToastUtils.show(context, context.getString(R.string.uncollectsuccess));
                            if (listener != null) {
                                listener.onCollectChanged(false);
                            }
                        }

                        @Override
                        public void onFailure(String error) {
                            ToastUtils.show(context, error);
                        }

                    });
        } else {
            CollectionApi.addCollect(context, newsItem, new CmsSubscriber(context) {
                @Override
                public void onSuccess(Object o) {
                    setCollectSuccess(context);
                    if (webView != null) {
                        webView.loadJavascript("javascript:collected()");
                    }
                    // Only the add path calls getIntegarl, with "SYS_COLLECT".
                    ActivityUtils.getIntegarl(context, "SYS_COLLECT");
                    //收藏成功
                    ToastUtils.show(context, context.getString(R.string.collectsuccess));
                    if (listener != null) {
                        listener.onCollectChanged(true);
                    }
                }

                @Override
                public void onFailure(String error) {
                    ToastUtils.show(context, error);
                }

            });
        }
    }

    /**
     * The stats event gets collected before it flips, so cancelling a collected item records true.
     * Stats are skipped when either the item or the entity is null, but the state flips anyway.
     */
    private void setCollectSuccess(Context context) {
        if (newsItem != null && newsDetailEntity != null) {
            ActionStatistics.getInstance().onAction(context, "collect", "" + newsItem.getContentid(),
                    newsItem.getSiteid(), newsDetailEntity.getShare_url(), "",
                    newsItem.getAppid(), collected);
        }
        collected = !collected;
        setIsCollected(collected);
    }

    /**
     * Needs both item and entity, no reply block from the listener, permission to comment and a
     * content id. The floor page is started for result with request code 501, so the context must
     * be an Activity.
     */
    public void openCommentFloor() {
        if (newsItem == null || newsDetailEntity == null || (bottomActionListener != null && bottomActionListener.isReplyBlocked())) {
            return;
        }
        Context context = getContext();
        if (!isCommentAllowed()) {
            ToastUtils.show(context, context.getString(R.string.notcomment));
            return;
        }
        if (TextUtils.isEmpty(newsItem.getContentid())) {
            ToastUtils.show(getContext(), getContext().getString(R.string.article_parameter_wrong));
            return;
        }
        replyClickable = true;
        if (replyClickable) {
            // 跳转评论楼层界面，500ms 内防止重复点击
            replyClickable = false;
            String topicSourceId = "" + newsItem.getContentid();
            Intent floorIntent = ActivityUtils.getCommentFloorIntent(context);
            floorIntent.putExtra("app_id", newsItem.getAppid());
            floorIntent.putExtra("topicSourceId", topicSourceId);
            floorIntent.putExtra("share_site_id", newsItem.getSiteid());
            floorIntent.putExtra("draft", draft);
            ((Activity) context).startActivityForResult(floorIntent, 501);
            AnimationUtil.setActivityAnimation(context, 0);
            // The Handler binds to the calling thread's looper, which for a click is the main
            // thread, and sets replyClickable back to true 500ms later.
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    replyClickable = true;
                    handler.removeCallbacks(this);
                }
            }, 500);
        }
    }

    /**
     * Checks run in order: the item, the permission toast, the listener veto, then the content id.
     * When topicId is still 0 a topic load starts but is not awaited, so this intent carries
     * topic_id 0. The page is started for result with request code 500.
     */
    public void openReplyPage() {
        if (newsItem == null) {
            return;
        }
        Context context = getContext();
        if (!isCommentAllowed()) {
            ToastUtils.show(context, context.getString(R.string.notcomment));
            return;
        }
        if (bottomActionListener != null && bottomActionListener.isCommentBlocked()) {
            return;
        }
        if (TextUtils.isEmpty(newsItem.getContentid())) {
            ToastUtils.show(getContext(), getContext().getString(R.string.article_parameter_wrong));
            return;
        }
        if (topicId == 0) {
            loadTopic();
        }
        if (bottomActionListener != null) {
            bottomActionListener.onCommentOpening();
        }
        Intent replyIntent = new Intent(context, ReplyCommentActivity.class);
        // This host activity gets FLAG_ACTIVITY_NEW_TASK added to the intent.
        if (context instanceof DetailNewsAudioActivity) {
            replyIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        replyIntent.putExtra("topic_id", topicId);
        replyIntent.putExtra("content_id", "" + newsItem.getContentid());
        replyIntent.putExtra("app_id", newsItem.getAppid());
        replyIntent.putExtra("share_site_id", newsItem.getSiteid());
        replyIntent.putExtra("draft", draft);
        ((Activity) context).startActivityForResult(replyIntent, 500);
    }

    /**
     * praised is set to true, and a call while it is already true does nothing. The like
     * icon is not refreshed here; setLiveIsZan handles that.
     */
    public void praise() {
        if (newsItem == null || praised)
            return;
        Context context = getContext();
        // 点赞
        CTMediaCloudRequest.getInstance().requestDigg(newsItem.getContentid(), newsItem.getSiteid(), AccountUtils.getMemberId(context));
        if (webView != null) {
            webView.loadJavascript("javascript:praised()");
        }
        ZanData zanData = new ZanData(newsItem.getContentid(), newsItem.getUrl(), newsItem.getSiteid());
        ZanDataLoader zanDataLoader = new ZanDataLoader<>(context);
        ZanManager.getInstance(context).addZan(zanDataLoader, zanData);
        praised = true;
        ActivityUtils.getIntegarl(context, "SYS_LIKE");
        ToastUtils.show(context, getResources().getString(R.string.zan_success));
    }


    /**
     * Sets both state and icon: the theme color when liked, the 666666 color resource otherwise.
     */
    public void setLiveIsZan(boolean isZan) {
        this.praised = isZan;
        int res = isZan ? R.string.text_icon_like_checked : R.string.text_icon_like_unchecked;
        BgTool.setTextColorAndIcon(getContext(), likeIcon, res);
        if (isZan)
            likeIcon.setTextColor(ActivityUtils.getThemeColor(getContext()));
        else
            likeIcon.setTextColor(getResources().getColor(R.color.color_666666));
    }


    public void applyDarkTheme() {
        setBackgroundColor(Color.TRANSPARENT);
        int bgColor = getResources().getColor(R.color.color_282828);
        findViewById(R.id.root_layout).setBackgroundColor(bgColor);

        voiceView.setTextColor(Color.WHITE);
        emojiView.setTextColor(Color.WHITE);
        collectView.setTextColor(Color.WHITE);
        // Saves white as the uncollected color, so later setIsCollected(false) calls keep the dark
        // look.
        collectView.setTag(collectView.getCurrentTextColor());
        likeIcon.setTextColor(Color.WHITE);
        int cornerRadius = getResources().getDimensionPixelSize(R.dimen.DIMEN_10DP);
        commentCountText.setBackground(ShapeUtils.createRectangleGradientDrawable(cornerRadius, getResources().getColor(R.color.color_e84827)));
        commentDescView.setBackgroundColor(bgColor);
        // The write box background is cast to LayerDrawable and its first two layers are tinted,
        // so the layout must supply one with at least two layers.
        LayerDrawable shape = (LayerDrawable) commentWriteView.getBackground();
        shape.getDrawable(0).setColorFilter(getResources().getColor(R.color.color_4D4D4D), PorterDuff.Mode.SRC_ATOP);
        shape.getDrawable(1).setColorFilter(bgColor, PorterDuff.Mode.SRC_ATOP);
        commentWriteView.setBackground(shape);
        shareView.setTextColor(Color.WHITE);

    }

    /**
     * The defaults allow every action and do nothing on opening, so a subclass overrides only the
     * hooks it needs.
     */
    public static class BottomActionListener {

        protected boolean isCommentBlocked() {
            return false;
        }

        protected boolean isReplyBlocked() {
            return false;
        }

        protected void onCommentOpening() {

        }
    }

    public void setOnBottomActionListener(BottomActionListener listener) {
        this.bottomActionListener = listener;
    }

    /**
     * Receives the new state, only after a successful add or cancel.
     */
    public interface CollectCallback {
        void onCollectChanged(boolean collected);
    }

    /**
     * Used for list rows: loads collect status, resets the like state and icon to unliked, and
     * replaces the comment-count click. The new click calls onSelectionCleared only while praised
     * is false, and does not open the comment floor.
     */
    public void bindListItem(NewItem newsItem, final SelectionListener listener) {
        this.newsItem = newsItem;
        loadCollectStatus();
        setLiveIsZan(false);
        commentCountLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null && !praised) {
                    listener.onSelectionCleared();
                }
            }
        });
    }

    /**
     * Pushes the current praised flag into the page, calling unpraise() when it is false.
     */
    public void syncPraisedToWeb() {
        if (webView == null) {
            return;
        }
        if (praised) {
            webView.loadJavascript("javascript:praised()");
        } else {
            webView.loadJavascript("javascript:unpraise()");
        }
    }

    /**
     * Pushes the current collected flag into the page.
     */
    public void syncCollectedToWeb() {
        if (webView == null) {
            return;
        }
        if (collected) {
            webView.loadJavascript("javascript:collected()");
        } else {
            webView.loadJavascript("javascript:uncollect()");
        }
    }

    public CmsWebView getWebView() {
        return webView;
    }
    public CharSequence getDraft() {
        return draft;
    }
}
