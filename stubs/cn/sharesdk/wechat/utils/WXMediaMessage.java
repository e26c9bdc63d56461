// Stands in for the WeChat SDK's WXMediaMessage as ShareSDK passes it on.
package cn.sharesdk.wechat.utils;

public class WXMediaMessage {

    public String title;
    public String description;
    public IMediaObject mediaObject;

    /**
     * This is empty here, while the WeChat SDK's IMediaObject declares serialize, unserialize,
     * type and checkArgs.
     */
    public interface IMediaObject {
    }

    @Override
    public String toString() {
        return "WXMediaMessage{title=" + title + ", description=" + description + ", mediaObject=" + mediaObject + "}";
    }
}
