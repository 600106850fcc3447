/*
 * On any broadcast it is registered for, starts BackgroundService. The received intent's action
 * and extras are not read, so every trigger has the same effect.
 */
package com.britedex.icity.structure.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.britedex.icity.service.BackgroundService;

/**
 * 功能：启动后台服务的广播接收器
 */
public class StartPushReceiver extends BroadcastReceiver {

    private static final String TAG = "StartPushReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent startBgs = new Intent(context, BackgroundService.class);
        context.startService(startBgs);
    }
}
