/*
 * Forwards each location fix to a Handler as a Message whose obj is the BDLocation; fixes arriving
 * before setHandler is called are dropped.
 */
package com.britedex.icity.sdk.map;

import android.os.Handler;
import android.os.Message;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;

/**
 * 百度定位监听器
 */
public class CusLocationListener implements BDLocationListener{
	
	private Handler mHandler;
	
	
	public void setHandler(Handler handler) {
		this.mHandler = handler;
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		if(mHandler != null){
			Message msg = new Message();
			msg.obj = location;
			mHandler.sendMessage(msg);
		}
	}

	public void onReceivePoi(BDLocation location) {
		
	}
}
