// Stand-in for the Baidu Map SDK's GeoCoder: geocoding and reverse geocoding through Android's Geocoder, answered on the main thread.
package com.baidu.mapapi.search.geocode;

import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class GeoCoder {

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private OnGetGeoCoderResultListener mListener;

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		mListener = listener;
	}

	public boolean geocode(GeoCodeOption option) {
		if (TextUtils.isEmpty(option.address)) {
			answer(null, false);
			return true;
		}
		String name = (option.city != null ? option.city : "") + option.address;
		SDKInitializer.getGeocoder(null).getFromLocationName(name, 5, new Listener(false, option.address));
		return true;
	}

	public boolean reverseGeoCode(ReverseGeoCodeOption option) {
		SDKInitializer.getGeocoder(null).getFromLocation(option.location.latitude, option.location.longitude, 1,
				new Listener(true, null));
		return true;
	}

	/** The result is posted, so a listener set after the request still gets it. */
	private void answer(final Address a, final boolean reverse) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mListener == null) {
					return;
				}
				if (reverse) {
					mListener.onGetReverseGeoCodeResult(new ReverseGeoCodeResult(a != null ? a.getAddressLine(0) : null));
				} else {
					mListener.onGetGeoCodeResult(new GeoCodeResult(a != null && a.hasLatitude() && a.hasLongitude()
							? new LatLng(a.getLatitude(), a.getLongitude()) : null));
				}
			}
		});
	}

	private class Listener implements Geocoder.GeocodeListener {
		private final boolean mReverse;
		private final String mPlace;

		Listener(boolean reverse, String place) {
			mReverse = reverse;
			mPlace = place;
		}

		/** Of the places found, the one whose address names the place asked for, else the first. */
		@Override
		public void onGeocode(List<Address> addresses) {
			for (Address a : addresses) {
				if (mPlace != null && a.getAddressLine(0) != null && a.getAddressLine(0).contains(mPlace)) {
					answer(a, mReverse);
					return;
				}
			}
			answer(addresses.isEmpty() ? null : addresses.get(0), mReverse);
		}

		@Override
		public void onError(String message) {
			answer(null, mReverse);
		}
	}
}
