/*
 * Proxies an ITurnDetail target while holding a push message entity; interceptor defers to the
 * base, so no method is blocked and each call reaches the target.
 */
package com.britedex.icity.model.proxy;

import com.britedex.icity.model.function.ITurnDetail;
import com.britedex.icity.structure.push.PushMessageEntity;

/**
 * 对于有推送信息的跳转事件代理
 */
public class MessageTurnProxy extends BaseTurnProxy {

	private PushMessageEntity mMessageEntity;
	
	public MessageTurnProxy(ITurnDetail iTurnDetail,PushMessageEntity entity) {
		super(iTurnDetail);
		mMessageEntity = entity;
	}

	@Override
	protected boolean interceptor(String methodName) {
		return super.interceptor(methodName);
	}

	
}
