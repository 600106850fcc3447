/*
 * Walking overlay that only narrows the type: setData accepts a WalkingRouteLine and hands it to
 * the shared marker logic.
 */
package com.britedex.icity.sdk.map.overly;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.search.route.WalkingRouteLine;

/**
 * 步行路线图层
 */
public class CusWalkingRouteOverlay extends CusRouteOverlay {

	public CusWalkingRouteOverlay(BaiduMap baiduMap) {
		super(baiduMap);
	}

	public void setData(WalkingRouteLine routeLine) {
		setRouteLine(routeLine);
	}
}
