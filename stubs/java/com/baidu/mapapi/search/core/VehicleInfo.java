// Stand-in for the Baidu Map SDK's VehicleInfo: the line a transit leg rides.
package com.baidu.mapapi.search.core;

public class VehicleInfo {

	private final String mTitle;

	public VehicleInfo(String title) {
		mTitle = title;
	}

	public String getTitle() {
		return mTitle;
	}
}
