/*
 * Plans transit, driving or walking routes from the user's located address to a destination typed
 * in or passed in the Intent, and lists the planned routes. onDataFinish starts a one-shot
 * location request, and its handler fills the start field and runs the first search. Each search
 * reads both fields and the shared mType, swapping them when isSwitchOrientation is set, and sends
 * them to RoutePlanHelper. The listener passes only results whose mode still equals mType to
 * handlerResult, which titles the routes into mData and refreshes the list. Tapping a route stores
 * it on the application object for MapRouteDetailActivity.
 */
package com.britedex.icity.sdk.map;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.RouteStep;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.core.VehicleInfo;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.SuggestAddrInfo;
import com.baidu.mapapi.search.route.TransitRouteLine;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.britedex.icity.core.BaseActivity;
import com.britedex.icity.core.CToast;
import com.britedex.icity.core.ContextApplication;
import com.britedex.icity.sdk.map.adapter.AdapterUtils;
import com.britedex.icity.sdk.map.adapter.RouteListAdapter;
import com.britedex.icity.widget.ChangePositionHelper;
import com.britedex.unicorn.annotation.app.UinInjectView;
import com.icity.activity.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 路径规划界面
 * 
 * @see CToast
 */
public class MapPathActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {

	/** 携带的参数，目标地址 */
	public static final String TARGET_POSITION = "target_position";

	@UinInjectView(id = R.id.my_position)
	private EditText mMyPosition;
	@UinInjectView(id = R.id.target_position)
	private EditText mTargetPosition;
	@UinInjectView(id = android.R.id.list)
	private ListView mListView;
	// List 的数据源
	private List<RouteLine> mData;
	// 搜索类型：1 驾车，2 公交，3 步行
	private int mType = 2;
	// 判断是否交换了出发地和目的地
	private boolean isSwitchOrientation = false;
	// 为了按钮点击快速的情况
	private long startTime;

	@Override
	public void onDataFinish(Bundle savedInstanceState) {
		super.onDataFinish(savedInstanceState);

		// Pre-selects the bus button so the UI agrees with the initial mType of 2.
		findViewById(R.id.bus).setSelected(true);

		// title
		((TextView) findViewById(com.britedex.ui.R.id.title)).setText("查看路线");

		// 设置目的地
		String targetPosition = "请输入目的地";
		// A missing or empty extra falls back to the prompt text, which then goes into the search
		// as the destination.
		if (getIntent() != null) {
			targetPosition = getIntent().getStringExtra(TARGET_POSITION);
			if (TextUtils.isEmpty(targetPosition)) {
				targetPosition = "请输入目的地";
			}
		}

		mTargetPosition.setText(targetPosition);

		// The adapter keeps this same list, so later code clears and refills mData instead of
		// replacing it.
		mData = new ArrayList<RouteLine>();
		mListView.setAdapter(new RouteListAdapter(this, mData));
		mListView.setOnItemClickListener(this);

		// The start field stays disabled until the location handler enables it, for both success
		// and failure.
		mMyPosition.setEnabled(false);
		// 开始定位
		location();
	}

