/*
 * Shows short toasts through one shared Toast; calls from other threads are reposted to the main
 * looper and rerun there.
 */
package com.britedex.icity.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * 全局复用的一个Toast，非UI线程调用时转到UI线程显示
 */
public class CToast {

    private static Toast sToast;

    public static void showToast(final Context context, final String msg) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    showToast(context, msg);
                }
            });
            return;
        }
        if (sToast == null) {
            // Built on the application context so no activity is held; later calls only change its
            // text, replacing the message on screen.
            sToast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT);
        } else {
            sToast.setText(msg);
        }
        sToast.show();
    }
}
