/*
 * Driving overlay that only narrows the type: setData accepts a DrivingRouteLine and hands it to
 * the shared marker logic.
 */
package com.britedex.icity.sdk.map.overly;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.search.route.DrivingRouteLine;

/**
 * 驾车路线图层
 */
public class CusDrivingRouteOverlay extends CusRouteOverlay {

	public CusDrivingRouteOverlay(BaiduMap baiduMap) {
		super(baiduMap);
	}

	public void setData(DrivingRouteLine routeLine) {
		setRouteLine(routeLine);
	}
}
