// Stand-in for the maker's framework class com.britedex.unicorn.utils.CalendarUtils.
package com.britedex.unicorn.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具
 */
public class CalendarUtils {

    /**
     * 毫秒时间转为 "yyyy-MM-dd HH:mm"
     */
    public static String formatDateTimeWithTime(String millis) {
        return formatStringWithDate(timeToData(millis), "yyyy-MM-dd HH:mm");
    }

    /**
     * 毫秒时间转为日期
     */
    public static Date timeToData(String millis) {
        return new Date(Long.parseLong(millis.trim()));
    }

    public static String formatStringWithDate(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }
}
