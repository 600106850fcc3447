/*
 * Wraps TelephonyManager to turn the SIM operator string into a short provider code and to read
 * the subscriber id, returning null when the permission is missing.
 */
package com.britedex.icity.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * SIM卡运营商信息
 */
public class SIMCardInfo {

    private final TelephonyManager mTelephonyManager;

    public SIMCardInfo(Context context) {
        mTelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    /**
     * 运营商代码："0"电信，"1"移动，其他为空串
     */
    public String getProvidersCode() {
        String operator = mTelephonyManager.getSimOperator();
        // Any operator string that is not in the two fixed lists yields the empty code, including
        // the empty string TelephonyManager returns when no SIM is ready.
        if ("46003".equals(operator) || "46005".equals(operator) || "46011".equals(operator)) {
            return "0";
        }
        if ("46000".equals(operator) || "46002".equals(operator) || "46007".equals(operator)) {
            return "1";
        }
        return "";
    }

    /**
     * 读取IMSI需要 READ_PHONE_STATE 权限，没有权限时为 null
     */
    public String getProvidersIMSI() {
        try {
            return mTelephonyManager.getSubscriberId();
        } catch (SecurityException e) {
            return null;
        }
    }
}
