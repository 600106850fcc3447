/*
 * Routes each proxied call through interceptor. A true result answers the call with null.
 * Otherwise the same method runs reflectively on the wrapped target, so subclasses change
 * behaviour only by overriding interceptor.
 */
package com.britedex.icity.model.proxy;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

/**
 * 各种跳转事件的基础类
 */
public class BaseTurnProxy implements InvocationHandler {

	private Object mTargetObject;//代理目标

	public BaseTurnProxy(Object targetObject) {
		mTargetObject = targetObject;
	}

	@Override
	public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
		
		return interceptor(method.getName())?null:invokeTarget(proxy, method, args);
	}
	
	/**
	 * Exceptions from the reflective call, including those the target throws, are printed, and the
	 * caller gets null instead.
	 */
	private Object invokeTarget(Object proxy, Method method, Object[] args){
		Object result = null;
		try {
			result = method.invoke(mTargetObject, args);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * 返回true时拦截该方法，不调用代理目标
	 * @param methodName
	 */
	protected boolean interceptor(String methodName){
		return false;
	}
	
}