	/**
	 * 开始定位
	 */
	private void location() {

		// The Handler is created on the UI thread, so handleMessage can touch the views directly.
		MapUtils.startLocation(this, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Stops the client after the first message, so the location client's 5-second scan
				// interval yields only one fix here.
				MapUtils.stopLocation();
				BDLocation location = (BDLocation) msg.obj;
				// An empty address string counts as a failure: the field shows the failure text
				// and no search starts.
				if (TextUtils.isEmpty(location.getAddrStr())) {
					mMyPosition.setEnabled(true);
					mMyPosition.setText("定位失败");
				} else {
					mMyPosition.setEnabled(true);
					mMyPosition.setText(location.getAddrStr());
					// Only a successful fix starts a search automatically, using whatever mode is
					// currently selected.
					search(mType);
				}
			};
		});
	}

	@Override
	public int getContentView() {
		return R.layout.activity_map_path;
	}

	/**
	 * 搜索
	 * 
	 * @param v
	 */
	public void searchClick(View v) {
		// Runs the base class click handling before starting the search.
		onClick(v);
		search(mType);
	}

	/**
	 * 搜索路线，已交换时起点和终点对调
	 * 
	 * @param type
	 *            搜索类型
	 */
	private void search(int type) {
		String startAddress = mMyPosition.getText().toString();
		String endAddress = mTargetPosition.getText().toString();
		// Both fields are checked before any swap, so the check applies whichever way the route is
		// oriented.
		if (TextUtils.isEmpty(startAddress) || TextUtils.isEmpty(endAddress)) {
			CToast.showToast(this, "地址不能是空");
			return;
		}
		// 交换
		if (isSwitchOrientation) {
			String temp = startAddress;
			startAddress = endAddress;
			endAddress = temp;
		}

		MapSearchEntity mapSearchEntity = new MapSearchEntity();
		// The current application city is used as both start and end city, so routes are planned
		// within one city.
		String city = ContextApplication.getApp().getCityEntity().getCityName();

		mapSearchEntity.setStartCity(city);
		mapSearchEntity.setStartAddress(startAddress);

		mapSearchEntity.setEndCity(city);
		mapSearchEntity.setEndAddress(endAddress);

		// The request is asynchronous, and its result comes back through
		// mGetRoutePlanResultListener.
		RoutePlanHelper.search(type, city, mapSearchEntity,
				mGetRoutePlanResultListener);

	}

	/**
	 * 路线规划的监听
	 */
	OnGetRoutePlanResultListener mGetRoutePlanResultListener = new OnGetRoutePlanResultListener() {

		@Override
		public void onGetWalkingRouteResult(WalkingRouteResult result) {
			// a result of a mode left before it came is dropped
			if (mType != 3) return;
			handlerResult(result, result.getSuggestAddrInfo(),
					result.getRouteLines());
		}

		@Override
		public void onGetTransitRouteResult(TransitRouteResult result) {
			// Drops a transit result that arrives after the user has switched to another mode, so
			// an outdated list is not shown.
			if (mType != 2) return;
			handlerResult(result, result.getSuggestAddrInfo(),
					result.getRouteLines());
		}

		@Override
		public void onGetDrivingRouteResult(DrivingRouteResult result) {
			if (mType != 1) return;
			handlerResult(result, result.getSuggestAddrInfo(),
					result.getRouteLines());
		}
	};

	/**
	 * 点击事件
	 * 
	 * @param v
	 */
	public void typeSelect(View v) {
		// Updates the button highlight first, and an unknown id then leaves mType unchanged but
		// still searches again.
		setSwitchUiState(v);
		switch (v.getId()) {
		case R.id.bus:
			mType = 2;
			break;
		case R.id.selfdriving:
			mType = 1;
			break;
		case R.id.walk:
			mType = 3;
			break;
		default:
			break;
		}
		search(mType);
	}

	/**
	 * 处理ui状态
	 * 
	 * @param v
	 *            view
	 */
	private void setSwitchUiState(View v) {
		LinearLayout layout = (LinearLayout) v.getParent();
		int count = layout.getChildCount();
		for (int i = 0; i < count; i++) {
			// Matches by id, so only the tapped child is selected and each sibling in the same
			// LinearLayout is cleared.
			boolean selected = layout.getChildAt(i).getId() == v.getId();
			if (selected) {
				v.setSelected(true);
			} else {
				layout.getChildAt(i).setSelected(false);
			}
		}

	}

	/**
	 * 交换出发地和目的地
	 * 
	 * @param view
	 *            view
	 */
	public void switchPath(View view) {
		long endTime = System.currentTimeMillis();
		// Ignores taps that come within 600 ms of the last accepted one, which is longer than the
		// 500 ms toggle animation. Because startTime starts at 0, the first tap is always
		// accepted.
		if ((endTime - startTime) <= 600) {
			return;
		}
		startTime = endTime;
		// The flag flips on every accepted tap, so two taps restore the original orientation for
		// search.
		isSwitchOrientation = !isSwitchOrientation;
		ChangePositionHelper helper = new ChangePositionHelper();
		helper.setView(mMyPosition, mTargetPosition);
		helper.toggle(500);
	}

	/**
	 * 处理返回的结果
	 * 
	 * @param result
	 *            the route line
	 * @param suggestAddressInfo
	 *            address info
	 * @param routeLines
	 *            route line
	 */
	private void handlerResult(SearchResult result,
			SuggestAddrInfo suggestAddressInfo, List<? extends RouteLine> routeLines) {
		// An empty result clears the list so routes from an earlier search are not left on screen.
		if (RoutePlanHelper.isResultNotFound(result)) {
			Toast.makeText(this, "抱歉,没有找到结果", Toast.LENGTH_SHORT).show();
			mData.clear();
			AdapterUtils.notifyDataSetChanged(mListView);
			return;
		}
		if (RoutePlanHelper.isSuggestAddressInfo(result)) {
			// A suggestion result is only printed, and the list is left unchanged.
			System.out.println("建议:========" + suggestAddressInfo);
		}

		if (RoutePlanHelper.isFoundSuccess(result)) {
			mData.clear();
			// The title builder is chosen by mType, which the listener has matched to the result.
			if (mType == 2) {
				mData.addAll(getBusStationName(routeLines));
			} else if (mType == 1) {
				mData.addAll(getSchemeName(routeLines));
			} else if (mType == 3) {
				mData.addAll(getSchemeName(routeLines));
			}
			AdapterUtils.notifyDataSetChanged(mListView);
		}
	}

	/**
	 * 获取公交路线的名字
	 * 
	 * @param data
	 *            路线集合
	 * @return 集合
	 */
	private List<? extends RouteLine> getBusStationName(
			List<? extends RouteLine> data) {
		// Builds each route's title from the vehicle titles of its steps. For example, steps A,
		// then a walk with no vehicle, then B give "A-B-", which is cut at the last dash to "A-B".
		for (int i = 0; i < data.size(); i++) {
			RouteLine routeLine = data.get(i);
			List<RouteStep> allSteps = routeLine.getAllStep();
			StringBuffer title = new StringBuffer();
			for (int j = 0; j < allSteps.size(); j++) {
				// Each step is cast to a transit step, so this method is only for transit route
				// lines.
				TransitRouteLine.TransitStep step = (TransitRouteLine.TransitStep) allSteps.get(j);
				VehicleInfo info = step.getVehicleInfo();
				if (null != info) {
					title.append(info.getTitle());
					title.append("-");
				}
			}

			// A route with no vehicle steps keeps its original title.
			if (title.length() > 0) {
				routeLine.setTitle(title.substring(0,
						title.lastIndexOf("-")));
			}

		}

		return data;
	}

	/**
	 * 获取各种方案
	 * 
	 * @param data
	 *            路线
	 * @return 集合
	 */
	private List<? extends RouteLine> getSchemeName(
			List<? extends RouteLine> data) {
		// A single route gets a fixed title for its mode and is not ranked.
		if (data.size() == 1) {
			if (mType == 1) {
				data.get(0).setTitle("驾车方案");
			} else if (mType == 3) {
				data.get(0).setTitle("步行方案");
			}
			return data;
		}

		int shortestIndex = 0;
		int fastestIndex = 0;
		int minTime = data.get(0).getDuration();
		int minDistance = data.get(0).getDistance();

		// Finds the first route with the smallest distance and the first with the smallest
		// duration. For example, distances 3000, 2500, 4000 m and durations 600, 900, 480 s give
		// shortestIndex 1 and fastestIndex 2.
		for (int i = 0; i < data.size(); i++) {
			RouteLine routeLine = data.get(i);
			int distance = routeLine.getDistance();
			int duration = routeLine.getDuration();
			if (distance < minDistance) {
				minDistance = distance;
				shortestIndex = i;
			}
			if (duration < minTime) {
				minTime = duration;
				fastestIndex = i;
			}
		}

		for (int i = 0; i < data.size(); i++) {
			RouteLine routeLine = data.get(i);
			// Shortest is checked first, so a route that is both shortest and fastest shows only
			// the distance title. In the example the titles become "方案1", "路程最短-2.5公里" and
			// "时间最短-8分钟".
			if (i == shortestIndex) {
				routeLine.setTitle("路程最短-" + routeLine.getDistance() / 1000f
						+ "公里");
			} else if (i == fastestIndex) {
				// The duration is divided by 60 as an integer, so minutes are truncated, and 539 s
				// shows as 8.
				routeLine.setTitle("时间最短-" + routeLine.getDuration() / 60 + "分钟");
			} else {
				routeLine.setTitle("方案" + (i + 1));
			}
		}
		return data;
	}

	/**
	 * ListView 条目点击的回调方法
	 * 
	 * @param parent
	 *            parent
	 * @param view
	 *            view
	 * @param position
	 *            position
	 * @param id
	 *            id
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Only the mode goes into the Intent, and the route object itself is passed through the
		// application-wide holder.
		Intent intent = new Intent(this, MapRouteDetailActivity.class);
		// 路线类型
		intent.putExtra("type", mType);
		// 当前的点击的路线
		ContextApplication.getApp().setBaiduMapRouteLine(mData.get(position));
		startActivity(intent);
	}
}
