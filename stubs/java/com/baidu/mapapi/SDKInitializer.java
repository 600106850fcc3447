// Stand-in for the Baidu Map SDK's SDKInitializer: keeps the app context and the Android Geocoder the Baidu stand-ins share.
package com.baidu.mapapi;

import android.content.Context;
import android.location.Geocoder;

public class SDKInitializer {

	private static Context sContext;
	private static Context sGeocoderContext;
	private static Geocoder sGeocoder;

	public static void initialize(Context context) {
		sContext = context.getApplicationContext();
	}

	/**
	 * One Geocoder per application, so a Robolectric run can set its results (ShadowGeocoder.setFromLocation).
	 * A null context means the one given to initialize, as search has none of its own.
	 */
	public static synchronized Geocoder getGeocoder(Context context) {
		Context app = context != null ? context.getApplicationContext() : sContext;
		if (app == null) {
			throw new IllegalStateException("SDKInitializer.initialize(Context) was not called");
		}
		if (sGeocoder == null || app != sGeocoderContext) {
			sGeocoder = new Geocoder(app);
			sGeocoderContext = app;
		}
		return sGeocoder;
	}
}
