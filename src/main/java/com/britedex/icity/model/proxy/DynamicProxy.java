/*
 * Builds java.lang.reflect.Proxy instances and casts them to whatever type the caller assigns, so
 * the caller must choose an interface the proxy implements.
 */
package com.britedex.icity.model.proxy;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;

/**
 * 动态代理类，生产代理使用
 */
public class DynamicProxy {

	@SuppressWarnings("unchecked")
	public static <T> T newProxyInstance(ClassLoader loader,
	        Class<?>[] interfaces,
	        InvocationHandler h){
	    return (T) Proxy.newProxyInstance(loader, interfaces, h);
	}
	
	@SuppressWarnings("unchecked")
	public static <T> T newProxyInstance(
	        Object o,
	        InvocationHandler h){
	    // getInterfaces lists only the interfaces this class declares directly, not those its
	    // superclasses implement, so such methods are left off the proxy.
	    return newProxyInstance(o.getClass().getClassLoader(), o.getClass().getInterfaces(), h);
	}
}
