/*
 * Latitude and longitude pair that travels as a Parcelable.
 */
package com.britedex.icity.sdk.map;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 地图上的一个位置（纬度、经度）
 */
public class MapPosition implements Parcelable {
	private double latitude;
	private double longitude;

	/**
	 * No range check; values outside -90 to 90 or -180 to 180 are kept as given.
	 */
	public MapPosition(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeDouble(latitude);
		dest.writeDouble(longitude);
	}

	public static final Creator<MapPosition> CREATOR = new Creator<MapPosition>() {

		@Override
		public MapPosition createFromParcel(Parcel source) {
			// Java evaluates arguments left to right, so the first readDouble is latitude and the
			// second longitude, matching writeToParcel; swapping the writes would swap the
			// coordinates.
			return new MapPosition(source.readDouble(), source.readDouble());
		}

		@Override
		public MapPosition[] newArray(int size) {
			return new MapPosition[size];
		}
	};
}
