/*
 * Builds the list of share targets for the base grid adapter. It adds one entry each for Wechat,
 * Wechat Moments and Sina Weibo when ShareSDK returns that platform, then always adds entry 9
 * last. The result is written straight into the inherited context and items fields.
 */
package com.drabetro.cloud.adapters;

import android.content.Context;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.drabetro.cloud.entities.ShareModuleEntity;

import java.util.ArrayList;
import java.util.List;

public class ShareModuleLoader extends ShareGridAdapter {


    public ShareModuleLoader(Context context) {
        super(context);
    }


    @Override
    protected void loadModules(Context context, boolean local) {
        // The order of the checks sets the grid order. For example, if only Sina Weibo is
        // available, the list is [3, 9].
        List<ShareModuleEntity> moduleList = new ArrayList<>();
        if (ShareSDK.getPlatform(Wechat.NAME) != null) {
            moduleList.add(new ShareModuleEntity(1));
        }
        if (ShareSDK.getPlatform(WechatMoments.NAME) != null) {
            moduleList.add(new ShareModuleEntity(2));
        }
        if (ShareSDK.getPlatform(SinaWeibo.NAME) != null) {
            moduleList.add(new ShareModuleEntity(3));
        }

        moduleList.add(new ShareModuleEntity(9));
        this.context = context;
        this.items = moduleList;
    }
}
