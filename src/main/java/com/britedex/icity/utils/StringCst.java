/*
 * Fixed prompt strings for the phone, password and verification code input checks, kept as
 * constants so every form uses the same wording.
 */
package com.britedex.icity.utils;

/**
 * 输入校验的提示文字
 */
public class StringCst {

    public static final String MSG_INFO_PHONE_EMPTY = "请输入手机号码";
    public static final String MSG_INFO_INCORRECT = "手机号码格式不正确";
    public static final String MSG_INFO_PWD_EMPTY = "请输入密码";
    public static final String MSG_INFO_PWD2_EMPTY = "请再次输入密码";
    public static final String MSG_INFO_VER_CODE_EMPTY = "请输入验证码";
    public static final String ERROR_INFO_PWD_ERROR = "密码长度为6-16位";
}
