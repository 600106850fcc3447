/*
 * Wraps a target object for dynamic proxying while holding an ad entity; its interceptor defers to
 * the base, so every call reaches the target.
 */
package com.britedex.icity.model.proxy;

import com.britedex.icity.model.entity.AdsEntity;

/**
 * 对于有广告返回的跳转事件代理
 */
public class AdsTurnProxy extends BaseTurnProxy {

	private AdsEntity mAdsEntity;

	public AdsTurnProxy(Object targetObject,AdsEntity adsEntity) {
		super(targetObject);
		mAdsEntity = adsEntity;
	}

	@Override
	protected boolean interceptor(String methodName) {
		
		return super.interceptor(methodName);
	}

	
}
