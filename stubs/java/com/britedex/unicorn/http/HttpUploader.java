// Stand-in for the maker's framework class com.britedex.unicorn.http.HttpUploader.
package com.britedex.unicorn.http;


import org.apache.http.HttpEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * 后台以 multipart/form-data 上传：File 值为文件部分，其余为文本部分；完成后结果为响应正文
 */
public class HttpUploader {

    public void uploadFileInBack(final String url, final Map<String, Object> params, final IProgressListener listener) {
        HttpDownloader.inBack(new Callable<Object>() {
            @Override
            public Object call() throws IOException {
                return upload(url, params, listener);
            }
        }, listener);
    }

    private String upload(String url, Map<String, Object> params, final IProgressListener listener) throws IOException {
        Charset utf8 = Charset.forName("UTF-8");
        MultipartEntityBuilder builder = MultipartEntityBuilder.create()
                .setMode(HttpMultipartMode.BROWSER_COMPATIBLE).setCharset(utf8);
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            Object value = entry.getValue();
            if (value instanceof File) {
                builder.addBinaryBody(entry.getKey(), (File) value);
            } else {
                builder.addTextBody(entry.getKey(), String.valueOf(value),
                        ContentType.create("text/plain", utf8));
            }
        }
        HttpEntity entity = builder.build();
        final long total = entity.getContentLength();
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", entity.getContentType().getValue());
            if (total >= 0) {
                conn.setFixedLengthStreamingMode(total);
            }
            OutputStream out = new FilterOutputStream(conn.getOutputStream()) {
                private long current;

                @Override
                public void write(byte[] b, int off, int len) throws IOException {
                    out.write(b, off, len);
                    current += len;
                    listener.onProgress(total, current);
                }
            };
            entity.writeTo(out);
            out.close();
            int code = conn.getResponseCode();
            InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            if (in != null) {
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    body.write(buffer, 0, n);
                }
                in.close();
            }
            String response = body.toString("UTF-8");
            if (code >= 400) {
                throw new IOException("HTTP " + code + ": " + response);
            }
            return response;
        } finally {
            conn.disconnect();
        }
    }
}
