// Stands in for the WeChat SDK's WXAppExtendObject: app data carried in a WeChat message.
package cn.sharesdk.wechat.utils;

public class WXAppExtendObject implements WXMediaMessage.IMediaObject {

    public String extInfo;
    public String filePath;
}
