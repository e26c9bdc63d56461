/*
 * Builds the share dialogs for a news detail screen and sends every chosen target through shared
 * helpers. The full-video and share-more layouts wire their platform buttons through
 * bindShareButtons. The grid dialog instead maps adapter item types to the platform codes that
 * shareToPlatform expects, and shareToPlatform hands off to ShareSender and then to recordShare
 * for stats. Copy link, poster and report actions are reused by both the grid and the share-more
 * dialog. Shared state is the static shareCallback, read at click time by the platform buttons,
 * and the font-size preference, written by the font listener and read back whenever a font button
 * is restyled.
 */
package app.news.share;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.drabetro.cloud.activities.PosterActivity;
import com.drabetro.cloud.adapters.ShareGridAdapter;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.AppConfig;
import com.drabetro.cloud.base.ShapeUtils;
import com.drabetro.cloud.base.SharePreferenceHelper;
import com.drabetro.cloud.entities.NewsDetailEntity;
import com.drabetro.cloud.entities.ShareModuleEntity;
import com.drabetro.cloud.feedback.FeedBackHomeActivity;
import com.drabetro.cloud.listener.LoginType;
import com.drabetro.cloud.views.FiveNewsDetailBottomView;
import com.drabetro.cloud.views.FiveNewsDetailTopView;
import com.drabetro.cloud.views.OldNewsDetailBottomView;
import com.drabetro.cloud.webview.CmsWebView;
import com.drabetro.cnhubei.R;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.util.DeviceUtils;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.DialogUtils;
import com.cmstopcloud.librarys.utils.MD5;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import app.news.detail.platform.ShareSender;
import app.news.detail.poster.ShareUrlProvider;
import app.news.base.stats.EventTracker;

import java.math.BigDecimal;

/**
 * Builds and shows the share dialogs used on the news detail screen:
 * the full-video share row, the share action grid (share + collect + poster + report)
 * and the "share more" menu with brightness and font-size controls.
 */
public class NewsShareDialogs {

    /**
     * Static, so one value serves every dialog at once; it is written through the instance setter
     * at the end of the class and read only when a platform button is tapped, so replacing it
     * while a dialog is open affects that dialog's later taps. Null means no pre-share hook runs.
     */
    public static ShareCallback shareCallback;

    /** Awards the "share" integral + records the share analytics event. */
    private static void recordShare(Context context, NewsDetailEntity newsDetailEntity) {
        // An appId of 0 skips only the SYS_SHARE integral request; the stats request and the
        // tracker event below still run for every share.
        if (newsDetailEntity.appId != 0) {
            ActivityUtils.getIntegarl(context, "SYS_SHARE");
        }
        // Passes the second entry of AppConfig.TJs with the content id and appId.
        CTMediaCloudRequest.getInstance().requestTj(newsDetailEntity.getContentid(),
                newsDetailEntity.appId, AppConfig.TJs[1]);
        // The content id is turned into a string by concatenation, so a null id is sent as "null";
        // the tracked URL is the entity's own url, falling back to the share URL when url is null
        // or empty.
        EventTracker.getInstance().track(context, "share", "" + newsDetailEntity.getContentid(),
                newsDetailEntity.getSharesiteId(),
                TextUtils.isEmpty(newsDetailEntity.getUrl()) ? newsDetailEntity.getShare_url()
                        : newsDetailEntity.getUrl(), "", newsDetailEntity.appId, null);
    }

