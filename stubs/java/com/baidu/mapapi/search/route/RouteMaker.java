// Part of the Baidu search stand-in: builds the routes between two points, their lengths from the coordinates and times by the mode's speed.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteNode;
import com.baidu.mapapi.search.core.RouteStep;
import com.baidu.mapapi.search.core.VehicleInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Routes are invented from the two ends' coordinates alone, with a made-up ring road and fixed
 * speeds, where the SDK returns routes its service found on real roads.
 */
class RouteMaker {

	/** Speeds in km/h. */
	private static final double CAR = 30, RING = 60, BUS = 20, FOOT = 5;
	private static final String[] DIRECTIONS = { "北", "东北", "东", "东南", "南", "西南", "西", "西北" };

	/** Two ways: straight across the city, and round by the ring road, longer but faster. */
	static List<DrivingRouteLine> driving(RouteNode start, RouteNode end) {
		int d = distance(start, end);
		LatLng p = start.getLocation(), q = end.getLocation();
		RouteNode via = new RouteNode("绕城高速", new LatLng((p.latitude + q.latitude - q.longitude + p.longitude) / 2,
				(p.longitude + q.longitude + q.latitude - p.latitude) / 2));
		int a = distance(start, via), b = distance(via, end);
		List<RouteStep> ring = new ArrayList<RouteStep>();
		ring.add(new RouteStep(start, "从" + start.getTitle() + "出发，向" + direction(start, via) + "行驶" + a + "米上绕城高速"));
		ring.add(new RouteStep(via, "沿绕城高速向" + direction(via, end) + "行驶" + b + "米"));
		ring.add(new RouteStep(end, "到达" + end.getTitle()));
		return Arrays.asList(new DrivingRouteLine(start, end, steps(start, end, "行驶", d), d, duration(d, CAR)),
				new DrivingRouteLine(start, end, ring, a + b, duration(a + b, RING)));
	}

	static WalkingRouteLine walking(RouteNode start, RouteNode end) {
		int d = distance(start, end);
		return new WalkingRouteLine(start, end, steps(start, end, "步行", d), d, duration(d, FOOT));
	}

	static TransitRouteLine transit(RouteNode start, RouteNode end) {
		int d = distance(start, end);
		List<TransitRouteLine.TransitStep> steps = new ArrayList<TransitRouteLine.TransitStep>();
		steps.add(new TransitRouteLine.TransitStep(start, "在" + start.getTitle() + "上车，乘公交向" + direction(start, end)
				+ "行驶" + d + "米", new VehicleInfo("公交")));
		steps.add(new TransitRouteLine.TransitStep(end, "在" + end.getTitle() + "下车", null));
		return new TransitRouteLine(start, end, steps, d, duration(d, BUS));
	}

	private static List<RouteStep> steps(RouteNode start, RouteNode end, String verb, int d) {
		List<RouteStep> steps = new ArrayList<RouteStep>();
		steps.add(new RouteStep(start, "从" + start.getTitle() + "出发，向" + direction(start, end) + verb + d + "米"));
		steps.add(new RouteStep(end, "到达" + end.getTitle()));
		return steps;
	}

	/** Great-circle distance in metres. */
	private static int distance(RouteNode a, RouteNode b) {
		LatLng p = a.getLocation(), q = b.getLocation();
		double dLat = Math.toRadians(q.latitude - p.latitude), dLng = Math.toRadians(q.longitude - p.longitude);
		double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(p.latitude))
				* Math.cos(Math.toRadians(q.latitude)) * Math.pow(Math.sin(dLng / 2), 2);
		return (int) Math.round(2 * 6371000 * Math.asin(Math.sqrt(h)));
	}

	/**
	 * Times follow fixed speeds: 1000 m by car at 30 km/h gives 1000 × 3.6 / 30 = 120 s.
	 */
	private static int duration(int metres, double kmh) {
		return (int) Math.round(metres * 3.6 / kmh);
	}

	private static String direction(RouteNode a, RouteNode b) {
		LatLng p = a.getLocation(), q = b.getLocation();
		double east = (q.longitude - p.longitude) * Math.cos(Math.toRadians(p.latitude));
		double bearing = Math.toDegrees(Math.atan2(east, q.latitude - p.latitude));
		return DIRECTIONS[(int) Math.round((bearing + 360) / 45) % 8];
	}
}
