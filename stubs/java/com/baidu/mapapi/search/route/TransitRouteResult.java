// Stand-in for the Baidu Map SDK's TransitRouteResult: the transit routes found, or RESULT_NOT_FOUND.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.Collections;
import java.util.List;

public class TransitRouteResult extends SearchResult {

	private final List<TransitRouteLine> mRouteLines;

	TransitRouteResult(TransitRouteLine line) {
		super(line != null ? ERRORNO.NO_ERROR : ERRORNO.RESULT_NOT_FOUND);
		// At most one route here; the Baidu SDK can return several.
		mRouteLines = line != null ? Collections.singletonList(line) : Collections.<TransitRouteLine>emptyList();
	}

	public List<TransitRouteLine> getRouteLines() {
		return mRouteLines;
	}

	/** This search finds no end ambiguous, so it suggests nothing. */
	public SuggestAddrInfo getSuggestAddrInfo() {
		return null;
	}
}
