/*
 * Wraps the app's content, member, ask, government and upload backends behind one process-wide
 * object. Each public method fills a Params map with request fields and passes it to one of a few
 * private senders. A sender picks the base, ask or CDN address and adds site and device fields. It
 * usually signs the query with the configured secret and a millisecond time, and runs the Retrofit
 * call through RxJava. The work runs on an IO thread, results arrive on the Android main thread,
 * and the body is parsed into the caller's entity class under a module key. init must run before
 * any request, since the config, the Retrofit service and the ask address are stored or built
 * there. Upload methods build and sign their own multipart requests, and a few calls subscribe
 * internally and discard the result.
 */
package com.drabetro.ctmediacloud;

import android.os.Build;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.drabetro.ctmediacloud.base.ApiService;
import com.drabetro.ctmediacloud.base.Params;
import com.drabetro.ctmediacloud.base.UploadSubscriber;
import com.drabetro.ctmediacloud.config.AppConfig;
import com.drabetro.ctmediacloud.converter.FastJsonConverterFactory;
import com.drabetro.ctmediacloud.listener.ProgressRequestBody;
import com.drabetro.ctmediacloud.parsefunc.ParseEntityFunc;
import com.drabetro.ctmediacloud.parsefunc.ParseListEntityFunc;
import com.drabetro.ctmediacloud.util.AppUtil;
import com.drabetro.ctmediacloud.util.DeviceUtils;
import com.drabetro.ctmediacloud.util.FileUtils;
import com.drabetro.ctmediacloud.util.LogUtil;
import com.drabetro.ctmediacloud.util.MD5;
import com.drabetro.ctmediacloud.util.NetworkUtil;
import com.drabetro.ctmediacloud.util.SignUtil;
import com.drabetro.ctmediacloud.util.StatusBarUtils;
import com.drabetro.ctmediacloud.util.StringUtils;

import java.io.File;
import java.io.InputStream;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Singleton client: get it with getInstance, call init once with a config, then call request
 * methods. Most request methods return an OpenCmsClient built around the RxJava Subscription of
 * the request they started. download returns the Subscription itself, and the statistics calls
 * return nothing.
 */
public class CTMediaCloudRequest {

    /**
     * Message of the IllegalArgumentException that init throws when it is handed a null config.
     */
    private static final String ERROR_INIT_CONFIG_WITH_NULL = "CTMediaCloudRequest configuration can not be initialized with null";
    private static final String LOG_INIT_CONFIG = "Initialize CTMediaCloudRequest with configuration";
    /**
     * Set by init and read by every request builder for addresses, site id, secret, context and
     * the log flag. It is null until init runs, so a request, setCdn or setLogEnable before init
     * throws NullPointerException.
     */
    private CTMediaCloudConfig ctMediaCloudConfig;
    /**
     * Retrofit-generated service built in instance(); every sender goes through its getUrlData,
     * postUrlData, uploadFile, uploadAskFile or downloadFile calls.
     */
    private ApiService mApiService;
    /**
     * Kept after building; in this class it is used only to create mApiService.
     */
    private Retrofit mRetrofit;
    /**
     * Created lazily by getInstance with no config; init fills in the rest.
     */
    private static CTMediaCloudRequest instance = null;

    /**
     * The method is already synchronized, so the inner check under the class lock repeats the same
     * test. The first call creates the object, and init must still be called before any request.
     */
    public static synchronized CTMediaCloudRequest getInstance() {
        if (null == instance) {
            synchronized (CTMediaCloudRequest.class) {
                if (null == instance) {
                    instance = new CTMediaCloudRequest();
                }
            }
        }
        return instance;
    }

    /**
     * Writes straight into the shared config, and getUrlData reads cdn on every call, so the next
     * CDN request uses the new value without re-running init. The Retrofit base URL is not
     * rebuilt.
     */
    public void setCdn(String cdn) {
        this.ctMediaCloudConfig.setCdn(cdn);
    }

    /**
     * Changes the flag that every LogUtil.d call in this class passes, so request logging can be
     * turned on or off after init.
     */
    public void setLogEnable(boolean enable) {
        this.ctMediaCloudConfig.setLogEnable(enable);
    }

    /**
     * Synchronized so two init calls cannot interleave the config swap and the Retrofit rebuild.
     * Calling init again replaces the config and rebuilds the service and askUrl from the new base
     * URL.
     */
    public synchronized void init(CTMediaCloudConfig ctMediaCloudConfig) {
        if (null == ctMediaCloudConfig) {
            throw new IllegalArgumentException(ERROR_INIT_CONFIG_WITH_NULL);
        }
        // Logs using the incoming config's flag, because the field still holds the old config (or
        // null) at this point.
        LogUtil.d("init", LOG_INIT_CONFIG, ctMediaCloudConfig.isLogEnable);
        this.ctMediaCloudConfig = ctMediaCloudConfig;
        // Must come after the assignment: instance() reads the client, baseUrl and ask address
        // from the stored field.
        instance();
    }

    /**
     * Builds Retrofit from the config's OkHttpClient and baseUrl. The FastJson converter and the
     * RxJava call adapter make ApiService methods return Observables that the senders compose.
     */
    private void instance() {
        Retrofit.Builder builder = new Retrofit.Builder();
        builder.client(ctMediaCloudConfig.okHttpClient);
        builder.addConverterFactory(FastJsonConverterFactory.create());
        builder.addCallAdapterFactory(RxJavaCallAdapterFactory.create());
        // Retrofit rejects a base URL whose path does not end in "/". The senders also join URLs
        // by plain string concatenation, so a base ending in a slash plus "member" gives a path
        // ending in "/member".
        builder.baseUrl(ctMediaCloudConfig.baseUrl);
        mRetrofit = builder.build();
        mApiService = mRetrofit.create(ApiService.class);
        // The ask address is derived from baseUrl by AppConfig. The ask senders and the
        // uploadAskFile overloads use it instead of baseUrl, and they ignore cdn.
        askUrl = AppConfig.getAskUrl(ctMediaCloudConfig.baseUrl);
    }

    /**
     * Goes through postMsgAskData, so the path is the ask address plus
     * "politics/getNotReadMessageNum". skey travels in the body, and the signed system fields with
     * modules "getNotReadMessageNum:1" go in the query.
     */
    public <T> OpenCmsClient GetNotReadMessageNum(String skey, Class<T> classEntity, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("skey", skey);
        return postMsgAskData("getNotReadMessageNum", "common", "getNotReadMessageNum:1", params, classEntity, subscriber);
    }

    /**
     * An empty or null skey is replaced with "0" before sending, so the ask endpoint receives some
     * key either way. page goes out as a string and pagesize as an int.
     */
    public <T> OpenCmsClient Mysuggests(String skey, int pageIndex, int pageSize, Class<T> classEntity, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("pagesize", pageSize);
        params.put("page", pageIndex + "");
        if (StringUtils.isEmpty(skey)) {
            skey = "0";
        }
        params.put("skey", skey);
        params.put("modules", "mysuggests:1");
        return getAskData("mysuggests", "common", params, classEntity, subscriber);
    }

    /**
     * Unlike Mysuggests, skey is sent exactly as given, with no "0" substitution for an empty key.
     */
    public <T> OpenCmsClient MsgList(String skey, int pageIndex, int pageSize, Class<T> classEntity, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("pagesize", pageSize);
        params.put("page", pageIndex + "");
        params.put("skey", skey);
        params.put("modules", "mynotices:1");
        return getAskData("mynotices", "common", params, classEntity, subscriber);
    }

    /**
     * The message id is turned into a string and posted to the ask address under
     * "politics/setHasRead", with modules "setHasRead:1" in the signed query.
     */
    public <T> OpenCmsClient SetHasRead(String skey, int message_id, Class<T> classEntity, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("message_id", message_id + "");
        params.put("skey", skey);
        return postMsgAskData("setHasRead", "common", "setHasRead:1", params, classEntity, subscriber);
    }

    /**
     * Carries only the modules field; createParams in the ask sender adds the site, device and
     * signature fields.
     */
    public <T> OpenCmsClient ReplytoplistData(Class<T> classEntity, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("modules", "replytoplist:1");
        return getAskData("replytoplist", "common", params, classEntity, subscriber);
    }

    /**
     * Same shape as ReplytoplistData, with a different ask path and modules value.
     */
    public <T> OpenCmsClient PraisetoplistData(Class<T> classEntity, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("modules", "praisetoplist:1");
        return getAskData("praisetoplist", "common", params, classEntity, subscriber);
    }

    /**
     * Fire and forget: the inline Subscriber ignores both the result and any error, so the caller
     * learns nothing about the outcome. memberid is always put; member_id and share_site_id are
     * added only when non-empty.
     */
    public OpenCmsClient requestDigg(String contentId, String share_site_id, String member_id) {
        final Params params = new Params();
        params.put("contentid", contentId);
        params.put("memberid", member_id);
        params.put("modules", "common:2");
        if (!StringUtils.isEmpty(share_site_id)) {
            params.put("share_site_id", share_site_id);
        }
        if (!StringUtils.isEmpty(member_id)) {
            params.put("member_id", member_id);
        }
        // Posts to baseUrl plus "digg". modules "common:2" appears both in the caller body and,
        // through getRequestParams, in the signed query.
        return postData("digg", "common", "common:2", params, String.class, new Subscriber<String>() {

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(String aipKey) {
            }
        });
    }

    /**
     * Same fields as deleteOAFaq but sent under the "govmedia" path; the response is parsed under
     * the "faqdel" key.
     */
    public <T> OpenCmsClient deletePOAFaq(String memberId, String faqId, Class<T> entityClass, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("modules", "faqdel:1");
        params.put("memberid", memberId);
        params.put("faqid", faqId);
        return getData("govmedia", "faqdel", params, entityClass, subscriber);
    }

    /**
     * Same fields as deletePOAFaq but sent under the "ctmedia" path.
     */
    public <T> OpenCmsClient deleteOAFaq(String memberId, String faqId, Class<T> entityClass, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("modules", "faqdel:1");
        params.put("memberid", memberId);
        params.put("faqid", faqId);
        return getData("ctmedia", "faqdel", params, entityClass, subscriber);
    }

