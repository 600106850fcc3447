/*
 * Starts Baidu route searches and reads their results. search builds start and end nodes from city
 * and place names in a MapSearchEntity, picks driving, walking or transit by type, and the result
 * arrives later at the given listener. The result checks split outcomes into found, ambiguous
 * address with suggestions, and not found, and getRouteList turns a chosen route into its step
 * instructions.
 */
package com.britedex.icity.sdk.map;

import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.RouteStep;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRoutePlanOption;
import com.baidu.mapapi.search.route.WalkingRoutePlanOption;

import java.util.ArrayList;
import java.util.List;

/**
 * 路线规划的工具类
 */
public class RoutePlanHelper {

	/**
	 * 搜索路线
	 * 
	 * @param type
	 *            1 驾车，2 公交，3 步行
	 * @param city
	 *            公交路线所在的城市
	 */
	public static void search(int type, String city, MapSearchEntity entity,
			OnGetRoutePlanResultListener listener) {
		// A fresh RoutePlanSearch for each call, so overlapping searches each report to their own
		// listener.
		RoutePlanSearch search = RoutePlanSearch.newInstance();
		search.setOnGetRoutePlanResultListener(listener);
		PlanNode start = PlanNode.withCityNameAndPlaceName(entity.getStartCity(), entity.getStartAddress());
		PlanNode end = PlanNode.withCityNameAndPlaceName(entity.getEndCity(), entity.getEndAddress());
		switch (type) {
		case 1:
			search.drivingSearch(new DrivingRoutePlanOption().from(start).to(end));
			break;
		case 3:
			search.walkingSearch(new WalkingRoutePlanOption().from(start).to(end));
			break;
		// Any type other than 1 or 3, including 2 and unexpected values such as 0, runs a transit
		// search, the only mode that uses city.
		default:
			search.transitSearch(new TransitRoutePlanOption().from(start).city(city).to(end));
			break;
		}
	}

	/**
	 * @return 没有找到结果时为true（有歧义的地址除外）
	 */
	public static boolean isResultNotFound(SearchResult result) {
		// A null result counts as not found, and ambiguous addresses are excluded so the caller
		// can offer suggestions; for example NO_ERROR gives false, AMBIGUOUS_ROURE_ADDR gives
		// false, and any other error gives true.
		return result == null || (result.error != SearchResult.ERRORNO.NO_ERROR
				&& result.error != SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR);
	}

	/**
	 * @return 起点或终点有歧义，有建议的地址
	 */
	public static boolean isSuggestAddressInfo(SearchResult result) {
		// Unlike isResultNotFound, this and isFoundSuccess read result.error directly and throw on
		// a null result, so call isResultNotFound first.
		return result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR;
	}

	public static boolean isFoundSuccess(SearchResult result) {
		return result.error == SearchResult.ERRORNO.NO_ERROR;
	}

	/**
	 * @return 路线每一步的说明
	 */
	public static List<String> getRouteList(RouteLine<?> routeLine) {
		List<String> list = new ArrayList<String>();
		// One entry per step in route order; a route with no steps yields an empty list.
		for (RouteStep step : routeLine.getAllStep()) {
			list.add(step.getInstructions());
		}
		return list;
	}
}
