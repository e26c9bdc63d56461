/*
 * Static helpers shared across screens. They route news items and menu entries to the right
 * Activity, read switches from the start data held by AppData, send CMS requests whose replies are
 * not read here, prompt for updates, parse dictation results, and build drawables and colours from
 * the template theme. Routing goes through getDetailClass, which depends on TemplateManager's
 * template level, and every start adds the common open animation. The comment switches default to
 * on when start data is missing, while the member checks default to off. Nothing is held between
 * calls; state lives in AppData, TemplateManager and preferences.
 */
package com.drabetro.cloud.base;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.DialogUtils;
import com.cmstopcloud.librarys.utils.LocationUtils;
import com.drabetro.cloud.activities.CommentFloorListFiveActivity;
import com.drabetro.cloud.activities.CommentFloorListFourActivity;
import com.drabetro.cloud.activities.DetailLinkItemActivity;
import com.drabetro.cloud.activities.DetailLiveActivity;
import com.drabetro.cloud.activities.DetailNewsAudioActivity;
import com.drabetro.cloud.activities.DetailNewsVideoFiveActivity;
import com.drabetro.cloud.activities.DetailPicItemActivity;
import com.drabetro.cloud.activities.DetailPicItemFiveActivity;
import com.drabetro.cloud.activities.EditVerifiedActivity;
import com.drabetro.cloud.activities.FindNewsContainersActivity;
import com.drabetro.cloud.activities.FiveScannerActivity;
import com.drabetro.cloud.activities.FiveSearchNewsActivity;
import com.drabetro.cloud.activities.HomeAppGridActivity;
import com.drabetro.cloud.activities.HomeAppSlidingActivity;
import com.drabetro.cloud.activities.HomeBaseActivity;
import com.drabetro.cloud.activities.IntegarlMallActivity;
import com.drabetro.cloud.activities.LinkActivity;
import com.drabetro.cloud.activities.LoginCloudActivity;
import com.drabetro.cloud.activities.NewServiceActivity;
import com.drabetro.cloud.activities.PicGalleryActivity;
import com.drabetro.cloud.activities.QuickLoginActivity;
import com.drabetro.cloud.activities.SearchNewsActivity;
import com.drabetro.cloud.activities.WeatherActivity;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.MenuEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsItemEntity;
import com.drabetro.cloud.entities.SplashStartEntity;
import com.drabetro.cloud.entities.UpdateAppEntity;
import com.drabetro.cloud.invite.InviteActivity;
import com.drabetro.cloud.listener.LoginType;
import com.drabetro.cnhubei.R;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.iflytek.cloud.SpeechRecognizer;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Opens the screen a news item's type or a menu entry asks for, and answers the app-wide
 * switches the server's start data sets (comments, member checks, theme colour).
 */
public class ActivityUtils {

    // News item types (appid) as the server sends them.
    public static final int APP_ARTICLE = 1;
    public static final int APP_PICTURES = 2;
    public static final int APP_LINK = 3;
    public static final int APP_VIDEO = 4;
    public static final int APP_AUDIO = 5;
    /**
     * Types 6, 7 and 9 have no constant; such items take the default branches of getDetailClass
     * and getTypeLabel.
     */
    public static final int APP_VOTE = 8;
    public static final int APP_SPECIAL = 10;
    public static final int APP_LIVE = 11;
    public static final int APP_ACTIVITY = 12;
    public static final int APP_SURVEY = 13;

    // ---- news details ----

