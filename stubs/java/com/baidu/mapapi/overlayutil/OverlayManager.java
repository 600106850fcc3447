// Stand-in for Baidu's sample code overlayutil.OverlayManager: a group of markers added to a BaiduMap and fitted into view.
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public abstract class OverlayManager implements BaiduMap.OnMarkerClickListener {

	protected BaiduMap mBaiduMap;
	private final List<Marker> mMarkers = new ArrayList<Marker>();

	public OverlayManager(BaiduMap baiduMap) {
		mBaiduMap = baiduMap;
	}

	/** The markers this overlay shows. */
	public abstract List<MarkerOptions> getOverlayOptions();

	/**
	 * Each call adds every option again beside earlier markers, unlike the sample, whose addToMap
	 * first removes its previous overlays.
	 */
	public final void addToMap() {
		for (MarkerOptions options : getOverlayOptions()) {
			mMarkers.add(mBaiduMap.addOverlay(options));
		}
	}

	public void zoomToSpan() {
		if (mMarkers.isEmpty()) {
			return;
		}
		double s = 90, w = 180, n = -90, e = -180;
		for (Marker m : mMarkers) {
			LatLng p = m.getPosition();
			s = Math.min(s, p.latitude);
			n = Math.max(n, p.latitude);
			w = Math.min(w, p.longitude);
			e = Math.max(e, p.longitude);
		}
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(new LatLng(s, w), new LatLng(n, e)));
	}
}
