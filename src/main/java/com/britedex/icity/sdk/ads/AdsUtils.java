/*
 * Inserts a banner from the ad SDK into a given container. The short overload supplies the
 * publisher id from AppConfig. The long one builds the AdView with the same fixed keyword, gender,
 * birthday and postcode for every call, attaches a listener, and adds the view centred
 * horizontally. The listener only logs events and supplies the activity as context.
 */
package com.britedex.icity.sdk.ads;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import cn.domob.android.ads.AdEventListener;
import cn.domob.android.ads.AdManager;
import cn.domob.android.ads.AdView;

import com.britedex.icity.config.AppConfig;

/**
 * 广告功能帮助类
 */
public class AdsUtils {
	/**
	 * 广告平台1  多盟广告
	 */
	public static void  addAdsView(final Activity activity, ViewGroup view, String ppid){
		addAdsView(activity, view,AppConfig.AdsKey.PUBLISHER_ID, ppid);
	}
	
	/**
	 * The view argument receives the banner. Its layout params are RelativeLayout ones, and the
	 * horizontal centring rule takes effect only when the container is a RelativeLayout.
	 */
	public static  void  addAdsView(final Activity activity, ViewGroup view, String publishId, String ppid){
		
		// 创建广告
		AdView adview = new AdView(activity, publishId, ppid);
        // 设置关键词定向
        adview.setKeyword("game");
        //用户的性别性别，male or female
        adview.setUserGender("male");
      	//出生年月日
        adview.setUserBirthdayStr("2000-08-08");  //requires the format - 格式要求
      	//邮政编码
        
        adview.setUserPostcode("123456");// requires the format - 格式要求
      
        // AdView样例里的所有回调都会在这里触发，开发者根据需要自行选择合适的回调函数
        adview.setAdEventListener(new AdEventListener() {
            @Override
            public void onAdOverlayPresented(AdView ad) {
                Log.i("DomobSDKDemo", "overlayPresented");
            }

            @Override
            public void onAdOverlayDismissed(AdView ad) {
                Log.i("DomobSDKDemo", "Overrided be dismissed");
            }

            @Override
            public void onAdClicked(AdView ad) {
                Log.i("DomobSDKDemo", "onDomobAdClicked");
            }

            @Override
            public void onLeaveApplication(AdView ad) {
                Log.i("DomobSDKDemo", "onDomobLeaveApplication");
            }

            // The SDK asks for a context through this callback; returning the activity passed in
            // ties the ad to that screen.
            @Override
            public Context onAdRequiresCurrentContext() {
                return activity;
            }

            // Failures are only logged: the error code is dropped and no retry is made here, so
            // the container stays without an ad.
            @Override
            public void onAdFailed(AdView ad, AdManager.ErrorCode errorCode) {
                Log.i("DomobSDKDemo", "onDomobAdFailed");

            }

            @Override
            public void onEventAdReturned(AdView ad) {
                Log.i("DomobSDKDemo", "onDomobAdReturned");
            }
        });
        // WRAP_CONTENT in both directions lets the ad keep its own size, and CENTER_HORIZONTAL
        // places it in the middle of a RelativeLayout parent.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        adview.setLayoutParams(params);
		// The view is added last, after the listener and layout params are set, so callbacks are
		// wired before it joins the hierarchy.
		view.addView(adview);
	}
	
}
