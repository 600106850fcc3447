/*
 * Proxies a target while holding an ad entity; the "onTheme" check has an empty body, so
 * interceptor always returns the base's false.
 */
package com.britedex.icity.model.proxy;

import com.britedex.icity.model.entity.AdsEntity;

/**
 * 基本的跳转事件代理类
 */
public class NormalTurnProxy extends BaseTurnProxy {

	private AdsEntity mAdsEntity;
	
	public NormalTurnProxy(Object targetObject, AdsEntity adsEntity) {
		super(targetObject);
		mAdsEntity = adsEntity;
	}

	@Override
	protected boolean interceptor(String methodName) {
		if("onTheme".equals(methodName)){
		}
		return super.interceptor(methodName);
	}

	
}