    /** Opens the system "write settings" page so brightness can be changed. */
    private static void openWriteSettings(Context context) {
        // The "package:" URI opens this app's own write-settings permission page rather than the
        // general list.
        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS,
                Uri.parse("package:" + context.getPackageName()));
        context.startActivity(intent);
    }

    /** Combined init — restyles all four font buttons against the current selection. */
    private static void initFontButtons(Context context, TextView small, TextView medium,
            TextView big, TextView huge) {
        // The indices 0 to 3 must match the values the font listener stores for small, middle, big
        // and huge; each call reads the stored preference again, so it also serves as a refresh
        // after a change.
        styleFontButton(context, small, 0);
        styleFontButton(context, medium, 1);
        styleFontButton(context, big, 2);
        styleFontButton(context, huge, 3);
    }

    /** Shows the share action grid without the collect item. */
    public static void showShareDialog(Context context, NewsDetailEntity newsDetailEntity) {
        // With showCollect false and no bottom bars or listener, the grid offers no collect item
        // and item type 7 cannot occur.
        showShareActionDialog(context, newsDetailEntity, null, null, false, false, null);
    }

    /**
     * Shows a full-screen, half-transparent overlay holding the platform buttons; a tap on any
     * part of the overlay that is not a button closes it.
     */
    public static void showFullVideoShareDialog(Activity activity, NewsDetailEntity newsDetailEntity) {
        // A null entity shows nothing, so callers need no check of their own.
        if (newsDetailEntity == null) return;
        Dialog dialog = new Dialog(activity, R.style.dialog);
        View shareView = LayoutInflater.from(activity).inflate(
                R.layout.five_fullvideo_share_dialog_layout, null);
        dialog.setContentView(shareView);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        // getLayoutParams returns non-null here only because setContentView above has already
        // attached the inflated view; it was inflated with a null parent and had no params before
        // that.
        LayoutParams layoutParams = shareView.getLayoutParams();
        layoutParams.width = LayoutParams.MATCH_PARENT;
        layoutParams.height = LayoutParams.MATCH_PARENT;
        shareView.setLayoutParams(layoutParams);
        // The root fills the whole window, so no touch can land outside it and
        // setCanceledOnTouchOutside never fires; this listener supplies the tap-to-close instead.
        shareView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Each wired button takes its own clicks, so they do not reach the root listener; each one
        // dismisses the dialog itself after sharing.
        bindShareButtons(shareView, dialog, activity, newsDetailEntity);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        // Window alpha applies to the whole window content, buttons included, not just to the
        // background.
        attributes.alpha = 0.5f;
        attributes.width = LayoutParams.MATCH_PARENT;
        attributes.height = LayoutParams.MATCH_PARENT;
        window.setAttributes(attributes);
        window.setBackgroundDrawableResource(R.color.transparent);
        dialog.show();
    }

    /** Loads the generated poster image and opens {@link PosterActivity} with it. */
    private static void showPosterShare(final Context context, final NewsDetailEntity entity) {
        // The progress dialog stays up until the image load completes, fails or is cancelled; each
        // of those three callbacks dismisses it.
        final Dialog mProgressDialog = DialogUtils.getInstance(context).createProgressDialog("");
        mProgressDialog.show();
        StringBuffer url = new StringBuffer(((ShareUrlProvider) null).getBaseUrl());
        // The same millisecond string is both hashed into the signature and sent as the time
        // parameter, so the two always agree.
        String time = "" + System.currentTimeMillis();
        // The signature is the MD5 of the site id, the time, the raw title and a fixed key joined
        // in that order; the title is hashed unencoded even though the query carries it encoded.
        String sign = MD5.md5("10001" + time + entity.getTitle() + "SIGN_KEY_PLACEHOLDER");
        // Title, image and share URL are Uri.encode'd because they may hold reserved characters;
        // time, sign and siteid are appended as they are.
        url.append("title=").append(Uri.encode(entity.getTitle())).append("&pic=").append(Uri.encode(entity
                .getShare_image())).append("&url=").append(Uri.encode(entity.getShare_url())).append("&time=")
                .append(time).append("&sign=").append(sign).append("&siteid=").append
                ("10001");
        // The loaded image is the poster built from this query; the bitmap is only used to measure
        // its shape.
        ImageLoader.getInstance().loadImage(url.toString(), new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                // A failed load only closes the progress dialog, so the user gets no message and
                // no poster screen.
                mProgressDialog.dismiss();
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                mProgressDialog.dismiss();
                // The ratio lets PosterActivity size its view before it shows the image; for
                // example, a 1080 by 1920 bitmap gives 1.78.
                double ratio = posterAspectRatio(loadedImage);
                Intent intent = new Intent(context, PosterActivity.class);
                intent.putExtra("NewsDetailEntity", entity);
                // Passes the request URL, not the bitmap.
                intent.putExtra("url", url.toString());
                intent.putExtra(PosterActivity.RATIO_EXTRA_KEY, ratio);
                context.startActivity(intent);
                AnimationUtil.setActivityAnimation(context, 6);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                mProgressDialog.dismiss();
            }
        });
    }

    /** Whether WRITE_SETTINGS is granted (always true pre-M). */
    private static boolean canWriteSettings(Context context) {
        // Short-circuit evaluation means Settings.System.canWrite, which exists only from API 23,
        // is never called on older devices.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.System.canWrite(context);
    }

    /** Height/width aspect ratio of a decoded poster, rounded to two decimals. */
    private static double posterAspectRatio(Bitmap bitmap) {
        int height = bitmap.getHeight();
        int width = bitmap.getWidth();
        // The division is done in float, so 1920 / 1080 gives about 1.7777778; BigDecimal(double)
        // keeps that exact binary value. A zero width gives an infinite float, which the
        // BigDecimal constructor rejects with NumberFormatException.
        BigDecimal bg = new BigDecimal((float) height / width);
        // HALF_UP to two places turns 1.7777778 into 1.78 and 1.255 into 1.26.
        return bg.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /** Open in-app report screen; routes to login if not authenticated. */
    private static void openFeedback(Context context, String contentId, String title) {
        // Only a logged-out user with an Activity context is sent to login; with any other context
        // the feedback screen opens even when logged out.
        if (!AccountUtils.isLogin(context) && context instanceof Activity) {
            ActivityUtils.startLoginActivity((Activity) context, LoginType.GOODDETAIL);
            return;
        }
        Intent intent = new Intent(context, FeedBackHomeActivity.class);
        // A null or empty id is replaced by a fixed fallback id, so the feedback screen always
        // receives a non-empty id.
        intent.putExtra("id", TextUtils.isEmpty(contentId) ? "14866993" : contentId);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    /** Wires the platform share buttons of the given view, hiding unavailable platforms. */
    private static void bindShareButtons(View shareView, Dialog dialog, Context context,
            NewsDetailEntity newsDetailEntity) {
        // With a null entity the buttons are neither wired nor re-shown, so they keep the
        // visibility set in the layout and do nothing when tapped.
        if (newsDetailEntity == null) {
            return;
        }
        // Each button is looked up and handled independently, so a layout that lacks one of them
        // simply skips it.
        View weiboShare = shareView.findViewById(R.id.weibo_share);
        if (weiboShare != null) {
            // A platform is hidden when ShareSDK returns no Platform object for its name, so only
            // platforms it can resolve are offered.
            weiboShare.setVisibility(
                    ShareSDK.getPlatform(SinaWeibo.NAME) == null ? View.GONE : View.VISIBLE);
            weiboShare.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The callback is read at tap time, so the value in force at that moment is
                    // used, not the one present when the dialog was built.
                    if (shareCallback != null) {
                        shareCallback.onBeforeShare();
                    }
                    // Code 1 is the Weibo branch of shareToPlatform.
                    shareToPlatform(context, newsDetailEntity, 1);
                    dialog.dismiss();
                }
            });
        }

        View qqShare = shareView.findViewById(R.id.qq_share);
        if (qqShare != null) {
            qqShare.setVisibility(ShareSDK.getPlatform(QQ.NAME) == null ? View.GONE : View.VISIBLE);
            qqShare.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (shareCallback != null) {
                        shareCallback.onBeforeShare();
                    }
                    // Code 2 is the QQ branch.
                    shareToPlatform(context, newsDetailEntity, 2);
                    dialog.dismiss();
                }
            });
        }

        View wechatShare = shareView.findViewById(R.id.wechat_share);
        if (wechatShare != null) {
            wechatShare.setVisibility(
                    ShareSDK.getPlatform(Wechat.NAME) == null ? View.GONE : View.VISIBLE);
            wechatShare.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (shareCallback != null) {
                        shareCallback.onBeforeShare();
                    }
                    // Code 3 is the WeChat branch.
                    shareToPlatform(context, newsDetailEntity, 3);
                    dialog.dismiss();
                }
            });
        }

        View wechatMomentsShare = shareView.findViewById(R.id.wechat_moments_share);
        if (wechatMomentsShare != null) {
            wechatMomentsShare.setVisibility(
                    ShareSDK.getPlatform(WechatMoments.NAME) == null ? View.GONE : View.VISIBLE);
            wechatMomentsShare.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (shareCallback != null) {
                        shareCallback.onBeforeShare();
                    }
                    // Moments uses code 5 and QZone uses code 4, so the codes do not follow the
                    // order of the buttons here.
                    shareToPlatform(context, newsDetailEntity, 5);
                    dialog.dismiss();
                }
            });
        }

        View qqZoneShare = shareView.findViewById(R.id.qq_zone_share);
        if (qqZoneShare != null) {
            qqZoneShare.setVisibility(
                    ShareSDK.getPlatform(QZone.NAME) == null ? View.GONE : View.VISIBLE);
            qqZoneShare.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (shareCallback != null) {
                        shareCallback.onBeforeShare();
                    }
                    // Code 4 is the QZone branch.
                    shareToPlatform(context, newsDetailEntity, 4);
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * Shares the entity to a platform: 1 Weibo, 2 QQ, 3 WeChat, 4 QZone, 5 WeChat Moments.
     */
    public static void shareToPlatform(Context context, NewsDetailEntity newsDetailEntity, int platform) {
        if (newsDetailEntity == null) return;
        // A shareType of 0 is sent as -1, and every other value is passed to ShareSender
        // unchanged.
        int condition = newsDetailEntity.getShareType();
        if (condition == 0) {
            condition = -1;
        }
        // A new sender is built for each share, so no sender state carries over between shares.
        ShareSender shareSender = new ShareSender(context);
        switch (platform) {
            case 1:
                shareSender.shareWeibo(newsDetailEntity.getShare_url(), newsDetailEntity
                        .getShare_image(), newsDetailEntity.getTitle(), newsDetailEntity
                        .getSummary(), condition);
                break;
            case 2:
                shareSender.shareQq(newsDetailEntity.getShare_url(), newsDetailEntity
                        .getShare_image(), newsDetailEntity.getTitle(), newsDetailEntity
                        .getSummary(), condition);
                break;
            case 3:
                shareSender.shareWechat(newsDetailEntity.getShare_url(), newsDetailEntity
                        .getShare_image(), newsDetailEntity.getTitle(), newsDetailEntity
                        .getSummary(), condition);
                break;
            case 4:
                shareSender.shareQzone(newsDetailEntity.getShare_url(), newsDetailEntity
                        .getShare_image(), newsDetailEntity.getTitle(), newsDetailEntity
                        .getSummary(), condition);
                break;
            case 5:
                shareSender.shareMoments(newsDetailEntity.getShare_url(), newsDetailEntity
                        .getShare_image(), newsDetailEntity.getTitle(), newsDetailEntity
                        .getSummary(), condition);
                break;
            // An unknown platform code sends nothing, but recordShare below still runs and counts
            // it as a share.
            default:
                break;
        }
        // Stats are recorded right after the send call returns, whatever the outcome of the share.
        recordShare(context, newsDetailEntity);
    }

    /**
     * Builds the bottom sheet that offers platform buttons, poster, copy link, report, screen
     * brightness and font size; entity and web view are read from topView, several of them at tap
     * time.
     */
    public static void showShareMoreDialog(final Context context, final FiveNewsDetailTopView
            topView) {
        int small = context.getResources().getDimensionPixelSize(R.dimen.DIMEN_4DP);
        final Dialog dialog = new Dialog(context, R.style.dialog);
        View shareMoreView = LayoutInflater.from(context).inflate(R.layout
                .five_share_more_action_layout, null);
        dialog.setContentView(shareMoreView);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        // Only the first four values are nonzero, so in GradientDrawable's eight-value corner
        // layout just the top corners are rounded, which suits a sheet docked to the bottom edge.
        float[] radiusBg = new float[]{small, small, small, small, 0f, 0f, 0f, 0f};
        shareMoreView.setBackground(ShapeUtils.createRectangleGradientDrawable(radiusBg, Color
                .WHITE));

        LayoutParams layoutParams = shareMoreView.getLayoutParams();
        // The width is set to the full screen width in pixels, while the height follows the
        // content.
        layoutParams.width = DeviceUtils.getScreenWidth(context);
        layoutParams.height = LayoutParams.WRAP_CONTENT;
        shareMoreView.setLayoutParams(layoutParams);

        // If topView has no entity yet, bindShareButtons returns early and the platform buttons
        // stay unwired.
        bindShareButtons(shareMoreView, dialog, context, topView.getNewsDetailEntity());

        //海报分享
        shareMoreView.findViewById(R.id.poster_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The entity is read again at tap time, so a null entity at this point reaches
                // showPosterShare as null.
                showPosterShare(context, topView.getNewsDetailEntity());
                dialog.dismiss();
            }
        });

        // The web view is passed along, so the URL of the loaded page is copied in preference to
        // the share URL when it is http(s).
        shareMoreView.findViewById(R.id.copy_link).setOnClickListener(v -> {
            dialog.dismiss();
            copyShareLink(context, topView.getNewsDetailEntity(), topView.getWebView());
        });

        View reportView = shareMoreView.findViewById(R.id.report);
        NewsDetailEntity newsDetailEntity = topView.getNewsDetailEntity();
        // With a null entity the report item keeps its visibility from the layout; otherwise only
        // appIds 1, 2, 3, 4, 5, 10 and 11 show it.
        if (newsDetailEntity != null) {
            int appId = newsDetailEntity.appId;
            if (appId == 1 || appId == 4 || appId == 5 || appId == 11 || appId == 3 || appId == 10
                    || appId == 2) {
                reportView.setVisibility(View.VISIBLE);
            } else {
                reportView.setVisibility(View.GONE);
            }
        }
        reportView.setOnClickListener(v -> {
            dialog.dismiss();
            String contentid = "";
            String title = "";
            // The detail entity is tried first, then the list item; if both are missing, the empty
            // id is replaced by the fallback id and the title stays empty.
            if (topView.getNewsDetailEntity() != null) {
                contentid = topView.getNewsDetailEntity().getContentid();
                title = topView.getNewsDetailEntity().getTitle();
            } else if (topView.getNewItem() != null) {
                contentid = topView.getNewItem().getContentid();
                title = topView.getNewItem().getTitle();
            }
            openFeedback(context, TextUtils.isEmpty(contentid) ? "14866993" : contentid, title);

        });

        int newsColorPrimary = ActivityUtils.getThemeColor(context);
        int progressDrawableColor = context.getResources().getColor(R.color.color_dedede);
        final SeekBar lightSeekbar = (SeekBar) shareMoreView.findViewById(R.id.light_seek_bar);
        // The cast assumes a layer-list progress drawable; layer 0 gets the grey track color, and
        // layers 1 and 2 get the theme color.
        LayerDrawable progressDrawable = (LayerDrawable) lightSeekbar.getProgressDrawable();
        progressDrawable.getDrawable(0).setColorFilter(progressDrawableColor, PorterDuff.Mode
                .SRC_ATOP);
        progressDrawable.getDrawable(1).setColorFilter(newsColorPrimary, PorterDuff.Mode.SRC_ATOP);
        progressDrawable.getDrawable(2).setColorFilter(newsColorPrimary, PorterDuff.Mode.SRC_ATOP);
        // invalidate redraws the bar so the new color filters show at once.
        lightSeekbar.invalidate();
        try {
            // If the brightness setting is missing, the exception is caught and the bar keeps the
            // progress set in the layout.
            int screenBrightness = Settings.System.getInt(context.getContentResolver(), Settings
                    .System.SCREEN_BRIGHTNESS);
            lightSeekbar.setProgress(screenBrightness);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }

        // The listener is attached after the initial setProgress, so loading the current value
        // does not write it back to settings.
        lightSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // fromUser is ignored, so any progress change writes the setting once permission
                // is granted; without permission the drag moves the bar but changes nothing.
                if (canWriteSettings(context)) {
                    Settings.System.putInt(context.getContentResolver(), Settings.System
                            .SCREEN_BRIGHTNESS, progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // The first touch without permission opens the permission page; the system
                // brightness changes only on drags made after the user grants it.
                if (!canWriteSettings(context)) {
                    openWriteSettings(context);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        if (topView.getNewsDetailEntity() != null) {
            int appId = topView.getNewsDetailEntity().appId;
            // For appIds 2, 308 and 700 the whole font row is hidden, though the buttons below are
            // still styled and wired.
            if (appId == 2 || appId == 308 || appId == 700) {
                shareMoreView.findViewById(R.id.font_layout).setVisibility(View.GONE);
            }
        }
        final TextView smallFontSize = (TextView) shareMoreView.findViewById(R.id.small_font_size);
        final TextView middleFontSize = (TextView) shareMoreView.findViewById(R.id
                .middle_font_size);
        final TextView bigFontSize = (TextView) shareMoreView.findViewById(R.id.big_font_size);
        final TextView hugeFontSize = (TextView) shareMoreView.findViewById(R.id.huge_font_size);
        initFontButtons(context, smallFontSize, middleFontSize, bigFontSize, hugeFontSize);
        OnClickListener fontListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // size starts as the stored value, so a view id that matches no case counts as "no
                // change" and returns early below.
                int fontSize = SharePreferenceHelper.getNewsDetailFontSize(context);
                int size = fontSize;
                switch (v.getId()) {
                    case R.id.small_font_size:
                        size = 0;
                        break;
                    case R.id.middle_font_size:
                        size = 1;
                        break;
                    case R.id.big_font_size:
                        size = 2;
                        break;
                    case R.id.huge_font_size:
                        size = 3;
                        break;
                }
                // Tapping the size already selected writes nothing and does not refresh the page.
                if (fontSize == size) {
                    return;
                }
                // The preference must be stored before restyling, because styleFontButton reads
                // the selection from it, not from an argument.
                SharePreferenceHelper.setNewsDetailFontSize(context, size);
                initFontButtons(context, smallFontSize, middleFontSize, bigFontSize, hugeFontSize);
                // topView applies the new size to its content after the buttons show the new
                // selection.
                topView.refreshFontSize();
            }
        };
        smallFontSize.setOnClickListener(fontListener);
        middleFontSize.setOnClickListener(fontListener);
        bigFontSize.setOnClickListener(fontListener);
        hugeFontSize.setOnClickListener(fontListener);

        Window window = dialog.getWindow();
        // Bottom gravity and the transparent window background let the top-rounded white view show
        // as a sheet along the screen's bottom edge.
        window.setGravity(Gravity.BOTTOM);
        window.setBackgroundDrawableResource(R.color.transparent);
        dialog.show();
    }

    /**
     * Marks one font button as selected or not by comparing its index with the stored font-size
     * preference; the background is changed in place.
     */
    private static void styleFontButton(Context context, TextView target, int size) {
        int newsColorPrimary = ActivityUtils.getThemeColor(context);
        int oneDp = context.getResources().getDimensionPixelSize(R.dimen.DIMEN_1DP);
        int selectedId = SharePreferenceHelper.getNewsDetailFontSize(context);
        // The cast assumes each font button's background is a GradientDrawable.
        GradientDrawable gradientDrawable = (GradientDrawable) target.getBackground();
        gradientDrawable.setStroke(oneDp, newsColorPrimary);
        // For example, with 2 stored, the big button gets a theme-color fill and white text, while
        // the other three get a white fill and theme-color text; every button keeps a 1dp
        // theme-color border.
        gradientDrawable.setColor(selectedId == size ? newsColorPrimary : Color.WHITE);
        target.setTextColor(selectedId == size ? Color.WHITE : newsColorPrimary);
    }

    /**
     * Passes the new-style bar, so its collected state drives the collect item and its
     * toggleCollect handles the tap.
     */
    public static void showBottomShareDialogFive(Context context, NewsDetailEntity
            newsDetailEntity, FiveNewsDetailBottomView bottomView) {
        showBottomShareDialog(context, newsDetailEntity, bottomView, null);
    }

    /**
     * Same as the new-style variant, but the old-style bar supplies the state and handles the
     * toggle.
     */
    public static void showBottomShareDialogOld(Context context, NewsDetailEntity
            newsDetailEntity, OldNewsDetailBottomView bottomView) {
        showBottomShareDialog(context, newsDetailEntity, null, bottomView);
    }

    /**
     * Without a bottom bar, a collect tap goes to the listener, which gets the state the grid
     * opened with.
     */
    public static void showShareDialogWithToggle(Context context, NewsDetailEntity
            newsDetailEntity, boolean collection, ToggleListener listener) {
        showShareActionDialog(context, newsDetailEntity, null, null, true, collection, listener);
    }

    /** Share action grid for a bottom bar; the collect item is offered when a bottom bar is given. */
    public static void showBottomShareDialog(Context context, NewsDetailEntity newsDetailEntity,
            FiveNewsDetailBottomView bottomView, OldNewsDetailBottomView oldBottomView) {
        // The collect item is requested only when a bar exists.
        boolean showCollect = bottomView != null || oldBottomView != null;
        // The new-style bar wins when both are given; with no bar the state is false.
        boolean collection = bottomView != null
                ? bottomView.isCollected()
                : oldBottomView != null && oldBottomView.isCollected();
        showShareActionDialog(context, newsDetailEntity, bottomView, oldBottomView, showCollect,
                collection, null);
    }

    /**
     * Shared "more" dialog with the full grid of share targets.
     *
     * @param showCollect {@code true} to include the collect item in the grid.
     * @param collection current collected state used to drive the toggle label.
     * @param listener optional listener fired when the user toggles collection
     *                 and no bottom bar is given.
     */
    public static void showShareActionDialog(final Context context, final NewsDetailEntity
            newsDetailEntity, final FiveNewsDetailBottomView fiveBottomView, final
            OldNewsDetailBottomView oldNewsBottomView, boolean showCollect, final boolean
            collection, final ToggleListener listener) {
        // A null entity shows nothing.
        if (newsDetailEntity == null) return;
        // The web view comes from whichever bar was given, the new-style one first; with no bar it
        // stays null and copy link uses the share URL.
        CmsWebView cmsWebView = null;
        if (fiveBottomView != null) {
            cmsWebView = fiveBottomView.getWebView();
        } else if (oldNewsBottomView != null) {
            cmsWebView = oldNewsBottomView.getWebView();
        }
        final CmsWebView webView = cmsWebView;
        // appId -3 never shows the collect item, even when a caller asks for it.
        showCollect = showCollect && newsDetailEntity.appId != -3;
        int radius = context.getResources().getDimensionPixelSize(R.dimen.DIMEN_4DP);
        final Dialog dialog = new Dialog(context, R.style.dialog);
        View shareView = LayoutInflater.from(context).inflate(R.layout
                .five_share_action_dialog_layout, null);
        float[] radiusBg = new float[]{radius, radius, radius, radius, 0f, 0f, 0f, 0f};
        shareView.setBackground(ShapeUtils.createRectangleGradientDrawable(radiusBg, Color
                .WHITE));
        dialog.setContentView(shareView);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        LayoutParams layoutParams = shareView.getLayoutParams();
        layoutParams.width = DeviceUtils.getScreenWidth(context);
        layoutParams.height = LayoutParams.WRAP_CONTENT;
        shareView.setLayoutParams(layoutParams);

        GridView shareGridView = (GridView) shareView.findViewById(R.id.share_gridview);
        // The adapter chooses which items appear from showCollect and the appId, so the positions
        // in the grid vary while the item types stay fixed.
        final ShareGridAdapter adapter = new ShareGridAdapter(context, showCollect,
                newsDetailEntity.appId);
        adapter.setCollected(collection);
        shareGridView.setAdapter(adapter);
        shareGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The dialog is dismissed before the action runs, so screens or toasts opened by
                // the action are not covered by it.
                dialog.dismiss();
                ShareModuleEntity item = adapter.getItem(position);
                // Item types: 1 WeChat, 2 Moments, 3 Weibo, 4 QQ, 5 QZone, 6 copy link,
                // 7 collect, 8 poster, 10 report
                switch (item.type) {
                    // Grid item types use a different numbering from platform codes; for example,
                    // item 1 (WeChat) becomes platform 3 and item 3 (Weibo) becomes platform 1.
                    case 1:
                        shareToPlatform(context, newsDetailEntity, 3);
                        break;
                    case 2:
                        shareToPlatform(context, newsDetailEntity, 5);
                        break;
                    case 3:
                        shareToPlatform(context, newsDetailEntity, 1);
                        break;
                    case 4:
                        shareToPlatform(context, newsDetailEntity, 2);
                        break;
                    case 5:
                        shareToPlatform(context, newsDetailEntity, 4);
                        break;
                    case 6:
                        copyShareLink(context, newsDetailEntity, webView);
                        break;
                    case 7:
                        // The label flips from the value captured when the dialog was built; since
                        // the dialog has just been dismissed, this only changes the adapter.
                        adapter.setCollected(!collection);
                        if (fiveBottomView != null) {
                            fiveBottomView.toggleCollect();
                        } else if (oldNewsBottomView != null) {
                            oldNewsBottomView.toggleCollect();
                        } else if (listener != null) {
                            // The listener receives the state before the tap, not the new one.
                            listener.onToggle(collection);
                        }
                        break;
                    case 8:
                        showPosterShare(context, newsDetailEntity);
                        break;
                    case 10:
                        openFeedback(context, newsDetailEntity.getContentid(), newsDetailEntity
                                .getTitle());
                        break;
                    // Types not listed, such as 9, close the dialog and do nothing else.
                    default:
                        break;
                }
            }
        });

        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setBackgroundDrawableResource(R.color.transparent);
        dialog.show();
    }

    /**
     * Copies a URL to the clipboard and shows a toast.
     *
     * @param context the activity context
     * @param newsDetailEntity news entity (used to derive the URL)
     * @param cmsWebView the webview — if it reports a loaded http(s) URL, that one is
     *                   copied instead of the share URL.
     */
    public static void copyShareLink(Context context, NewsDetailEntity newsDetailEntity,
            CmsWebView cmsWebView) {
        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context
                .CLIPBOARD_SERVICE);
        if (cmsWebView != null) {
            if (cmsWebView.isUrlLoaded() && !TextUtils.isEmpty(cmsWebView.getUrl()) && (cmsWebView.getUrl()
                    .startsWith("http://") || cmsWebView.getUrl().startsWith("https://"))) {
                cmb.setText(cmsWebView.getUrl());
            } else if (newsDetailEntity != null) {
                cmb.setText(newsDetailEntity.getShare_url());
            }
        } else if (newsDetailEntity != null) {
            cmb.setText(newsDetailEntity.getShare_url());
        }
        // The toast is shown even when nothing was copied, which happens when the entity is null.
        ToastUtils.show(context, context.getString(R.string.copyto));
    }

    /* ------------------------------------------------------------------ */
    /* Public state-listener interface                                     */
    /* ------------------------------------------------------------------ */

    /** Required contract when collect state is owned by the caller. */
    public interface ToggleListener {
        /**
         * Receives the collected state as it was before the user's tap.
         */
        void onToggle(boolean wasCollected);
    }

    /** Callback fired before sharing from the platform buttons. */
    public interface ShareCallback {
        /**
         * Fired only by the buttons wired in bindShareButtons; shares started from the action grid
         * do not fire it.
         */
        void onBeforeShare();
    }

    /**
     * An instance method that writes the static field, so a call on any instance changes the
     * callback for every dialog; passing null removes it.
     */
    public void setShareCallback(ShareCallback shareCallback) {
        NewsShareDialogs.shareCallback = shareCallback;
    }
}
