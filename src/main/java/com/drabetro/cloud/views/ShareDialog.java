/*
 * Builds a bottom popup with two horizontal grids: one of share platforms, and one of page actions
 * such as collect, copy link, light settings and refresh, whose contents depend on the share type
 * passed to the constructor. The constructor fills both item lists, and initView then builds the
 * grids and popup content from them. setShareContent stores the news item, builds the base share
 * parameters and syncs the collect and like items; it must run before a platform is tapped,
 * because platform selection reads newsDetail and shareParams. Taps come back through
 * onShareItemSelected, which either shares and records stats or forwards a setting action to the
 * PageStateListener, and then dismisses the popup.
 */
package com.drabetro.cloud.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import app.news.base.stats.EventTracker;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.system.email.Email;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.drabetro.cloud.adapters.ShareUserAdapter;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.AppConfig;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.entities.NewsDetailEntity;
import com.drabetro.cloud.entities.User;
import com.drabetro.cloud.listener.PageStateListener;
import com.drabetro.cloud.listener.ShareActionListener;
import com.drabetro.cnhubei.R;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.cmstopcloud.librarys.utils.ShareSDKUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * 分享弹窗
 */
@SuppressLint("ViewConstructor")
public class ShareDialog extends PopupWindow implements ShareActionListener {
    // 分享参数
    protected Platform.ShareParams shareParams;
    /**
     * Set by setShareContent and read without a null check when a platform is tapped, so it must
     * be set before then.
     */
    protected NewsDetailEntity newsDetail;
    protected Context context;
    /**
     * When non-zero, a share also calls ActivityUtils.getIntegarl; the value is passed to
     * requestTj in every case.
     */
    protected int tjType;
    /**
     * For setting items, User's uid holds a drawable resource id, which also serves as the state
     * and the key in handleSettingClick.
     */
    private ArrayList<User> shareItems;
    private ArrayList<User> settingItems;
    private ShareUserAdapter shareAdapter;
    private ShareUserAdapter settingAdapter;
    private PageStateListener shareListener;
    private Button cancelButton;
    /**
     * Kept so the EventTracker call in onPlatformSelected can report it.
     */
    private int shareType;
    private GridView shareGrid;
    private GridView settingGrid;

    /**
     * Only builds the item lists; the popup has no content until initView runs.
     */
    public ShareDialog(Context context, int shareType) {
        this.context = context;
        initShareItems(shareType);
    }

