/*
 * Carries calls in both directions between a web page and the client. jsClientWithRequest turns a
 * method name and JSON text into a JSRequest and invokes the same-named method on the target by
 * reflection. The jsCallback overloads send results back, either as a javascript: URL loaded on
 * the UI thread or as a JSResponse posted to a Handler. escape makes any text fit inside the
 * single-quoted JS string these URLs use.
 */
package com.britedex.icity.sdk.web.js;

import android.os.Handler;
import android.text.TextUtils;

import com.britedex.icity.sdk.web.JSRequest;
import com.britedex.icity.sdk.web.JSResponse;
import com.britedex.icity.uicontainer.web.BaseWebViewActivity;
import com.britedex.unicorn.log.UinLog;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 网页与客户端之间的调用和回调
 */
public class JavaScriptHelper {

	private static final String TAG = "JavaScriptHelper";

	/**
	 * 按方法名调用接口中的方法，data 为 {data, onSuccess, onError}
	 */
	public void jsClientWithRequest(BaseJavaScriptInterface target, String method, String data) {
		UinLog.i(TAG, "Html5 <-<-<-:" + method + "_" + data);
		if ("reload".equals(method)) {
			// 唯一无参数的方法
			target.reload();
			return;
		}
		// Empty data yields a request whose fields are all null; malformed JSON yields the same,
		// after a log line.
		JSRequest request = TextUtils.isEmpty(data) ? new JSRequest() : formJsonToRequest(data);
		try {
			// getMethod finds only public methods, inherited ones included, whose single parameter
			// is a JSRequest. An unknown name is only logged, and an exception thrown inside the
			// method arrives wrapped and is logged by its cause.
			Method m = target.getClass().getMethod(method, JSRequest.class);
			m.invoke(target, request);
		} catch (NoSuchMethodException | IllegalAccessException e) {
			UinLog.e(TAG, "客户端没有此方法:" + method);
		} catch (InvocationTargetException e) {
			UinLog.e(TAG, "调用" + method + "出错", e.getCause());
		}
	}

	public void jsCallback(final BaseWebViewActivity<?> activity, String methodName, String data) {
		if (activity == null || TextUtils.isEmpty(methodName)) {
			return;
		}
		// For example, methodName cb and data it's give javascript:cb('it\'s'); null data becomes
		// the text null through String.valueOf.
		final String script = "javascript:" + methodName + "('" + escape(data) + "')";
		UinLog.i(TAG, "Html5 ->->->:" + script);
		// WebView 只能在主线程调用
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				activity.loadJavaScript(script);
			}
		});
	}

	public void jsCallback(Handler handler, JSResponse response) {
		if (handler == null) {
			UinLog.e(TAG, "没有接收回调的网页:" + response);
			return;
		}
		// The Handler receives a Message with what 0 and the response as obj, on the Handler's own
		// thread.
		handler.obtainMessage(0, response).sendToTarget();
	}

	public static String getJsCallbackContent(JSResponse response) {
		return "javascript:" + response.getResponseMethod() + "('" + escape(response.toString()) + "')";
	}

	public static String toJsonStr(Object obj) {
		return new Gson().toJson(obj);
	}

	public static JSRequest formJsonToRequest(String json) {
		JSRequest request = new JSRequest();
		try {
			JSONObject object = new JSONObject(json);
			// data 可以是 JSON 对象，也可以是文本
			request.setData(object.optString("data", null));
			request.setOnSuccess(object.optString("onSuccess", null));
			request.setOnError(object.optString("onError", null));
		} catch (JSONException e) {
			UinLog.e(TAG, "请求不是JSON:" + json);
		}
		return request;
	}

	public static <T> T formJson(String json, Class<T> clazz) {
		return new Gson().fromJson(json, clazz);
	}

	/**
	 * 转义后放入 js 单引号字符串
	 */
	private static String escape(String data) {
		// Backslashes are doubled first, so the backslashes added for quotes and line breaks are
		// not doubled again; a'b becomes a\'b, and a line break becomes \n.
		return String.valueOf(data).replace("\\", "\\\\").replace("'", "\\'")
				.replace("\n", "\\n").replace("\r", "\\r");
	}
}
