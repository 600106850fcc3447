// Stand-in for Baidu Frontia's entry point: keeps the app context and API key for push.
package com.baidu.frontia;

import android.content.Context;

import com.baidu.frontia.api.FrontiaPush;

public class Frontia {

	private static FrontiaPush sPush;

	public static void init(Context context, String apiKey) {
		sPush = new FrontiaPush(context.getApplicationContext(), apiKey);
	}

	public static FrontiaPush getPush() {
		return sPush;
	}
}
