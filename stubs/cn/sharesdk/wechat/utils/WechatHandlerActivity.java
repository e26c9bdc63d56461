// Stands in for ShareSDK's WechatHandlerActivity. No WeChat app is here: a message can be handed in
// through the starting intent (extras "extInfo", "title", "description"; "show" true for a show request),
// otherwise the activity just closes.
package cn.sharesdk.wechat.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class WechatHandlerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null && (intent.hasExtra("extInfo") || intent.hasExtra("title"))) {
            WXMediaMessage msg = new WXMediaMessage();
            msg.title = intent.getStringExtra("title");
            msg.description = intent.getStringExtra("description");
            if (intent.hasExtra("extInfo")) {
                WXAppExtendObject obj = new WXAppExtendObject();
                obj.extInfo = intent.getStringExtra("extInfo");
                msg.mediaObject = obj;
            }
            if (intent.getBooleanExtra("show", false)) {
                onShowMessageFromWXReq(msg);
            } else {
                onGetMessageFromWXReq(msg);
            }
        }
        finish();
    }

    public void onGetMessageFromWXReq(WXMediaMessage msg) {
    }

    public void onShowMessageFromWXReq(WXMediaMessage msg) {
    }
}
