/*
 * Fixed values for the carrier short-message payment flow: channel id, charge name, screen flag,
 * price in yuan, price type, app code and single-character delimiter strings.
 */
package com.britedex.icity.structure.shortpay;

public class BussnessConstants {
    
    public static final String EMPTY_STR = "";
    
    public static final String CHANNELID = "icty"; // 渠道ID
    public static final String CHARGENAME = "交通罚款6元包月";
    public static final boolean SCREENHORIZONTAL = true;
    public static final String PRICE = "0.01"; // 单位为元
    
    public static final int PRICETYPE = 0; // 只有两种类型，1：表明是包月型 0：表明是点播型
    
    /**
     * Wrapping the literal in new String makes this a runtime value rather than a compile-time
     * constant, so other classes read it from here instead of inlining it.
     */
    public static final String APP_CODE = new String("YOUR_APP_CODE");// 上架给的code
    
    public static final String LEFT_CODE = "{";
    public static final String RIGHT_CODE = "}";
    public static final String SPLIT_1 = "'";
    public static final String SPLIT_2 = ",";
    
}
