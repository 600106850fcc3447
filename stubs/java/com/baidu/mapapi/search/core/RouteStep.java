// Stand-in for the Baidu Map SDK's RouteStep: one leg of a route, where it begins and what to do.
package com.baidu.mapapi.search.core;

public class RouteStep {

	private final RouteNode mEntrance;
	private final String mInstructions;

	public RouteStep(RouteNode entrance, String instructions) {
		mEntrance = entrance;
		mInstructions = instructions;
	}

	public RouteNode getEntrance() {
		return mEntrance;
	}

	public String getInstructions() {
		return mInstructions;
	}
}