    /**
     * Fire and forget ad statistic: the empty Subscriber drops both the parsed value and any
     * error, and entityClass only steers parsing. adId is sent as a string under "posterid".
     */
    public <T> OpenCmsClient adClickStatistics(int adId, String statType, Class<T> entityClass) {
        final Params params = new Params();
        params.put("modules", "common:1");
        params.put("posterid", adId + "");
        params.put("stat_type", statType);
        return getData("poster", "common", params, entityClass, new Subscriber<T>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(T t) {

            }
        });
    }

    /**
     * Every int argument is turned into a string before it is put. The whole form goes in the body
     * of a signed ask POST to "sub" with modules "subsendmsg:1".
     */
    public <T> OpenCmsClient requestSub(String attach, String skey, String title, String content, int stype_id, int dept_id, String dept_name, String truename,
                                        int is_pub, int is_anonymous, String telphone, String area, int pid, String yzm, Class<T> class1, Subscriber<T> subscriber) {
        final Params params = new Params();
        params.put("skey", skey);
        params.put("title", title);
        params.put("content", content);
        params.put("stype_id", stype_id + "");
        params.put("dept_id", dept_id + "");
        params.put("dept_name", dept_name);
        params.put("truename", truename);
        params.put("is_pub", is_pub + "");
        params.put("is_anonymous", is_anonymous + "");
        params.put("telphone", telphone);
        params.put("area", area);
        params.put("pid", pid + "");
        params.put("yzm", yzm);
        params.put("attach", attach);
        return postAskData("sub", "common", "subsendmsg:1", params, class1, subscriber);
    }

    /**
     * Signed ask GET for the department type list; skey travels in the query string.
     */
    public <T> OpenCmsClient requestDepTypelist(String skey, Class<T> classEntity, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("skey", skey);
        params.put("modules", "dtypelist:1");
        return getAskData("dtypelist", "common", params, classEntity, subscriber);
    }

    /**
     * Same shape as requestDepTypelist, with the "stypelist" path and modules.
     */
    public <T> OpenCmsClient requestType(String skey, Class<T> classEntity, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("skey", skey);
        params.put("modules", "stypelist:1");
        return getAskData("stypelist", "common", params, classEntity, subscriber);
    }

    /**
     * Posts the image field as a string in the body, under the same "subsendmsg:1" modules value
     * that requestSub uses.
     */
    public <T> OpenCmsClient requestUploadimg(String skey, String image, Class<T> classEntity, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("skey", skey);
        params.put("image", image);
        return postAskData("uploadimg", "common", "subsendmsg:1", params, classEntity, subscriber);
    }

    /**
     * type_name is sent only when it equals "1"; any other value, null included, is left out.
     * deptype is sent as a string.
     */
    public <T> OpenCmsClient requestDeplist(String skey, String area, int deptype, String type_name, Class<T> classEntity, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("skey", skey);
        params.put("area", area);
        params.put("deptype", deptype + "");
        if ("1".equals(type_name)) {
            params.put("type_name", type_name);
        }
        params.put("modules", "deptlist:1");
        return getAskData("deptlist", "common", params, classEntity, subscriber);
    }

    /**
     * Ask GET with no caller fields beyond modules.
     */
    public <T> OpenCmsClient requestAskCitylist(Class<T> classEntity, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("modules", "arealist:1");
        return getAskData("arealist", "common", params, classEntity, subscriber);
    }

    /**
     * Same as requestAskCitylist but for the "getAllAreaList" path.
     */
    public <T> OpenCmsClient requestAllAskCitylist(Class<T> classEntity, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("modules", "getAllAreaList:1");
        return getAskData("getAllAreaList", "common", params, classEntity, subscriber);
    }

    /**
     * Ask GET for the "bureaulist" path, with no caller fields beyond modules.
     */
    public <T> OpenCmsClient requestBureausCitylist(Class<T> classEntity, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("modules", "bureaulist:1");
        return getAskData("bureaulist", "common", params, classEntity, subscriber);
    }

    /**
     * Posts memberid in the body to the ask "ctlogin" path; the signed query carries modules
     * "ctlogin:1".
     */
    public <T> OpenCmsClient requestAskkey(String memberId, Class<T> classEntity, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("memberid", memberId);
        return postAskData("ctlogin", "common", "ctlogin:1", params, classEntity, subscriber);
    }

    /**
     * Posts skey and mobile in the body to the ask "subsendmsg" path.
     */
    public <T> OpenCmsClient requestSubsendmsg(String skey, String mobile, Class<T> classEntity, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("skey", skey);
        params.put("mobile", mobile);
        return postAskData("subsendmsg", "common", "subsendmsg:1", params, classEntity, subscriber);
    }

    /**
     * Ask search: page is sent as a string and pagesize as an int.
     */
    public <T> OpenCmsClient AskSearch(String searchkey, int pageindex, int pagesize, Class<T> classEntity, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("pagesize", pagesize);
        params.put("page", pageindex + "");
        params.put("searchkey", searchkey);
        params.put("modules", "search:1");
        return getAskData("search", "common", params, classEntity, subscriber);
    }

    /**
     * list_type and deptid are put as ints, while page is turned into a string.
     */
    public <T> OpenCmsClient suglistbydept(int listType, int deptId, String area, int pageIndex, int pageSize,
                                           Class<T> classEntity, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("pagesize", pageSize);
        params.put("page", pageIndex + "");
        params.put("list_type", listType);
        params.put("deptid", deptId);
        params.put("area", area);
        params.put("modules", "suglistbydept:1");
        return getAskData("suglistbydept", "common", params, classEntity, subscriber);
    }

    /**
     * Sends memberid with no is_index flag; requestHotlist is the variant that sends is_index.
     */
    public <T> OpenCmsClient requestAllHotlist(String memberid, Class<T> classEntity, Subscriber<T> subscriber) {
        final Params params = new Params();
        params.put("modules", "hotlist:1");
        params.put("memberid", memberid);
        return getData("ctmedia", "hotlist", params, classEntity, subscriber);
    }

    /**
     * Sends is_index "1" and no memberid, unlike requestAllHotlist.
     */
    public <T> OpenCmsClient requestHotlist(Class<T> entityClass, Subscriber<T> subscriber) {
        final Params params = new Params();
        params.put("modules", "hotlist:1");
        params.put("is_index", "1");
        return getData("ctmedia", "hotlist", params, entityClass, subscriber);
    }

    /**
     * Adds the device id from DeviceUtils to the body. The request is posted to baseUrl plus
     * "ctmedia", signed with modules "hot:1", and parsed under "hot".
     */
    public <T> OpenCmsClient postRank(String memberId, String hotId, String cycId, String accountId, Class<T> entityClass, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("hotid", hotId);
        params.put("cycid", cycId);
        params.put("accountid", accountId);
        params.put("memberid", memberId);
        params.put("device_id", DeviceUtils.getDeviceId(ctMediaCloudConfig.mContext));
        return postData("ctmedia", "hot", "hot:1", params, entityClass, subscriber);
    }

    /**
     * Identical to postRank except for the extra is_share "1" field.
     */
    public <T> OpenCmsClient postShare(String memberId, String hotId, String cycId, String accountId, Class<T> entityClass, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("is_share", "1");
        params.put("hotid", hotId);
        params.put("cycid", cycId);
        params.put("accountid", accountId);
        params.put("memberid", memberId);
        params.put("device_id", DeviceUtils.getDeviceId(ctMediaCloudConfig.mContext));
        return postData("ctmedia", "hot", "hot:1", params, entityClass, subscriber);
    }

    /**
     * Takes a raw Subscriber and parses the response as a String under the "politicsscore" key.
     * The three rates are put as ints.
     */
    public OpenCmsClient commitPOAConsultEvaluation(String contentId, String rateMessage, int rate1,
                                                    int rate2, int rate3, Subscriber subscriber) {
        Params params = new Params();
        params.put("modules", "politicsscore:1");
        params.put("replyid", contentId);
        params.put("rate_message", rateMessage);
        params.put("rate1", rate1);
        params.put("rate2", rate2);
        params.put("rate3", rate3);
        return getData("govmedia", "politicsscore", params, String.class, subscriber);
    }

    /**
     * Resumes with Observable.error of the same throwable, so onErrorResumeNext re-emits the
     * original failure unchanged and the subscriber's onError receives it as is.
     */
    private class HandleError<T> implements Func1<Throwable, Observable<T>> {
        @Override
        public Observable<T> call(Throwable throwable) {
            return Observable.error(throwable);
        }
    }

    /**
     * Adds the parse stage: each ResponseBody is mapped through ParseEntityFunc keyed by module
     * name, and errors pass through HandleError. The raw Transformer is cast back to the generic
     * type, so T is only as right as the classEntity passed in.
     */
    private <T> Observable.Transformer<ResponseBody, T> parseEntityFunc(final String moduleName, final Class<T> classEntity) {
        return new Observable.Transformer() {
            @Override
            public Object call(Object responseBodyObservable) {
                return ((Observable) responseBodyObservable).map(new ParseEntityFunc(moduleName, classEntity))
                        .onErrorResumeNext(new HandleError());
            }
        };
    }

    /**
     * thumbs and parentId are left out only when null; an empty string is still sent. The request
     * is a plain signed GET to "ctmedia".
     */
    public <T> OpenCmsClient postOAFaq(String memberId, String accountId, String question, String thumbs, String parentId, Class<T> entityClass, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("modules", "faqpost:1");
        params.put("memberid", memberId);
        params.put("accountid", accountId);
        params.put("question", question);
        if (thumbs != null) {
            params.put("thumbs", thumbs);
        }
        if (parentId != null) {
            params.put("parentid", parentId);
        }
        return getData("ctmedia", "faqpost", params, entityClass, subscriber);
    }

    /**
     * Each id is put only when non-null, and skey goes out under the key "userid". flag, page and
     * pagesize are turned into strings.
     */
    public <T> OpenCmsClient requestOAFaqList(String accountId, String memberId, String skey, int flag, int page, int pagesize, Class<T> entityClass, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("modules", "faq:1");
        if (accountId != null) {
            params.put("accountid", accountId);
        }
        if (memberId != null) {
            params.put("memberid", memberId);
        }
        if (skey != null) {
            params.put("userid", skey);
        }
        params.put("flag", flag + "");
        params.put("page", page + "");
        params.put("pagesize", pagesize + "");
        return getData("ctmedia", "faq", params, entityClass, subscriber);
    }

    /**
     * Signed GET to "ctmedia" with the faq id, parsed under "faqdetail".
     */
    public <T> OpenCmsClient requestOAFaqDetail(String faqId, Class<T> entityClass, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("modules", "faqdetail:1");
        params.put("faqid", faqId);
        return getData("ctmedia", "faqdetail", params, entityClass, subscriber);
    }

    /**
     * Signed GET for an article under "ctmedia", parsed under "detail".
     */
    public <T> OpenCmsClient requestOAArticleDetail(String memberId, String contentId, Class<T> entityClass, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("modules", "detail:1");
        params.put("contentid", contentId);
        params.put("memberid", memberId);
        return getData("ctmedia", "detail", params, entityClass, subscriber);
    }

    /**
     * Raw Subscriber, with the response parsed as a String under "politicsfollow".
     */
    public OpenCmsClient poaConsultFollow(String contentId, String memberId, Subscriber subscriber) {
        Params params = new Params();
        params.put("modules", "politicsfollow:1");
        params.put("contentid", contentId);
        params.put("memberid", memberId);
        return getData("govmedia", "politicsfollow", params, String.class, subscriber);
    }

    /**
     * Sends only the content id; the response is parsed as a String under "politicsdigg".
     */
    public OpenCmsClient poaConsultDigg(String contentId, Subscriber subscriber) {
        Params params = new Params();
        params.put("modules", "politicsdigg:1");
        params.put("contentid", contentId);
        return getData("govmedia", "politicsdigg", params, String.class, subscriber);
    }

    /**
     * The captcha argument is sent under the key "code" to the "app/politics" path.
     */
    public OpenCmsClient requestConfirmMobileverify(String mobile, String captch, Subscriber subscriber) {
        Params params = new Params();
        params.put("modules", "mobileverifysms:1");
        params.put("mobile", mobile);
        params.put("code", captch);
        return getData("app/politics", "mobileverifysms", params, String.class, subscriber);
    }

    /**
     * The phone number goes out as "mobile" and the code as "captcha", under the "member" path.
     */
    public OpenCmsClient confirmPictureVerificationCode(String phoneNum, String code, Subscriber subscriber) {
        Params params = new Params();
        params.put("modules", "checkcaptcha:1");
        params.put("mobile", phoneNum);
        params.put("captcha", code);
        return getData("member", "checkcaptcha", params, String.class, subscriber);
    }

    /**
     * The usual sender: a GET to baseUrl plus moduleName with isAnsy false, so the query is always
     * signed.
     */
    private <T> OpenCmsClient getData(final String moduleName, final String module, Params params, final Class<T> classEntity,
                                      final Subscriber<T> subscriber) {
        return getUrlData(moduleName, module, params, false, classEntity, subscriber);
    }

    /**
     * Builds the URL and query for a GET, subscribes the caller, and returns the wrapper.
     * moduleName is the path segment, and module is the key that ParseEntityFunc parses under.
     */
    private <T> OpenCmsClient getUrlData(final String moduleName, final String module, Params params, boolean isAnsy, final Class<T> classEntity, final Subscriber<T> subscriber) {
        String url;
        // The CDN prefix is used only when isAnsy is true and cdn is non-empty; otherwise baseUrl
        // is used.
        if (isAnsy && !StringUtils.isEmpty(ctMediaCloudConfig.cdn)) {
            url = ctMediaCloudConfig.cdn + moduleName;
        } else {
            url = ctMediaCloudConfig.baseUrl + moduleName;
        }

        // Signing is skipped only for a CDN request whose cdn differs from baseUrl. Example: with
        // isAnsy true and cdn equal to baseUrl, isCdn is false and device_id, ip, sign and time
        // are still added. With an empty cdn the URL fell back to baseUrl and isCdn is false as
        // well.
        params = createParams(params, isAnsy && !StringUtils.isEmpty(ctMediaCloudConfig.cdn)
                && !ctMediaCloudConfig.baseUrl.equals(ctMediaCloudConfig.cdn));
        // When logging is on, this prints the full query, including sign and time.
        LogUtil.d("getUrlData", "request:" + StringUtils.getUrlWithQueryString(url, params.getUrlParams()), ctMediaCloudConfig.isLogEnable);
        // schedulersTransformer is composed before the parse stage, and it ends with
        // observeOn(main), so ParseEntityFunc runs on the Android main thread.
        Subscription subscription = mApiService.getUrlData(url, params.getUrlParams())
                .compose(schedulersTransformer())
                .compose(this.<T>parseEntityFunc(module, classEntity))
                .subscribe(subscriber);
        // The subscription starts at once; the returned wrapper only carries it.
        return new OpenCmsClient(subscription);
    }

    /**
     * List form of getUrlData: ParseListEntityFunc turns the body into a List of classEntity,
     * which is handed to a Subscriber of List.
     */
    private <T> OpenCmsClient getUrlListData(final String moduleName, final String module, Params params, boolean isAnsy, final Class<T> classEntity, final Subscriber<List<T>> subscriber) {
        String url;
        if (isAnsy && !StringUtils.isEmpty(ctMediaCloudConfig.cdn)) {
            url = ctMediaCloudConfig.cdn + moduleName;
        } else {
            url = ctMediaCloudConfig.baseUrl + moduleName;
        }

        // Here isAnsy alone decides signing. With isAnsy true and an empty cdn, the request goes
        // to baseUrl without device fields or sign, which differs from getUrlData.
        params = createParams(params, isAnsy);
        LogUtil.d("getListUrlData", "request:" + StringUtils.getUrlWithQueryString(url, params.getUrlParams()), ctMediaCloudConfig.isLogEnable);
        Subscription subscription = mApiService.getUrlData(url, params.getUrlParams())
                .compose(schedulersTransformer())
                .compose(this.<T>parseListEntityFunc(module, classEntity))
                .subscribe(subscriber);
        return new OpenCmsClient(subscription);
    }

    /**
     * Convenience overload that passes isAnsy false: a signed GET to baseUrl.
     */
    private <T> OpenCmsClient getUrlListData(final String moduleName, final String module, Params params, final Class<T> classEntity, final Subscriber<List<T>> subscriber) {
        return getUrlListData(moduleName, module, params, false, classEntity, subscriber);
    }

    /**
     * Routes through getUrlData with isAnsy true, so the CDN prefix and the unsigned query apply
     * when cdn is set and differs from baseUrl.
     */
    private <T> OpenCmsClient getCdnData(final String moduleName, final String module, Params params, final Class<T> classEntity,
                                         final Subscriber<T> subscriber) {
        return getUrlData(moduleName, module, params, true, classEntity, subscriber);
    }


    /**
     * Ask GET with isAnsy false, which means createParams signs the query.
     */
    private <T> OpenCmsClient getAskData(final String moduleName, final String module, Params params, final Class<T> classEntity,
                                         final Subscriber<T> subscriber) {
        return getAskUrlData(moduleName, module, params, false, classEntity, subscriber);
    }

    /**
     * The URL is built on askUrl and never on cdn. isAnsy only affects whether the query is
     * signed, and getAskData passes false, so ask GETs are signed.
     */
    private <T> OpenCmsClient getAskUrlData(final String moduleName, final String module, Params params, boolean isAnsy, final Class<T> classEntity, final Subscriber<T> subscriber) {
        String url = askUrl + moduleName;

        params = createParams(params, isAnsy && !ctMediaCloudConfig.baseUrl.equals(ctMediaCloudConfig.cdn));
        LogUtil.d("getAskUrlData", "request:" + StringUtils.getUrlWithQueryString(url, params.getUrlParams()), ctMediaCloudConfig.isLogEnable);
        Subscription subscription = mApiService.getUrlData(url, params.getUrlParams())
                .compose(schedulersTransformer())
                .compose(this.<T>parseEntityFunc(module, classEntity))
                .subscribe(subscriber);
        return new OpenCmsClient(subscription);
    }

    // Signed system params go into the query string; the caller's params are sent as the form body.
    private <T> OpenCmsClient postAskData(final String moduleName, final String module, final String modules, Params params, final Class<T> classEntity,
                                          final Subscriber<T> subscriber) {
        // getRequestParams returns only the system fields plus sign and time; the caller's params
        // object is not passed on as the query.
        Params requestParams = getRequestParams(params, modules);
        // The system fields become the query string here, before the request is made.
        String url = StringUtils.getUrlWithQueryString(askUrl + moduleName, requestParams.getUrlParams());
        // The log line joins the query and the body fields into one URL for reading only; the real
        // request still sends the body separately.
        LogUtil.d("postData", "request:" + StringUtils.getUrlWithQueryString(url, params.getUrlParams()), ctMediaCloudConfig.isLogEnable);
        // The caller's map is passed to postUrlData as the body.
        Subscription subscription = mApiService.postUrlData(url, params.getUrlParams())
                .compose(schedulersTransformer())
                .compose(this.<T>parseEntityFunc(module, classEntity))
                .subscribe(subscriber);
        return new OpenCmsClient(subscription);
    }

    /**
     * Same as postAskData except that "politics/" is inserted between the ask address and
     * moduleName.
     */
    private <T> OpenCmsClient postMsgAskData(final String moduleName, final String module, final String modules, Params params, final Class<T> classEntity,
                                             final Subscriber<T> subscriber) {
        Params requestParams = getRequestParams(params, modules);
        // Example: moduleName "setHasRead" gives the ask address followed by "politics/setHasRead"
        // and then the signed query.
        String url = StringUtils.getUrlWithQueryString(askUrl + "politics/" + moduleName, requestParams.getUrlParams());
        LogUtil.d("postData", "request:" + StringUtils.getUrlWithQueryString(url, params.getUrlParams()), ctMediaCloudConfig.isLogEnable);
        Subscription subscription = mApiService.postUrlData(url, params.getUrlParams())
                .compose(schedulersTransformer())
                .compose(this.<T>parseEntityFunc(module, classEntity))
                .subscribe(subscriber);
        return new OpenCmsClient(subscription);
    }

    /**
     * Signed POST to baseUrl plus moduleName. The system fields with the given modules value form
     * the query, and the caller's fields form the body.
     */
    private <T> OpenCmsClient postData(final String moduleName, final String module, final String modules, Params params, final Class<T> classEntity,
                                       final Subscriber<T> subscriber) {
        Params requestParams = getRequestParams(params, modules);
        String url = StringUtils.getUrlWithQueryString(ctMediaCloudConfig.baseUrl + moduleName, requestParams.getUrlParams());
        // Only the query is logged; body fields such as passwords are not written to the log.
        LogUtil.d("postData", "request:" + url, ctMediaCloudConfig.isLogEnable);
        Subscription subscription = mApiService.postUrlData(url, params.getUrlParams())
                .compose(schedulersTransformer())
                .compose(this.<T>parseEntityFunc(module, classEntity))
                .subscribe(subscriber);
        return new OpenCmsClient(subscription);
    }

    /**
     * Sends modules "destroy:1" but is parsed under the "resetpw" key on the "member" path.
     */
    public <T> OpenCmsClient requestCancelAccount(String memberId, Class<T> entityClass, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("member_id", memberId);
        params.put("modules", "destroy:1");
        return getData("member", "resetpw", params, entityClass, subscriber);
    }

    /**
     * captcha is added only when the code is non-empty, so the first request can go out with the
     * phone number alone.
     */
    public <T> OpenCmsClient requestMemberCaptcha(String phoneNum, String code, Class<T> entityClass, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("mobile", phoneNum);
        if (!TextUtils.isEmpty(code)) {
            params.put("captcha", code);
        }
        params.put("modules", "captcha:2");
        return getData("member", "captcha", params, entityClass, subscriber);
    }

    /**
     * page and pagesize are put as ints; the "property" path returns the list parsed under
     * "common".
     */
    public <T> OpenCmsClient requestPropertyList(String propertyId, int page, int pgaesize, final Class<T> entityClass, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("modules", "common:1");
        params.put("propertyid", propertyId);
        params.put("page", page);
        params.put("pagesize", pgaesize);
        return getData("property", "common", params, entityClass, subscriber);
    }

    /**
     * The member id is sent as member_id (with an underscore), unlike memberid in
     * requestPropertySubscribe.
     */
    public <T> OpenCmsClient requestMyPropertyList(String memberId, int page, int pageSize, Class<T> entityClass, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("modules", "mycommon:1");
        params.put("page", page);
        params.put("pagesize", pageSize);
        params.put("member_id", memberId);
        return getData("property", "mycommon", params, entityClass, subscriber);
    }

    /**
     * The action string is passed through unchanged alongside the member and property ids.
     */
    public <T> OpenCmsClient requestPropertySubscribe(String memberId, String propertyId, String action, Class<T> entityClass, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("modules", "follow:1");
        params.put("memberid", memberId);
        params.put("propertyid", propertyId);
        params.put("action", action);
        return getData("property", "follow", params, entityClass, subscriber);
    }

    /**
     * Signed GET under the "property" path, parsed under "summary".
     */
    public <T> OpenCmsClient requestPropertyInfo(String memberId, String propertyId, Class<T> entityClass, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("modules", "summary:1");
        params.put("memberid", memberId);
        params.put("propertyid", propertyId);
        return getData("property", "summary", params, entityClass, subscriber);
    }

    /**
     * The phone number is sent under the key "account".
     */
    public <T> OpenCmsClient requestMemberResetpw(String phoneNum, Class<T> entityClass, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("account", phoneNum);
        params.put("modules", "resetpw:1");
        return getData("member", "resetpw", params, entityClass, subscriber);
    }

    /**
     * Sends a bare GET to the caller's URL with no fields added; see tjUrlData for how the result
     * is handled.
     */
    public void requestStartTJ(String url) {
        tjUrlData(url, null);
    }

    /**
     * Sends site id, appId as aid, the article id as cid, the action and type "app" to the
     * config's statistics address.
     */
    public void requestTj(String articleId, int appId, String contant) {
        final Params params = new Params();
        params.put("sid", ctMediaCloudConfig.siteId);
        params.put("aid", appId);
        params.put("cid", articleId + "");
        params.put("action", contant);
        params.put("type", "app");
        tjUrlData(ctMediaCloudConfig.tjUrl, params);
    }

    /**
     * Returns without a request when the URL is null or empty, and treats null params as empty.
     * The params never pass through createParams, so no site, device or signature fields are
     * added, and nothing is returned that could cancel the call.
     */
    private void tjUrlData(final String url, Params params) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (params == null) {
            params = new Params();
        }
        LogUtil.d("tjUrlData", "request:" + StringUtils.getUrlWithQueryString(url, params.getUrlParams()), ctMediaCloudConfig.isLogEnable);
        // There is no parse stage: the ResponseBody goes to an inline Subscriber that ignores both
        // the value and any error.
        mApiService.getUrlData(url, params.getUrlParams())
                .compose(schedulersTransformer())
                .subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(Object o) {
                    }
                });
    }

    /**
     * Posts mobile, password and code in the body to "member" with modules "regist:1" in the
     * signed query.
     */
    public <T> OpenCmsClient memberRegist(String phoneNum, String pw, String code, Class<T> entityClass, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("mobile", phoneNum);
        params.put("password", pw);
        params.put("code", code);
        return postData("member", "regist", "regist:1", params, entityClass, subscriber);
    }

    /**
     * The body carries the plain fields plus a check digest built from them. The call is signed
     * with modules "newpw:2".
     */
    public <T> OpenCmsClient memberNewpw(String phoneNum, String pw, String code, Class<T> entityClass, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("mobile", phoneNum);
        params.put("password", pw);
        params.put("code", code);

        // check is the MD5 of the concatenated MD5 hex strings of the code, the phone number, the
        // password and the literal "cloud", in that order. Changing the order or any one input
        // changes the digest.
        final String codeStr = MD5.md5(MD5.md5(code) + MD5.md5(phoneNum) + MD5.md5(pw) + MD5.md5("cloud"));

        params.put("check", codeStr);
        return postData("member", "newpw", "newpw:2", params, entityClass, subscriber);
    }

    /**
     * captcha is added only when non-empty. The request is a signed GET with modules
     * "resendsms:2".
     */
    public <T> OpenCmsClient memberResendSms(String phoneNum, String challenge, Class<T> entityClass, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("mobile", phoneNum);
        if (!TextUtils.isEmpty(challenge)) {
            params.put("captcha", challenge);
        }
        params.put("modules", "resendsms:2");
        return getData("member", "resendsms", params, entityClass, subscriber);
    }

    /**
     * Signed GET that sends the phone number and SMS code for validation.
     */
    public <T> OpenCmsClient memberValidSms(String phoneNum, String code, Class<T> entityClass, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("mobile", phoneNum);
        params.put("code", code);
        params.put("modules", "validsms:1");
        return getData("member", "validsms", params, entityClass, subscriber);
    }

    /**
     * Sends only modules; createParams adds the device and signature fields.
     */
    public <T> OpenCmsClient memberQuicklogin(Class<T> entityClass, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("modules", "quicklogin:1");
        return getData("member", "quicklogin", params, entityClass, subscriber);
    }

    /**
     * Credentials go in the body of a signed POST, and the query holds modules "cloudlogin:1".
     */
    public <T> OpenCmsClient memberLogin(String phoneNum, String pw, Class<T> entityClass, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("account", phoneNum);
        params.put("password", pw);
        return postData("member", "cloudlogin", "cloudlogin:1", params, entityClass, subscriber);
    }

    /**
     * All third-party fields go in the body of a signed POST to "member" with modules
     * "sociallogin:1".
     */
    public <T> OpenCmsClient socialLogin(String platform, String nickname, String openid, String accessToken,
                                         String gender, String figureurl, String address, String refreshToken,
                                         String expiresIn, Class<T> entityClass, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("platform", platform);
        params.put("nickname", nickname);
        params.put("openid", openid);
        params.put("access_token", accessToken);
        params.put("gender", gender);
        params.put("figureurl", figureurl);
        params.put("address", address);
        // A null refresh token is replaced with an empty string; the other fields are put as
        // given.
        params.put("refresh_token", refreshToken == null ? "" : refreshToken);
        params.put("expires_in", expiresIn);
        return postData("member", "sociallogin", "sociallogin:1", params, entityClass, subscriber);
    }

    /**
     * Contribution list: op "list" tells the shared "contribute" path which action to run, and
     * page and pagesize are put as ints.
     */
    public <T> OpenCmsClient requestContributionList(String memberId, String status, int page, int pagesize, Class<T> entityClass, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("modules", "common:1");
        params.put("status", status);
        params.put("memberid", memberId);
        params.put("page", page);
        params.put("pagesize", pagesize);
        params.put("op", "list");
        return getData("contribute", "common", params, entityClass, subscriber);
    }

    /**
     * Same path and modules as the list call, with op "delete".
     */
    public <T> OpenCmsClient requestContributionDelete(String contributeId, String memberId, Class<T> entityClass, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("modules", "common:1");
        params.put("contributeid", contributeId);
        params.put("memberid", memberId);
        params.put("op", "delete");
        return getData("contribute", "common", params, entityClass, subscriber);
    }

    /**
     * op "stat" with only the member id.
     */
    public <T> OpenCmsClient requestContributionStatistics(String memberId, Class<T> entityClass, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("modules", "common:1");
        params.put("memberid", memberId);
        params.put("op", "stat");
        return getData("contribute", "common", params, entityClass, subscriber);
    }

    /**
     * op "content" fetches one contribution by id.
     */
    public <T> OpenCmsClient requestContributionDeatail(String contributeId, String memberId, Class<T> entityClass, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("modules", "common:1");
        params.put("contributeid", contributeId);
        params.put("memberid", memberId);
        params.put("op", "content");
        return getData("contribute", "common", params, entityClass, subscriber);
    }


    /**
     * The only contribution call sent as a POST: the fields go in the body, and op "add" is among
     * them.
     */
    public <T> OpenCmsClient sendContribution(String contributeId, String status, String title,
                                              String content, String thumbRatio, String thumb,
                                              String memberId, Class<T> entityClass, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("modules", "common:1");
        params.put("contributeid", contributeId);
        params.put("status", status);
        params.put("title", title);
        params.put("content", content);
        params.put("thumb_ratio", thumbRatio);
        params.put("thumb", thumb);
        params.put("memberid", memberId);
        params.put("op", "add");
        return postData("contribute", "common", "common:1", params, entityClass, subscriber);
    }

    /**
     * Edits one basic account field: key names the field and value is its new content, sent
     * together in the POST body.
     */
    public <T> OpenCmsClient editAccount(String memberId, String key, String value, Class<T> entityClass, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("memberid", memberId);
        params.put("key", key);
        params.put("value", value);
        return postData("member", "editbasic", "editbasic:1", params, entityClass, subscriber);
    }

    /**
     * Signed GET with only modules "destroynotice:1".
     */
    public <T> OpenCmsClient getCancelNotice(Class<T> entityClass, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("modules", "destroynotice:1");
        return getData("member", "destroynotice", params, entityClass, subscriber);
    }

    /**
     * The old and new passwords go in the POST body as orgpass and newpass.
     */
    public <T> OpenCmsClient editPassword(String memberId, String oldPassword, String newPassword,
                                          Class<T> entityClass, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("memberid", memberId);
        params.put("orgpass", oldPassword);
        params.put("newpass", newPassword);
        return postData("member", "editpw", "editpw:1", params, entityClass, subscriber);
    }

    /**
     * Signed GET with modules "getmember:2".
     */
    public <T> OpenCmsClient getMember(String memberId, Class<T> entityClass, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("memberid", memberId);
        params.put("modules", "getmember:2");
        return getData("member", "getmember", params, entityClass, subscriber);
    }

    /**
     * memberid is left out when empty; page and pagesize are put as ints.
     */
    public <T> OpenCmsClient myCollections(String memberId, int page, int pageSize, Class<T> entityClass, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("modules", "mycollection:1");
        if (!StringUtils.isEmpty(memberId)) {
            params.put("memberid", memberId);
        }
        params.put("page", page);
        params.put("pagesize", pageSize);
        return getData("member", "mycollection", params, entityClass, subscriber);
    }

    /**
     * The collection ids are sent as one string under "collections", and memberid only when
     * non-empty. The POST response is parsed as a String.
     */
    public OpenCmsClient addCollectData(String ids, String member_id, Subscriber subscriber) {
        final Params params = new Params();
        params.put("modules", "collection:1");
        params.put("collections", ids);
        if (!StringUtils.isEmpty(member_id)) {
            params.put("memberid", member_id);
        }
        return postData("member", "collection", "collection:1", params, String.class, subscriber);
    }

    /**
     * Member, share site and URL are each put only when non-empty. appId is turned into a string,
     * and the content id is always put.
     */
    public OpenCmsClient cancelCollected(String member_id, String siteId, int appId, String contentId, String url, Subscriber subscriber) {
        final Params params = new Params();
        params.put("modules", "cancelcollection:1");
        if (!StringUtils.isEmpty(member_id)) {
            params.put("memberid", member_id);
        }
        if (!StringUtils.isEmpty(siteId)) {
            params.put("sharesiteid", siteId);
        }
        if (!StringUtils.isEmpty(url)) {
            params.put("url", url);
        }
        params.put("appid", "" + appId);
        params.put("contentid", contentId);
        return getData("member", "cancelcollection", params, String.class, subscriber);
    }

    /**
     * Same optional fields as cancelCollected, but the response is parsed into the caller's class
     * under "collected".
     */
    public <T> OpenCmsClient isCollected(String member_id, String siteId, int appId, String contentId, String url, Class<T> entityClass, Subscriber<T> subscriber) {
        final Params params = new Params();
        params.put("modules", "collected:1");
        if (!StringUtils.isEmpty(member_id)) {
            params.put("memberid", member_id);
        }
        if (!StringUtils.isEmpty(siteId)) {
            params.put("sharesiteid", siteId);
        }
        if (!StringUtils.isEmpty(url)) {
            params.put("url", url);
        }
        params.put("appid", "" + appId);
        params.put("contentid", contentId);
        return getData("member", "collected", params, entityClass, subscriber);
    }

    /**
     * Old password, new password and code are optional. memberid, step, account, check and the
     * device id are always put, null values included. The call is a signed POST with modules
     * "editpw:2".
     */
    public <T> OpenCmsClient checkChangePswCode(String oldPw, String newPw, String memberid,
                                                int step, String code, String phonenum, String check,
                                                Class<T> entityClass, Subscriber<T> subscriber) {
        Params params = new Params();
        if (!StringUtils.isEmpty(oldPw)) {
            params.put("orgpass", oldPw);
        }
        if (!StringUtils.isEmpty(newPw)) {
            params.put("newpass", newPw);
        }

        params.put("memberid", memberid);
        params.put("step", step);
        if (!StringUtils.isEmpty(code)) {
            params.put("code", code);
        }

        params.put("account", phonenum);
        params.put("check", check);
        params.put("device_id", DeviceUtils.getDeviceId(ctMediaCloudConfig.mContext));
        return postData("member", "editpw", "editpw:2", params, entityClass, subscriber);
    }

    /**
     * Every string field is optional here, while step and the device id are always sent. It posts
     * to "member" with modules "newpw:3".
     */
    public <T> OpenCmsClient checkNewPswCode(String newPw,
                                             String phone,
                                             int step, String code, String check, Class<T> entityClass, Subscriber<T> subscriber) {
        Params params = new Params();
        if (!StringUtils.isEmpty(newPw)) {
            params.put("password", newPw);
        }

        if (!StringUtils.isEmpty(phone)) {
            params.put("mobile", phone);
        }
        params.put("step", step);
        if (!StringUtils.isEmpty(code)) {
            params.put("code", code);
        }
        if (!StringUtils.isEmpty(check)) {
            params.put("check", check);
        }

        params.put("device_id", DeviceUtils.getDeviceId(ctMediaCloudConfig.mContext));
        return postData("member", "newpw", "newpw:3", params, entityClass, subscriber);
    }

    /**
     * newPw is sent under "password". The request goes to the "editpw" key on the "member" path,
     * with modules "destroy:2" in the signed query.
     */
    public <T> OpenCmsClient checkDestroyCode(
            String newPw,
            String memberid,
            String code, String phonenum, Class<T> entityClass, Subscriber<T> subscriber) {
        Params params = new Params();

        params.put("memberid", memberid);
        params.put("code", code);
        params.put("account", phonenum);
        params.put("password", newPw);
        params.put("device_id", DeviceUtils.getDeviceId(ctMediaCloudConfig.mContext));
        return postData("member", "editpw", "destroy:2", params, entityClass, subscriber);
    }

    /**
     * The phone number goes out as "account", together with the code, in a signed POST.
     */
    public <T> OpenCmsClient bindMobile(String memberid, String phone, String code, Class<T> entityClass, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("memberid", memberid);
        params.put("account", phone);
        params.put("code", code);
        return postData("member", "bindmobile", "bindmobile:1", params, entityClass, subscriber);
    }

    /**
     * Binds a third-party openid to a new registration, with the fields in the POST body.
     */
    public <T> OpenCmsClient bindRegist(String platform, String openid, String mobile,
                                        String password, String code, Class<T> entityClass, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("platform", platform);
        params.put("openid", openid);
        params.put("mobile", mobile);
        params.put("password", password);
        params.put("code", code);
        return postData("member", "bindregist", "bindregist:1", params, entityClass, subscriber);
    }

    /**
     * Binds the openid to an existing member id.
     */
    public <T> OpenCmsClient bindQuick(String platform, String openid, String memberid, Class<T> entityClass, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("platform", platform);
        params.put("openid", openid);
        params.put("memberid", memberid);
        return postData("member", "bindquick", "bindquick:1", params, entityClass, subscriber);
    }

    /**
     * Binds the openid by logging in with account and password.
     */
    public <T> OpenCmsClient bindLogin(String platform, String openid, String account, String password,
                                       Class<T> entityClass, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("platform", platform);
        params.put("openid", openid);
        params.put("account", account);
        params.put("password", password);
        return postData("member", "bindlogin", "bindlogin:1", params, entityClass, subscriber);
    }

    /**
     * The address to bind is sent under "account".
     */
    public <T> OpenCmsClient bindEmail(String memberid, String account, Class<T> entityClass, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("memberid", memberid);
        params.put("account", account);
        return postData("member", "bindemail", "bindemail:1", params, entityClass, subscriber);
    }


    /**
     * -1 for page or pagesize means the field is left out, while 0 is still sent. Each optional
     * string is added only when non-empty. slide is fixed at "0".
     */
    public <T> OpenCmsClient requestNewsListData(String menuid, int page, int pagesize, String listsiteid,
                                                 String sliderid, String contentid, String memberid, String areas,
                                                 Class<T> classEntity, Subscriber<T> subscriber) {
        final Params params = new Params();
        params.put("menuid", menuid);
        params.put("modules", "common:2");
        params.put("slide", "0");
        // thumbrate is the device's image show scale from DeviceUtils, sent as a string.
        params.put("thumbrate", DeviceUtils.getImageShowScale(ctMediaCloudConfig.mContext) + "");
        if (page != -1) {
            params.put("page", page + "");
        }
        if (pagesize != -1) {
            params.put("pagesize", pagesize + "");
        }
        if (!StringUtils.isEmpty(listsiteid)) {
            params.put("listsiteid", listsiteid);
        }
        if (!StringUtils.isEmpty(sliderid)) {
            params.put("sliderid", sliderid);
        }
        if (!StringUtils.isEmpty(contentid)) {
            params.put("contentid", contentid);
        }
        if (!StringUtils.isEmpty(memberid)) {
            params.put("memberid", memberid);
        }
        if (!TextUtils.isEmpty(areas)) {
            params.put("areas", areas);
        }
        return getData("menudata", "common", params, classEntity, subscriber);
    }

    /**
     * Signed GET for the search path with modules "recommendwords:1".
     */
    public <T> OpenCmsClient requestHotSearchWords(Class<T> classEntity, Subscriber<T> subscriber) {
        final Params params = new Params();
        params.put("modules", "recommendwords:1");
        return getData("search", "recommendwords", params, classEntity, subscriber);
    }

    /**
     * page and pagesize are turned into strings, and the keyword is put as given.
     */
    public <T> OpenCmsClient searchNewsListData(int page, int pagesize, String keyword, Class<T> classEntity,
                                                Subscriber<T> subscriber) {
        final Params params = new Params();
        params.put("page", page + "");
        params.put("pagesize", pagesize + "");
        params.put("keyword", keyword);
        params.put("modules", "common:1");
        return getData("search", "common", params, classEntity, subscriber);
    }

    /**
     * page -1 and pagesize 100 reach the private overload, so only pagesize=100 is sent.
     */
    public <T> OpenCmsClient requestImportantNews(Class<T> classEntity, Subscriber<T> subscriber) {
        return requestImportantNews(-1, 100, classEntity, subscriber);
    }

    /**
     * pagesize -1 is passed, so only page is sent, and only when it is positive.
     */
    public <T> OpenCmsClient requestImportantNews(int page, Class<T> classEntity, Subscriber<T> subscriber) {
        return requestImportantNews(page, -1, classEntity, subscriber);
    }

    /**
     * Only positive values are put, so both -1 and 0 leave page or pagesize out.
     */
    private <T> OpenCmsClient requestImportantNews(int page, int pagesize, Class<T> classEntity, Subscriber<T> subscriber) {
        final Params params = new Params();
        if (page > 0) {
            params.put("page", page);
        }
        if (pagesize > 0) {
            params.put("pagesize", pagesize);
        }
        params.put("modules", "common:3");
        return getData("pushlog", "common", params, classEntity, subscriber);
    }

    /**
     * Delegates to requestDetailCdnData with the "article" path.
     */
    public <T> OpenCmsClient requestArticleContentData(String contentId, String sharesiteid, String areas, Class<T> classEntity,
                                                       Subscriber<T> subscriber) {
        return requestDetailCdnData("article", contentId, sharesiteid, areas, classEntity, subscriber);
    }

    /**
     * Delegates to requestDetailCdnData with the "video" path.
     */
    public <T> OpenCmsClient requestVideoContentData(String contentId, String sharesiteid, String areas, Class<T> classEntity,
                                                     Subscriber<T> subscriber) {
        return requestDetailCdnData("video", contentId, sharesiteid, areas, classEntity, subscriber);
    }

    /**
     * Goes through getCdnData, so it may be served from the CDN without a signature. sharesiteid
     * and memberid are added only when non-empty.
     */
    public <T> OpenCmsClient requestSpecialContentData(String contentid, String sharesiteid, String memberid, Class<T> classEntity,
                                                       Subscriber<T> subscriber) {
        final Params params = new Params();
        if (!StringUtils.isEmpty(sharesiteid)) {
            params.put("sharesiteid", sharesiteid);
        }
        if (!StringUtils.isEmpty(memberid)) {
            params.put("memberid", memberid);
        }
        params.put("contentid", contentid);
        params.put("modules", "common:1");
        return getCdnData("special", "common", params, classEntity, subscriber);
    }

    /**
     * Uses getData, not the CDN sender. modules "newcom:1" also sets the parse key, and thumbrate
     * is added.
     */
    public <T> OpenCmsClient requestSpecialListData(String contentid, String sharesiteid, Class<T> classEntity,
                                                    Subscriber<T> subscriber) {
        final Params params = new Params();
        if (!StringUtils.isEmpty(sharesiteid)) {
            params.put("sharesiteid", sharesiteid);
        }
        params.put("contentid", contentid);
        params.put("modules", "newcom:1");
        params.put("thumbrate", DeviceUtils.getImageShowScale(ctMediaCloudConfig.mContext) + "");
        return getData("special", "newcom", params, classEntity, subscriber);
    }

    /**
     * The comment id is turned into a string; the response is parsed as a String under "support".
     */
    public OpenCmsClient requestCommentSupport(long commentid, Subscriber subscriber) {
        Params params = new Params();
        params.put("modules", "support:1");
        params.put("comment_id", commentid + "");
        return getData("comment", "support", params, String.class, subscriber);
    }

    /**
     * The member id is sent under "user_id".
     */
    public OpenCmsClient requestCommentReport(String memberid, long comment_id, Subscriber subscriber) {
        final Params params = new Params();
        params.put("modules", "report:1");
        params.put("comment_id", comment_id + "");
        params.put("user_id", memberid);
        return getData("comment", "report", params, String.class, subscriber);
    }

    /**
     * page, pagesize and appid are put as ints.
     */
    public <T> OpenCmsClient requestTopicComments(String contentId, int page, int pageSize, int appId,
                                                  Class<T> classEntity, Subscriber<T> subscriber) {
        final Params params = new Params();
        params.put("contentid", contentId);
        params.put("pagesize", pageSize);
        params.put("page", page);
        params.put("appid", appId);
        params.put("modules", "common:1");
        return getData("comment", "common", params, classEntity, subscriber);
    }

    /**
     * A GET: the comment text travels in the query string. replyId is turned into a string.
     */
    public <T> OpenCmsClient sendComment(String contentId, int appId, long replyId,
                                         String member_id, String content,
                                         Class<T> classEntity, Subscriber<T> subscriber) {
        final Params params = new Params();
        params.put("content_id", contentId);
        params.put("reply_id", replyId + "");
        params.put("appid", appId);
        params.put("member_id", member_id);
        params.put("content", content);
        params.put("modules", "reply:1");
        return getData("comment", "reply", params, classEntity, subscriber);
    }

    /**
     * Raw Subscriber, with the response parsed as a String under "delete".
     */
    public OpenCmsClient requestDeleteComment(String user_id, String comment_id, Subscriber subscriber) {
        Params params = new Params();
        params.put("modules", "delete:1");
        params.put("comment_id", comment_id);
        params.put("user_id", user_id);
        return getData("comment", "delete", params, String.class, subscriber);
    }

    /**
     * The size field is named page_size here, not pagesize; modules is "mycomment:2".
     */
    public <T> OpenCmsClient requestMyComments(String member_id, int pageIndex, int pageSize,
                                               Class<T> classEntity, Subscriber<T> subscriber) {
        final Params params = new Params();
        params.put("page_size", pageSize);
        params.put("page", pageIndex);
        params.put("member_id", member_id);
        params.put("modules", "mycomment:2");
        return getData("comment", "mycomment", params, classEntity, subscriber);
    }

    /**
     * Passes null lng and lat with the area name. When areaname is non-empty those nulls are never
     * put.
     */
    public <T> OpenCmsClient requestNewsLocalListData(String menuid, int page, int pagesize, String listsiteid,
                                                      String sliderid, String contentid, String areaname,
                                                      Class<T> classEntity, Subscriber<T> subscriber) {
        return requestNewsLocalListData(menuid, page, pagesize, listsiteid,
                sliderid, contentid, null, null, areaname, classEntity, subscriber);
    }

    /**
     * Passes a null areaname, so the lng and lat branch is taken.
     */
    public <T> OpenCmsClient requestNewsLocalListData(String menuid, int page, int pagesize, String listsiteid,
                                                      String sliderid, String contentid, String lng, String lat,
                                                      Class<T> classEntity, Subscriber<T> subscriber) {
        return requestNewsLocalListData(menuid, page, pagesize, listsiteid,
                sliderid, contentid, lng, lat, null, classEntity, subscriber);
    }

    /**
     * The area name takes precedence: when it is non-empty lng and lat are skipped; otherwise lng
     * and lat are put as given, even if null.
     */
    public <T> OpenCmsClient requestNewsLocalListData(String menuid, int page, int pagesize, String listsiteid,
                                                      String sliderid, String contentid, String lng, String lat,
                                                      String areaname, Class<T> classEntity, Subscriber<T> subscriber) {
        final Params params = new Params();
        params.put("menuid", menuid);
        params.put("modules", "lbs:1");
        if (!TextUtils.isEmpty(areaname)) {
            params.put("areaname", areaname);
        } else {
            params.put("lng", lng);
            params.put("lat", lat);
        }
        // -1 means page or pagesize is left out.
        if (page != -1) {
            params.put("page", page + "");
        }
        if (pagesize != -1) {
            params.put("pagesize", pagesize + "");
        }
        if (!StringUtils.isEmpty(listsiteid)) {
            params.put("listsiteid", listsiteid);
        }
        if (!StringUtils.isEmpty(sliderid)) {
            params.put("sliderid", sliderid);
        }
        if (!StringUtils.isEmpty(contentid)) {
            params.put("contentid", contentid);
        }
        // thumbrate is added last, after the optional fields.
        params.put("thumbrate", DeviceUtils.getImageShowScale(ctMediaCloudConfig.mContext) + "");
        return getData("share", "lbs", params, classEntity, subscriber);
    }

    /**
     * Delegates to requestDetailCdnData with the "link" path.
     */
    public <T> OpenCmsClient requestLinkContentData(String contentId, String sharesiteid, String areas, Class<T> classEntity,
                                                    Subscriber<T> subscriber) {
        return requestDetailCdnData("link", contentId, sharesiteid, areas, classEntity, subscriber);
    }

    /**
     * CDN request for a gallery; sharesiteid is put only when non-empty.
     */
    public <T> OpenCmsClient requestGalleryData(String contentId, String sharesiteid, Class<T> classEntity,
                                                Subscriber<T> subscriber) {
        final Params params = new Params();
        if (!StringUtils.isEmpty(sharesiteid)) {
            params.put("sharesiteid", sharesiteid);
        }
        params.put("contentid", contentId);
        params.put("modules", "common:1");
        return getCdnData("gallery", "common", params, classEntity, subscriber);
    }

    /**
     * appId is turned into a string, and the response is parsed under "datalist".
     */
    public <T> OpenCmsClient requestRecommendNews(String contentId, int appId, Class<T> classEntity,
                                                  Subscriber<T> subscriber) {
        final Params params = new Params();
        params.put("modules", "datalist:1");
        params.put("contentid", contentId);
        params.put("appid", "" + appId);
        return getData("related", "datalist", params, classEntity, subscriber);
    }

    /**
     * areas is added only when non-empty.
     */
    public <T> OpenCmsClient requestADNews(String contentId, int appId, String areas, Class<T> classEntity,
                                           Subscriber<T> subscriber) {
        final Params params = new Params();
        params.put("modules", "page:1");
        params.put("contentid", contentId);
        params.put("appid", "" + appId);
        if (!TextUtils.isEmpty(areas)) {
            params.put("areas", areas);
        }
        return getData("poster", "page", params, classEntity, subscriber);
    }

    /**
     * Signed GET to "player" with modules "setting:1".
     */
    public <T> OpenCmsClient requestAd(Class<T> classEntity, Subscriber<T> subscriber) {
        final Params params = new Params();
        params.put("modules", "setting:1");
        return getData("player", "setting", params, classEntity, subscriber);
    }

    /**
     * flag "WbContent" selects the content list on the shared "app/twowei" path. page and pagesize
     * are turned into strings.
     */
    public <T> OpenCmsClient requestWeiBoContentList(String weiboid, int page, int pagesize, Class<T> classEntity,
                                                     Subscriber<T> subscriber) {
        final Params params = new Params();
        params.put("weiboid", weiboid);
        params.put("page", page + "");
        params.put("pagesize", pagesize + "");
        params.put("flag", "WbContent");
        params.put("modules", "wb:1");
        return getData("app/twowei", "wb", params, classEntity, subscriber);
    }

    /**
     * flag "wbNewVideo" with the content id, parsed under "wb".
     */
    public <T> OpenCmsClient requestWeiBoVideoUrl(String contentId, Class<T> classEntity,
                                                  Subscriber<T> subscriber) {
        final Params params = new Params();
        params.put("modules", "wb:1");
        params.put("flag", "wbNewVideo");
        params.put("contentid", contentId);
        return getData("app/twowei", "wb", params, classEntity, subscriber);
    }

    /**
     * flag "WbList" with no further fields.
     */
    public <T> OpenCmsClient requestWeiBoRecommendList(Class<T> classEntity,
                                                       Subscriber<T> subscriber) {
        final Params params = new Params();
        params.put("flag", "WbList");
        params.put("modules", "wb:1");
        return getData("app/twowei", "wb", params, classEntity, subscriber);
    }

    /**
     * flag "OfficialContent" with wechatid and paging, parsed under "wx".
     */
    public <T> OpenCmsClient requestWeChatContentList(String wechatid, int page, int pagesize, Class<T> classEntity,
                                                      Subscriber<T> subscriber) {
        final Params params = new Params();
        params.put("wechatid", wechatid);
        params.put("page", page + "");
        params.put("pagesize", pagesize + "");
        params.put("flag", "OfficialContent");
        params.put("modules", "wx:1");
        return getData("app/twowei", "wx", params, classEntity, subscriber);
    }

    /**
     * The content id is turned into a string, with flag "ArticleContent".
     */
    public <T> OpenCmsClient requestWeChatDetail(int contentid, Class<T> classEntity,
                                                 Subscriber<T> subscriber) {
        final Params params = new Params();
        params.put("contentid", contentid + "");
        params.put("flag", "ArticleContent");
        params.put("modules", "wx:1");
        return getData("app/twowei", "wx", params, classEntity, subscriber);
    }

    /**
     * flag "WxList" with no further fields.
     */
    public <T> OpenCmsClient requestWeChatRecommendList(Class<T> classEntity,
                                                        Subscriber<T> subscriber) {
        final Params params = new Params();
        params.put("flag", "WxList");
        params.put("modules", "wx:1");
        return getData("app/twowei", "wx", params, classEntity, subscriber);
    }

    /**
     * return_no_view_count is put as the boolean true and start_date as the long passed in.
     */
    public <T> OpenCmsClient requestImportNewsUpdateCount(long star_date, Class<T> classEntity, Subscriber<T> subscriber) {
        final Params params = new Params();
        params.put("modules", "common:2");
        params.put("return_no_view_count", true);
        params.put("start_date", star_date);
        return getData("pushlog", "common", params, classEntity, subscriber);
    }

    /**
     * isPraent picks both the modules value and the parse key: "comment:2" parsed under "comment",
     * or "post:3" parsed under "post". pageIndex is sent as lastid.
     */
    public <T> OpenCmsClient requestLiveContent(int liveId, int pageIndex, int backward, String siteid, boolean isPraent,
                                                final Class<T> classEntity, Subscriber<T> subscriber) {
        final Params params = new Params();
        if (!StringUtils.isEmpty(siteid)) {
            params.put("sharesiteid", siteid);
        }
        if (isPraent) {
            params.put("modules", "comment:2");
        } else {
            params.put("modules", "post:3");
        }
        params.put("liveid", liveId + "");
        params.put("lastid", pageIndex + "");
        params.put("backward", backward + "");
        return getData("live", isPraent ? "comment" : "post", params, classEntity, subscriber);
    }

    /**
     * Comment stream: calls requestLiveContent with isPraent true.
     */
    public <T> OpenCmsClient requestLiveChatContent(int liveId, int pageIndex, int backward, String siteid,
                                                    Class<T> classEntity, Subscriber<T> subscriber) {
        return requestLiveContent(liveId, pageIndex, backward, siteid, true, classEntity, subscriber);
    }

    /**
     * Post stream: calls requestLiveContent with isPraent false.
     */
    public <T> OpenCmsClient requestLiveRoomContent(int liveId, int pageIndex, int backward, String siteid,
                                                    Class<T> classEntity, Subscriber<T> subscriber) {
        return requestLiveContent(liveId, pageIndex, backward, siteid, false, classEntity, subscriber);
    }

    /**
     * page is added only when positive, and sharesiteid only when non-empty.
     */
    public <T> OpenCmsClient requestLiveRelatedContent(int liveId, String siteid, int page,
                                                       final Class<T> classEntity, Subscriber<T> subscriber) {
        final Params params = new Params();
        if (!StringUtils.isEmpty(siteid)) {
            params.put("sharesiteid", siteid);
        }
        params.put("modules", "related:1");
        params.put("liveid", liveId + "");
        if (page > 0) {
            params.put("page", "" + page);
        }
        return getData("live", "related", params, classEntity, subscriber);
    }

    /**
     * rtype is added only when non-null and rid only when it is not -1, so a plain comment passes
     * null and -1.
     */
    public <T> OpenCmsClient liveCommentPublish(String siteid, int liveid, String memberid,
                                                String content, String rtype, int rid,
                                                Class<T> classEntity, Subscriber<T> subscriber) {
        final Params params = new Params();
        if (!StringUtils.isEmpty(siteid)) {
            params.put("sharesiteid", siteid);
        }
        params.put("modules", "publish:2");
        params.put("liveid", liveid + "");
        params.put("memberid", memberid);
        params.put("content", content);
        if (rtype != null) {
            params.put("rtype", rtype);
        }
        if (rid != -1) {
            params.put("rid", rid + "");
        }
        return getData("live", "publish", params, classEntity, subscriber);
    }

    /**
     * isPost chooses the target: postid with "digg:3", or commentid with "digg:4". Both are parsed
     * under "digg".
     */
    public <T> OpenCmsClient liveDigg(String siteid, String contendId, int liveId, String memberId,
                                      String targetId, boolean isPost,
                                      Class<T> classEntity, Subscriber<T> subscriber) {
        final Params params = new Params();
        if (!StringUtils.isEmpty(siteid)) {
            params.put("sharesiteid", siteid);
        }
        params.put("contentid", contendId);
        params.put("liveid", liveId + "");
        params.put("memberid", memberId);
        if (isPost) {
            params.put("postid", targetId);
            params.put("modules", "digg:3");
        } else {
            params.put("commentid", targetId);
            params.put("modules", "digg:4");
        }
        return getData("live", "digg", params, classEntity, subscriber);
    }

    /**
     * Signed GET with modules "share:3"; sharesiteid is added only when non-empty.
     */
    public <T> OpenCmsClient liveShare(String contentid, String postid, String sharesiteid,
                                       Class<T> classEntity, Subscriber<T> subscriber) {
        final Params params = new Params();
        params.put("contentid", contentid);
        params.put("postid", postid);
        if (!StringUtils.isEmpty(sharesiteid)) {
            params.put("sharesiteid", sharesiteid);
        }
        params.put("modules", "share:3");
        return getData("live", "share", params, classEntity, subscriber);
    }

    /**
     * Live video detail, with modules "common:3" and an optional sharesiteid.
     */
    public <T> OpenCmsClient requestLiveVideoDetail(String contentId, String siteId, Class<T> classEntity, Subscriber<T> subscriber) {
        final Params params = new Params();
        if (!StringUtils.isEmpty(siteId)) {
            params.put("sharesiteid", siteId);
        }
        params.put("modules", "common:3");
        params.put("contentid", contentId);
        return getData("live", "common", params, classEntity, subscriber);
    }

    /**
     * The real name and ID number travel in the query of a GET and come back parsed as a String
     * under "certappend".
     */
    public OpenCmsClient addRealNameAndIdentityNum(String memberId, String name,
                                                   String identityNum, Subscriber subscriber) {
        Params params = new Params();
        params.put("memberid", memberId);
        params.put("modules", "certappend:1");
        params.put("truename", name);
        params.put("id_card_number", identityNum);
        return getData("member", "certappend", params, String.class, subscriber);
    }

    /**
     * Adds the device model from Build.MODEL.
     */
    public <T> OpenCmsClient getUserCollectInfo(String memberid, Class<T> classEntity,
                                                          Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("memberid", memberid);
        params.put("modules", "infocollected:1");
        params.put("device_model", android.os.Build.MODEL);
        return getData("member", "infocollected", params, classEntity, subscriber);
    }

    /**
     * Signed GET under "app/invited" for the member's code.
     */
    public <T> OpenCmsClient myInvitedCode(String memberId, Class<T> entityClass, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("memberid", memberId);
        params.put("modules", "mycode:1");
        return getData("app/invited", "mycode", params, entityClass, subscriber);
    }

    /**
     * page and pagesize are put as ints.
     */
    public <T> OpenCmsClient requestMyInviteList(String memberId, int page, int pageSize,
                                                           Class<T> entityClass, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("memberid", memberId);
        params.put("page", page);
        params.put("pagesize", pageSize);
        params.put("modules", "mylist:1");
        return getData("app/invited", "mylist", params, entityClass, subscriber);
    }

    /**
     * Signed GET under "app/invited" with only modules "setting:1".
     */
    public <T> OpenCmsClient requestInviteSetting(Class<T> entityClass, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("modules", "setting:1");
        return getData("app/invited", "setting", params, entityClass, subscriber);
    }

    /**
     * The stream id is sent as the int field "id".
     */
    public <T> OpenCmsClient requestTvBroadcastControlUrl(int streamId,
                                                          Class<T> entityClass, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("id", streamId);
        params.put("modules", "control:1");
        return getData("streamradio", "control", params, entityClass, subscriber);
    }

    /**
     * Uploads one file as the "thumb" part and signs the text fields itself, since it bypasses
     * createParams.
     */
    public <T> OpenCmsClient uploadAccountThumb(String memberId, String filePath,
                                          Class<T> entityClass, UploadSubscriber<T> uploadSubscriber) {
        File file = new File(filePath);
        MediaType mediaType = MediaType.parse("application/otcet-stream");
        // The body reads the whole file when OkHttp writes the request.
        RequestBody requestBody = RequestBody.create(mediaType, file);
        // Wrapping the body with the upload subscriber ties its progress to the same subscriber
        // that receives the parsed result.
        ProgressRequestBody progressRequestBody = new ProgressRequestBody(requestBody, uploadSubscriber);
        // The part is named "thumb" and keeps the local file name.
        MultipartBody.Part part = MultipartBody.Part.createFormData("thumb", file.getName(), progressRequestBody);

        Params params = new Params();
        params.put("device_id", DeviceUtils.getDeviceId(ctMediaCloudConfig.mContext));
        // clientid comes from the config here, while the other senders put the literal "1".
        params.put("siteid", ctMediaCloudConfig.siteId);
        params.put("clientid", ctMediaCloudConfig.clientId);
        params.put("ip", NetworkUtil.getLocalIP(ctMediaCloudConfig.mContext));
        // system_name carries the app code name here, not "android".
        params.put("system_name", AppUtil.getAppCodeName(ctMediaCloudConfig.mContext));
        params.put("type", "android");
        params.put("modules", "editthumb:1");
        params.put("memberid", memberId);
        // The time is taken once, so the value passed to getSignStr matches the time field that is
        // sent.
        long time = System.currentTimeMillis();
        // Everything put so far is signed; sign and time are added only afterwards.
        params.put("sign", SignUtil.getSignStr(params.getUrlParams(),
                ctMediaCloudConfig.secretSign, time + ""));
        params.put("time", time + "");
        // uploadFile is given the path "member", the signed map and the file part, and the result
        // is parsed under "editthumb".
        Subscription subscription = mApiService.uploadFile("member", params.getUrlParams(), part)
                .compose(schedulersTransformer())
                .compose(this.<T>parseEntityFunc("editthumb", entityClass))
                .subscribe(uploadSubscriber);
        return new OpenCmsClient(subscription);
    }

    /**
     * captcha is added only when non-empty. The call is a signed POST with modules "bindsms:2".
     */
    public <T> OpenCmsClient bindSms(String memberId, String account, String captcha,
                                     Class<T> entityClass, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("memberid", memberId);
        if (!TextUtils.isEmpty(captcha)) {
            params.put("captcha", captcha);
        }
        params.put("account", account);
        return postData("member", "bindsms", "bindsms:2", params, entityClass, subscriber);
    }

    /**
     * Like requestMemberCaptcha but with modules "verifymobile:1" and the device id added.
     */
    public <T> OpenCmsClient requestMemberCaptcha2(String phoneNum, String challenge,
                                                   Class<T> entityClass, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("mobile", phoneNum);
        if (!TextUtils.isEmpty(challenge)) {
            params.put("captcha", challenge);
        }
        params.put("device_id", DeviceUtils.getDeviceId(ctMediaCloudConfig.mContext));
        params.put("modules", "verifymobile:1");
        return getData("member", "verifymobile", params, entityClass, subscriber);
    }

    /**
     * Signed GET to "member" with modules "loginout:1".
     */
    public <T> OpenCmsClient loginOut(String memberId, Class<T> entityClass, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("memberid", memberId);
        params.put("modules", "loginout:1");
        return getData("member", "loginout", params, entityClass, subscriber);
    }

    /**
     * Signed GET with only modules "agreement:1".
     */
    public <T> OpenCmsClient getIsAgreePrivacy(Class<T> entityClass, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("modules", "agreement:1");
        return getData("member", "agreement", params, entityClass, subscriber);
    }

    /**
     * Sends the device and app details with the stored cache times. It wraps the caller's
     * subscriber so the server's cache time can be saved before the caller gets the parsed result.
     */
    public <T> OpenCmsClient appStartData(String areas, final Class<T> classEntity, final Subscriber<T> subscriber) {
        final Params params = new Params();
        params.put("device_model", android.os.Build.MODEL);
        // The literal "Android" is joined directly to the model name, so a model "X1" gives
        // "AndroidX1".
        params.put("device_version", "Android" + android.os.Build.MODEL);
        params.put("system_name", "android");
        params.put("system_version", android.os.Build.VERSION.RELEASE);
        params.put("app_version", AppUtil.getAppCodeName(ctMediaCloudConfig.mContext));
        params.put("system_width", DeviceUtils.getScreenWidth(ctMediaCloudConfig.mContext) + "");
        params.put("system_height", DeviceUtils.getScreenHeight(ctMediaCloudConfig.mContext) + "");
        params.put("modules", "common:4");
        params.put("areas", areas);

        // Half the screen width by integer division: 1080 gives "540".
        params.put("nav_width", DeviceUtils.getScreenWidth(ctMediaCloudConfig.mContext) / 2 + "");
        // Status bar height plus the pixel size of the 44dp dimension: for example 63 + 132 gives
        // 195.
        params.put("nav_height", StatusBarUtils.getStatusBarHeight(ctMediaCloudConfig.mContext)
                + ctMediaCloudConfig.mContext.getResources().getDimensionPixelOffset(R.dimen.DIMEN_44DP));
        // The cache times saved for this site are sent back, so the server can compare them with
        // its own.
        params.put("cachetime", AppConfig.getStartCachetime(ctMediaCloudConfig.mContext, ctMediaCloudConfig.siteId));
        params.put("sharetime", AppConfig.getShareCachetime(ctMediaCloudConfig.mContext, ctMediaCloudConfig.siteId));
        // The response is requested as a String so the raw JSON can be inspected before it is
        // parsed into classEntity.
        return getData("start", "common", params, String.class, new Subscriber<String>() {
            @Override
            public void onCompleted() {
                subscriber.onCompleted();
            }

            @Override
            public void onError(Throwable e) {
                // A JSONException saves "0" as this site's start cache time before the error is
                // forwarded, so the next call does not send the stale value.
                if (e instanceof JSONException) {
                    clearStartCacheTime();
                }
                subscriber.onError(e);
            }

            @Override
            public void onNext(String resultString) {
                JSONObject jsonObjects = JSON.parseObject(resultString);
                // state must be true and data.common present before anything is saved.
                boolean status = jsonObjects != null && jsonObjects.getBoolean("state");
                JSONObject datas = jsonObjects == null ? null : jsonObjects.getJSONObject("data");
                JSONObject common = datas == null ? null : datas.getJSONObject("common");
                if (status && common != null) {
                    boolean isLoadDefultData = common.getBoolean("localdata");
                    String cacheTime = common.getString("cachetime");
                    // The cache time is saved only when localdata is false.
                    if (!isLoadDefultData) {
                        AppConfig.saveStartCacheTime(ctMediaCloudConfig.mContext, ctMediaCloudConfig.siteId, cacheTime);
                    }
                }
                // The same JSON string is parsed again into the caller's type under the "common"
                // key.
                T resultE = new ParseEntityFunc<T>("common", classEntity).call(resultString);
                subscriber.onNext(resultE);
            }
        });
    }

    /**
     * Saves "0" as the start cache time for the configured site.
     */
    private void clearStartCacheTime() {
        AppConfig.saveStartCacheTime(ctMediaCloudConfig.mContext, ctMediaCloudConfig.siteId, "0");
    }

    /**
     * Saves "0" as the share cache time for the configured site.
     */
    private void clearShareCacheTime() {
        AppConfig.saveShareCacheTime(ctMediaCloudConfig.mContext, ctMediaCloudConfig.siteId, "0");
    }

    /**
     * Resets both stored cache times, so the next start and share-menu requests send "0".
     */
    public void clearCacheTimePrefs() {
        clearStartCacheTime();
        clearShareCacheTime();
    }

    /**
     * Same pattern as appStartData, for the share menu: sharetime is sent as cachetime, and the
     * value under data.menu is saved.
     */
    public <T> OpenCmsClient requestShareMenu(final Class<T> classEntity, final Subscriber<T> subscriber) {
        final Params params = new Params();
        params.put("modules", "menu:2");
        params.put("cachetime", AppConfig.getShareCachetime(ctMediaCloudConfig.mContext, ctMediaCloudConfig.siteId));
        return getData("share", "menu", params, String.class, new Subscriber<String>() {
            @Override
            public void onCompleted() {
                subscriber.onCompleted();
            }

            @Override
            public void onError(Throwable e) {
                // A JSONException resets the share cache time to "0" before the caller sees the
                // error.
                if (e instanceof JSONException) {
                    clearShareCacheTime();
                }
                subscriber.onError(e);
            }

            @Override
            public void onNext(String resultStr) {
                JSONObject jsonObjects = JSON.parseObject(resultStr);
                boolean status = jsonObjects != null && jsonObjects.getBoolean("state");
                JSONObject datas = jsonObjects == null ? null : jsonObjects.getJSONObject("data");
                JSONObject common = datas == null ? null : datas.getJSONObject("menu");
                if (status && common != null) {
                    boolean isLoadDefultData = common.getBoolean("localdata");
                    String cacheTime = common.getString("cachetime");
                    // The share cache time is saved only when state is true, menu is present and
                    // localdata is false.
                    if (!isLoadDefultData) {
                        AppConfig.saveShareCacheTime(ctMediaCloudConfig.mContext, ctMediaCloudConfig.siteId, cacheTime);
                    }
                }
                // The JSON is parsed into the caller's type under the "menu" key.
                T resultE = new ParseEntityFunc<T>("menu", classEntity).call(resultStr);
                subscriber.onNext(resultE);
            }
        });
    }

    /**
     * Signed GET for the "app/twowei" config.
     */
    public <T> OpenCmsClient requestTwoWeiConfig(Class<T> entityClass, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("modules", "config:1");
        return getData("app/twowei", "config", params, entityClass, subscriber);
    }


    /**
     * The module id is sent as a string menuid with modules "common:2".
     */
    public <T> OpenCmsClient requestReadmeList(int moduleId, Class<T> entityClass, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("modules", "common:2");
        params.put("menuid", moduleId + "");
        return getData("menudata", "common", params, entityClass, subscriber);
    }

    /**
     * The content id is sent under "content_id", and page as a string.
     */
    public <T> OpenCmsClient requestReadmeContentList(String menuId, String contentId, int page, Class<T> entityClass, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("modules", "contentlist:1");
        params.put("menuid", menuId);
        params.put("content_id", contentId);
        params.put("page", page + "");
        return getData("menudata", "contentlist", params, entityClass, subscriber);
    }

    /**
     * lng and lat are put as given, null included.
     */
    public <T> OpenCmsClient requestLocalCityList(String lng, String lat, Class<T> entityClass, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("modules", "arealist:1");
        params.put("lng", lng);
        params.put("lat", lat);
        return getData("share", "arealist", params, entityClass, subscriber);
    }

    /**
     * areas and memberid are always put, even when empty or null.
     */
    public <T> OpenCmsClient requestPersonalData(String moduleId, String areaCode, String memberId, Class<T> entityClass, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("modules", "common:2");
        params.put("menuid", moduleId);
        params.put("thumbrate", DeviceUtils.getImageShowScale(ctMediaCloudConfig.mContext) + "");
        params.put("areas", areaCode);
        params.put("memberid", memberId);
        return getData("menudata", "common", params, entityClass, subscriber);
    }

    /**
     * Same request as requestPersonalData except that areas is put only when non-empty.
     */
    public <T> OpenCmsClient requestIndividuationData(String moduleId, String memberId, String areaCode, Class<T> entityClass, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("modules", "common:2");
        params.put("memberid", memberId);
        params.put("menuid", moduleId);
        params.put("thumbrate", DeviceUtils.getImageShowScale(ctMediaCloudConfig.mContext) + "");
        if (!TextUtils.isEmpty(areaCode)) {
            params.put("areas", areaCode);
        }
        return getData("menudata", "common", params, entityClass, subscriber);
    }

    /**
     * Signed GET to "service" with modules "common:1".
     */
    public <T> OpenCmsClient requestServiceData(Class<T> entityClass, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("modules", "common:1");
        return getData("service", "common", params, entityClass, subscriber);
    }

    /**
     * Signed GET to "weathercity" with modules "common:1".
     */
    public <T> OpenCmsClient requestCityList(Class<T> entityClass, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("modules", "common:1");
        return getData("weathercity", "common", params, entityClass, subscriber);
    }

    /**
     * An empty locid sends weatherid, with null turned into ""; otherwise location is sent.
     */
    public <T> OpenCmsClient requestWeather(String id, String locid, Class<T> entityClass, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("modules", "common:1");
        if (StringUtils.isEmpty(locid)) {
            params.put("weatherid", id == null ? "" : id);
        } else {
            params.put("location", locid == null ? "" : locid);
        }
        return getData("weather", "common", params, entityClass, subscriber);
    }

    /**
     * The menu id is fixed at "33", and the response is parsed under "service".
     */
    public <T> OpenCmsClient requestIndividuationMoreService(Class<T> entityClass, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("modules", "service:1");
        params.put("menuid", "33");
        return getData("menudata", "service", params, entityClass, subscriber);
    }


    /**
     * Signed GET to "ctmedia" with modules "slide:1".
     */
    public <T> OpenCmsClient requestJchSlide(Class<T> entityClass, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("modules", "slide:1");
        return getData("ctmedia", "slide", params, entityClass, subscriber);
    }

    /**
     * "ctmedia" area list.
     */
    public <T> OpenCmsClient requestOAAreaList(Class<T> entityClass, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("modules", "arealist:1");
        return getData("ctmedia", "arealist", params, entityClass, subscriber);
    }

    /**
     * "govmedia" area list with no parent, as opposed to the district overload below.
     */
    public <T> OpenCmsClient requestPOAAreaList(Class<T> entityClass, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("modules", "arealist:1");
        return getData("govmedia", "arealist", params, entityClass, subscriber);
    }

    /**
     * District lookup by parent id and level, with both put as ints.
     */
    public <T> OpenCmsClient requestPOAAreaList(int parentId, int level, Class<T> entityClass, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("modules", "district:1");
        params.put("upid", parentId);
        params.put("level", level);
        return getData("govmedia", "district", params, entityClass, subscriber);
    }

    /**
     * page and pagesize are turned into strings.
     */
    public <T> OpenCmsClient requestOAHomePage(String memberId, int page, int pageSize, Class<T> entityClass, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("modules", "common:1");
        params.put("page", page + "");
        params.put("pagesize", pageSize + "");
        params.put("memberid", memberId);
        return getData("ctmedia", "common", params, entityClass, subscriber);
    }

    /**
     * "govmedia" home page with modules "common:2" and no paging.
     */
    public <T> OpenCmsClient requestPOAHomePage(String memberId, Class<T> entityClass, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("modules", "common:2");
        params.put("memberid", memberId);
        return getData("govmedia", "common", params, entityClass, subscriber);
    }

    /**
     * keyword is added only when non-null.
     */
    public <T> OpenCmsClient requestOAMySubscribe(String memberId, int page, int pageSize, String keyword, Class<T> entityClass, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("modules", "mysubscribe:1");
        params.put("page", page + "");
        params.put("pagesize", pageSize + "");
        params.put("memberid", memberId);
        if (keyword != null) {
            params.put("keyword", keyword);
        }
        return getData("ctmedia", "mysubscribe", params, entityClass, subscriber);
    }

    /**
     * Same as requestOAMySubscribe but under "govmedia".
     */
    public <T> OpenCmsClient requestPOAMySubscribe(String memberId, int page, int pageSize, String keyword, Class<T> entityClass, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("modules", "mysubscribe:1");
        params.put("page", page + "");
        params.put("pagesize", pageSize + "");
        params.put("memberid", memberId);
        if (keyword != null) {
            params.put("keyword", keyword);
        }
        return getData("govmedia", "mysubscribe", params, entityClass, subscriber);
    }

    /**
     * isrecommend is sent when it equals "1" or when areaid is non-empty; otherwise order_type "1"
     * is sent instead. areaid and city are always put.
     */
    public <T> OpenCmsClient requestOASubscribeList(String memberId, int page, int pageSize, String areaid, String isrecommend, String keyword, String city, Class<T> entityClass, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("modules", "subscribelist:1");
        params.put("page", page + "");
        params.put("pagesize", pageSize + "");
        params.put("memberid", memberId);
        params.put("areaid", areaid);
        if ("1".equals(isrecommend) || !TextUtils.isEmpty(areaid)) {
            params.put("isrecommend", isrecommend);
        } else {
            params.put("order_type", "1");
        }
        if (keyword != null) {
            params.put("keyword", keyword);
        }
        params.put("city", city);
        return getData("ctmedia", "subscribelist", params, entityClass, subscriber);
    }

    /**
     * Unlike the "ctmedia" version, isrecommend is always sent and there is no order_type or city.
     */
    public <T> OpenCmsClient requestPOASubscribeList(String memberId, int page, int pageSize, String areaid, String isrecommend, String keyword, Class<T> entityClass, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("modules", "subscribelist:1");
        params.put("page", page + "");
        params.put("pagesize", pageSize + "");
        params.put("memberid", memberId);
        params.put("areaid", areaid);
        params.put("isrecommend", isrecommend);
        if (keyword != null) {
            params.put("keyword", keyword);
        }
        return getData("govmedia", "subscribelist", params, entityClass, subscriber);
    }

    /**
     * memberCity is what goes out under "city"; the city argument is not put.
     */
    public <T> OpenCmsClient requestSameCityList(String memberId, int page, int pageSize, String isrecommend, String city, String memberCity, Class<T> entityClass, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("modules", "subscribelist:1");
        params.put("page", page + "");
        params.put("pagesize", pageSize + "");
        params.put("memberid", memberId);
        params.put("isrecommend", isrecommend);
        params.put("city", memberCity);
        return getData("ctmedia", "subscribelist", params, entityClass, subscriber);
    }

    /**
     * categoryid is added only when non-null.
     */
    public <T> OpenCmsClient requestOAPersonalPage(String memberId, int page, int pageSize, String accountid, String categoryid, Class<T> entityClass, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("modules", "account:1");
        params.put("page", page + "");
        params.put("pagesize", pageSize + "");
        params.put("accountid", accountid);
        params.put("memberid", memberId);
        if (categoryid != null) {
            params.put("categoryid", categoryid);
        }
        return getData("ctmedia", "account", params, entityClass, subscriber);
    }

    /**
     * Under "govmedia", categoryid is put even when null.
     */
    public <T> OpenCmsClient requestPOAPersonalPage(String memberId, int page, int pageSize, String accountid, String categoryid, Class<T> entityClass, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("modules", "account:1");
        params.put("page", page + "");
        params.put("pagesize", pageSize + "");
        params.put("accountid", accountid);
        params.put("memberid", memberId);
        params.put("categoryid", categoryid);
        return getData("govmedia", "account", params, entityClass, subscriber);
    }

    /**
     * Shares the "account" parse key with the personal page call but sends modules "account:2".
     */
    public <T> OpenCmsClient requestPOAAccountDetail(String memberId, String accountId, Class<T> entityClass, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("modules", "account:2");
        params.put("accountid", accountId);
        params.put("memberid", memberId);
        return getData("govmedia", "account", params, entityClass, subscriber);
    }

    /**
     * contentType, page and pagesize are put as ints.
     */
    public <T> OpenCmsClient requestPOAInfoList(String memberId, int contentType, String accountId, int page, int pageSize, Class<T> entityClass, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("modules", "contentlist:1");
        params.put("memberid", memberId);
        params.put("content_type", contentType);
        params.put("accountid", accountId);
        params.put("page", page);
        params.put("pagesize", pageSize);
        return getData("govmedia", "contentlist", params, entityClass, subscriber);
    }

    /**
     * Signed GET for a "govmedia" article, parsed under "detail".
     */
    public <T> OpenCmsClient requestPOAArticleDetail(String memberId, String acticleId, Class<T> entityClass, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("modules", "detail:1");
        params.put("contentid", acticleId);
        params.put("memberid", memberId);
        return getData("govmedia", "detail", params, entityClass, subscriber);
    }

    /**
     * Signed GET for one question, parsed under "politicsdetail".
     */
    public <T> OpenCmsClient requestPOAConsultDetail(String contentId, String memberId, Class<T> entityClass, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("modules", "politicsdetail:1");
        params.put("contentid", contentId);
        params.put("memberid", memberId);
        return getData("govmedia", "politicsdetail", params, entityClass, subscriber);
    }

    /**
     * Question list with no account filter.
     */
    public <T> OpenCmsClient requestPOAConsultList(int page, int pageSize, Class<T> entityClass, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("modules", "politicslist:1");
        params.put("page", page);
        params.put("pagesize", pageSize);
        return getData("govmedia", "politicslist", params, entityClass, subscriber);
    }

    /**
     * Same list filtered by account id.
     */
    public <T> OpenCmsClient requestPOAConsultList(String accountId, int page, int pageSize, Class<T> entityClass, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("modules", "politicslist:1");
        params.put("accountid", accountId);
        params.put("page", page);
        params.put("pagesize", pageSize);
        return getData("govmedia", "politicslist", params, entityClass, subscriber);
    }

    /**
     * All fields go in the body of a signed POST to "govmedia" with modules "politicscreate:1".
     * The anonymity, type and secede flags are put as ints.
     */
    public <T> OpenCmsClient sendPOA(String title, String content, String member_id, int is_anonymous, String files, String realname, String mobile, String area_ids, int type_id, String submit_address, int secede, String groupid, String code, Class<T> classEntity, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("title", title);
        params.put("content", content);
        params.put("memberid", member_id);
        params.put("anonymity", is_anonymous);
        params.put("files", files);
        params.put("realname", realname);
        params.put("mobile", mobile);
        params.put("area_ids", area_ids);
        params.put("type_id", type_id);
        params.put("submit_address", submit_address);
        params.put("secede", secede);
        params.put("groupid", groupid);
        params.put("code", code);
        return postData("govmedia", "politicscreate", "politicscreate:1", params, classEntity, subscriber);
    }

    /**
     * Signed GET for the question type list.
     */
    public <T> OpenCmsClient requestPOAQuestionTypeList(Class<T> classEntity, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("modules", "politicstype:1");
        return getData("govmedia", "politicstype", params, classEntity, subscriber);
    }

    /**
     * Signed GET for the question area list.
     */
    public <T> OpenCmsClient requestPOAQuestionAreaList(Class<T> classEntity, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("modules", "politicsarea:1");
        return getData("govmedia", "politicsarea", params, classEntity, subscriber);
    }

    /**
     * "" + area turns a null area into the string "null".
     */
    public <T> OpenCmsClient requestPOARecommendList(int pageSize, int pageIndex, String area, Class<T> classEntity, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("modules", "politicsrecommend:1");
        params.put("pagesize", pageSize + "");
        params.put("page", pageIndex + "");
        params.put("area_ids", area + "");
        return getData("govmedia", "politicsrecommend", params, classEntity, subscriber);
    }

    /**
     * Province, city and area ids are put as ints.
     */
    public <T> OpenCmsClient requestPOAGroupList(int province, int city, int area, Class<T> classEntity, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("modules", "politicsaccount:1");
        params.put("province", province);
        params.put("city", city);
        params.put("area", area);
        return getData("govmedia", "politicsaccount", params, classEntity, subscriber);
    }

    /**
     * Signed GET for the member's search history.
     */
    public <T> OpenCmsClient requestPOAConsultSearchRecommend(String memberId, Class<T> classEntity, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("modules", "searchhistory:1");
        params.put("memberid", memberId);
        return getData("govmedia", "searchhistory", params, classEntity, subscriber);
    }

    /**
     * tab "recommend" selects the recommended results of the shared search.
     */
    public <T> OpenCmsClient requestPOAConsultSearchResultRecommend(String memberId, String keyword, Class<T> classEntity, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("modules", "search:1");
        params.put("memberid", memberId);
        params.put("keyword", keyword);
        params.put("tab", "recommend");
        return getData("govmedia", "search", params, classEntity, subscriber);
    }

    /**
     * tab "information", with pagesize and page as ints.
     */
    public <T> OpenCmsClient requestPOAConsultSearchResultInformation(String memberId, String keyword, int pageSize, int pageIndex, Class<T> classEntity, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("modules", "search:1");
        params.put("memberid", memberId);
        params.put("keyword", keyword);
        params.put("tab", "information");
        params.put("pagesize", pageSize);
        params.put("page", pageIndex);
        return getData("govmedia", "search", params, classEntity, subscriber);
    }

    /**
     * tab "politics", with the same paging fields.
     */
    public <T> OpenCmsClient requestPOAConsultSearchResultPolitics(String memberId, String keyword, int pageSize, int pageIndex, Class<T> classEntity, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("modules", "search:1");
        params.put("memberid", memberId);
        params.put("keyword", keyword);
        params.put("tab", "politics");
        params.put("pagesize", pageSize);
        params.put("page", pageIndex);
        return getData("govmedia", "search", params, classEntity, subscriber);
    }

    /**
     * The three stat selectors are turned into strings.
     */
    public <T> OpenCmsClient requestPOAConsultRankList(int stattype, int statcase, int stattime, Class<T> classEntity, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("modules", "politicsstat:1");
        params.put("stattype", stattype + "");
        params.put("statcase", statcase + "");
        params.put("stattime", stattime + "");
        return getData("govmedia", "politicsstat", params, classEntity, subscriber);
    }

    /**
     * accountid is left out when 0, memberid and userId when null. flag and the paging fields are
     * turned into strings.
     */
    public <T> OpenCmsClient requestPOAFaqList(int accountid, String memberid, String userId, int flag, int pageIndex, int pageSize, Class<T> classEntity, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("modules", "faq:1");
        if (accountid != 0) {
            params.put("accountid", accountid);
        }
        if (memberid != null) {
            params.put("memberid", memberid);
        }
        if (userId != null) {
            params.put("userid", userId);
        }

        params.put("flag", flag + "");
        params.put("page", pageIndex + "");
        params.put("pagesize", pageSize + "");
        return getData("govmedia", "faq", params, classEntity, subscriber);
    }

    /**
     * The faq id is put as an int.
     */
    public <T> OpenCmsClient requestPOAFaqDetail(int faqid, Class<T> classEntity, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("modules", "faqdetail:1");
        params.put("faqid", faqid);
        return getData("govmedia", "faqdetail", params, classEntity, subscriber);
    }

    /**
     * accountid is put as an int, and thumbs only when non-null.
     */
    public <T> OpenCmsClient postPOAFaq(String memberId, int accountId, String question, String thumbs, Class<T> classEntity, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("modules", "faqpost:1");
        params.put("memberid", memberId);
        params.put("accountid", accountId);
        params.put("question", question);
        if (thumbs != null) {
            params.put("thumbs", thumbs);
        }
        return getData("govmedia", "faqpost", params, classEntity, subscriber);
    }

    /**
     * Service list for one type id.
     */
    public <T> OpenCmsClient requestPOAService(int typeid, Class<T> classEntity, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("modules", "servicelist:1");
        params.put("type_id", typeid);
        return getData("govmedia", "servicelist", params, classEntity, subscriber);
    }

    /**
     * pagesize and page are put as ints.
     */
    public <T> OpenCmsClient searchPOAService(String keyword, int pageIndex, int pageSize, Class<T> classEntity, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("modules", "servicesearch:1");
        params.put("keyword", keyword);
        params.put("pagesize", pageSize);
        params.put("page", pageIndex);
        return getData("govmedia", "servicesearch", params, classEntity, subscriber);
    }

    /**
     * The score is an int; the response is parsed as a String under "evaluation".
     */
    public <T> OpenCmsClient submitPOAScore(String accountId, String memberId, int score, Subscriber subscriber) {
        Params params = new Params();
        params.put("modules", "evaluation:1");
        params.put("accountid", accountId);
        params.put("memberid", memberId);
        params.put("score", score);
        return getData("govmedia", "evaluation", params, String.class, subscriber);
    }

    /**
     * The message goes in the query of a GET and is parsed as a String.
     */
    public <T> OpenCmsClient submitPOASuggestion(String accountId, String memberId, String message, Subscriber subscriber) {
        Params params = new Params();
        params.put("modules", "suggestion:1");
        params.put("accountid", accountId);
        params.put("memberid", memberId);
        params.put("message", message);
        return getData("govmedia", "suggestion", params, String.class, subscriber);
    }

    /**
     * "govmedia" praise by content id.
     */
    public <T> OpenCmsClient praisePOA(String contentId, Class<T> classEntity, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("modules", "praise:1");
        params.put("contentid", contentId);
        return getData("govmedia", "praise", params, classEntity, subscriber);
    }

    /**
     * "ctmedia" praise by content id.
     */
    public <T> OpenCmsClient praiseOA(String contentId, Class<T> classEntity, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("modules", "praise:1");
        params.put("contentid", contentId);
        return getData("ctmedia", "praise", params, classEntity, subscriber);
    }

    /**
     * "ctmedia" share record.
     */
    public <T> OpenCmsClient shareOA(String memberId, String contentId, Class<T> classEntity, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("modules", "share:1");
        params.put("memberid", memberId);
        params.put("contentid", contentId);
        return getData("ctmedia", "share", params, classEntity, subscriber);
    }

    /**
     * "govmedia" share record.
     */
    public <T> OpenCmsClient sharePOA(String memberId, String contentId, Class<T> classEntity, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("modules", "share:1");
        params.put("memberid", memberId);
        params.put("contentid", contentId);
        return getData("govmedia", "share", params, classEntity, subscriber);
    }

    /**
     * "ctmedia" subscribe.
     */
    public <T> OpenCmsClient subscribeOA(String memberId, String accountId, Class<T> classEntity, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("modules", "subscribe:1");
        params.put("memberid", memberId);
        params.put("accountid", accountId);
        return getData("ctmedia", "subscribe", params, classEntity, subscriber);
    }

    /**
     * "govmedia" subscribe.
     */
    public <T> OpenCmsClient subscribePOA(String memberId, String accountId, Class<T> classEntity, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("modules", "subscribe:1");
        params.put("memberid", memberId);
        params.put("accountid", accountId);
        return getData("govmedia", "subscribe", params, classEntity, subscriber);
    }

    /**
     * "ctmedia" unsubscribe.
     */
    public <T> OpenCmsClient unsubscribeOA(String memberId, String accountId, Class<T> classEntity, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("modules", "unsubscribe:1");
        params.put("memberid", memberId);
        params.put("accountid", accountId);
        return getData("ctmedia", "unsubscribe", params, classEntity, subscriber);
    }

    /**
     * "govmedia" unsubscribe.
     */
    public <T> OpenCmsClient unSubscribePOA(String memberId, String accountId, Class<T> classEntity, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("modules", "unsubscribe:1");
        params.put("memberid", memberId);
        params.put("accountid", accountId);
        return getData("govmedia", "unsubscribe", params, classEntity, subscriber);
    }

    /**
     * follow adds list "follow"; without it the member's own list is requested.
     */
    public <T> OpenCmsClient requestPOAMyConsultList(String memberId, boolean follow, int pageIndex, int pageSize, Class<T> classEntity, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("modules", "mypoliticslist:1");
        params.put("memberid", memberId);
        params.put("page", pageIndex);
        params.put("pagesize", pageSize);
        if (follow) {
            params.put("list", "follow");
        }
        return getData("govmedia", "mypoliticslist", params, classEntity, subscriber);
    }

    /**
     * Same as requestPOAMyConsultList with an account id added.
     */
    public <T> OpenCmsClient requestMyConsultPOAList(String accountId, String memberId, boolean follow, int pageIndex, int pageSize, Class<T> classEntity, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("modules", "mypoliticslist:1");
        params.put("page", pageIndex);
        params.put("pagesize", pageSize);
        params.put("accountid", accountId);
        params.put("memberid", memberId);
        if (follow) {
            params.put("list", "follow");
        }
        return getData("govmedia", "mypoliticslist", params, classEntity, subscriber);
    }

    /**
     * The media id is sent under the camel-case key "infoId".
     */
    public <T> OpenCmsClient requestContentId(String mediaId, Class<T> classEntity, Subscriber<T> subscriber) {
        final Params params = new Params();
        params.put("modules", "common:1");
        params.put("infoId", mediaId);
        return getData("youliao", "common", params, classEntity, subscriber);
    }

    /**
     * The member id is sent under the camel-case key "memberId".
     */
    public <T> OpenCmsClient requestMemberIntegral(String memberId, Class<T> entityClass,
                                                   Subscriber<T> subscriber) {
        final Params params = new Params();
        params.put("modules", "detail:1");
        params.put("memberId", memberId);
        return getData("credit", "detail", params, entityClass, subscriber);
    }

    /**
     * Fire and forget: the result and any error are dropped by the empty Subscriber. The member id
     * is sent under both "memberid" and "memberId".
     */
    public OpenCmsClient memberEarnIntegral(String creditType, String memberId) {
        final Params params = new Params();
        params.put("modules", "common:1");
        params.put("siteid", ctMediaCloudConfig.siteId);
        params.put("creditType", creditType);

        params.put("memberid", memberId);
        params.put("memberId", memberId);

        // contentId is the member id, an underscore and the current milliseconds; for example "42"
        // gives "42_123456", so repeated calls send different ids.
        String id = memberId + "_" + System.currentTimeMillis();
        params.put("contentId", id);
        return getData("credit", "common", params, String.class, new Subscriber<String>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(String resultBean) {

            }
        });
    }

    /**
     * Short feedback form: email, content and device details, with modules "common:1".
     */
    public OpenCmsClient requestFeedback(String email, String content, Subscriber subscriber) {
        final Params params = new Params();
        params.put("modules", "common:1");
        params.put("email", email);
        params.put("content", content);
        params.put("device_model", android.os.Build.MODEL);
        params.put("device_version", "Android" + android.os.Build.MODEL);
        params.put("system_version", android.os.Build.VERSION.RELEASE);
        return getData("feedback", "common", params, String.class, subscriber);
    }

    /**
     * Full feedback form with modules "common:3". feedback_type is an int, and every other field
     * is put as given.
     */
    public OpenCmsClient requestFeedback(String contentId, String email, String content, String mobile,
                                         int feedbackType, String memberId, String images, Subscriber subscriber) {
        final Params params = new Params();
        params.put("modules", "common:3");
        params.put("email", email);
        params.put("content_id", contentId);
        params.put("content", content);
        params.put("mobile", mobile);
        params.put("feedback_type", feedbackType);
        params.put("memberid", memberId);
        params.put("images", images);
        params.put("device_model", android.os.Build.MODEL);
        params.put("device_version", "Android" + android.os.Build.MODEL);
        params.put("system_version", android.os.Build.VERSION.RELEASE);
        params.put("app_version", AppUtil.getAppCodeName(ctMediaCloudConfig.mContext));
        return getData("feedback", "common", params, String.class, subscriber);
    }

    /**
     * page and pagesize are put as ints alongside the device details.
     */
    public <T> OpenCmsClient requestMyFeedback(String memberId, int pageIndex, int pageSize, Class<T> classEntity, Subscriber<T> subscriber) {
        final Params params = new Params();
        params.put("modules", "get:2");
        params.put("device_model", android.os.Build.MODEL);
        params.put("memberid", memberId);
        params.put("page", pageIndex);
        params.put("pagesize", pageSize);
        params.put("device_version", "Android" + android.os.Build.MODEL);
        params.put("system_version", android.os.Build.VERSION.RELEASE);
        return getData("feedback", "get", params, classEntity, subscriber);
    }

    /**
     * Fetches the feedback categories with the device details attached.
     */
    public <T> OpenCmsClient requestFeedbackProblemType(Class<T> entityClass, Subscriber<T> subscriber) {
        final Params params = new Params();
        params.put("modules", "type:1");
        params.put("device_model", android.os.Build.MODEL);
        params.put("device_version", "Android" + android.os.Build.MODEL);
        params.put("system_version", android.os.Build.VERSION.RELEASE);
        return getData("feedback", "type", params, entityClass, subscriber);
    }

    /**
     * Public list with a brand filter: calls requestBrokeData with my false.
     */
    public <T> OpenCmsClient requestBrokeListData(int page, int pagesize, String brandId,
                                                            Class<T> entityClass, Subscriber<T> subscriber) {
        return requestBrokeData(page, pagesize, brandId, null, false, entityClass, subscriber);
    }

    /**
     * The member's own list: calls requestBrokeData with my true.
     */
    public <T> OpenCmsClient requestMyBrokeListData(int page, int pagesize, String memberId,
                                                              Class<T> entityClass, Subscriber<T> subscriber) {
        return requestBrokeData(page, pagesize, null, memberId, true, entityClass, subscriber);
    }

    /**
     * my picks both the fields and the parse key: "mylist:2" with memberid, or "datalist:2" with
     * brand_id. page and pagesize are sent as strings.
     */
    public <T> OpenCmsClient requestBrokeData(int page, int pagesize, String brandId,
                                                        String memberId, boolean my,
                                                        Class<T> entityClass, final Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("page", "" + page);
        params.put("pagesize", "" + pagesize);
        if (my) {
            params.put("modules", "mylist:2");
            params.put("memberid", memberId);
        } else {
            params.put("modules", "datalist:2");
            params.put("brand_id", brandId);
        }
        return getData("report", my ? "mylist" : "datalist", params, entityClass, subscriber);
    }

    /**
     * The mobile argument goes out as "phone". Every field is put as given and posted with modules
     * "publish:2".
     */
    public <T> OpenCmsClient sendReport(String mobile, String title, String content,
                                                  String memberId, String location, String longitude,
                                                  String latitude, String anonymity, String brandId,
                                                  String datainfo, Class<T> entityClass, Subscriber<T> subscriber) {
        final Params params = new Params();
        params.put("phone", mobile);
        params.put("title", title);
        params.put("content", content);
        params.put("memberid", memberId);
        params.put("location", location);
        params.put("longitude", longitude);
        params.put("latitude", latitude);
        params.put("anonymity", anonymity);
        params.put("datainfo", datainfo);
        params.put("brand_id", brandId);
        return postData("report", "publish", "publish:2", params, entityClass, subscriber);
    }

    /**
     * Signed GET for one report.
     */
    public <T> OpenCmsClient requestBrokeItemDetail(String reportid, Class<T> entityClass, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("modules", "content:2");
        params.put("reportid", reportid);
        return getData("report", "content", params, entityClass, subscriber);
    }

    /**
     * The response is parsed as a String under "digg".
     */
    public <T> OpenCmsClient requestBrokeItemDigg(String reportid, Subscriber<String> subscriber) {
        Params params = new Params();
        params.put("modules", "digg:2");
        params.put("reportid", reportid);
        return getData("report", "digg", params, String.class, subscriber);
    }

    /**
     * Signed GET for the report brands.
     */
    public <T> OpenCmsClient requestBrokeBrand(Class<T> entityClass, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("modules", "brand:2");
        return getData("report", "brand", params, entityClass, subscriber);
    }

    /**
     * Signed GET for the report settings.
     */
    public <T> OpenCmsClient requestBrokeSettingData(Class<T> entityClass, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("modules", "setting:2");
        return getData("report", "setting", params, entityClass, subscriber);
    }

    /**
     * The member id is sent under "member_id".
     */
    public <T> OpenCmsClient requestBrokeBlackListData(String memberId, Class<T> entityClass, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("modules", "blacklist:2");
        params.put("member_id", memberId);
        return getData("report", "blacklist", params, entityClass, subscriber);
    }

    /**
     * Delegates to requestDetailCdnData with the "audio" path.
     */
    public <T> OpenCmsClient requestAudioContentData(String contentId, String sharesiteid,
                                                               String areas, Class<T> classEntity,
                                                               Subscriber<T> subscriber) {
        return requestDetailCdnData("audio", contentId, sharesiteid, areas, classEntity, subscriber);
    }

    /**
     * Shared by the article, video, link and audio calls. method becomes the path, the response is
     * parsed under "common", and getCdnData may send it unsigned to the CDN.
     */
    private <T> OpenCmsClient requestDetailCdnData(String method, String contentId,
                                                             String sharesiteid, String areas,
                                                             Class<T> classEntity, Subscriber<T> subscriber) {
        final Params params = new Params();
        // sharesiteid and areas are added only when non-empty; the content id and modules are
        // always put.
        if (!StringUtils.isEmpty(sharesiteid)) {
            params.put("sharesiteid", sharesiteid);
        }
        params.put("contentid", contentId);
        params.put("modules", "common:2");
        if (!TextUtils.isEmpty(areas)) {
            params.put("areas", areas);
        }
        return getCdnData(method, "common", params, classEntity, subscriber);
    }

    /**
     * The pull mode with the last start time, both stream fields as strings, and modules
     * "content:2".
     */
    public <T> OpenCmsClient requestTvBroadcastProgramList(int streamId, String pullMode,
                                                           long starttime, Class<T> entityClass,
                                                           Subscriber<T> subscriber) {
        final Params params = new Params();
        params.put("pull_mode", pullMode);
        params.put("last_starttime", "" + starttime);
        params.put("streamid", "" + streamId);
        params.put("modules", "content:2");
        return getData("streamradio", "content", params, entityClass, subscriber);
    }

    /**
     * The time range form: stream id and the two times are put as numbers, with modules
     * "content:3".
     */
    public <T> OpenCmsClient requestTvBroadcastProgramList(int streamId, long starttime,
                                                           long endtime, Class<T> entityClass,
                                                           Subscriber<T> subscriber) {
        final Params params = new Params();
        params.put("modules", "content:3");
        params.put("streamid", streamId);
        params.put("starttime", starttime);
        params.put("endtime", endtime);
        return getData("streamradio", "content", params, entityClass, subscriber);
    }

    /**
     * Signed GET for the stream list.
     */
    public <T> OpenCmsClient requestTvBroadcast(Class<T> entityClass, Subscriber<T> subscriber) {
        final Params params = new Params();
        params.put("modules", "datalist:2");
        return getData("streamradio", "datalist", params, entityClass, subscriber);
    }

    /**
     * modules "reportphone:1" is sent while the response is parsed under "mobileverify".
     */
    public <T> OpenCmsClient requestCommonVerificationCode(String phoneNum, String code, Class<T> entityClass, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("account", phoneNum);
        params.put("captcha", code);
        params.put("device_id", DeviceUtils.getDeviceId(ctMediaCloudConfig.mContext));
        params.put("modules", "reportphone:1");
        return getData("member", "mobileverify", params, entityClass, subscriber);
    }

    /**
     * Mall sign-in for the bound id.
     */
    public <T> OpenCmsClient requestIntegarlMallSign(String bindId, Class<T> entityClass, Subscriber<T> subscriber) {
        final Params params = new Params();
        params.put("modules", "sign:1");
        params.put("bind_id", bindId);
        return getData("app/mall", "sign", params, entityClass, subscriber);
    }

    /**
     * bind_id is added only when non-null, so the index can load without one.
     */
    public <T> OpenCmsClient requestIntegarlMall(String bindId, Class<T> entityClass, Subscriber<T> subscriber) {
        final Params params = new Params();
        params.put("modules", "index:1");
        if (bindId != null) {
            params.put("bind_id", bindId);
        }
        return getData("app/mall", "index", params, entityClass, subscriber);
    }

    /**
     * Goods detail by goods id.
     */
    public <T> OpenCmsClient requestIntegarlGoodsDetail(String goodId, Class<T> entityClass, Subscriber<T> subscriber) {
        final Params params = new Params();
        params.put("modules", "detail:1");
        params.put("goods_id", goodId);
        return getData("app/mall", "detail", params, entityClass, subscriber);
    }

    /**
     * Checks a goods id against the bound id.
     */
    public <T> OpenCmsClient integarlGoodsCanExchange(String bindId, String goodId, Class<T> entityClass, Subscriber<T> subscriber) {
        final Params params = new Params();
        params.put("modules", "checkgoods:1");
        params.put("goods_id", goodId);
        params.put("bind_id", bindId);
        return getData("app/mall", "checkgoods", params, entityClass, subscriber);
    }

    /**
     * islimit is turned into a string; the address argument is sent as "address".
     */
    public <T> OpenCmsClient requestGetIntegarlGood(String bindId, String goodId, String name, String phone, String adress, int islimit, Class<T> entityClass, Subscriber<T> subscriber) {
        final Params params = new Params();
        params.put("modules", "addorder:1");
        params.put("bind_id", bindId);
        params.put("goods_id", goodId);
        params.put("name", name);
        params.put("phone", phone);
        params.put("address", adress);
        params.put("islimit", islimit + "");
        return getData("app/mall", "addorder", params, entityClass, subscriber);
    }

    /**
     * Signed GET for the bound id's exchange records.
     */
    public <T> OpenCmsClient requestIntegarlExchangeRecord(String bindId, Class<T> entityClass, Subscriber<T> subscriber) {
        final Params params = new Params();
        params.put("modules", "record:1");
        params.put("bind_id", bindId);
        return getData("app/mall", "record", params, entityClass, subscriber);
    }

    /**
     * Signed GET for one ad by flash_id.
     */
    public <T> OpenCmsClient requestIntegarlAdvDetail(String flash_id, Class<T> entityClass, Subscriber<T> subscriber) {
        final Params params = new Params();
        params.put("modules", "advdetail:1");
        params.put("flash_id", flash_id);
        return getData("app/mall", "advdetail", params, entityClass, subscriber);
    }

    /**
     * Downloads the URL to the target path and returns the raw Subscription. The subscriber
     * receives the InputStream after it has been written.
     */
    public Subscription download(final String url, final String target, Subscriber subscriber) {
        // schedulersTransformer is applied first, so the byteStream mapping that follows runs on
        // the main thread.
        return mApiService.downloadFile(url)
                .compose(schedulersTransformer())
                .map(new Func1<ResponseBody, InputStream>() {
                    @Override
                    public InputStream call(ResponseBody responseBody) {
                        return responseBody.byteStream();
                    }
                })
                .observeOn(Schedulers.computation())
                .doOnNext(new Action1<InputStream>() {
                    @Override
                    public void call(InputStream inputStream) {
                        // The next observeOn(computation) moves file writing off the main thread;
                        // a later observeOn brings delivery back to the main thread.
                        FileUtils.writeFile(inputStream, target);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    /**
     * Asks whether a captcha is needed for this phone number.
     */
    public <T> OpenCmsClient needCaptcha(String phoneNum, Class<T> entityClass, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("mobile", phoneNum);
        params.put("modules", "needcaptcha:1");
        return getData("member", "needcaptcha", params, entityClass, subscriber);
    }

    /**
     * The same field set as sendPOA, posted to "app/politics" with modules "create:3".
     */
    public <T> OpenCmsClient sendConsult(String title, String content, String memberid,
                                         int anonymity, String files, String realname, String mobile,
                                         String area_ids, int typeid, String submitAddress,
                                         int secede, String groupid, String code,
                                         Class<T> entityClass, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("title", title);
        params.put("content", content);
        params.put("memberid", memberid);
        params.put("anonymity", anonymity);
        params.put("files", files);
        params.put("realname", realname);
        params.put("mobile", mobile);
        params.put("area_ids", area_ids);
        params.put("type_id", typeid);
        params.put("submit_address", submitAddress);
        params.put("secede", secede);
        params.put("groupid", groupid);
        params.put("code", code);
        return postData("app/politics", "create", "create:3", params, entityClass, subscriber);
    }

    /**
     * Signed GET for the "app/politics" settings.
     */
    public <T> OpenCmsClient requestConsultSettingData(Class<T> entityClass, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("modules", "setting:1");
        return getData("app/politics", "setting", params, entityClass, subscriber);
    }

    /**
     * flag is sent as area_id only when non-zero. list_type is fixed at "1".
     */
    public <T> OpenCmsClient requestConsultMainList(int pageSize, int pageInex,
                                                              int flag, Class<T> entityClass,
                                                              Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("modules", "index:2");
        params.put("list_type", "1");
        params.put("pagesize", pageSize + "");
        params.put("page", pageInex + "");
        if (flag != 0) {
            params.put("area_id", flag + "");
        }
        return getData("app/politics", "index", params, entityClass, subscriber);
    }

    /**
     * Signed GET with modules "incheck:2".
     */
    public <T> OpenCmsClient invitedInCheck(String memberId, Class<T> entityClass, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("memberid", memberId);
        params.put("modules", "incheck:2");
        return getData("app/invited", "incheck", params, entityClass, subscriber);
    }

    /**
     * The phone argument is sent as "memberid" and user as "membername".
     */
    public <T> OpenCmsClient invitedInCode(String code, String phone, String user,
                                           Class<T> entityClass, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("code", code);
        params.put("memberid", phone);
        params.put("membername", user);
        params.put("modules", "incode:1");
        return getData("app/invited", "incode", params, entityClass, subscriber);
    }

    /**
     * Parent id and depth are sent as upid and level.
     */
    public <T> OpenCmsClient requestConsultAreaList(int parentId, int deep, Class<T> entityClass, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("modules", "district:1");
        params.put("upid", parentId);
        params.put("level", deep);
        return getData("app/politics", "district", params, entityClass, subscriber);
    }

    /**
     * The country argument is sent under "area".
     */
    public <T> OpenCmsClient requestConsultGroupList(int province, int city, int country, Class<T> entityClass, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("modules", "grouplist:2");
        params.put("province", province);
        params.put("city", city);
        params.put("area", country);
        return getData("app/politics", "grouplist", params, entityClass, subscriber);
    }

    /**
     * Signed GET for the question types.
     */
    public <T> OpenCmsClient requestConsultQuestionTypeList(Class<T> entityClass, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("modules", "type:1");
        return getData("app/politics", "type", params, entityClass, subscriber);
    }

    /**
     * modules "area:2"; requestConsultMainAreaList uses "area:1" on the same path.
     */
    public <T> OpenCmsClient requestConsultQuestionAreaList(Class<T> entityClass, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("modules", "area:2");
        return getData("app/politics", "area", params, entityClass, subscriber);
    }

    /**
     * Signed GET with modules "mobileverify:2".
     */
    public <T> OpenCmsClient requestConsultVerificationCode(String mobile, String captcha, Class<T> entityClass, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("mobile", mobile);
        params.put("captcha", captcha);
        params.put("modules", "mobileverify:2");
        return getData("app/politics", "mobileverify", params, entityClass, subscriber);
    }

    /**
     * Posts skey, type as suid and score in the body of a signed ask POST.
     */
    public <T> OpenCmsClient requestAppraise(String skey, int type, int score, Class<T> entityClass, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("skey", skey);
        params.put("suid", type);
        params.put("score", score);
        return postAskData("appraise", "common", "appraise:1", params, entityClass, subscriber);
    }

    /**
     * An empty skey is replaced with "0", as in Mysuggests.
     */
    public <T> OpenCmsClient requestAppZan(String skey, int type, int zType, Class<T> entityClass, Subscriber<T> subscriber) {
        Params params = new Params();
        if (!StringUtils.isEmpty(skey)) {
            params.put("skey", skey);
        } else {
            params.put("skey", "0");
        }
        params.put("suid", type);
        params.put("z_type", zType);
        return postAskData("appzan", "common", "appzan:1", params, entityClass, subscriber);
    }

    /**
     * Signed GET for the mall points rules.
     */
    public <T> OpenCmsClient requestIntegarlRules(String bindId, Class<T> entityClass, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("modules", "integral:1");
        params.put("bind_id", bindId);
        return getData("app/mall", "integral", params, entityClass, subscriber);
    }

    /**
     * Signed GET for the consult start data.
     */
    public <T> OpenCmsClient requestConsultStartData(Class<T> entityClass, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("modules", "start:1");
        return getData("app/politics", "start", params, entityClass, subscriber);
    }

    /**
     * "" + areaIds turns a null value into the string "null".
     */
    public <T> OpenCmsClient requestConsultRecommendList(int pageSize, int pageInex,
                                                                   String areaIds, Class<T> entityClass,
                                                                   Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("modules", "recommend:1");
        params.put("pagesize", pageSize + "");
        params.put("page", pageInex + "");
        params.put("area_ids", "" + areaIds);
        return getData("app/politics", "recommend", params, entityClass, subscriber);
    }

    /**
     * areaid and level are added only when non-zero.
     */
    public <T> OpenCmsClient requestConsultRankList(int stattype, int statcase, int stattime, int areaid, int level, Class<T> entityClass, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("modules", "stat:1");
        params.put("stattype", stattype + "");
        params.put("statcase", statcase + "");
        params.put("stattime", stattime + "");
        if (areaid != 0) {
            params.put("areaid", areaid + "");
        }
        if (level != 0) {
            params.put("level", level + "");
        }
        return getData("app/politics", "stat", params, entityClass, subscriber);
    }

    /**
     * Same path and parse key as requestConsultQuestionAreaList but with modules "area:1".
     */
    public <T> OpenCmsClient requestConsultMainAreaList(Class<T> entityClass, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("modules", "area:1");
        return getData("app/politics", "area", params, entityClass, subscriber);
    }

    /**
     * Signed GET to "political" with modules "area:1".
     */
    public <T> OpenCmsClient requestPoliticianLocationList(Class<T> entityClass, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("modules", "area:1");
        return getData("political", "area", params, entityClass, subscriber);
    }

    /**
     * sharesiteid is added only when non-empty.
     */
    public <T> OpenCmsClient requestPoliticianDetail(String contentId, String siteId, Class<T> entityClass, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("modules", "detail:1");
        params.put("contentid", contentId);
        if (!StringUtils.isEmpty(siteId)) {
            params.put("sharesiteid", siteId);
        }
        return getData("political", "detail", params, entityClass, subscriber);
    }

    /**
     * modules "mylist:3" with paging as strings.
     */
    public <T> OpenCmsClient requestConsultMyQuestion(String memberId, int pageSize, int pageIndex,
                                                                Class<T> entityClass, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("modules", "mylist:3");
        params.put("memberid", memberId);
        params.put("pagesize", pageSize + "");
        params.put("page", pageIndex + "");
        return getData("app/politics", "mylist", params, entityClass, subscriber);
    }

    /**
     * Signed GET for one consult item.
     */
    public <T> OpenCmsClient requestConsultDetailData(String contentid, String memberId,
                                                                Class<T> entityClass, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("modules", "content:3");
        params.put("contentid", contentid);
        params.put("memberid", memberId);
        return getData("app/politics", "content", params, entityClass, subscriber);
    }

    /**
     * The content id is sent as groupid.
     */
    public <T> OpenCmsClient requestConsultGovernmentDetail(String contentid, Class<T> entityClass, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("modules", "group:1");
        params.put("groupid", contentid);
        return getData("app/politics", "group", params, entityClass, subscriber);
    }

    /**
     * The keyword is put as given, null included.
     */
    public <T> OpenCmsClient requestConsultSearchList(int pageSize, int pageIndex, String keyWord,
                                                                Class<T> entityClass,
                                                                Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("pagesize", pageSize + "");
        params.put("page", pageIndex + "");
        params.put("modules", "search:1");
        params.put("keyword", keyWord);
        return getData("app/politics", "search", params, entityClass, subscriber);
    }

    /**
     * Signed GET for the member's followed items.
     */
    public <T> OpenCmsClient requestConsultMyAttentionList(String memberId, Class<T> entityClass, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("modules", "myfollow:1");
        params.put("memberid", memberId);
        return getData("app/politics", "myfollow", params, entityClass, subscriber);
    }

    /**
     * memberid is added only when non-empty.
     */
    public OpenCmsClient consultFollow(String contentId, String memberId, Subscriber subscriber) {
        Params params = new Params();
        params.put("modules", "follow:1");
        params.put("contentid", contentId);
        if (!StringUtils.isEmpty(memberId)) {
            params.put("memberid", memberId);
        }
        return getData("app/politics", "follow", params, String.class, subscriber);
    }

    /**
     * Typed String subscriber; the response is parsed as a String under "digg".
     */
    public OpenCmsClient consultDigg(String contentId, Subscriber<String> subscriber) {
        Params params = new Params();
        params.put("modules", "digg:1");
        params.put("contentid", contentId);
        return getData("app/politics", "digg", params, String.class, subscriber);
    }

    /**
     * The three rates and the reply id are turned into strings.
     */
    public OpenCmsClient requestAssetmentConsult(int su1, int su2, int su3, String replyId, Subscriber subscriber) {
        Params params = new Params();
        params.put("rate1", su1 + "");
        params.put("rate2", su2 + "");
        params.put("rate3", su3 + "");
        params.put("replyid", replyId + "");
        params.put("modules", "score:1");
        return getData("app/politics", "score", params, String.class, subscriber);
    }

    public <T> OpenCmsClient requestAskDetails(String skey, String suid, Class<T> class1, Subscriber<T> subscriber) {
        final Params params = new Params();
        params.put("suid", suid);//帖子ID
        params.put("modules", "sugdetail:1");
        params.put("skey", skey);
        return getAskData("sugdetail", "common", params, class1, subscriber);
    }

    /**
     * The second int argument is sent as pagesize and mIndex as page.
     */
    public <T> OpenCmsClient requestAskHomeActity(int mIndex, int skey, Class<T> class1, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("pagesize", skey);
        params.put("page", mIndex + "");
        params.put("list_type", "1");
        params.put("modules", "allsuglist:1");
        return getAskData("allsuglist", "common", params, class1, subscriber);
    }

    /**
     * The skey argument is sent as the content to check, in the body of a signed POST.
     */
    public <T> OpenCmsClient isContainSensitiveWord(String skey, Class<T> class1, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("content", skey);
        return postData("app/politics", "sensitive", "sensitive:1", params, class1, subscriber);
    }

    /**
     * modules "checkphone:1" is parsed under the "mobileverifysms" key.
     */
    public OpenCmsClient requestCommonMobileVerify(String phone, String code, Subscriber subscriber) {
        Params params = new Params();
        params.put("modules", "checkphone:1");
        params.put("account", phone);
        params.put("device_id", DeviceUtils.getDeviceId(ctMediaCloudConfig.mContext));
        params.put("code", code);
        return getData("member", "mobileverifysms", params, String.class, subscriber);
    }

    /**
     * Adds a part only for each non-empty path, named "zm", "fm" and "sc" respectively. If all
     * three are empty, OkHttp's MultipartBody.Builder.build throws IllegalStateException, because
     * a multipart body needs at least one part.
     */
    public OpenCmsClient uploadIDCardPhoto(String memberId, String path1, String path2, String path3, UploadSubscriber subscriber) {
        MultipartBody.Builder builder = new MultipartBody.Builder();
        // FORM sets the multipart/form-data type for the parts added below.
        builder.setType(MultipartBody.FORM);
        if (!StringUtils.isEmpty(path1)) {
            File file = new File(path1);
            MediaType mediaType = MediaType.parse("application/otcet-stream");
            RequestBody requestBody = RequestBody.create(mediaType, file);
            builder.addFormDataPart("zm", file.getName(), requestBody);
        }
        if (!StringUtils.isEmpty(path2)) {
            File file = new File(path2);
            MediaType mediaType = MediaType.parse("application/otcet-stream");
            RequestBody requestBody = RequestBody.create(mediaType, file);
            builder.addFormDataPart("fm", file.getName(), requestBody);
        }
        if (!StringUtils.isEmpty(path3)) {
            File file = new File(path3);
            MediaType mediaType = MediaType.parse("application/otcet-stream");
            RequestBody requestBody = RequestBody.create(mediaType, file);
            builder.addFormDataPart("sc", file.getName(), requestBody);
        }

        // The text fields are signed by hand as in uploadAccountThumb, with clientid from the
        // config.
        Params params = new Params();
        params.put("device_id", DeviceUtils.getDeviceId(ctMediaCloudConfig.mContext));
        params.put("siteid", ctMediaCloudConfig.siteId);
        params.put("clientid", ctMediaCloudConfig.clientId);
        params.put("ip", NetworkUtil.getLocalIP(ctMediaCloudConfig.mContext));
        params.put("system_name", AppUtil.getAppCodeName(ctMediaCloudConfig.mContext));
        params.put("type", "android");
        params.put("modules", "certappend:1");
        params.put("memberid", memberId);
        // The time is taken once, so the signed value and the sent time field match.
        long time = System.currentTimeMillis();
        params.put("sign", SignUtil.getSignStr(params.getUrlParams(),
                ctMediaCloudConfig.secretSign, time + ""));
        params.put("time", time + "");
        // The whole list of parts is passed, and the response is parsed as a String under
        // "certappend".
        Subscription subscription = mApiService.uploadFile("member", params.getUrlParams(), builder.build().parts())
                .compose(schedulersTransformer())
                .compose(parseEntityFunc("certappend", String.class))
                .subscribe(subscriber);
        return new OpenCmsClient(subscription);
    }

    /**
     * stat_type is passed through as given, with the device and app version details.
     */
    public <T> OpenCmsClient requestAppStartTj(String type, Class<T> entityClass, Subscriber<T> subscriber) {
        final Params params = new Params();
        params.put("modules", "start:1");
        params.put("device_model", android.os.Build.MODEL);
        params.put("device_version", "Android" + android.os.Build.MODEL);
        params.put("system_version", android.os.Build.VERSION.RELEASE);
        params.put("app_version", AppUtil.getAppCodeName(ctMediaCloudConfig.mContext));
        params.put("stat_type", type);
        return getData("stat", "start", params, entityClass, subscriber);
    }

    /**
     * Each empty or null location field is sent as "".
     */
    public <T> OpenCmsClient appInstallation(String province, String city, String county, String longitude, String latitude, Class<T> entityClass, Subscriber<T> subscriber) {
        final Params params = new Params();
        params.put("modules", "installation:1");
        params.put("province", StringUtils.isEmpty(province) ? "" : province);
        params.put("city", StringUtils.isEmpty(city) ? "" : city);
        params.put("county", StringUtils.isEmpty(county) ? "" : county);
        params.put("longitude", StringUtils.isEmpty(longitude) ? "" : longitude);
        params.put("latitude", StringUtils.isEmpty(latitude) ? "" : latitude);
        return getData("stat", "installation", params, entityClass, subscriber);
    }

    /**
     * No caller fields; the ask sender still adds the site, device and signature fields.
     */
    public <T> OpenCmsClient requestagreement(Class<T> entityClass, Subscriber<T> subscriber) {
        Params params = new Params();
        return getAskData("agreement", "common", params, entityClass, subscriber);
    }

    /**
     * Ask GET for "allowsub" with skey only.
     */
    public <T> OpenCmsClient requestallowsubActity(String skey, Class<T> entityClass, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("skey", skey);
        return getAskData("allowsub", "common", params, entityClass, subscriber);
    }

    /**
     * Ask GET with modules "maudit:1".
     */
    public <T> OpenCmsClient requestmaudit(String skey, Class<T> entityClass, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("skey", skey);
        params.put("modules", "maudit:1");
        return getAskData("maudit", "common", params, entityClass, subscriber);
    }

    /**
     * "audio" is mapped to "sound". A null filename and -1 for size and offset send the other
     * overload down its whole-file branch.
     */
    public <T> OpenCmsClient uploadAskFile(String skey, String type, String filePath, int appId,
                                           Class<T> classEntity, UploadSubscriber<T> uploadSubscriber) {
        return uploadAskFile(skey, "audio".equals(type) ? "sound" : type, filePath, appId, null, -1L, -1L,
                null, null, -1, -1, classEntity, uploadSubscriber);
    }

    /**
     * Uploads either the whole file or one block of it as the "image" part. The signed ask system
     * fields go in the query, and skey and modules go in the body.
     */
    public <T> OpenCmsClient uploadAskFile(String skey, String type, String filePath, int appId,
                                           String filename, long filesize, long offset,
                                           String originName, String fileType,
                                           int chunkSize, int appId2, Class<T> classEntity,
                                           UploadSubscriber<T> uploadSubscriber) {
        MediaType mediaType = MediaType.parse("application/otcet-stream");
        File file = new File(filePath);
        MultipartBody.Part filepart;
        // The whole-file branch needs an empty filename and both filesize and offset at -1; any
        // other combination sends one block.
        if (TextUtils.isEmpty(filename) && filesize == -1L && offset == -1L) {
            RequestBody fileBody = RequestBody.create(mediaType, file);
            filepart = MultipartBody.Part.createFormData("image", file.getName(),
                    new ProgressRequestBody(fileBody, uploadSubscriber));
        } else {
            // The block starts at offset and is chunkSize long, read by FileUtils.getBlock.
            RequestBody fileBody = RequestBody.create(mediaType, FileUtils.getBlock(offset, file, chunkSize));
            filepart = MultipartBody.Part.createFormData("image", file.getName(),
                    new ProgressRequestBody(fileBody, uploadSubscriber));
        }

        Params params = new Params();
        params.put("skey", skey);
        params.put("modules", "uploadimg:1");
        // Only skey and modules are in the body; the type, appId and size arguments are not sent
        // by this overload.
        Params requestParams = getRequestParams(params, "uploadimg:1");
        // The URL is the ask address plus "uploadimg" followed by the signed system query.
        String url = StringUtils.getUrlWithQueryString(askUrl + "uploadimg", requestParams.getUrlParams());
        LogUtil.d("postData", "request:" + StringUtils.getUrlWithQueryString(url, params.getUrlParams()), ctMediaCloudConfig.isLogEnable);
        // The response is parsed under "common" and delivered to the same subscriber that tracks
        // progress.
        Subscription subscription = mApiService.uploadAskFile(url, params.getUrlParams(), filepart)
                .compose(schedulersTransformer())
                .compose(this.<T>parseEntityFunc("common", classEntity))
                .subscribe(uploadSubscriber);
        return new OpenCmsClient(subscription);
    }

    // Sliced upload: a single block of the file is sent per request.
    public <T> OpenCmsClient uploadAskFile(String skey, String type, String ext, String filePath, long offset,
                                           int chunkSize, int blobNum, int totalBlobNum, String uuid,
                                           Class<T> classEntity, UploadSubscriber<T> uploadSubscriber) {
        MediaType mediaType = MediaType.parse("application/otcet-stream");
        File file = new File(filePath);
        MultipartBody.Part filepart;
        // The whole file is sent only when filePath is empty and blobNum is -1. Otherwise one
        // block is read at offset; for example blobNum 0, offset 0 and chunkSize 1048576 sends the
        // first 1048576 bytes.
        if (TextUtils.isEmpty(filePath) && blobNum == -1) {
            RequestBody fileBody = RequestBody.create(mediaType, file);
            filepart = MultipartBody.Part.createFormData("file", file.getName(),
                    new ProgressRequestBody(fileBody, uploadSubscriber));
        } else {
            RequestBody fileBody = RequestBody.create(mediaType, FileUtils.getBlock(offset, file, chunkSize));
            filepart = MultipartBody.Part.createFormData("file", file.getName(),
                    new ProgressRequestBody(fileBody, uploadSubscriber));
        }

        // The slice fields blob_num, total_blob_num and uuid let the server put the parts of one
        // upload together.
        Params params = new Params();
        params.put("skey", skey);
        params.put("type", type);
        params.put("ext", ext);
        params.put("blob_num", blobNum);
        params.put("total_blob_num", totalBlobNum);
        params.put("uuid", uuid);
        params.put("modules", "slice_upload:1");
        // The signature covers the slice fields too, because getRequestParams merges them before
        // signing.
        Params requestParams = getRequestParams(params, "slice_upload:1");
        String url = StringUtils.getUrlWithQueryString(askUrl + "slice_upload", requestParams.getUrlParams());
        LogUtil.d("postData", "request:" + StringUtils.getUrlWithQueryString(url, params.getUrlParams()), ctMediaCloudConfig.isLogEnable);
        // The file part is named "file" here, not "image" as in the other ask upload.
        Subscription subscription = mApiService.uploadAskFile(url, params.getUrlParams(), filepart)
                .compose(schedulersTransformer())
                .compose(this.<T>parseEntityFunc("common", classEntity))
                .subscribe(uploadSubscriber);
        return new OpenCmsClient(subscription);
    }

    /**
     * file_type is added only when non-empty.
     */
    public <T> OpenCmsClient getVmsFileId(String filename, String fileType, Class<T> classEntity, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("modules", "vms:1");
        if (!TextUtils.isEmpty(fileType)) {
            params.put("file_type", fileType);
        }
        params.put("filename", filename);
        return getData("upload", "vms", params, classEntity, subscriber);
    }

    /**
     * Signed GET to "uploadquery" with the vid.
     */
    public <T> OpenCmsClient uploadQuery(String vid, Class<T> classEntity, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("vid", vid);
        params.put("modules", "common:1");
        return getData("uploadquery", "common", params, classEntity, subscriber);
    }

    /**
     * "audio" is mapped to "sound", the form data number becomes appId, and the -1 and null
     * arguments select the whole-file branch.
     */
    public <T> OpenCmsClient uploadFile(String contentId, String filePath, int formData,
                                        Class<T> classEntity, UploadSubscriber<T> uploadSubscriber) {
        return uploadFile("audio".equals(contentId) ? "sound" : contentId, filePath, formData, null, -1, -1,
                null, null, -1, -1, classEntity, uploadSubscriber);
    }

    /**
     * Uploads the whole file or one block as the "file" part to the "upload" path, with
     * hand-signed text fields describing it.
     */
    public <T> OpenCmsClient uploadFile(String contentId, String filePath, int appId,
                                        String filename, long filesize, long offset,
                                        String originName, String fileType,
                                        int chunkSize, int appId2, Class<T> classEntity,
                                        UploadSubscriber<T> uploadSubscriber) {

        MediaType mediaType;
        RequestBody fileBody;
        MultipartBody.Part filepart;
        File file = new File(filePath);
        // The whole-file branch needs an empty filename and both filesize and offset at -1.
        if (TextUtils.isEmpty(filename) && filesize == -1 && offset == -1) {
            mediaType = MediaType.parse("application/otcet-stream");
            fileBody = RequestBody.create(mediaType, file);
            ProgressRequestBody progressRequestBody = new ProgressRequestBody(fileBody,
                    uploadSubscriber);
            filepart = MultipartBody.Part.createFormData("file", file.getName(),
                    progressRequestBody);
        } else {
            mediaType = MediaType.parse("application/otcet-stream");
            // Otherwise chunkSize bytes are read from offset through FileUtils.getBlock.
            fileBody = RequestBody.create(mediaType, FileUtils.getBlock(offset, file, chunkSize));
            ProgressRequestBody progressRequestBody = new ProgressRequestBody(fileBody,
                    uploadSubscriber);
            filepart = MultipartBody.Part.createFormData("file", file.getName(),
                    progressRequestBody);
        }

        Params params = new Params();
        params.put("device_id", DeviceUtils.getDeviceId(ctMediaCloudConfig.mContext));
        params.put("siteid", ctMediaCloudConfig.siteId);
        // clientid is the literal "1" here, unlike the thumb and ID card uploads.
        params.put("clientid", "1");
        params.put("ip", NetworkUtil.getLocalIP(ctMediaCloudConfig.mContext));
        // The modules value is built from appId: appId 1 gives "common:1".
        params.put("modules", "common:" + appId);
        params.put("system_name", "android");
        params.put("type", "android");
        // The default appid is "210". When appId2 is positive, it is put under the same key later.
        params.put("appid", "210");
        params.put("file_type", contentId);
        // The local path itself is sent as the file identifier.
        params.put("file_identifier", filePath);
        params.put("filename", filename);
        // filesize, chunksize and appId2 are added only when positive, and offset when zero or
        // more, so the -1 defaults leave them out.
        if (filesize > 0) {
            params.put("filesize", filesize);
        }
        if (offset >= 0) {
            params.put("offset", offset);
        }
        params.put("originName", originName);
        if (chunkSize > 0) {
            params.put("chunksize", chunkSize);
        }
        if (appId2 > 0) {
            params.put("appid", appId2);
        }
        params.put("filetype", fileType);
        // One timestamp feeds both the signature and the time field.
        long time = System.currentTimeMillis();
        // Every field above is signed, including the optional ones that were added.
        params.put("sign", SignUtil.getSignStr(params.getUrlParams(),
                ctMediaCloudConfig.secretSign, time + ""));
        params.put("time", time + "");
        // The parsed result and the upload progress go to the same subscriber.
        Subscription subscription = mApiService.uploadFile("upload", params.getUrlParams(), filepart)
                .compose(schedulersTransformer())
                .compose(this.<T>parseEntityFunc("common", classEntity))
                .subscribe(uploadSubscriber);
        return new OpenCmsClient(subscription);
    }

    /**
     * Builds the query for signed POSTs: system fields with the given modules value, plus a
     * signature that also covers the caller's fields. The caller's params are left out of the
     * returned map.
     */
    private Params getRequestParams(Params params, String modules) {
        Params paramsResult = new Params();
        // device_id is added only when DeviceUtils reports the device as available, unlike
        // createParams, which always adds it.
        if (DeviceUtils.isDeviceAvailable(ctMediaCloudConfig.mContext)) {
            paramsResult.put("device_id", DeviceUtils.getDeviceId(ctMediaCloudConfig.mContext));
        }
        paramsResult.put("siteid", ctMediaCloudConfig.siteId);
        // clientid is fixed at "1" for these POSTs.
        paramsResult.put("clientid", "1");
        paramsResult.put("app_version", AppUtil.getAppCodeName(ctMediaCloudConfig.mContext));
        paramsResult.put("ip", NetworkUtil.getLocalIP(ctMediaCloudConfig.mContext));
        paramsResult.put("system_name", "android");
        paramsResult.put("modules", modules);

        // Taken once, so the time given to getSignStr equals the time field that is sent.
        long time = System.currentTimeMillis();
        paramsResult.put("type", "android");

        // The signature covers both the system params and the caller's params.
        Params paramsToken = new Params(paramsResult.getUrlParams());
        paramsToken.putAll(params.getUrlParams());

        // sign and time are added only after signing, so neither is part of the signed field set;
        // the time reaches getSignStr as its own argument.
        paramsResult.put("sign", SignUtil.getSignStr(paramsToken.getUrlParams(),
                ctMediaCloudConfig.secretSign, time + ""));
        paramsResult.put("time", time + "");

        return paramsResult;
    }

    /**
     * Adds the system fields to the caller's own map and returns it, so the same object goes back
     * with extra keys; a null map is replaced by a new one.
     */
    public Params createParams(Params params, boolean isCdn) {
        if (null == params) {
            params = new Params();
        }
        // clientid, siteid and type are added in both modes, so even an unsigned CDN query names
        // the site.
        params.put("clientid", "1");
        params.put("siteid", ctMediaCloudConfig.siteId);
        params.put("type", "android");
        // The per-device and per-time fields and the signature are added only when isCdn is false.
        // A CDN query therefore carries just the caller's fields plus these three.
        if (!isCdn) {
            params.put("device_id", DeviceUtils.getDeviceId(ctMediaCloudConfig.mContext));
            params.put("ip", NetworkUtil.getLocalIP(ctMediaCloudConfig.mContext));
            params.put("app_version", AppUtil.getAppCodeName(ctMediaCloudConfig.mContext));

            // A single timestamp keeps the signed time and the sent time field equal.
            long time = System.currentTimeMillis();
            params.put("system_name", "android");
            // Everything in the map so far is signed, the caller's fields included, before time is
            // added.
            params.put("sign", SignUtil.getSignStr(params.getUrlParams(),
                    ctMediaCloudConfig.secretSign, time + ""));
            params.put("time", time + "");
        }
        return params;
    }

    /**
     * Subscribes and unsubscribes on the IO scheduler and delivers on the Android main thread. Any
     * stage composed after it, such as parsing, also runs on the main thread.
     */
    private Observable.Transformer schedulersTransformer() {
        return new Observable.Transformer() {
            @Override
            public Object call(Object observable) {
                return ((Observable) observable).subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());
            }
        };
    }

    /**
     * List counterpart of parseEntityFunc: the body goes through ParseListEntityFunc under the
     * module key, and errors pass through HandleError unchanged.
     */
    private <T> Observable.Transformer<ResponseBody, T> parseListEntityFunc(
            final String module, final Class<T> classEntity) {
        return new Observable.Transformer() {
            @Override
            public Object call(Object observable) {
                return ((Observable) observable)
                        .map(new ParseListEntityFunc(module, classEntity))
                        .onErrorResumeNext(new HandleError());
            }
        };
    }

    /**
     * Ask service address, set by instance() from baseUrl; it stays null until init has run.
     */
    private String askUrl;
}
