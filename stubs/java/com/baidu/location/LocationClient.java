// Stand-in for the Baidu Location SDK's LocationClient: Android's last known fix, its city and address from Android's Geocoder, every scan span while started.
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.SDKInitializer;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

	/** Baidu's codes of some cities, by name without 市. */
	private static final String[] CITY_CODES = { "北京", "131", "上海", "289", "天津", "332", "重庆", "132",
			"成都", "75", "广州", "257", "深圳", "340", "杭州", "179", "南京", "315", "武汉", "218", "西安", "233" };

	private final Context mContext;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> mListeners = new ArrayList<BDLocationListener>();
	private LocationClientOption mOption = new LocationClientOption();
	private boolean mStarted;

	private final Runnable mScan = new Runnable() {
		@Override
		public void run() {
			locate();
			if (mStarted && mOption.scanSpan >= 1000) {
				mHandler.postDelayed(this, mOption.scanSpan);
			}
		}
	};

	public LocationClient(Context context) {
		mContext = context.getApplicationContext();
	}

	public void setLocOption(LocationClientOption option) {
		mOption = option;
	}

	public void registerLocationListener(BDLocationListener listener) {
		mListeners.add(listener);
	}

	public void start() {
		mStarted = true;
		mHandler.removeCallbacks(mScan);
		mHandler.post(mScan);
	}

	public void stop() {
		mStarted = false;
		mHandler.removeCallbacks(mScan);
	}

	private void locate() {
		final BDLocation result = new BDLocation();
		// Only a cached last-known fix from Android is read and none is requested, so a device
		// with none yields a result with no coordinates, where the SDK runs its own positioning.
		Location fix = lastKnown(mOption.openGps ? LocationManager.GPS_PROVIDER : null);
		if (fix == null) {
			fix = lastKnown(LocationManager.NETWORK_PROVIDER);
		}
		if (fix == null) {
			deliver(result);
			return;
		}
		result.locType = LocationManager.GPS_PROVIDER.equals(fix.getProvider())
				? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation;
		result.latitude = fix.getLatitude();
		result.longitude = fix.getLongitude();
		result.radius = fix.getAccuracy();
		if (!mOption.isNeedAddress) {
			deliver(result);
			return;
		}
		SDKInitializer.getGeocoder(mContext).getFromLocation(result.latitude, result.longitude, 1,
				new Geocoder.GeocodeListener() {
					@Override
					public void onGeocode(List<Address> addresses) {
						if (!addresses.isEmpty()) {
							Address a = addresses.get(0);
							result.addrStr = a.getAddressLine(0);
							result.city = a.getLocality();
							result.cityCode = cityCode(result.city);
						}
						deliver(result);
					}

					@Override
					public void onError(String message) {
						deliver(result);
					}
				});
	}

	private Location lastKnown(String provider) {
		LocationManager manager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
		try {
			return provider == null ? null : manager.getLastKnownLocation(provider);
		} catch (SecurityException e) {
			// Without the location permission there is no fix, as with the SDK.
			return null;
		}
	}

	/**
	 * Only the cities in the table get a code; any other city gives a null code, unlike the SDK's
	 * result, which carries the code of the city it located.
	 */
	private static String cityCode(String city) {
		for (int i = 0; city != null && i < CITY_CODES.length; i += 2) {
			if (city.replaceAll("市$", "").equals(CITY_CODES[i])) {
				return CITY_CODES[i + 1];
			}
		}
		return null;
	}

	/** Results reach the listeners on the main thread, and only while started. */
	private void deliver(final BDLocation location) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mStarted) {
					for (BDLocationListener l : new ArrayList<BDLocationListener>(mListeners)) {
						l.onReceiveLocation(location);
					}
				}
			}
		});
	}
}
