// Stand-in for the Baidu Map SDK's ReverseGeoCodeResult: the address of a point, or RESULT_NOT_FOUND.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class ReverseGeoCodeResult extends SearchResult {

	private final String mAddress;

	ReverseGeoCodeResult(String address) {
		super(address != null ? ERRORNO.NO_ERROR : ERRORNO.RESULT_NOT_FOUND);
		mAddress = address;
	}

	public String getAddress() {
		return mAddress;
	}
}
