/*
 * Holds the string constants that name API endpoints and actions, grouped by the Chinese headings.
 * The class has no state or methods. Each value is a compile-time constant, so Java inlines it
 * into every class that reads it, and a changed value only takes effect once those classes are
 * recompiled. Values are compared case-sensitively and some contain a slash, so they must be
 * copied exactly.
 */
package com.drabetro.ctmediacloud.config;

/**
 * <p/>
 * 定义的API行为参数
 *
 */
public class APIConfig {
    /**
     * 获取新闻，直播，网页，相册，专题详情的URL
     */
    public static final String API_BASE_URL = "";
    /**
     * API_START and API_START_CACHE hold the same strings as ModuleConfig.MOUDLE_START and
     * MODULE_CACHE, so comparing by value cannot tell which class a string came from.
     */
    public static final String API_START = "start";
    public static final String API_START_CACHE = "cache";
    public static final String API_NEWS_LIST = "menudata";
    public static final String API_SPECIAL_DETAIL = "special";
    public static final String API_SLIDE_NEWS = "contentslide";
    public static final String API_VIDEO_DETAIL = "video";
    public static final String API_AUDIO_DETAIL = "audio";
    public static final String API_ARTICLE_DETAIL = "article";
    public static final String API_LIVE_DETAIL = "live";
    public static final String API_GALLERY_DETAIL = "gallery";
    public static final String API_LINK_DETAIL = "link";
    /**
     * 云模块统一处理
     */
    public static final String API_CTMEDIA = "ctmedia";
    public static final String API_CTLOGIN = "ctlogin";
    public static final String API_CONTRIBUTE = "contribute";
    public static final String API_CITY = "weathercity";
    public static final String API_WEATHER = "weather";
    public static final String API_GOVMEDIA = "govmedia";
    public static final String API_AGREEMENT = "agreement";
    public static final String API_APPRAISE = "appraise";
    public static final String API_STREAM = "stream";
    public static final String API_PLAYER = "player";
    public static final String API_RELATED = "related";
    public static final String API_SERVICE = "service";
    public static final String API_PROPERTY = "property";
    public static final String API_STAT = "stat";
    public static final String API_CREDIT = "credit";
    public static final String API_POSTER = "poster";
    public static final String API_MAUDIT = "maudit";
    public static final String API_MEMBER = "member";
    public static final String API_SHARE = "share";
    public static final String API_REPORT = "report";
    public static final String API_ALLOWSUB = "allowsub";
    public static final String API_SUB = "sub";
    public static final String API_PEPLYTOPList="replytoplist";
    public static final String API_PARISETOPLIST="praisetoplist";
    /**
     * API_COMMENT, API_SHARE, API_STAT and API_REPORT hold the same values as
     * ModuleConfig.MODULE_COMMENT, MODULE_SHARE, MODULE_STAT and MODULE_COMMENT_REPORT.
     */
    public static final String API_COMMENT="comment";
    public static final String API_APPZAN="appzan";
    /**
     * 政府
     */
    public static final String API_POLITICAL = "political";

    /**
     * This value has an "app/" prefix, as do API_POLITICS, API_TWOWEI, API_INTEFARLMALL,
     * API_INVITE and API_SUBSCRIBE, so each spans two slash-separated segments rather than one
     * word.
     */
    public static final String API_GOVERMENT_GETMENU = "app/govaffairs";//获取政务号菜单

    public static final String API_STYPELIST = "stypelist";
    public static final String API_AREALIST = "arealist";
    public static final String API_BUREAULIST = "bureaulist";
    public static final String API_DYPRLIST = "dtypelist";
    public static final String API_DEPTLIST = "deptlist";
    public static final String API_SUGLISTBYDEPT = "suglistbydept";
    /**
     * These three values are mixed-case, unlike the rest, and Java string equality is
     * case-sensitive, so a lowercased "getnotreadmessagenum" would not match API_MshUnREAD.
     */
    public static final String API_MshUnREAD = "getNotReadMessageNum"; //是否有未读信息
    public static final String API_SETHASREAD = "setHasRead";  //设置是否已读信息
    public static final String API_GetAllARElIST = "getAllAreaList";  //获取全部区域
    public static final String API_SUBSENDMSG = "subsendmsg";  //提交领导留言
    public static final String API_SLLSUGLIST="allsuglist";   //获取所有留言列表
    public static final String  API_SUGDETAILK="sugdetail";   //获取留言详情



    //TV
    public static final String API_TV_BROADCAST = "streamradio";

    /**
     * API_POLITICS ("app/politics") and API_POLITICAL ("political") are different strings and
     * cannot stand in for each other.
     */
    public static final String API_POLITICS = "app/politics";
    public static final String API_FEEDBACK = "feedback";

    /**
     * API_NEWS_DIGG holds "digg", the same value as ModuleConfig.MODULE_DIGG.
     */
    public static final String API_NEWS_DIGG = "digg";

    public static final String API_TWOWEI = "app/twowei";//服务详情
    public static final String API_YOULIAO = "youliao";
    public static final String API_INTEFARLMALL = "app/mall";
    public static final String API_INVITE = "app/invited";//邀请码绑定
    public static final String API_IMPORTANT_NEWS_PUSH ="pushlog";//重要新闻消息推送
    /**
     * API_SUBSCRIBE holds "app/subscribe", which is not equal to ModuleConfig.MODULE_SUBSCRIBE
     * ("subscribe").
     */
    public static final String API_SUBSCRIBE = "app/subscribe";//订阅

    /**
     * API_SEARCH and API_SEARCHA both hold "search", so either name yields the identical string,
     * and a string switch cannot use both as case labels because Java rejects duplicate case
     * constants.
     */
    public static final String API_SEARCH = "search"; //搜索
    public static final String API_SEARCHA = "search";

    /**
     * "upload", "uploadimg" and "uploadquery" are three distinct values, so each upload call must
     * pick its constant explicitly.
     */
    public static final String API_JSSDK_UPLOAD = "upload"; //JS-SDK 上传图片

    public static final String API_UPLOADIMG="uploadimg";
    public static final String API_UPLOADQUERY="uploadquery"; //返这上传的图片万象优图URL

    public static final String API_MYNOTICES = "mynotices";
    public static final String API_MYSUGGESTS = "mysuggests";
}
