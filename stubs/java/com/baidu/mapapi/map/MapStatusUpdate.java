// Stand-in for the Baidu Map SDK's MapStatusUpdate: a change of centre or zoom, or a span to fit.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatusUpdate {

	LatLng target;
	float zoom = Float.NaN;
	float zoomBy;
	LatLng[] bounds;
}
