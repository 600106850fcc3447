/*
 * Runs one short job per start: if the stored bind flag is false, it opens push, and then it stops
 * itself.
 */
package com.britedex.icity.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.britedex.icity.structure.push.PushUtils;

/**
 * 功能：后台服务，开机或启动应用时确保推送已开启
 */
public class BackgroundService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // 未绑定时开启推送，绑定后由推送服务自己保持
        if (!PushUtils.isBind(this)) {
            PushUtils.openPush(this);
        }
        // stopSelf(startId) stops the service only when no later start is pending, and
        // START_NOT_STICKY keeps Android from restarting it after a kill.
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