    private void initShareItems(int shareType) {
        this.shareType = shareType;
        shareItems = new ArrayList<>();

        Platform[] platformlist = null;
        // Any exception from the SDK leaves platformlist null, so the loop is skipped and Email is
        // the only share item.
        try {
            platformlist = ShareSDK.getPlatformList();
        } catch (Exception e) {

        }

        // Only the five named platforms are mapped; any other platform the SDK lists is skipped.
        for (int i = 0; platformlist != null && i < platformlist.length; i++) {
            if ("Wechat".equals(platformlist[i].getName())) {
                shareItems.add(new User(context.getResources().getString(R.string.wechat), R.drawable.wechat_logo, platformlist[i].getName(), 1));
            } else if ("SinaWeibo".equals(platformlist[i].getName())) {
                shareItems.add(new User(context.getResources().getString(R.string.sinaweibo), R.drawable.sinaweibo_logo, platformlist[i].getName(), 5));
            } else if ("WechatMoments".equals(platformlist[i].getName())) {

                shareItems.add(new User(context.getResources().getString(R.string.wechatmoments), R.drawable.wechatmoments_logo, platformlist[i].getName(), 2));
            } else if ("QQ".equals(platformlist[i].getName())) {
                shareItems.add(new User(context.getResources().getString(R.string.qq_friend), R.drawable.qq_logo, platformlist[i].getName(), 3));
            } else if ("QZone".equals(platformlist[i].getName())) {
                shareItems.add(new User(context.getResources().getString(R.string.qzone), R.drawable.qzone_logo, platformlist[i].getName(), 4));
            }
        }
        // Email is added unconditionally, so the share grid is never empty.
        shareItems.add(new User(context.getString(R.string.email), R.drawable.email_share, "Email", 6));

        // Sorting by getPlatorder() makes the grid order independent of the order in which the SDK
        // lists platforms.
        Collections.sort(shareItems, new Comparator<User>() {
            @Override
            public int compare(User u1, User u2) {
                return u1.getPlatorder().compareTo(u2.getPlatorder());
            }
        });

        settingItems = new ArrayList<>();
        // Collect is left out for eight share types, and copy link only for 10016.
        if (shareType != -4 && shareType != 210 && shareType != -6 && shareType != 308 && shareType != 700 && shareType != 10016 && shareType != -3 && shareType != -11)
            settingItems.add(new User(R.drawable.oks_collections, context.getString(R.string.collect)));
        if (shareType != 10016)
            settingItems.add(new User(R.drawable.oks_share, context.getString(R.string.copy_link)));
        // Every branch below adds the light item, so the setting grid is never empty. For example,
        // type 1 gives collect, copy link, text size, light and refresh; type 10016 gives light
        // alone; type -8 gives collect, copy link, light, like, comment and download.
        if (shareType == -11 || shareType == 308 || shareType == 700 || shareType == 10016 || shareType == 11) {
            settingItems.add(new User(R.drawable.oks_light, context.getString(R.string.light_settings)));
        } else if (shareType == -8) {
            settingItems.add(new User(R.drawable.oks_light, context.getString(R.string.light_settings)));
            settingItems.add(new User(R.drawable.oks_zan, context.getString(R.string.zan)));
            settingItems.add(new User(R.drawable.oks_comments, context.getString(R.string.comment)));
            settingItems.add(new User(R.drawable.oks_download, context.getString(R.string.change_download)));
            return;
        } else if (shareType == -7) {
            settingItems.add(new User(R.drawable.oks_light, context.getString(R.string.light_settings)));
            settingItems.add(new User(R.drawable.oks_refresh, context.getString(R.string.refresh)));
            settingItems.add(new User(R.drawable.oks_zan, context.getString(R.string.zan)));
            settingItems.add(new User(R.drawable.oks_comments, context.getString(R.string.comment)));
            return;
        } else {
            // Text size is offered only for types 1, 4 and 5.
            if (shareType == 1 || shareType == 4 || shareType == 5) {
                settingItems.add(new User(R.drawable.oks_txsize, context.getString(R.string.change_textsize)));
            }
            settingItems.add(new User(R.drawable.oks_light, context.getString(R.string.light_settings)));
            settingItems.add(new User(R.drawable.oks_refresh, context.getString(R.string.refresh)));
        }

    }

    public void setTjType(int tjType) {
        this.tjType = tjType;
    }

    /**
     * 设置赞
     */
    public void setZanState(boolean isZan) {
        // Matching either like icon finds the item in whichever state it is; for share types
        // without a like item this returns null and only the adapter refresh runs.
        User user = findItemByUid(R.drawable.oks_zan, R.drawable.oks_zaned);
        if (user != null) {
            // Swapping the icon id is what records the state: oks_zaned marks the item as liked.
            user.setUid(isZan ? R.drawable.oks_zaned : R.drawable.oks_zan);
            user.setUsername(isZan ? context.getString(R.string.had_zan) : context.getString(R.string.zan));
        }
        // The adapter exists only after initView; before that, the list change is picked up when
        // initView creates the adapter.
        if (settingAdapter != null)
            settingAdapter.notifyDataSetChanged();
    }

    public void setCollectState(boolean isCollect) {
        // Works like setZanState, using the two collect icons as the item's state.
        User user = findItemByUid(R.drawable.oks_collections, R.drawable.oks_collectioned);
        if (user != null) {
            user.setUid(isCollect ? R.drawable.oks_collectioned : R.drawable.oks_collections);
            user.setUsername(isCollect ? context.getResources().getString(R.string.collected) : context.getResources().getString(R.string.collect));
        }
        if (settingAdapter != null)
            settingAdapter.notifyDataSetChanged();
    }

