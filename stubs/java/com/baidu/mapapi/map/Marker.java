// Stand-in for the Baidu Map SDK's Marker: a marker on the map, made from its MarkerOptions.
package com.baidu.mapapi.map;

import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

public class Marker {

	private final MarkerOptions mOptions;

	Marker(MarkerOptions options) {
		mOptions = options;
	}

	public LatLng getPosition() {
		return mOptions.position;
	}

	public Bundle getExtraInfo() {
		return mOptions.extraInfo;
	}
}
