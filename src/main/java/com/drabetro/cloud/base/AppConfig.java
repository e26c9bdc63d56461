/*
 * Holds constants shared across the app: key strings (several of which AppData uses to save and
 * load cached objects), local folder paths, a map URL and int app ids, plus a few static fields
 * that are not final and can be reassigned.
 */
package com.drabetro.cloud.base;

import com.cmstopcloud.librarys.utils.FileUtlis;

public class AppConfig {
    public static final String FILE_PROVIDER = "com.drabetro.cnhubei.fileprovider";//FileProvider
    public static final String ISLOADIMAGE = "isloadimage";
    public static final String FirstRequestPerm = "first_request_perm";
    public static final String FirstInApp = "first_in_app";
    /** When true, the guide pages take no taps; the last page is left by its enter button. */
    public static boolean disableGuideClick = false;
    /**
     * Read once when the class loads: the cms.webMapUrl system property if set, else the local
     * default, so later property changes have no effect.
     */
    public static final String WEBMAPURL = System.getProperty("cms.webMapUrl", "http://127.0.0.1/map/index/index");
    public static final String LOGO_NAME = "logo";
    public static final String ACCOUNT_INFO = "account_info";
    /**
     * Update_Sub, Update_SubHash and Update_menuMap name the stored subscription entity, the
     * nested menu map and the indicator map that AppData reads and writes.
     */
    public static final String Update_Sub = "appsub";
    public static final String Update_SubHash = "subHash";
    public static final String Update_menuMap = "menuMap";
    public static final String COLORFULL_LOGO_NAME = "color_full_logo";
    public static final String APPICON_HTTP_PATH = "appicon_http_path";
    public static final String THEME_BG_NAME = "theme_bg";
    public static final String INDIVIDUATION_ENTITY = "individuation_entity";
    //用户协议
    public static final String USER_AGREEMENT_PRIVACY = "USER_AGREEMENT_PRIVACY";
    //用户协议是否阅读
    public static final String USER_AGREEMENT_PRIVACY_READ = "USER_AGREEMENT_PRIVACY_READ";
    public static final String USER_PERMISSION_NOTIFICATION = "USER_PERMISSION_NOTIFICATION";

    public static final String THEME_HTTP_PATH = "theme_http_path";
    // 缓存时间
    public static final String CACHETIME = "cachetime";
    // 是否允许系统推送
    public static final String PUSHNOTIFICATION = "pushnotification";
    public static final String CITYCODE = "citycode";
    // 字体大小
    public static final String TEXTSIZE = "FIVE_TEXT_SIZE";
    //检测是否是第一次安装统计
    public static final String FIRST_INSTALL_TJ = "first_install_tj";
    //系统消息记录上次查看时间
    public static final String PUSH_LIST_START_TIME = "PUSH_LIST_START_TIME";
    //系统消息记录已读列表
    public static final String PUSH_LIST_READED = "PUSH_LIST_READED";
    public static final String DESTROY_NOTICE_DATA = "destroy_notice_data";

    public static final String Audio_Data = "audiodata";

    // 是否是第一次发起问政
    public static final String FIRST_CONSULT = "isfirstconsult";

    /**
     * Storage key for the start entity, which AppData caches in memory and writes to storage on a
     * background thread.
     */
    public static final String START_ENTITY_DATA = "start_entity_data";

    // 欢迎语
    public static final String README_ENTITY = "readme_entity";
    public static final String README_READID_LIST = "readme_readid_list";

    // 记录上次评分时间以及评价的版本号
    public static final String LAST_RATE_TIME_AND_VERSION_CODE = "LAST_RATE_TIME_AND_VERSION_CODE";
    //记录上次忽略版本更新时的版本号
    public static final String LAST_IGNORE_UPDATE_VERSION_CODE = "LAST_IGNORE_UPDATE_VERSION_CODE";

    /**
     * These folder paths are joined from FileUtlis values when the class initializes and, not
     * being final, can be reassigned later.
     */
    public static String IMAGE_FLODER_PATH = FileUtlis.sd_card + FileUtlis.localFildPathImage;
    public static String AUDIO_FLODER_PATH = FileUtlis.sd_card + FileUtlis.localFildPathAudio;
    public static String VIDEO_FLODER_PATH = FileUtlis.sd_card + FileUtlis.localFildPathVideo;
    public static final String DEFAULT_CITY_CODE = "CHBJ000000";// 北京

    public static final int WEATHER_MENUID = -100;

    // 详情新闻-语音播报引导页显示
    public static final String DETAIL_NEWS__GUIDE_SHOW = "DETAIL_NEWS__GUIDE_SHOW";
    // 详情新闻-语音播报展开
    public static final String DETAIL_NEWS_AUDIO_VOICE_EXPAND = "DETAIL_NEWS_AUDIO_VOICE_EXPAND";
    /**
     * Storage key under which AppData saves the broke menu item list.
     */
    public static final String BROKE_MENU = "brokeMenu";
    /**
     * These ids are compile-time int constants, so their values are inlined into the code that
     * uses them, and changing one needs every user recompiled.
     */
    public static final int APPID_CONTRIBUTE = 1010;
    public static final int APPID_INTEGARLMALL = 10010;
    public static final int APPID_PRICE_DRAW = 10004;
    public static final int APPID_INVITED = 10016;
    public static final String FIRST_POA_CONSULT = "FIRST_POA_CONSULT";
    /**
     * Neither the array reference nor its four entries are fixed: any caller can change an entry
     * or replace the array.
     */
    public static String[] TJs = {"like", "share", "comment", "pv"};
    /**
     * TJ_FIRST is also non-final, unlike most key constants here, so it can be reassigned at run
     * time.
     */
    public static String TJ_FIRST = "tj_first";
    public static final String CONTENT_PREFIX = "#";
    //是否使用了x5浏览器
    public static final String isUsingX5WebView = "isUsingX5WebView";
    //评论回复的记录
    public static final String SYS_COMMENT="SYS_COMMENT";
    public static final String SYS_SHARE="SYS_SHARE";
    public static final String SYS_LIKE="SYS_LIKE";
    public static final String SYS_COLLECT="SYS_COLLECT";
    public static final String SYS_REGISTER="SYS_REGISTER";
    public static final String SYS_READ="SYS_READ";
    public static final String SYS_LOGIN="SYS_LOGIN";
    public static final String CONSULT_SEARCH_HISTORY="CONSULT_SEARCH_HISTORY";
}
