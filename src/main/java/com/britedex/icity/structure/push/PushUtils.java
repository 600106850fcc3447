/*
 * Wraps Baidu Frontia push. openPush starts the push client with the API key read from the app's
 * manifest meta-data. setBind and isBind keep a stored flag that BackgroundService checks before
 * opening push again. The two server calls link the push ids to the current user's id.
 */
package com.britedex.icity.structure.push;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.frontia.Frontia;
import com.britedex.icity.core.ContextApplication;
import com.britedex.icity.model.provide.ServerData;
import com.britedex.unicorn.log.UinLog;
import com.britedex.unicorn.utils.AndroidUtils;
import com.britedex.unicorn.utils.SPUtils;

import java.util.HashMap;

/**
 * 功能：百度推送的开启以及推送id与用户的绑定
 */
public class PushUtils {

    private static final String TAG = "PushUtils";

    /**
     * 开启推送，绑定结果由 PushReceiver.onBind 返回
     */
    public static void openPush(Context context) {
        // 推送与地图使用同一个百度开发者 API Key
        Bundle metaData = AndroidUtils.getMetaData(context);
        // With no meta-data bundle, the key passed to Frontia.init is null.
        String apiKey = metaData == null ? null : metaData.getString("com.baidu.lbsapi.API_KEY");
        UinLog.i(TAG, "开启推送");
        Frontia.init(context, apiKey);
        Frontia.getPush().start();
    }

    /**
     * 记录是否已绑定推送
     */
    public static void setBind(Context context, boolean isBind) {
        SPUtils.putBoolean(context, "push", "is_bind", isBind);
    }

    public static boolean isBind(Context context) {
        return SPUtils.getBoolean(context, "push", "is_bind");
    }

    /**
     * 把百度推送的 userId 绑定到当前用户
     */
    public static void bindBaiDuId(Context context, String baiduId) {
        // Nothing is sent when the id is null or empty; otherwise the request carries the current
        // user's id from ContextApplication and the push id, with null as the second argument.
        if (TextUtils.isEmpty(baiduId)) {
            return;
        }
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("user_id", ContextApplication.getApp().getUserEntity().getUserId());
        params.put("baidu_id", baiduId);
        ServerData.bindBaiDuId2User(params, null);
    }

    /**
     * 把百度推送的 userId 和 channelId 同步到服务器的用户信息
     */
    public static void updateBaiduIdAndChannelId(Context context, String baiduId, String channelId) {
        // Only baiduId is checked; channelId is put into the parameters as given, even when null
        // or empty.
        if (TextUtils.isEmpty(baiduId)) {
            return;
        }
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("user_id", ContextApplication.getApp().getUserEntity().getUserId());
        params.put("baidu_id", baiduId);
        params.put("channel_id", channelId);
        ServerData.upLoadBaiduIdAndChannelId(params, null);
    }
}
