// Stand-in for the maker's framework class com.britedex.unicorn.log.UinLog.
package com.britedex.unicorn.log;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 日志输出
 */
public class UinLog {

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable t) {
        Log.e(tag, String.valueOf(msg), t);
    }

    /**
     * 异常的堆栈信息文本
     */
    public static String getPrintException(Throwable t) {
        StringWriter writer = new StringWriter();
        t.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }
}
