// Stand-in for the Baidu Map SDK's GeoCodeResult: the point an address lies at, or RESULT_NOT_FOUND.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {

	private final LatLng mLocation;

	GeoCodeResult(LatLng location) {
		super(location != null ? ERRORNO.NO_ERROR : ERRORNO.RESULT_NOT_FOUND);
		mLocation = location;
	}

	public LatLng getLocation() {
		return mLocation;
	}
}
