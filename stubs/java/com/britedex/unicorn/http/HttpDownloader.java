// Stand-in for the maker's framework class com.britedex.unicorn.http.HttpDownloader.
package com.britedex.unicorn.http;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;

/**
 * 后台下载文件（GET），完成后结果为保存的路径
 */
public class HttpDownloader {

    public void downLoadFileInBack(final String url, final String savePath, final IProgressListener listener) {
        inBack(new Callable<Object>() {
            @Override
            public Object call() throws IOException {
                download(url, savePath, listener);
                return savePath;
            }
        }, listener);
    }

    /** Runs the work on a new thread and reports its result, or its IOException, on the UI thread. */
    static void inBack(final Callable<Object> work, final IProgressListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Object result;
                boolean success = false;
                try {
                    result = work.call();
                    success = true;
                } catch (Exception e) {
                    result = e;
                }
                final boolean ok = success;
                final Object value = result;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (ok) {
                            listener.onComplete(value);
                        } else {
                            listener.onFail(value);
                        }
                    }
                });
            }
        }).start();
    }

    private void download(String url, String savePath, IProgressListener listener) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + conn.getResponseCode() + ": " + url);
            }
            long total = conn.getContentLength();
            File file = new File(savePath);
            File temp = new File(savePath + ".tmp");
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(temp);
            try {
                byte[] buffer = new byte[8192];
                long current = 0;
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    current += n;
                    listener.onProgress(total, current);
                }
            } finally {
                out.close();
                in.close();
            }
            file.delete();
            if (!temp.renameTo(file)) {
                throw new IOException("cannot write " + savePath);
            }
        } finally {
            conn.disconnect();
        }
    }
}
