// Stand-in for the Baidu Map SDK's DrivingRouteResult: the driving routes found, or RESULT_NOT_FOUND.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.Collections;
import java.util.List;

public class DrivingRouteResult extends SearchResult {

	private final List<DrivingRouteLine> mRouteLines;

	DrivingRouteResult(List<DrivingRouteLine> lines) {
		super(lines != null ? ERRORNO.NO_ERROR : ERRORNO.RESULT_NOT_FOUND);
		mRouteLines = lines != null ? lines : Collections.<DrivingRouteLine>emptyList();
	}

	public List<DrivingRouteLine> getRouteLines() {
		return mRouteLines;
	}

	/** This search finds no end ambiguous, so it suggests nothing. */
	public SuggestAddrInfo getSuggestAddrInfo() {
		return null;
	}
}
