/*
 * Thin entry point over ICHttpRequest. post sends a form request, and postFromCache adds a file
 * cache that serves as a fallback when the network fails.
 */
package com.britedex.icity.utils.http;

import android.content.Context;

import com.britedex.icity.utils.CacheUtils;
import com.britedex.icity.utils.http.inf.IResponse;

import java.util.Map;

/**
 * 网络请求入口
 */
public class HttpUtils {

    public static void post(Context context, String url, Map<String, String> params, IResponse response) {
        // Each call makes a new ICHttpRequest, and all of them share its static thread pool.
        new ICHttpRequest().post(url, params, response);
    }

    /**
     * 先请求网络，成功时缓存结果；网络失败时以缓存的结果回调，没有缓存才回调 onError
     */
    @SuppressWarnings("unchecked")
    public static void postFromCache(final Context context, String cacheKey, String url,
                                     Map<String, String> params, final IResponse response) {
        // The cache key joins url and cacheKey, so the same cacheKey under different URLs stays
        // separate.
        final String key = url + cacheKey;
        post(context, url, params, new IResponse<String>() {
            @Override
            public void onResponse(String data) {
                // The cache is written before the caller sees the data; both callbacks run on the
                // main thread, so this file I/O does too.
                CacheUtils.addFileCache(context, key, data);
                response.onResponse(data);
            }

            @Override
            public void onError(Object error) {
                String cache = CacheUtils.loadStringData(context, key);
                if (cache != null) {
                    response.onResponse(cache);
                } else {
                    response.onError(error);
                }
            }
        });
    }
}
