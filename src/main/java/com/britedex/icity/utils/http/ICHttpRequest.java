/*
 * Sends a URL-encoded form POST on a shared cached thread pool and hands the outcome back on the
 * main thread. post runs doPost in the background. doPost builds the body, sends it and returns
 * the whole response as a UTF-8 string, throwing on any failure or on a non-200 status. deliver
 * then posts one call to the main Looper: onResponse with that string, or onError with the thrown
 * exception. Response is a logging base class for callers.
 */
package com.britedex.icity.utils.http;

import android.os.Handler;
import android.os.Looper;

import com.britedex.icity.utils.http.inf.IRequest;
import com.britedex.icity.utils.http.inf.IResponse;
import com.britedex.unicorn.log.UinLog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 表单POST请求，后台线程执行，结果在UI线程回调一次（onResponse 或 onError）
 */
public class ICHttpRequest implements IRequest<Map<String, String>> {

    private static final String TAG = "ICHttpRequest";

    /**
     * A cached pool reuses idle threads and creates new ones when all are busy, so concurrent
     * requests do not queue behind each other.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    /**
     * Bound to the main Looper so that callbacks can touch views.
     */
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    @Override
    public void post(final String url, final Map<String, String> parmer, final IResponse response) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                Object result;
                boolean success = false;
                try {
                    result = doPost(url, parmer);
                    success = true;
                } catch (Exception e) {
                    // Any exception, including the status exception from doPost, becomes the error
                    // object passed to onError.
                    result = e;
                }
                deliver(response, success, result);
            }
        });
    }

    private static String doPost(String url, Map<String, String> params) throws Exception {
        StringBuilder body = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getValue() == null) {
                    continue;
                }
                // Entries with null values are skipped, and '&' goes only between written pairs.
                // For example, a="1", b=null, c="x y" gives a=1&c=x+y, in the map's iteration
                // order.
                if (body.length() > 0) {
                    body.append('&');
                }
                body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
        }
        UinLog.d(TAG, "POST " + url + " " + body);
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(20000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = conn.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                // Any status other than 200 fails the request, even another 2xx, and the response
                // body is then not read.
                throw new Exception("HTTP " + code + ": " + url);
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                data.write(buffer, 0, len);
            }
            in.close();
            return data.toString("UTF-8");
        } finally {
            // disconnect runs on every path, including exceptions and the status failure.
            conn.disconnect();
        }
    }

    @SuppressWarnings("unchecked")
    private static void deliver(final IResponse response, final boolean success, final Object result) {
        // With no listener, nothing is posted and the result is dropped.
        if (response == null) {
            return;
        }
        HANDLER.post(new Runnable() {
            @Override
            public void run() {
                if (success) {
                    response.onResponse(result);
                } else {
                    response.onError(result);
                }
            }
        });
    }

    /**
     * 请求结果回调，子类先调用 super 再处理
     */
    public static class Response implements IResponse<String> {

        @Override
        public void onResponse(String response) {
            UinLog.d(TAG, "==> 响应:" + response);
        }

        @Override
        public void onError(Object error) {
            UinLog.e(TAG, "==> 请求失败:" + error);
        }
    }
}
