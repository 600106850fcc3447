// Stand-in for the Baidu Map SDK's RoutePlanSearch: finds both ends with GeoCoder, then hands the route between them to the listener.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteNode;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;

public class RoutePlanSearch {

	private static final int DRIVING = 1, TRANSIT = 2, WALKING = 3;

	private OnGetRoutePlanResultListener mListener;

	public static RoutePlanSearch newInstance() {
		return new RoutePlanSearch();
	}

	public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
		mListener = listener;
	}

	/**
	 * Like transitSearch and walkingSearch, this returns true for any option in this stub, and the
	 * route is built by RouteMaker from the two geocoded ends, whereas the SDK gets its routes
	 * from Baidu's online routing service.
	 */
	public boolean drivingSearch(DrivingRoutePlanOption option) {
		plan(DRIVING, option.from, option.to, null);
		return true;
	}

	public boolean transitSearch(TransitRoutePlanOption option) {
		plan(TRANSIT, option.from, option.to, option.city);
		return true;
	}

	public boolean walkingSearch(WalkingRoutePlanOption option) {
		plan(WALKING, option.from, option.to, null);
		return true;
	}

	/** Finds the start, then the end; each answer comes on the main thread. */
	private void plan(final int mode, final PlanNode from, final PlanNode to, final String city) {
		find(from, city, new Found() {
			@Override
			void found(final RouteNode start) {
				if (start == null) {
					deliver(mode, null, null);
					return;
				}
				find(to, city, new Found() {
					@Override
					void found(RouteNode end) {
						deliver(mode, start, end);
					}
				});
			}
		});
	}

	private abstract static class Found {
		abstract void found(RouteNode node);
	}

	private static void find(final PlanNode node, String city, final Found found) {
		GeoCoder coder = GeoCoder.newInstance();
		coder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
			@Override
			public void onGetGeoCodeResult(GeoCodeResult result) {
				LatLng p = result.getLocation();
				found.found(p != null ? new RouteNode(node.place, p) : null);
			}

			@Override
			public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
			}
		});
		coder.geocode(new GeoCodeOption().city(node.city != null ? node.city : city).address(node.place));
	}

	private void deliver(int mode, RouteNode start, RouteNode end) {
		if (mListener == null) {
			return;
		}
		boolean ok = end != null;
		if (mode == DRIVING) {
			mListener.onGetDrivingRouteResult(new DrivingRouteResult(ok ? RouteMaker.driving(start, end) : null));
		} else if (mode == TRANSIT) {
			mListener.onGetTransitRouteResult(new TransitRouteResult(ok ? RouteMaker.transit(start, end) : null));
		} else {
			mListener.onGetWalkingRouteResult(new WalkingRouteResult(ok ? RouteMaker.walking(start, end) : null));
		}
	}
}
