package com.britedex.icity.structure.push;

import android.content.Context;
import android.content.Intent;

import com.baidu.frontia.api.FrontiaPushMessageReceiver;
import com.britedex.icity.core.ContextApplication;
import com.britedex.icity.model.entity.UserEntity;
import com.britedex.unicorn.log.UinLog;
import com.britedex.unicorn.utils.SPUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class PushReceiver extends FrontiaPushMessageReceiver {

    private static final String TAG = "PushReceiver";

    /**
     * 绑定请求的回调函数。
     *
     * @param context   BroadcastReceiver的执行Context
     * @param errorCode 绑定接口返回值，0 - 成功
     * @param appid     应用id
     * @param userId    应用user id
     * @param channelId 应用channel id
     * @param requestId 向服务端发起的请求id
     */
    @Override
    public void onBind(Context context, int errorCode, String appid,
                       String userId, String channelId, String requestId) {
        UinLog.i(TAG,"【推送_绑定信息】:errorCode=["+errorCode+"]" +
                "_appid=["+appid+"]_userId=["+userId+"]" +
                "_channelId=["+channelId+"]_requestId["+requestId+"]");

        // The user entity is updated in memory and through PushUtils, so both hold the new push
        // ids.
        UserEntity userEntity = ContextApplication.getApp().getUserEntity();
        userEntity.setBaiDuId(userId);
        userEntity.setChannelId(channelId);
        PushUtils.updateBaiduIdAndChannelId(context, userId,channelId);

        // The ids are stored above whatever errorCode is; only the bound flag depends on success.
        if (errorCode == 0){
            PushUtils.setBind(context, true);
        }

        // Called on failure as well, with whatever userId the callback delivered.
        PushUtils.bindBaiDuId(context,userId);
    }

    /**
     * 解绑的回调函数。
     *
     * @param context       上下文
     * @param errorCode     错误码。0：成功 非0：失败
     * @param requestId     分配给对云推送的请求的id
     */
    @Override
    public void onUnbind(Context context, int errorCode, String requestId) {
        UinLog.i(TAG,"【推送_解绑信息】:errorCode=["+errorCode+"]" +
                "_requestId["+requestId+"]");
        // A failed unbind leaves the bound flag unchanged.
        if (errorCode == 0){
            PushUtils.setBind(context, false);
        }
    }

    /**
     * setTags() 的回调函数。
     *
     * @param context       上下文
     * @param errorCode     错误码。0：成功 非0：失败
     * @param sucessTags    设置成功的tag
     * @param failTags      设置失败的tag
     * @param requestId     分配给对云推送的请求的id
     */
    @Override
    public void onSetTags(Context context, int errorCode,
                          List<String> sucessTags, List<String> failTags,
                          String requestId) {
        UinLog.i(TAG,"【推送_设置Tag】:errorCode=["+errorCode+"]" +
                "_successTags="+sucessTags+"_failTags="+failTags+
                "_requestId["+requestId+"]");
    }

    /**
     * delTags() 的回调函数。
     *
     * @param context       上下文
     * @param errorCode     错误码。0：成功 非0：失败
     * @param sucessTags    删除成功的tag
     * @param failTags      删除失败的tag
     * @param requestId     分配给对云推送的请求的id
     */
    @Override
    public void onDelTags(Context context, int errorCode,
                          List<String> sucessTags, List<String> failTags,
                          String requestId) {
        UinLog.i(TAG,"【推送_删除Tag】:errorCode=["+errorCode+"]" +
                "_successTags="+sucessTags+"_failTags="+failTags+
                "_requestId["+requestId+"]");
    }

    /**
     * listTags() 的回调函数。
     *
     * @param context   上下文
     * @param errorCode 错误码。0：成功 非0：失败
     * @param tags      当前应用设置的所有tag。
     * @param requestId 分配给对云推送的请求的id
     */
    @Override
    public void onListTags(Context context, int errorCode, List<String> tags,
                           String requestId) {
    }

    /**
     * 接收透传消息的函数。
     *
     * @param context       上下文
     * @param message       推送的消息
     * @param customContentString   自定义内容
     */
    @Override
    public void onMessage(Context context, String message,
                          String customContentString) {
        UinLog.i(TAG,"【推送_接收消息】:message=["+message+"]"
                +"_content=["+customContentString+"]");
        // The receipt is counted in analytics before the push toggle is checked, so it is counted
        // even when push is turned off.
        MobclickAgent.onEvent(context, "receive_push_message");
        if (isOpenPush(context)){
            sendBroadcast(context, PushManagerReceiver.CONTENT, message);
        }
    }

    /**
     * 接收通知点击的函数。
     *
     * @param context       上下文
     * @param title         推送的通知的标题
     * @param description   推送的通知的描述
     * @param customContentString   自定义内容
     */
    @Override
    public void onNotificationClicked(Context context, String title,
                                      String description, String customContentString) {
    }

    /**
     * 是否开启推送
     */
    private boolean isOpenPush(Context context){
        // Push is treated as on until the user saves "open_push" as false in "set_toggle".
        return SPUtils.getBoolean(context,"set_toggle","open_push",true);
    }

    /**
     * 向PushManagerReceiver发送广播
     */
    private void sendBroadcast(Context context, int type,String message){
        UinLog.i(TAG,"【推送_发送广播】:type=["+type+"]");
        // Everything before the first "{" is dropped before JSON parsing; a message without "{"
        // carries no JSON and is dropped.
        if (message.indexOf("{") < 0) {
            return;
        }
        message = message.substring(message.indexOf("{"),message.length());
        Intent intent = new Intent();
        intent.setAction(PushManagerReceiver.ACTION);
        // The explicit package keeps the parsed message inside this app.
        intent.setPackage(context.getPackageName());
        intent.putExtra(PushManagerReceiver.TYPE,type);
        Gson gson = new GsonBuilder().create();
        // JSON key "id" maps to messageId, "tag" to title and "title" to content, as the entity's
        // SerializedName annotations set.
        PushMessageEntity messageEntity = gson.fromJson(message,PushMessageEntity.class);
        intent.putExtra("parcelable", messageEntity);
        context.sendBroadcast(intent);
    }

}
