package com.drabetro.cloud.base;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;

import com.drabetro.cloud.entities.MenuEntity;
import com.drabetro.cloud.entities.SplashStartEntity;
import com.drabetro.cnhubei.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Answers which template, navigation type, theme and branding the server's start data chose. Every
 * answer falls back to the bundled default when the start data, or a level of it, is missing.
 */
public class TemplateManager {

    /** The sliding home, used when the start data names no template. */
    public static final int DEFAULT_TEMPLATE = 1;

    private static SplashStartEntity start(Context context) {
        return context == null ? null : AppData.getInstance().getSplashStartEntity(context);
    }

    // The nested start-data levels are read with var, so this class does not depend on the names
    // of the entity's nested types.

    /** The home template, 1 to 5 (2 tab, 3 grid, 4 card, 5 the fifth style; others sliding). */
    public static int getTemplates(Context context) {
        SplashStartEntity e = start(context);
        var display = e == null ? null : e.getDisplay();
        return display == null || display.getTemplates() <= 0 ? DEFAULT_TEMPLATE : display.getTemplates();
    }

    /** The navigation style of detail pages; follows the template when the server sends none. */
    public static int getNavType(Context context) {
        SplashStartEntity e = start(context);
        var display = e == null ? null : e.getDisplay();
        return display == null || display.getNavtype() <= 0 ? getTemplates(context) : display.getNavtype();
    }

    /** "logo" when the home header shows the logo image, otherwise the title text is shown. */
    public static String getDisplay(Context context) {
        SplashStartEntity e = start(context);
        var display = e == null ? null : e.getDisplay();
        return display == null || display.getTitle_type() == null ? "" : display.getTitle_type();
    }

    public static String getTitle(Context context) {
        SplashStartEntity e = start(context);
        var display = e == null ? null : e.getDisplay();
        if (display == null || TextUtils.isEmpty(display.getTitle())) {
            return context.getString(R.string.app_name);
        }
        return display.getTitle();
    }

    public static String getLogoPath(Context context) {
        SplashStartEntity e = start(context);
        var display = e == null ? null : e.getDisplay();
        return display == null ? null : display.getLogo();
    }

    public static String getHeaderBgUrl(Context context) {
        SplashStartEntity e = start(context);
        var display = e == null ? null : e.getDisplay();
        var style = display == null ? null : display.getStyle();
        var theme = style == null ? null : style.getTheme();
        return theme == null ? null : theme.getTop_nav_bg_url();
    }

    /**
     * The theme's two gradient colours, start then end. A single theme colour gives both; with no
     * theme the bundled blue is used for both.
     */
    public static int[] getGradientThemeColor(Context context) {
        SplashStartEntity e = start(context);
        var display = e == null ? null : e.getDisplay();
        var style = display == null ? null : display.getStyle();
        var theme = style == null ? null : style.getTheme();
        int fallback = context.getResources().getColor(R.color.color_2589ff);
        if (theme == null) {
            return new int[]{fallback, fallback};
        }
        int main = parseColor(theme.getColor(), fallback);
        int startColor = parseColor(theme.getStart_color(), main);
        int endColor = parseColor(theme.getEnd_color(), main);
        return new int[]{startColor, endColor};
    }

    /** The theme's single colour, the end of its gradient. */
    public static int getThemeColor(Context context) {
        return getGradientThemeColor(context)[1];
    }

    private static int parseColor(String value, int fallback) {
        if (TextUtils.isEmpty(value)) {
            return fallback;
        }
        try {
            return Color.parseColor(value.startsWith("#") ? value : "#" + value);
        } catch (IllegalArgumentException e) {
            return fallback;
        }
    }

    /** The tool entries (search, scan, ...) of the home header; never null. */
    public static List<MenuEntity> getKitConfiguration(Context context) {
        SplashStartEntity e = start(context);
        var display = e == null ? null : e.getDisplay();
        List<MenuEntity> list = new ArrayList<>();
        if (display != null && display.getKit() != null) {
            list.addAll(display.getKit());
        }
        return list;
    }

    public static List<SplashStartEntity.Config.Appkey> getAppKeys(Context context) {
        SplashStartEntity e = start(context);
        SplashStartEntity.Config config = e == null ? null : e.getConfig();
        return config == null ? null : config.getAppkey();
    }

    public static String getCdnUrl(Context context) {
        SplashStartEntity e = start(context);
        SplashStartEntity.Config config = e == null ? null : e.getConfig();
        return config == null || config.getDomain() == null ? null : config.getDomain().getCdnurl();
    }

    /** The upload API version the server asks for; 1 when it names none. */
    public static int getApiVersion(Context context) {
        SplashStartEntity e = start(context);
        SplashStartEntity.Config config = e == null ? null : e.getConfig();
        return config == null || config.getApi_version() <= 0 ? 1 : config.getApi_version();
    }

    /** The app icon URL set on the server for shares, or null. */
    public static String getBackiconUrl(Context context) {
        SplashStartEntity e = start(context);
        SplashStartEntity.Config config = e == null ? null : e.getConfig();
        return config == null ? null : config.getBackicon();
    }

    public static String getBackIcon(Context context) {
        return getBackiconUrl(context);
    }
}
