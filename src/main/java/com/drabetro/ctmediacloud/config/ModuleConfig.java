/*
 * Collects the string constants that name modules and actions, grouped by the Chinese section
 * headings. Like APIConfig, it has only public static final String fields and no behaviour.
 * Several values repeat, either inside this class or across the two classes. Code comparing
 * strings therefore treats equal constants as the same module, and a string switch cannot list two
 * equal constants as separate cases. Every value here is lowercase.
 */
package com.drabetro.ctmediacloud.config;

/**
 * <p/>
 * <p/>
 * 各模块设置常量
 *
 */
public class ModuleConfig {
    /**
     * MODULE_INDEX is the only constant before the first heading, and its value "index" appears
     * nowhere else in either class.
     */
    public static final String MODULE_INDEX = "index";

    //引导///////////////////////////////////
    public static final String MOUDLE_START = "start";
    /**
     * MOUDLE_START and MODULE_CACHE equal APIConfig.API_START and API_START_CACHE by value, so
     * either class's constant produces the same string.
     */
    public static final String MODULE_CACHE = "cache";
    public static final String MODULE_CONFIG = "config";

    //云接口////////////////////////////////
    public static final String MODULE_CLOUDLOGIN = "cloudlogin";

    //用户////////////////////////////////
    public static final String MODULE_LOGINOUT = "loginout";
     /**
      * Each user action in this group, from "quicklogin" to "blacklist", has a distinct value, so
      * the constants cannot be swapped without changing the action named.
      */
     public static final String MODULE_QUICKLOGIN = "quicklogin";
    public static final String MODULE_SOCIALLOGIN = "sociallogin";
    public static final String MODULE_BINDLOGIN = "bindlogin";
    public static final String MODULE_BINDQUICK = "bindquick";
    public static final String MODULE_BINDSMS = "bindsms";
    public static final String MODULE_BINDEMAIL = "bindemail";
    public static final String MODULE_CREATE = "create";
    public static final String MODULE_GETMEMBER = "getmember";
    /**
     * "needcaptcha", "captcha" and MODULE_CHECK_CAPTCHA's "checkcaptcha" are three different
     * strings, so the right one must be chosen explicitly.
     */
    public static final String MODULE_NEED_CAPTCHA = "needcaptcha";
    public static final String MODULE_CAPTCHA = "captcha";
    public static final String MODULE_VALIDSMS = "validsms";
    public static final String MODULE_RESENDSMS = "resendsms";
    public static final String MODULE_REGIST = "regist";
    public static final String MODULE_EDITBASIC = "editbasic";
    public static final String MODULE_EDITPW = "editpw";
    public static final String MODULE_RESETPW = "resetpw";
    public static final String MODULE_NEWPW = "newpw";
    public static final String MODULE_BLACKLIST = "blacklist";

    //搜索////////////////////////////////
    public static final String MODULE_RECOMMENDWORDS = "recommendwords";
    public static final String MODULE_HOTlIST = "hotlist";
    public static final String MODULE_SEARCH_HISTORY = "searchhistory";
    /**
     * MODULE_SEARCH and MODULE_SERVICE hold "search" and "service". These are the same strings as
     * APIConfig.API_SEARCH, API_SEARCHA and API_SERVICE.
     */
    public static final String MODULE_SEARCH = "search";
    public static final String MODULE_SERVICE = "service";
    /**
     * The "politicsaccount", "politicsstat" and "politicsrecommend" values here are distinct from
     * the "politics"-prefixed constants in the politics section further down.
     */
    public static final String MODULE_POLITICS_ACCOUNT = "politicsaccount";
    public static final String MODULE_POLITICS_STAT = "politicsstat";
    public static final String MODULE_POLITICS_RECOMMEND = "politicsrecommend";
    public static final String MODULE_SERVICE_LIST = "servicelist";
    public static final String MODULE_SERVICE_SEARCH = "servicesearch";

