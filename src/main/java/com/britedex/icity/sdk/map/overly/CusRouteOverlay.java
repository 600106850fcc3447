/*
 * Base overlay that turns a route into map markers: one at the entrance of each step and one at
 * the terminal, all with the same position icon. Subclasses store the route through setRouteLine,
 * and OverlayManager calls getOverlayOptions to get the markers. Marker clicks are not consumed.
 */
package com.britedex.icity.sdk.map.overly;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.overlayutil.OverlayManager;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.RouteNode;
import com.baidu.mapapi.search.core.RouteStep;
import com.icity.activity.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 路线图层：每一步的起点和路线的终点各一个标记
 */
public abstract class CusRouteOverlay extends OverlayManager {

	private RouteLine<?> mRouteLine;

	public CusRouteOverlay(BaiduMap baiduMap) {
		super(baiduMap);
	}

	protected void setRouteLine(RouteLine<?> routeLine) {
		mRouteLine = routeLine;
	}

	@Override
	public List<MarkerOptions> getOverlayOptions() {
		List<MarkerOptions> options = new ArrayList<MarkerOptions>();
		// With no route yet, an empty list means no markers rather than an error.
		if (mRouteLine == null) {
			return options;
		}
		BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(R.drawable.ic_position);
		for (RouteStep step : mRouteLine.getAllStep()) {
			addNode(options, step.getEntrance(), icon);
		}
		// The terminal gets its own marker because step entrances mark only where each step
		// starts; a three-step route yields up to four markers.
		addNode(options, mRouteLine.getTerminal(), icon);
		return options;
	}

	private void addNode(List<MarkerOptions> options, RouteNode node, BitmapDescriptor icon) {
		// Nodes without a location are skipped, so there can be fewer markers than steps plus one.
		if (node != null && node.getLocation() != null) {
			options.add(new MarkerOptions().position(node.getLocation()).icon(icon));
		}
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		// Returning false leaves the click unhandled, so the map's default handling continues.
		return false;
	}
}