    /**
     * Opens the detail screen for newItem's type, with the bundle's extras and the item under
     * "newItem". animate adds the app's slide-in animation.
     */
    public static void startNewsDetailActivity(Context context, Intent intent, Bundle bundle, NewItem newItem, boolean animate) {
        // Returns silently for a null context or item; intent must not be null.
        if (context == null || newItem == null) {
            return;
        }
        Class<?> target = getDetailClass(context, newItem);
        // setClass replaces any component the caller set on the intent.
        intent.setClass(context, target);
        // The caller's bundle is reused, so "newItem" is added to it.
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putSerializable("newItem", newItem);
        intent.putExtras(bundle);
        // Android refuses startActivity from a non-Activity context, such as the application or a
        // service, unless the intent has NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        if (animate) {
            // The animation follows the start so it overrides the launch transition; kind 0 is
            // used by every start in this class.
            AnimationUtil.setActivityAnimation(context, 0);
        }
    }

    /**
     * Opens newItem's detail and tells it where the item came from: sourceType (0 the list) and
     * its position in that list, read back as "sourceType" and "currentPosition".
     */
    public static void startNewsDetailActivity(Context context, Intent intent, Bundle bundle, NewItem newItem, int sourceType, int position) {
        // These extras go on the caller's intent before delegating; putExtras later adds the
        // bundle without removing them.
        intent.putExtra("sourceType", sourceType);
        intent.putExtra("currentPosition", position);
        startNewsDetailActivity(context, intent, bundle, newItem, true);
    }

    /**
     * Opens the item at position of a list; the list goes along as the "entity" extra so the detail
     * screen can page through its neighbours.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void startNewsDetailActivity(Context context, int position, List items) {
        // An out-of-range position or a non-NewItem element at that position does nothing.
        if (items == null || position < 0 || position >= items.size() || !(items.get(position) instanceof NewItem)) {
            return;
        }
        NewsItemEntity entity = new NewsItemEntity();
        // The list is copied, so later changes to the caller's list do not alter what is sent.
        entity.setLists(new ArrayList<NewItem>(items));
        entity.setPosition(position);
        Bundle bundle = new Bundle();
        bundle.putSerializable("entity", entity);
        Intent intent = new Intent();
        intent.putExtra("currentPosition", position);
        startNewsDetailActivity(context, intent, bundle, (NewItem) items.get(position), true);
    }

    /** The detail screen that reads an item of newItem's type. */
    public static Class<?> getDetailClass(Context context, NewItem newItem) {
        switch (newItem.getAppid()) {
            case APP_PICTURES:
                // Example: navigation type 5 or more opens DetailPicItemFiveActivity; type 4 opens
                // DetailPicItemActivity.
                return TemplateManager.getNavType(context) >= 5 ? DetailPicItemFiveActivity.class : DetailPicItemActivity.class;
            case APP_ARTICLE:
            // Articles and videos share one detail screen.
            case APP_VIDEO:
                return DetailNewsVideoFiveActivity.class;
            case APP_AUDIO:
                return DetailNewsAudioActivity.class;
            case APP_LIVE:
                return DetailLiveActivity.class;
            default:
                // Links, activities, specials, votes, surveys and items opened by their URL.
                return DetailLinkItemActivity.class;
        }
    }

    public static void startActivityFromNotification(Activity activity, Intent intent) {
        // A notification intent without extras opens nothing.
        if (intent == null || intent.getExtras() == null) {
            return;
        }
        // A NewItem extra takes priority over a "class" extra.
        Object item = intent.getSerializableExtra("newItem");
        if (item instanceof NewItem) {
            startNewsDetailActivity(activity, new Intent(), new Bundle(), (NewItem) item, true);
            return;
        }
        String className = intent.getStringExtra("class");
        if (!TextUtils.isEmpty(className)) {
            // The copy keeps the notification's action, data, flags and extras; "class" is removed
            // so the target does not receive it.
            Intent next = new Intent(intent);
            next.setClassName(activity, className);
            next.removeExtra("class");
            activity.startActivity(next);
        }
    }

    /** Opens a configured menu entry: a link, the invite page, the points mall, a news list, or the app module it names. */
    public static void startActivity(Activity activity, MenuEntity entity) {
        if (activity == null || entity == null) {
            return;
        }
        Intent intent;
        // The order of checks matters: the invite and mall ids win over a "link" type, and link
        // wins over list. An appid of 0 with a non-empty url also counts as a link.
        if (entity.getAppid() == AppConfig.APPID_INVITED) {
            intent = new Intent(activity, InviteActivity.class);
            intent.putExtra("name", entity.getName());
        } else if (entity.getAppid() == AppConfig.APPID_INTEGARLMALL) {
            intent = new Intent(activity, IntegarlMallActivity.class);
            intent.putExtra("name", entity.getName());
        } else if ("link".equals(entity.getType()) || (entity.getAppid() == 0 && !TextUtils.isEmpty(entity.getUrl()))) {
            intent = new Intent(activity, LinkActivity.class);
            intent.putExtra("url", entity.getUrl());
            intent.putExtra("title", entity.getName());
        } else if ("list".equals(entity.getType()) || "lbs".equals(entity.getType())) {
            intent = new Intent(activity, FindNewsContainersActivity.class);
            intent.putExtra("MenuEntity", entity);
        } else {
            // Every other entry goes to NewServiceActivity, with its appid as a decimal string
            // under "from".
            intent = new Intent(activity, NewServiceActivity.class);
            intent.putExtra("local", true);
            intent.putExtra("from", String.valueOf(entity.getAppid()));
            intent.putExtra("url", entity.getUrl());
            intent.putExtra("name", entity.getName());
            intent.putExtra("pageSource", entity.getName());
        }
        activity.startActivity(intent);
        AnimationUtil.setActivityAnimation(activity, 0);
    }

    /** Opens a header tool by its menu id: 1 search, 2 scan, AppConfig.WEATHER_MENUID weather. */
    public static void startActivityForMenu(Activity activity, int menuId) {
        Intent intent;
        // Ids other than these three return without starting anything or animating.
        if (menuId == 1) {
            // Uses getTemplates, whereas the picture detail is chosen by getNavType.
            intent = new Intent(activity, TemplateManager.getTemplates(activity) >= 5 ? FiveSearchNewsActivity.class : SearchNewsActivity.class);
        } else if (menuId == 2) {
            intent = new Intent(activity, FiveScannerActivity.class);
        } else if (menuId == AppConfig.WEATHER_MENUID) {
            intent = new Intent(activity, WeatherActivity.class);
        } else {
            return;
        }
        activity.startActivity(intent);
        AnimationUtil.setActivityAnimation(activity, 0);
    }

    /** Opens the login; with an account remembered from a logout, the one-tap login for it. */
    public static void startLoginActivity(Activity activity, LoginType type) {
        if (activity == null) {
            return;
        }
        // The remembered account decides the screen, and it goes along as an extra even when it is
        // null.
        AccountEntity remembered = AccountUtils.getRememberedAccount(activity);
        Intent intent = new Intent(activity, remembered == null ? LoginCloudActivity.class : QuickLoginActivity.class);
        intent.putExtra("LoginType", type);
        intent.putExtra("accountEntity", remembered);
        activity.startActivity(intent);
        AnimationUtil.setActivityAnimation(activity, 0);
    }

    /** Opens the real-name check at its first step, the real name and the ID card number. */
    public static void startVerifiedActivity(Activity activity) {
        activity.startActivity(new Intent(activity, EditVerifiedActivity.class));
        AnimationUtil.setActivityAnimation(activity, 0);
    }

    /** Opens the system's settings page of this app, where permissions are granted. */
    public static void startApplicationMannager(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package: URI tells the settings action which app's page to open.
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }

    /** Opens the image picker with the paths already chosen; it answers requestCode. */
    public static void startSelectImageActivity(Activity activity, ArrayList<String> selected, int requestCode) {
        // The Activity form always allows 9 images; the Fragment form takes its own max and
        // returns the result to the fragment.
        activity.startActivityForResult(selectImageIntent(activity, selected, 9), requestCode);
    }

    public static void startAskSelectImageActivity(Fragment fragment, ArrayList<String> selected, int requestCode, int max) {
        fragment.startActivityForResult(selectImageIntent(fragment.getActivity(), selected, max), requestCode);
    }

    private static Intent selectImageIntent(Context context, ArrayList<String> selected, int max) {
        Intent intent = new Intent(context, PicGalleryActivity.class);
        // A null selection is sent as an empty list, so the extra is never null.
        intent.putStringArrayListExtra("selectPhotos", selected == null ? new ArrayList<String>() : selected);
        intent.putExtra("max", max);
        return intent;
    }

    /** The comment floor screen of the current template; callers add the item's extras. */
    public static Intent getCommentFloorIntent(Context context) {
        return new Intent(context, TemplateManager.getTemplates(context) >= 5 ? CommentFloorListFiveActivity.class : CommentFloorListFourActivity.class);
    }

    public static boolean isHomeActivity(Context context) {
        return context instanceof HomeBaseActivity || context instanceof HomeAppGridActivity
                || context instanceof HomeAppSlidingActivity;
    }

    /** Whether an activity of className is alive in this app's tasks. */
    public static boolean isActivityRunning(Context context, String className) {
        // The service can be null; that is reported as not running.
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        // getAppTasks lists only this app's tasks, and only each task's base and top activities
        // are compared, so an activity in the middle of a task is not found.
        for (ActivityManager.AppTask task : manager.getAppTasks()) {
            ActivityManager.RecentTaskInfo info = task.getTaskInfo();
            if ((info.baseActivity != null && className.equals(info.baseActivity.getClassName()))
                    || (info.topActivity != null && className.equals(info.topActivity.getClassName()))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sets up a home screen when it opens: when the splash got no position fix (for the local
     * news and weather areas), a new one is asked for.
     */
    public static void initActivity(Activity activity) {
        // A new fix is requested only when LocationUtils holds none.
        if (LocationUtils.getInstance().getLocation() == null) {
            LocationUtils.getInstance().location(activity);
        }
    }

    // ---- start data switches ----

    /** Whether comments may be written at all; allowed unless the server turns them off. */
    public static boolean isCanComment(Context context) {
        SplashStartEntity entity = AppData.getInstance().getSplashStartEntity(context);
        // Only is_comment 0 turns comments off; missing start data or settings leave them on.
        return entity == null || entity.getSupersetting() == null || entity.getSupersetting().getIs_comment() != 0;
    }

    /** Whether the app's own comment system is used (comment type 1, the default). */
    public static boolean isOpenSysComment(Context context) {
        SplashStartEntity entity = AppData.getInstance().getSplashStartEntity(context);
        // Only comment_type 2 switches away from the app's own system; any other value, 0
        // included, keeps it.
        return entity == null || entity.getSupersetting() == null || entity.getSupersetting().getComment_type() != 2;
    }

    /** Whether the third-party comment system is used (comment type 2). */
    public static boolean isOpenChangYan(Context context) {
        // The exact complement, so exactly one of the two comment systems is reported.
        return !isOpenSysComment(context);
    }

    /** Whether writing needs a real-name checked member. */
    public static boolean isOpenMemberCert(Context context) {
        SplashStartEntity entity = AppData.getInstance().getSplashStartEntity(context);
        // Unlike the comment switches, missing data means off here; only exactly 1 turns the check
        // on.
        return entity != null && entity.getSupersetting() != null && entity.getSupersetting().getMember_cert() == 1;
    }

    /** Whether writing needs a member with a bound phone number. */
    public static boolean isOpenMemberMobile(Context context) {
        SplashStartEntity entity = AppData.getInstance().getSplashStartEntity(context);
        return entity != null && entity.getSupersetting() != null && entity.getSupersetting().getMember_mobile() == 1;
    }

    /** Whether the start data's app list holds the app appid (its switch is on). */
    public static boolean addBackgroundSwitch(Context context, int appid) {
        // A linear scan that skips null entries; a missing list gives false.
        List<MenuEntity> apps = AppData.getInstance().getStartAppsEntity(context);
        if (apps != null) {
            for (MenuEntity app : apps) {
                if (app != null && app.getAppid() == appid) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isLogin(Context context) {
        return AccountUtils.isLogin(context);
    }

    public static int getThemeColor(Context context) {
        return TemplateManager.getThemeColor(context);
    }

    // ---- server calls ----

    /** Earns the signed-in member the points of creditType (AppConfig.SYS_READ, SYS_SHARE...). */
    public static void getIntegarl(Context context, String creditType) {
        // No request is made when nobody is signed in.
        if (AccountUtils.isLogin(context)) {
            CTMediaCloudRequest.getInstance().memberEarnIntegral(creditType, AccountUtils.getMemberId(context));
        }
    }

    /** Counts one showing of the ad poster posterId; the launch poster counts as a launch show. */
    public static void getPoster(Context context, int posterId, boolean isLaunch) {
        // Id 0 means no poster, so nothing is counted; the event is sent as "launch" or "show".
        if (posterId != 0) {
            CTMediaCloudRequest.getInstance().adClickStatistics(posterId, isLaunch ? "launch" : "show", String.class);
        }
    }

    /**
     * Offers the update the start data announces when its version is newer than this build and
     * was not ignored before. Returns whether the dialog was shown.
     */
    public static boolean createUpdateDialog(final Activity activity) {
        final UpdateAppEntity update = AppData.getInstance().getUpdateAppEntity(activity);
        // An announcement without a url offers nothing.
        if (update == null || TextUtils.isEmpty(update.getUrl())) {
            return false;
        }
        int current;
        try {
            PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            current = info.versionCode;
        } catch (Exception e) {
            return false;
        }
        final int version = update.getVersion();
        // Example: with build 120, an offer of 121 that was ignored shows no dialog, while an
        // offer of 122 shows it again.
        if (version <= current || version == SharePreferenceHelper.getLastIgnoreUpdateVersionCode(activity)) {
            return false;
        }
        Dialog dialog = DialogUtils.getInstance(activity).createAlertDialog(null, update.getDescription(),
                activity.getString(R.string.confirm), activity.getString(R.string.cancel), new DialogUtils.OnAlertDialogListener() {
                    @Override
                    public void onPositiveClick(Dialog dialog, View v) {
                        dialog.dismiss();
                        // Opens the url in whatever handles ACTION_VIEW; the dialog is dismissed
                        // first.
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(update.getUrl())));
                    }

                    @Override
                    public void onNegativeClick(Dialog dialog, View v) {
                        dialog.dismiss();
                        // Cancel stores only this version, so any later version is offered again.
                        SharePreferenceHelper.setLastIgnoreUpdateVersionCode(activity, version);
                    }
                });
        dialog.show();
        return true;
    }

    // ---- SDK set-up ----

    /**
     * The sharing stand-in takes no developer keys, so there is nothing to register; the start
     * data's keys only choose which login icons are shown (TemplateManager.getAppKeys).
     */
    public static void initShareSDKData(Context context) {
    }

    /** No statistics SDK is linked; page statistics go through the CMS (requestTj). */
    public static void initUmeng(Context context) {
    }

    public static SpeechRecognizer initAsr(Context context) {
        // Created without an init listener, so the caller does not learn when set-up ends.
        return SpeechRecognizer.createRecognizer(context, null);
    }

    /** Joins the words of a dictation result ({"ws":[{"cw":[{"w":"..."}]}]}) into text. */
    public static String parseGrammarResult(Context context, String json) {
        StringBuilder text = new StringBuilder();
        if (TextUtils.isEmpty(json)) {
            return "";
        }
        try {
            // Example: {"ws":[{"cw":[{"w":"a"}]},{"cw":[{"w":"b"}]}]} becomes "ab". Only the first
            // candidate of each word is used.
            JSONArray words = JSON.parseObject(json).getJSONArray("ws");
            for (int i = 0; words != null && i < words.size(); i++) {
                JSONArray candidates = words.getJSONObject(i).getJSONArray("cw");
                // A word with no candidates adds nothing.
                if (candidates != null && candidates.size() > 0) {
                    JSONObject first = candidates.getJSONObject(0);
                    text.append(first.getString("w"));
                }
            }
        } catch (Exception e) {
            // Any parse error returns "", dropping the words gathered so far.
            return "";
        }
        return text.toString();
    }

    // ---- views ----

    /** Asks for a permission from the settings page: a dialog with msgRes and the listener's buttons. */
    public static void showPermDialog(Activity activity, int msgRes, DialogUtils.OnAlertDialogListener listener) {
        // Skips showing a dialog over a window that is closing.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        Dialog dialog = DialogUtils.getInstance(activity).createAlertDialog(null, activity.getString(msgRes),
                activity.getString(R.string.confirm), null, listener);
        dialog.show();
    }

    public static void setStatusBarTransparent(Context context) {
        if (!(context instanceof Activity)) {
            return;
        }
        Window window = ((Activity) context).getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // Content is laid out under the status bar, so screens must pad by getStatusBarHeight
        // themselves.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    public static int getStatusBarHeight(Context context) {
        // Looks up the platform's own dimension by name; 0 when it cannot be found.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static void setWebViewSetting(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // A wide viewport together with overview mode fits the page to the view's width.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDefaultTextEncodingName("UTF-8");
        webView.setBackgroundColor(Color.TRANSPARENT);
    }

    /** Removes every match of regex from content. */
    public static String filterHtml(String content, String regex) {
        // regex is a Java regular expression, so literal special characters must be escaped; null
        // content gives "".
        return content == null ? "" : content.replaceAll(regex, "");
    }

    public static void setNewsItemTag(Context context, LinearLayout layout, TextView tagView, TextView iconView, int appid) {
        // -1 selects the theme colour.
        setNewsItemTag(context, layout, tagView, iconView, appid, -1);
    }

    /**
     * Labels a news row with its type (video, live, pictures...), in colorRes or, for -1, the theme
     * colour; types without a label hide the tag.
     */
    public static void setNewsItemTag(Context context, LinearLayout layout, TextView tagView, TextView iconView, int appid, int colorRes) {
        int label = getTypeLabel(appid);
        // Label 0 hides the whole container, not just the text.
        if (label == 0) {
            layout.setVisibility(View.GONE);
            return;
        }
        layout.setVisibility(View.VISIBLE);
        int color = colorRes == -1 ? TemplateManager.getThemeColor(context) : context.getResources().getColor(colorRes);
        tagView.setVisibility(View.VISIBLE);
        tagView.setText(label);
        tagView.setTextColor(color);
        // The icon view is always hidden when given; only the text tag is shown.
        if (iconView != null) {
            iconView.setVisibility(View.GONE);
        }
    }

    /** The string naming a news type, or 0 when the type carries no label (articles). */
    public static int getTypeLabel(int appid) {
        // APP_ARTICLE and unknown types fall through to 0.
        switch (appid) {
            case APP_PICTURES:
                return R.string.gallery;
            case APP_LINK:
                return R.string.link;
            case APP_VIDEO:
                return R.string.video;
            case APP_AUDIO:
                return R.string.audio;
            case APP_VOTE:
                return R.string.vote;
            case APP_SPECIAL:
                return R.string.special;
            case APP_LIVE:
                return R.string.live;
            case APP_ACTIVITY:
                return R.string.activity;
            case APP_SURVEY:
                return R.string.survey;
            default:
                return 0;
        }
    }

    public static void setMenuIcon(ImageView icon, MenuEntity entity) {
        if (icon == null) {
            return;
        }
        if (entity == null || TextUtils.isEmpty(entity.getIcon())) {
            // An entry without an icon clears the view rather than leaving its previous image.
            icon.setImageDrawable(null);
            return;
        }
        ImageLoader.getInstance().displayImage(entity.getIcon(), icon);
    }

    /** The round-cornered tile behind a menu icon, in the menu's colour or the theme colour. */
    public static Drawable getMenuColorBg(Context context, String iconColor) {
        int color = TemplateManager.getThemeColor(context);
        if (!TextUtils.isEmpty(iconColor)) {
            try {
                // Accepts the colour with or without "#" ("ff0000" becomes "#ff0000"); an
                // unparsable value keeps the theme colour.
                color = Color.parseColor(iconColor.startsWith("#") ? iconColor : "#" + iconColor);
            } catch (IllegalArgumentException ignored) {
            }
        }
        return ShapeUtils.createRectangleGradientDrawable(context.getResources().getDimension(R.dimen.DIMEN_10DP), color);
    }

    /** A rounded rectangle filled with solidRes and outlined with strokeRes (colour resources). */
    public static GradientDrawable createShape(Context context, int solidRes, int strokeRes, int radius) {
        GradientDrawable drawable = ShapeUtils.createRectangleGradientDrawable(radius, context.getResources().getColor(solidRes));
        // The outline is 1 pixel wide; radius is taken in pixels.
        drawable.setStroke(1, context.getResources().getColor(strokeRes));
        return drawable;
    }

    /** The chip of the selected channel in the channel editor: outlined in the theme colour. */
    public static GradientDrawable createSelectedChannelShape(Context context) {
        return ShapeUtils.createRectangleGradientDrawableWithBorder(context.getResources().getDimension(R.dimen.DIMEN_2DP),
                TemplateManager.getThemeColor(context), Color.WHITE, 1);
    }

    /** The chip of a channel that can be dragged. */
    public static GradientDrawable createDraggableChannelShape(Context context) {
        return ShapeUtils.createRectangleGradientDrawableWithBorder(context.getResources().getDimension(R.dimen.DIMEN_2DP),
                context.getResources().getColor(R.color.color_dedede), Color.WHITE, 1);
    }

    /** The chip of a fixed channel, which cannot be moved. */
    public static GradientDrawable createFixedChannelShape(Context context) {
        return ShapeUtils.createRectangleGradientDrawable(context.getResources().getDimension(R.dimen.DIMEN_2DP),
                context.getResources().getColor(R.color.color_f4f4f4));
    }

    /** Channel text: theme colour when selected or pressed, dark grey otherwise. */
    public static ColorStateList createDragColor(Context context) {
        int theme = TemplateManager.getThemeColor(context);
        // The first matching state row wins, so selected is checked before pressed, and the empty
        // set, listed last, is the default.
        return new ColorStateList(new int[][]{{android.R.attr.state_selected}, {android.R.attr.state_pressed}, {}},
                new int[]{theme, theme, context.getResources().getColor(R.color.color_333333)});
    }
}
