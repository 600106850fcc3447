/*
 * Transit overlay that only narrows the type: setData accepts a TransitRouteLine and hands it to
 * the shared marker logic.
 */
package com.britedex.icity.sdk.map.overly;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.search.route.TransitRouteLine;

/**
 * 公交路线图层
 */
public class CusTransitRouteOverlay extends CusRouteOverlay {

	public CusTransitRouteOverlay(BaiduMap baiduMap) {
		super(baiduMap);
	}

	public void setData(TransitRouteLine routeLine) {
		setRouteLine(routeLine);
	}
}
