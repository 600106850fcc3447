package com.britedex.external.scene.entity;

/**
 * 景区
 */
public class JQ extends ListViewItemData {
	private String cityid;
	private String gps;

	public void setCityid(String cityid) {
		this.cityid = cityid;
	}

	public void setGps(String gps) {
		this.gps = gps;
	}
}
