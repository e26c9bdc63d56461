// Stands in for ShareSDK's entry class: hands out the platforms and keeps every share asked for.
package cn.sharesdk.framework;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.system.email.Email;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class ShareSDK {

    private static Map<String, Platform> platforms;
    private static final List<Object[]> shared = new ArrayList<>();

    private static synchronized Map<String, Platform> platforms() {
        if (platforms == null) {
            platforms = new LinkedHashMap<>();
            for (Platform p : new Platform[]{new Wechat(), new WechatMoments(), new SinaWeibo(), new QQ(), new QZone(), new Email()}) {
                platforms.put(p.getName(), p);
            }
        }
        return platforms;
    }

    public static Platform getPlatform(String name) {
        return name == null ? null : platforms().get(name);
    }

    public static Platform[] getPlatformList() {
        return platforms().values().toArray(new Platform[0]);
    }

    /**
     * Only this stub records shares: the library's ShareSDK sends each share to the platform's
     * service and keeps no list to read back through getSharedRecords.
     */
    static synchronized void record(Platform platform, Platform.ShareParams params) {
        shared.add(new Object[]{platform.getName(), params});
    }

    /** The shares asked for so far, each as {platform name, Platform.ShareParams}. */
    public static synchronized List<Object[]> getSharedRecords() {
        return Collections.unmodifiableList(new ArrayList<>(shared));
    }
}
