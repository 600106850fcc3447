// Stand-in for the maker's framework class com.britedex.unicorn.utils.TextUtil.
package com.britedex.unicorn.utils;

import java.text.DecimalFormat;

/**
 * 文本工具
 */
public class TextUtil {

    /**
     * 去掉首尾空白，null 为 ""
     */
    public static String trimString(String text) {
        return text == null ? "" : text.trim();
    }

    public static boolean isInteger(String text) {
        return text != null && text.matches("[-+]?\\d+");
    }

    public static String decimalFormat(float value, String pattern) {
        return new DecimalFormat(pattern).format(value);
    }
}
