/*
 * Receives the broadcast PushManagerReceiver sends after handling a message that is not a click;
 * its only action is to write the received intent to the log.
 */
package com.britedex.icity.structure.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.britedex.unicorn.log.UinLog;

/**
 * 功能：PushManagerReceiver处理推送消息之后发起的广播的接收器
 */
public class PushMessageReceiver extends BroadcastReceiver {

    public static final String ACTION = "com.britedex.icity.structure.push.PushMessageReceiver";

    private static final String TAG = "PushMessageReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        UinLog.i(TAG, "【推送_广播接收器】:" + intent.toString());
    }
}
