/*
 * Runs once per process before any screen starts. It records itself in the static instance,
 * registers the activity lifecycle tracker, and configures the CMS request client and the image
 * loader. It starts the outside SDKs only when the stored privacy flag is true. initRequest and
 * initImageLoader are static and work from any Context passed in.
 */
package com.drabetro.cloud.base;

import android.app.Application;
import android.content.Context;

import com.drabetro.ctmediacloud.CTMediaCloudConfig;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.util.XmlUtils;
import com.mob.MobSDK;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The application: sets up the CMS request layer (its server address is the setting
 * com.drabetro.ctmediacloud.config.AppConfig reads), the image loader and, once the user has
 * accepted the privacy declaration, the outside SDKs.
 */
public class CmsCloudApplication extends Application {

    /** The site this app's content belongs to, as the CMS knows it. */
    public static final String SITE_ID = "10001";
    /** The setting that holds the request signing key. */
    public static final String PROPERTY_SECRET_SIGN = "cms.secretSign";

    private static CmsCloudApplication instance;

    public static CmsCloudApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        // Null until onCreate has set instance.
        return instance == null ? null : instance.getApplicationContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // instance is set first so that the steps after it can already use getContext.
        instance = this;
        app.news.share.ActivityLifecycleManager.getInstance().register(this);
        initRequest(this);
        initImageLoader(this);
        // The flag defaults to false, so on a first launch no outside SDK starts until the user
        // has agreed.
        if (XmlUtils.getInstance(this).getKeyBooleanValue(AppConfig.USER_AGREEMENT_PRIVACY, false)) {
            initThirdSDK();
        }
    }

    public static void initRequest(Context context) {
        // The signing key comes from the PROPERTY_SECRET_SIGN system property; request logging is
        // turned off.
        CTMediaCloudConfig config = new CTMediaCloudConfig.Builder(context)
                .baseUrl(com.drabetro.ctmediacloud.config.AppConfig.getBaseUrl())
                .cdn(com.drabetro.ctmediacloud.config.AppConfig.getCdnUrl())
                .siteId(SITE_ID)
                .secretSign(System.getProperty(PROPERTY_SECRET_SIGN, "SIGN_KEY_PLACEHOLDER"))
                .isLogEnable(false)
                .build();
        CTMediaCloudRequest.getInstance().init(config);
    }

    public static void initImageLoader(Context context) {
        // ImageLoader is one shared instance, so a second call keeps the first configuration
        // instead of replacing it.
        if (ImageLoader.getInstance().isInited()) {
            return;
        }
        // Any display without its own options caches in both memory and disk, and at most three
        // images load at a time.
        DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context.getApplicationContext())
                .defaultDisplayImageOptions(options)
                .threadPoolSize(3)
                .build();
        ImageLoader.getInstance().init(config);
    }

    /** Starts the outside SDKs; called only after the privacy declaration was accepted. */
    public void initThirdSDK() {
        // Reports to MobSDK that the user granted its privacy policy; the null argument means no
        // result callback.
        MobSDK.submitPolicyGrantResult(true, null);
    }
}
