// Stand-in for the Baidu Location SDK's LocationClientOption.
package com.baidu.location;

public class LocationClientOption {

	public enum LocationMode {
		Hight_Accuracy
	}

	boolean openGps;
	boolean isNeedAddress;
	int scanSpan;

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	/** Fixes stay in the coordinates Android gives, which the map and search stand-ins use too. */
	public void setCoorType(String coorType) {
	}

	public void setIsNeedAddress(boolean isNeedAddress) {
		this.isNeedAddress = isNeedAddress;
	}

	/** GPS is asked only when setOpenGps(true), whatever the mode. */
	public void setLocationMode(LocationMode mode) {
	}

	/** Below 1000 ms the client locates once per start(). */
	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	/** Fixes carry no device direction here. */
	public void setNeedDeviceDirect(boolean needDeviceDirect) {
	}
}
