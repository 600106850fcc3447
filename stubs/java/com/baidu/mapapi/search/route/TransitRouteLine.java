// Stand-in for the Baidu Map SDK's TransitRouteLine: a route by public transport, its steps TransitSteps.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.RouteNode;
import com.baidu.mapapi.search.core.RouteStep;
import com.baidu.mapapi.search.core.VehicleInfo;

import java.util.List;

public class TransitRouteLine extends RouteLine<TransitRouteLine.TransitStep> {

	TransitRouteLine(RouteNode starting, RouteNode terminal, List<TransitStep> steps, int distance, int duration) {
		super(starting, terminal, steps, distance, duration);
	}

	public static class TransitStep extends RouteStep {

		private final VehicleInfo mVehicleInfo;

		TransitStep(RouteNode entrance, String instructions, VehicleInfo vehicleInfo) {
			super(entrance, instructions);
			mVehicleInfo = vehicleInfo;
		}

		/** Null on a leg on foot. */
		public VehicleInfo getVehicleInfo() {
			return mVehicleInfo;
		}
	}
}