    /**
     * Returns the first setting item whose uid equals either id, or null when none does or the
     * list is empty.
     */
    private User findItemByUid(int uId, int optId) {
        if (settingItems != null && settingItems.size() > 0) {
            for (int i = 0; i < settingItems.size(); i++) {
                if (settingItems.get(i).getUid() == uId || settingItems.get(i).getUid() == optId) {
                    return settingItems.get(i);
                }
            }
        }
        return null;
    }

    public void setOnShareListener(PageStateListener shareListener) {
        this.shareListener = shareListener;
    }

    public void initView() {
        View shareView = LayoutInflater.from(context).inflate(R.layout.view_three_sharemode, null);
        shareGrid = (GridView) shareView.findViewById(R.id.gv_detail_share);
        int gridWidth = context.getResources().getDimensionPixelSize(R.dimen.DIMEN_60DP);
        int horizontalPadding = context.getResources().getDimensionPixelSize(R.dimen.DIMEN_5DP);
        int gridMargin = context.getResources().getDimensionPixelSize(R.dimen.DIMEN_15DP);
        // Each grid gets one fixed 60dp column per item, with 5dp gaps and no stretching.
        shareGrid.setNumColumns(shareItems.size());
        shareGrid.setStretchMode(GridView.NO_STRETCH);
        shareGrid.setColumnWidth(gridWidth);
        shareGrid.setHorizontalSpacing(horizontalPadding);
        // The width fits the columns exactly: six share items give 6 * 60 + 5 * 5 = 385dp.
        int shareWidth = (gridWidth * shareItems.size()) + (horizontalPadding * (shareItems.size() - 1));
        LinearLayout.LayoutParams shareParams = new LinearLayout.LayoutParams(shareWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
        // A 15dp margin on every side surrounds the grid.
        shareParams.setMargins(gridMargin, gridMargin, gridMargin, gridMargin);
        shareGrid.setLayoutParams(shareParams);

        settingGrid = (GridView) shareView.findViewById(R.id.gv_detail_setting);
        settingGrid.setNumColumns(settingItems.size());
        settingGrid.setStretchMode(GridView.NO_STRETCH);
        settingGrid.setColumnWidth(gridWidth);
        settingGrid.setHorizontalSpacing(horizontalPadding);
        // Same sizing as the share grid: five setting items give 5 * 60 + 4 * 5 = 320dp.
        int settingWidth = (gridWidth * settingItems.size()) + (horizontalPadding * (settingItems.size() - 1));
        LinearLayout.LayoutParams settingParams = new LinearLayout.LayoutParams(settingWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
        settingParams.setMargins(gridMargin, gridMargin, gridMargin, gridMargin);
        settingGrid.setLayoutParams(settingParams);

        cancelButton = (Button) shareView.findViewById(R.id.gv_detail_cancle);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        shareAdapter = new ShareUserAdapter(context, shareItems);
        shareGrid.setAdapter(shareAdapter);
        // This popup listens to both adapters, and the grid ids passed in next are the rid values
        // onShareItemSelected switches on to tell the two grids apart.
        shareAdapter.setItemClickListener(this);
        shareAdapter.setSelectedPosition(R.id.gv_detail_share);

        settingAdapter = new ShareUserAdapter(context, settingItems);
        settingGrid.setAdapter(settingAdapter);
        settingAdapter.setItemClickListener(this);
        settingAdapter.setSelectedPosition(R.id.gv_detail_setting);

        this.setContentView(shareView);
        // The popup spans the full width at the height of its content, takes focus, and slides in
        // with the AnimBottom style.
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        this.setFocusable(true);
        this.setAnimationStyle(R.style.AnimBottom);
        // 设置控件的背景颜色即可
        this.setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.color_50000000)));

    }

    /**
     * Picks the share call by the tapped item's platform name. Wechat, WechatMoments and SinaWeibo
     * build their own parameters, while QQ, QZone and Email send shareParams as built by
     * setShareContent.
     */
    public void onPlatformSelected(int position) {
        if ("WechatMoments".equals(shareItems.get(position).getPlatName())) {
            shareToWechat(false, context, newsDetail);
        } else if ("Wechat".equals(shareItems.get(position).getPlatName())) {
            shareToWechat(true, context, newsDetail);
        } else if ("SinaWeibo".equals(shareItems.get(position).getPlatName())) {
            shareToSinaWeibo(newsDetail);
        } else if ("QQ".equals(shareItems.get(position).getPlatName())) {
            sharePlatform(ShareSDK.getPlatform(QQ.NAME));
        } else if ("QZone".equals(shareItems.get(position).getPlatName())) {
            sharePlatform(ShareSDK.getPlatform(QZone.NAME));
        } else if ("Email".equals(shareItems.get(position).getPlatName())) {
            sharePlatform(ShareSDK.getPlatform(Email.NAME));
        }

        // Points are requested only when tjType is non-zero, but the stats request and the event
        // below run after every platform tap.
        if (tjType != 0) {
            ActivityUtils.getIntegarl(context, "SYS_SHARE");
        }

        CTMediaCloudRequest.getInstance().requestTj(newsDetail.getContentid() + "", tjType, AppConfig.TJs[1]);

        // The tracked URL is the item's URL, or share_url when that is empty.
        EventTracker.getInstance().trackEvent(context, "share", newsDetail.getContentid() + "", newsDetail.getSharesiteId(), TextUtils.isEmpty(newsDetail.getUrl()) ? newsDetail.getShare_url() : newsDetail.getUrl(), "", shareType, null);
    }

    protected void shareToSinaWeibo(final NewsDetailEntity newsBean) {

        // Weibo text is the title followed directly by the share URL, with no separator.
        String content = newsBean.getTitle() + newsBean.getShare_url();
        String title = newsBean.getTitle();
        String share_url = newsBean.getShare_url();
        final Platform.ShareParams params = new Platform.ShareParams();
        params.setTitle(title);
        params.setText(content);
        params.setTitleUrl(share_url);
        // The image fields come from shareParams, so setShareContent must have run first.
        params.setImageUrl(shareParams.getImageUrl());
        params.setImagePath(shareParams.getImagePath());
        params.setUrl(share_url);
        params.setShareType(Platform.SHARE_WEBPAGE);
        final Platform platform = ShareSDK.getPlatform(SinaWeibo.NAME);
        platform.share(params);
    }

    /**
     * Maps a setting item's icon id to a PageStateListener callback, using those callbacks as
     * action signals: copy link to onLoadSuccess, collect in either state to onLoadFailed, text
     * size to onLoadStart, light to onLoadMore, refresh to onEmpty, comment to onRetry, like to
     * onRefresh and download to onClear. When no listener is set, or the uid is oks_zaned, nothing
     * is called.
     */
    private void handleSettingClick(User user) {
        if (shareListener != null) {
            switch (user.getUid()) {
                case R.drawable.oks_share:
                    shareListener.onLoadSuccess();
                    break;
                case R.drawable.oks_collectioned:
                case R.drawable.oks_collections:
                    shareListener.onLoadFailed();
                    break;
                case R.drawable.oks_txsize:
                    shareListener.onLoadStart();
                    break;
                case R.drawable.oks_light:
                    shareListener.onLoadMore();
                    break;
                case R.drawable.oks_refresh:
                    shareListener.onEmpty();
                    break;
                case R.drawable.oks_comments:
                    shareListener.onRetry();
                    break;
                case R.drawable.oks_zan:
                    shareListener.onRefresh();
                    break;
                case R.drawable.oks_download:
                    shareListener.onClear();
                    break;
            }
        }
    }

    public void setShareContent(NewsDetailEntity newsItem, boolean isCollect, boolean isZan) {
        this.newsDetail = newsItem;
        // Syncs the collect and like items before building the parameters; their adapter is
        // refreshed only if initView has already run.
        setCollectState(isCollect);
        setZanState(isZan);
        shareParams = new Platform.ShareParams();
        shareParams.setTitle(newsItem.getTitle());// 分享标题
        // Title URL and URL both carry the share URL, and site and site URL both carry the app
        // name.
        shareParams.setTitleUrl(newsItem.getShare_url());
        shareParams.setUrl(newsItem.getShare_url());
        shareParams.setSite(context.getString(com.drabetro.cnhubei.R.string.app_name));
        shareParams.setSiteUrl(context.getString(com.drabetro.cnhubei.R.string.app_name));
        if (TextUtils.isEmpty(TemplateManager.getBackiconUrl(context))) {
            if (TextUtils.isEmpty(newsItem.getShare_image()) || !(newsItem.getShare_image().contains("http://") || newsItem.getShare_image().contains("https://")))
                shareParams.setImagePath(ShareSDKUtils.copyImage2Data(R.drawable.ic_launcher, context));
            else
                shareParams.setImageUrl(newsItem.getShare_image());
        } else {
            shareParams.setImageUrl(TemplateManager.getBackIcon(context));
        }
        shareParams.setComment(context.getString(R.string.share));
        shareParams.setVenueName("NEWSDESK");
        shareParams.setVenueDescription("newsdesk client is nice");
        // A null or empty summary becomes a single space, so the text is never empty.
        if (TextUtils.isEmpty(newsItem.getSummary())) {
            shareParams.setText(" ");
        } else {
            shareParams.setText(newsItem.getSummary());
        }
    }

    public void setShareContent(NewsDetailEntity newsItem, boolean isCollect) {
        // Missing flags default to false, so a later call shows the item as not liked.
        setShareContent(newsItem, isCollect, false);
    }

    public void setShareContent(NewsDetailEntity newsItem) {
        setShareContent(newsItem, false, false);
    }

    protected void sharePlatform(Platform platform) {
        // Sends the shared parameters unchanged, so it relies on setShareContent having built
        // them.
        platform.share(shareParams);
    }

    @Override
    public void onShareItemSelected(int rid, int position) {
        // rid tells which grid was tapped; setting items are resolved through the adapter, and
        // share items by their position in shareItems.
        switch (rid) {
            case R.id.gv_detail_share:
                onPlatformSelected(position);
                break;
            case R.id.gv_detail_setting:
                User settingItem = settingAdapter.getItem(position);
                handleSettingClick(settingItem);
                break;
        }

        // The popup closes after every tap, including one with an unmatched rid.
        dismiss();
    }

    protected void shareToWechat(boolean isWechat, Context context, final NewsDetailEntity newsBean) {

        String title = newsBean.getTitle();
        // As in setShareContent, an empty summary falls back to a single space.
        String content = TextUtils.isEmpty(newsBean.getSummary()) ? " " : newsBean.getSummary();
        newsBean.getShare_image();
        String share_url = newsBean.getShare_url();
        final Platform.ShareParams params;
        if (isWechat) {
            params = new Platform.ShareParams();
        } else
            params = new Platform.ShareParams();

        params.setTitle(title);
        params.setText(content);
        params.setTitleUrl(share_url);
        params.setUrl(share_url);
        // Image URL and path come from shareParams, where setShareContent sets one of the two.
        params.setImageUrl(shareParams.getImageUrl());
        params.setImagePath(shareParams.getImagePath());

        params.setShareType(Platform.SHARE_WEBPAGE);
        // true picks the Wechat chat platform and false picks WechatMoments, matching the two
        // calls in onPlatformSelected.
        final Platform platform = isWechat ? ShareSDK.getPlatform(Wechat.NAME) : ShareSDK.getPlatform(WechatMoments.NAME);
        platform.share(params);
    }

}
