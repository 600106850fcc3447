/*
 * Accepts only whole strings made of 1, then a digit 3–9, then nine more digits.
 */
package com.britedex.icity.utils;

/**
 * 输入校验
 */
public class ValidateUtils {

    /**
     * 中国大陆11位手机号码
     */
    public static boolean isChinaPhoneNumber(String phone) {
        return phone != null && phone.matches("1[3-9]\\d{9}");
    }
}
