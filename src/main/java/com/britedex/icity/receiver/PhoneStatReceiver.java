/*
 * On each broadcast, registers one shared call-state listener with the telephony service. When a
 * call rings or is answered, the listener broadcasts a pause command for music playback.
 * Exceptions while pausing are swallowed, so the listener keeps running.
 */
package com.britedex.icity.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

/**
 * 电话状态广播接收器
 */
public class PhoneStatReceiver extends BroadcastReceiver {
    private static final String TAG = PhoneStatReceiver.class
            .getSimpleName();
    // One listener a process: listening with it again only renews its registration.
    private static PhoneStateListener sListener;

    @Override
    public void onReceive(final Context context, Intent intent) {
    	TelephonyManager telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            // The listener keeps the Context of the broadcast that created it, and later pause
            // broadcasts are sent through that Context.
            if (sListener == null) sListener = new PhoneStateListener() {
                @Override
                public void onCallStateChanged(int state,
                        String incomingNumber) {
                    super.onCallStateChanged(state, incomingNumber);
                    // Ringing and off-hook both pause; idle and any other state do nothing, so
                    // playback is not resumed here after the call.
                    switch (state) {
                    case TelephonyManager.CALL_STATE_RINGING:// 电话进来
                    	try {
                    		pauseAudio(context);
						} catch (Exception e) {
						}
                        break;
                    case TelephonyManager.CALL_STATE_OFFHOOK:// 接通电话
                        try {
                        	pauseAudio(context);
						} catch (Exception e) {
						}
                        break;
                    default:
                        break;
                    }
                }
            };
            telephonyManager.listen(sListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
    }
    //停止音乐
    private void pauseAudio(Context context) {
    	// Sends the music service command action with command "pause" to any receiver registered
    	// for that action.
    	Intent intent = new Intent();  
		intent.setAction("com.android.music.musicservicecommand");  
		intent.putExtra("command", "pause");  
		context.sendBroadcast(intent);  
    }
}
