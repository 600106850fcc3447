/*
 * Stores strings as UTF-8 files in a data_cache folder under the app cache directory, one file per
 * key named by Md5FileNameGenerator. They are read back as strings or as Gson-parsed objects.
 * Writes and reads both resolve the file through getCacheFile, so a read finds what was written
 * under the same key. I/O errors are logged and not rethrown.
 */
package com.britedex.icity.utils;

import android.content.Context;

import com.britedex.unicorn.imageloader.cache.disc.naming.Md5FileNameGenerator;
import com.britedex.unicorn.log.UinLog;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;

/**
 * 文本数据的文件缓存，文件名为键的MD5
 */
public class CacheUtils {

    private static final String TAG = "CacheUtils";

    private static File getCacheFile(Context context, String key) {
        File dir = new File(context.getCacheDir(), "data_cache");
        // mkdirs runs on every call and does nothing when the folder already exists, so the first
        // write needs no separate setup.
        dir.mkdirs();
        return new File(dir, new Md5FileNameGenerator().generate(key));
    }

    public static void addFileCache(Context context, String key, String content) {
        OutputStream out = null;
        try {
            // FileOutputStream truncates the file, so a new write replaces the old content
            // completely.
            out = new FileOutputStream(getCacheFile(context, key));
            out.write(content.getBytes("UTF-8"));
        } catch (IOException e) {
            UinLog.e(TAG, UinLog.getPrintException(e));
        } finally {
            close(out);
        }
    }

    /**
     * 没有缓存时返回 null
     */
    public static String loadStringData(Context context, String key) {
        File file = getCacheFile(context, key);
        if (!file.exists()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            // Bytes are collected first and decoded once, so a multi-byte UTF-8 character split
            // across two 4 KB reads stays intact.
            return out.toString("UTF-8");
        } catch (IOException e) {
            UinLog.e(TAG, UinLog.getPrintException(e));
            return null;
        } finally {
            close(in);
        }
    }

    public static <T> T loadDataEntity(Context context, String key, Type type) {
        String data = loadStringData(context, key);
        // Gson parses with the given Type, so generic targets such as a list of entities keep
        // their element type; with no cache the result is null.
        return data == null ? null : new Gson().<T>fromJson(data, type);
    }

    private static void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                UinLog.e(TAG, UinLog.getPrintException(e));
            }
        }
    }
}
