// Stand-in for the maker's framework class com.britedex.unicorn.utils.AppUtils.
package com.britedex.unicorn.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * 打电话、发短信
 */
public class AppUtils {

    /**
     * 打开拨号界面，number 可带 "tel:" 前缀
     */
    public static void call(Context context, String number) {
        String uri = number.startsWith("tel:") ? number : "tel:" + number;
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(uri));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void sendSMS(Context context, String number, String content) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + number));
        intent.putExtra("sms_body", content);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