    //收藏////////////////////////////////
    public static final String MODULE_COLLECTION = "collection";
    public static final String MODULE_MYCOLLECTION = "mycollection";
    public static final String MODULE_CANCEL_COLLECTION = "cancelcollection";
    public static final String MODULE_COLLECTED = "collected";
    /**
     * MODULE_MY_FEEDBACK holds only the generic word "get". A text search for the value will also
     * hit unrelated code, so refer to the constant by name.
     */
    public static final String MODULE_MY_FEEDBACK = "get";
    public static final String MODULE_MY_COMMENT = "mycomment";

    //内容////////////////////////////////
    public static final String MODULE_COMMENT_DELETE = "delete";
    public static final String MODULE_COMMENT_REPLY = "reply";
    public static final String MODULE_COMMENT_SUPPORT = "support";
    public static final String MODULE_COMMENT_REPORT = "report";
    public static final String MODULE_NEWCOM = "newcom";
    public static final String MODULE_SENSITIVE = "sensitive";
    public static final String MODULE_DETAIL = "detail";
    /**
     * MODULE_RELATED and MODULE_DIGG equal APIConfig.API_RELATED and API_NEWS_DIGG by value.
     */
    public static final String MODULE_RELATED = "related";
    public static final String MODULE_DIGG = "digg";
    public static final String MODULE_PRAISE = "praise";
    public static final String MODULE_SliDe = "slide";
    public static final String MODULE_SUMMARY = "summary";
    public static final String MODULE_VMS = "vms";
    public static final String MODULE_WB = "wb";

    public static final String MODULE_MY_POLITICS_LIST = "mypoliticslist";
    /**
     * MODULE_TV_BROADCAST_CONTROL holds the generic "control", a value that does not mention TV.
     */
    public static final String MODULE_TV_BROADCAST_CONTROL = "control";

    //政府
    public static final String MODULE_CONTENT_LIST = "contentlist";

    // 提交政民互动
    public static final String MODULE_FQAPOST = "faqpost";
    /**
     * "faqpost", "faq", "faqdel" and "faqdetail" are four distinct values that share the "faq"
     * stem.
     */
    public static final String MODULE_FAQ = "faq";
    public static final String MODULE_FAQDEL = "faqdel";
    public static final String MODULE_FAQ_DETAIL = "faqdetail";

    public static final String MODULE_POST = "post";
    public static final String MODULE_PAGE = "page";
    public static final String MODULE_FLASH = "flash";
    /**
     * MODULE_AGREEMENT equals APIConfig.API_AGREEMENT ("agreement").
     */
    public static final String MODULE_AGREEMENT = "agreement";
    public static final String MODULE_SUBSCRIBE = "subscribe";//订阅
    /**
     * "subscribe", "unsubscribe", "mysubscribe" and "subscribelist" are separate values, and none
     * of them equals APIConfig.API_SUBSCRIBE ("app/subscribe").
     */
    public static final String MODULE_UNSUBSCRIBE = "unsubscribe";//取消订阅
    public static final String MODULE_MYSUBSCRIBE = "mysubscribe";//我的订阅
    public static final String MODULE_SUBSCRIBELIST = "subscribelist";
    public static final String MODULE_CONTENT = "content";
    /**
     * MODULE_COMMENT equals APIConfig.API_COMMENT, and MODULE_SHARE below equals
     * APIConfig.API_SHARE.
     */
    public static final String MODULE_COMMENT = "comment";
    public static final String MODULE_HOT = "hot";
    public static final String MODULE_DESTROYNOTICE = "destroynotice";
    public static final String MODULE_FOLLOW = "follow";
    public static final String MODULE_MYFOLLOW = "myfollow";
    public static final String MODULE_MYLIST = "mylist";
    public static final String MODULE_GROUP = "group";
    public static final String MODULE_GROUPLIST = "grouplist";

    public static final String MODULE_SHARE = "share";//分享
    public static final String MODULE_SIGN = "sign";
    /**
     * MODULE_FEEDBACK_TYPE holds the generic value "type".
     */
    public static final String MODULE_FEEDBACK_TYPE = "type";
    public static final String MODULE_SUGGESTION = "suggestion";
    //公共////////////////////////////////
    public static final String MODULE_COMMON = "common";
    /**
     * MODULE_AREALIST, AREALIST at the end of this class and APIConfig.API_AREALIST all hold
     * "arealist", so they are interchangeable by value.
     */
    public static final String MODULE_AREALIST = "arealist";
    public static final String MODULE_DISTRICT = "district";
    /**
     * MODULE_WEATHER equals APIConfig.API_WEATHER ("weather").
     */
    public static final String MODULE_WEATHER = "weather";
    public static final String MODULE_INSTALLATION = "installation";//推送

