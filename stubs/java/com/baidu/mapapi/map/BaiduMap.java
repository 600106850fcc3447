// Stand-in for the Baidu Map SDK's BaiduMap: the state of one MapView (centre, zoom and its limits, markers, my location).
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	private final MapView mView;
	private final UiSettings mUiSettings = new UiSettings();
	LatLng center = new LatLng(39.915, 116.404);
	float zoom = 12;
	private float mMinZoom = 3, mMaxZoom = 19;
	final List<Marker> markers = new ArrayList<Marker>();
	boolean myLocationEnabled;
	MyLocationData myLocationData;
	private OnMarkerClickListener mMarkerClickListener;
	/** A fit to bounds asked for before the view is laid out: applied when it has its size. */
	private MapStatusUpdate mPendingFit;

	BaiduMap(MapView view) {
		mView = view;
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
		mView.invalidate();
	}

	public void setMyLocationData(MyLocationData data) {
		myLocationData = data;
		mView.invalidate();
	}

	/** Applied at once: this map does not animate. */
	public void animateMapStatus(MapStatusUpdate update) {
		setMapStatus(update);
	}

	public void setMapStatus(MapStatusUpdate update) {
		// A null update (ICMapActivity.Zoom with an unknown code) changes nothing.
		if (update == null) {
			return;
		}
		// A map fits bounds to the size it has when it is laid out.
		mPendingFit = update.bounds != null && (mView.getWidth() == 0 || mView.getHeight() == 0) ? update : null;
		if (mPendingFit != null) {
			return;
		}
		if (update.bounds != null) {
			fit(update.bounds[0], update.bounds[1]);
		}
		if (update.target != null) {
			center = update.target;
		}
		if (!Float.isNaN(update.zoom)) {
			zoom = update.zoom;
		}
		zoom = Math.max(mMinZoom, Math.min(mMaxZoom, zoom + update.zoomBy));
		mView.invalidate();
	}

	public MapStatus getMapStatus() {
		return new MapStatus(center, zoom);
	}

	public void clear() {
		markers.clear();
		mView.invalidate();
	}

	public Marker addOverlay(MarkerOptions options) {
		Marker marker = new Marker(options);
		markers.add(marker);
		mView.invalidate();
		return marker;
	}

	public UiSettings getUiSettings() {
		return mUiSettings;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		mMarkerClickListener = listener;
	}

	/** The view has its size: a fit kept until then is applied. */
	void laidOut() {
		if (mPendingFit != null) {
			setMapStatus(mPendingFit);
		}
	}

	/** Limits where max is below min are passed over, as the SDK does. */
	public void setMaxAndMinZoomLevel(float max, float min) {
		if (max < min) {
			return;
		}
		mMaxZoom = max;
		mMinZoom = min;
		zoom = Math.max(min, Math.min(max, zoom));
		mView.invalidate();
	}

	/** Where a point is drawn in the MapView (Web Mercator, 256 px tiles); a run taps markers there. */
	public Point toScreenLocation(LatLng p) {
		double scale = 256 * Math.pow(2, zoom);
		return new Point((int) Math.round(mView.getWidth() / 2.0 + (x(p) - x(center)) * scale),
				(int) Math.round(mView.getHeight() / 2.0 + (y(p) - y(center)) * scale));
	}

	/** Hands a tap to the marker listener when it hits a marker (the last drawn wins). */
	boolean tap(float px, float py, float slop) {
		for (int i = markers.size() - 1; i >= 0; i--) {
			Point p = toScreenLocation(markers.get(i).getPosition());
			if (Math.abs(p.x - px) <= slop && Math.abs(p.y - py) <= slop) {
				return mMarkerClickListener != null && mMarkerClickListener.onMarkerClick(markers.get(i));
			}
		}
		return false;
	}

	private void fit(LatLng a, LatLng b) {
		center = new LatLng((a.latitude + b.latitude) / 2, (a.longitude + b.longitude) / 2);
		// 1.2 leaves a margin round the span.
		double span = 1.2 * Math.max(Math.abs(x(a) - x(b)) * 256 / mView.getWidth(),
				Math.abs(y(a) - y(b)) * 256 / mView.getHeight());
		if (span > 0) {
			zoom = (float) (-Math.log(span) / Math.log(2));
		}
	}

	private static double x(LatLng p) {
		return (p.longitude + 180) / 360;
	}

	private static double y(LatLng p) {
		double s = Math.sin(Math.toRadians(p.latitude));
		return 0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI);
	}
}
