/*
 * Read-only location data from a web page; unset coordinates read as 0.0, so a missing position
 * looks like latitude 0, longitude 0.
 */
package com.britedex.icity.sdk.map.entity;

/**
 * 网页传入的地图定位信息
 */
public class MapLocationEntity {
	private String title;
	private String name;
	private String address;
	private double latitude;
	private double longitude;

	public String getTitle() {
		return title;
	}

	public String getName() {
		return name;
	}

	public String getAddress() {
		return address;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}
}