    //积分
    public static final String MODULE_INTEGRAL="integral" ;
    public static final String MODULE_INTEGARL_CERTAPPEND="certappend";
    public static final String MODULE_INTEGARL_CHECKGOODS="checkgoods";
    public static final String MODULE_ADDORDER = "addorder";
    public static final String MODULE_BRAND = "brand";
    //运营活动
    public static final String MODULE_WX="wx";


    //个人中心
    public static final String MODULE_MYCOMMON="mycommon";
    public static final String MODULE_MENU="menu";//获取菜单
    public static final String MODULE_INFO_COLLECTED="infocollected";//判断是否成功收藏
    public static final String MODULE_SETTING="setting";//设置
    public static final String MODULE_ACCOUNT= "account";
    public static final String MODULE_MYCODE="mycode";

    //设置模块

    public static final String MODULE_BINDMOBILE= "bindmobile";  //手机号绑定
    /**
     * "checkcaptcha", "mobileverify", "mobileverifysms" and "verifymobile" are different strings
     * despite their similar wording, so each must be matched exactly.
     */
    public static final String MODULE_CHECK_CAPTCHA= "checkcaptcha";  //判断是否大于三次输错
    public static final String MODULE_MOBILE_VERIFY = "mobileverify";//短信验证
    public static final String MODULE_MOBILE_VERIFY_SMS = "mobileverifysms";//快捷登录获取短信验证码
    public static final String MODULE_VERIFYMOBILE = "verifymobile";

    //首页
    public static final String MODULE_AREA="area";
    /**
     * "incode" and "incheck" differ only after "in", so they are easy to mix up when reading the
     * values.
     */
    public static final String MODULE_INCODE="incode";        //邀请码获取
    public static final String MODULE_INCHECK="incheck";      //判断是否已绑定
    public static final String MODULE_ADVDETAIL="advdetail";  //活动页面
    public static final String MODULE_BINDREGIST="bindregist";//快捷注册
    public static final String MODULE_LBS="lbs";
    public static final String MODULE_DATALIST="datalist";//搜索页面

    //政务号
    public static final String MODULE_PUBLISH = "publish";//吐槽动态
    public static final String MODULE_RECORD = "record";
    /**
     * MODULE_STAT equals APIConfig.API_STAT ("stat"). MODULE_RECOMMEND ("recommend") does not
     * equal MODULE_POLITICS_RECOMMEND ("politicsrecommend").
     */
    public static final String MODULE_STAT= "stat";
    public static final String MODULE_RECOMMEND = "recommend";//推荐
    public static final String MODULE_SCORE = "score";
    public static final String MODULE_EVALUATION = "evaluation";


    /** 政治 个人中心*/

    public static final String POLITICIAN_HOME = "home";      //左边栏内容获取

    /**
     * These values share the "politics" prefix, and MODULE_POLITICS_LIST ("politicslist") differs
     * from MODULE_MY_POLITICS_LIST ("mypoliticslist").
     */
    public static final String MODULE_POLITICS_DETAIL = "politicsdetail";//政治号详情
    public static final String MODULE_POLITICS_TYPE ="politicstype";//政治号的类型
    public static final String MODULE_POLITICS_DIGG="politicsdigg";//政治号点赞
    public static final String MODULE_POLITICS_FOLLOW="politicsfollow";//政治号关注与取消关注

    public static final String MODULE_POLITICS_CREATE= "politicscreate";
    public static final String MODULE_POLITICS_AREA="politicsarea";//根据区域获取政务号
    public static final String MODULE_POLITICS_SCORE="politicsscore";//政务号评分
    public static final String MODULE_POLITICS_LIST="politicslist";

    /**
     * AREALIST holds the same value as MODULE_AREALIST, so a string switch may use only one of
     * them as a case label.
     */
    public static final String AREALIST ="arealist" ;
}
