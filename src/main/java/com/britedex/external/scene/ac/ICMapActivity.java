/*
 * Shows a map with one marker per point passed in by intent extras: a JDData list ("data"), a
 * NearData list ("nearlist") or a single JDData ("po"). A separate marker shows the current
 * location held in BaseData.po. The map centres on the first usable point, or on BaseData.po when
 * there is none. Tapping a marker opens ICScenicActivity or ICWebActivity, chosen by the index
 * stored in that marker. When opened from home, tapping the title lists ICHomeActivity.jqList;
 * picking an entry clears the map and reloads points through LoadJDAsync. Leaving by the back
 * button or back key returns result code 1 with the current id and title.
 */
package com.britedex.external.scene.ac;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.britedex.external.scene.entity.JDData;
import com.britedex.external.scene.entity.NearData;
import com.britedex.external.scene.entity.Po;
import com.britedex.external.scene.net.HttpCon;
import com.britedex.external.scene.net.Parser;
import com.britedex.external.scene.utils.BaseData;
import com.britedex.external.scene.utils.Constant;
import com.britedex.external.scene.utils.Tools;
import com.britedex.external.scene.views.ListPopupWindow;
import com.britedex.external.scene.views.MorePopWindow;
import com.britedex.external.scene.views.TitleBar;
import com.icity.activity.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述：场景地图
 * 
 */
public class ICMapActivity extends Activity implements View.OnTouchListener {

	static final String TAG = "MapActivity";

	// 标题
	private String title;

	/**
	 * Id of the current selection: it is returned as "jq" on leaving, appended to Constant.JD_LIST
	 * when reloading, and replaced when an entry is picked from the title popup.
	 */
	private String id;

	/**
	 * Refreshed from the map's zoom, truncated to int, on each finger-up over the map view.
	 */
	private int zoomLevel = 12;

	private TitleBar titleBar;

	/**
	 * Single point from the "po" extra; it is used only when the list extras give nothing.
	 */
	private JDData data;

	/**
	 * First source for markers and centring; LoadJDAsync replaces it with the reloaded list.
	 */
	private List<JDData> lbsList;

	private List<NearData> nearList;

	/**
	 * Scratch holders for the item being read while choosing a centre or drawing markers; each
	 * keeps the last item read.
	 */
	private JDData lbs;

	private NearData near;

	private NearData nearData;

	//是否显示首页的内容 ture是 false否
	private boolean isFromHome = false;

	private View homeTitle;

	private ListPopupWindow listPopupWindow;

	private View sButton;

	private View bButton;

	private View gpsButton;

	private MapView mMapView = null;

	private BaiduMap mBaiduMap = null;

	private MarkerOptions mOverlay = null;//覆盖物

	/**
	 * Set to a new empty list at the end of each initOverlay and cleared before a reload.
	 */
	private ArrayList<MarkerOptions> mItems = null;//覆盖物的集合

	private MarkerOptions mCurItem = null;

	/**
	 * Shared scratch point: the centre choice and every marker loop write it, so after initOverlay
	 * it holds the last point parsed.
	 */
	private Po po = null;

	MarkerOptions oItem;

	ICityApp app;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The map SDK must be initialised before setContentView inflates the MapView in this
		// layout.
		SDKInitializer.initialize(getApplicationContext()); 
		setContentView(R.layout.ictity_scene_ac_map);
		// 地图数据
		lbsList = getIntent().getParcelableArrayListExtra("data");
		// 附近数据
		nearList = getIntent().getParcelableArrayListExtra("nearlist");

		data = getIntent().getParcelableExtra("po");
		title = getIntent().getStringExtra("title").toString();
		isFromHome = getIntent().getBooleanExtra("isFromHome", false);
		id = getIntent().getStringExtra("id");

		titleBar = new TitleBar();
		// Both branches set up the same buttons; only the home variant adds a title click listener
		// that opens the selection popup.
		if (!isFromHome) {// 不是来自首页的列表显示
			titleBar.setTitleBarSytle(this, title, R.drawable.ictity_scene_btn_back, R.drawable.ictity_scene_btn_more, true, false,
					new TitleBar.ClickListener() {
						@Override
						public void clickRightButton() {
							// The popup is placed below the status bar (frameTop) plus the
							// dimen_48 dimension.
							new MorePopWindow(ICMapActivity.this).show(findViewById(R.id.ac_map_con), (int) (frameTop + getResources().getDimension(R.dimen.dimen_48)));
						}

						@Override
						public void clickLeftButton() {
							// Returns result code 1 with the current id and title so the caller
							// learns which selection was last shown; onKeyDown does the same.
							Intent i = getIntent();
							i.putExtra("jq", id);
							i.putExtra("jqtitle", title);
							setResult(1, i);
							finish();
						}
					});

		} else {
			titleBar.setTitleBarSytle(this, title, R.drawable.ictity_scene_btn_back, R.drawable.ictity_scene_btn_more, true, true, true, new TitleBar.ClickListener() {
				@Override
				public void clickRightButton() {
					new MorePopWindow(ICMapActivity.this).show(findViewById(R.id.ac_map_con), (int) (frameTop + getResources().getDimension(R.dimen.dimen_48)));
				}

				@Override
				public void clickLeftButton() {
					Intent i = getIntent();
					i.putExtra("jq", id);
					i.putExtra("jqtitle", title);
					setResult(1, i);
					finish();
				}
			}, new TitleBar.TitleClickListener() {
				@Override
				public void clickTitle() {
					// The popup opens only once ICHomeActivity.jqList has been loaded.
					if (ICHomeActivity.jqList != null) {
						listPopupWindow.show(homeTitle, frameTop, ICHomeActivity.jqList);
					}
				}
			});
		}
		// initMapInfo runs first because its initOverlay call creates mItems, which the popup's
		// update callback clears.
		initMapInfo();
		
		initView();

	}

	private void initView() {
		homeTitle = findViewById(R.id.ac_map_top);
		sButton = findViewById(R.id.ac_map_s);
		bButton = findViewById(R.id.ac_map_b);
		gpsButton = findViewById(R.id.ac_map_gps);
		sButton.setOnTouchListener(this);
		bButton.setOnTouchListener(this);
		gpsButton.setOnTouchListener(this);
		listPopupWindow = new ListPopupWindow(this);
		listPopupWindow.setLoadDataListener(new ListPopupWindow.LoadDataListener() {
			@Override
			public void update(int index) {
				// Switches to the picked entry, empties the point list and the map, then reloads
				// that entry's points in the background.
				id = ICHomeActivity.jqList.get(index).getId();
				titleBar.setTitle(ICHomeActivity.jqList.get(index).getName());
				title = ICHomeActivity.jqList.get(index).getName();
				if (lbsList == null) {
					lbsList = new ArrayList<JDData>();
				}
				lbsList.clear();
				mItems.clear();
				resetOverlay(null);
				new LoadJDAsync().execute();
			}
		});
	}

	/**
	 * 1 缩小，0 放大
	 */
	private void Zoom(int zoomInOut) {
		// 1 zooms out one level and 0 zooms in.
		MapStatusUpdate stu = null;
		if (zoomInOut == 1) {
			stu = MapStatusUpdateFactory.zoomOut();
		} else if (zoomInOut == 0) {
			stu = MapStatusUpdateFactory.zoomIn();
		}
		mBaiduMap.setMapStatus(stu);
	}

	private void setZoom(int zoom) {
		MapStatusUpdate stu = MapStatusUpdateFactory.zoomTo(zoom);
		mBaiduMap.setMapStatus(stu);
	}

	private void setCenter(Po po) {
		// No point (a gps text that does not parse, or no location yet) leaves the map where it is.
		if (po == null) {
			return;
		}
		MapStatusUpdate stu = MapStatusUpdateFactory.newLatLng(new LatLng(po.getLat(), po.getLon()));
		mBaiduMap.setMapStatus(stu);
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// Only the finger-up acts, and every event is consumed, so each tap fires once.
		if (event.getAction() != MotionEvent.ACTION_UP) {
			return true;
		}
		// The zoom is truncated, e.g. 18.7 becomes 18 and zoom in is still allowed; the limits 3
		// and 19 match those set in initMapInfo.
		int level = (int) mBaiduMap.getMapStatus().zoom;

		if (view == sButton) {

			/*
			 * 调小地图，就是调整缩放级别
			 */
			if (level <= 3) {
				Toast.makeText(ICMapActivity.this, "不能再缩小了", Toast.LENGTH_SHORT).show();
			} else {
				Zoom(1);
			}

		} else if (view == bButton) {

			/*
			 * 放大地图，调高缩放级别
			 */
			if (level >= 19) {
				Toast.makeText(ICMapActivity.this, "不能再放大了", Toast.LENGTH_SHORT).show();
			} else {
				Zoom(0);
			}

		} else if (view == gpsButton) {// 跳转到当前位置
			// Resets zoom to 12, centres by the same priority as initMapInfo, then redraws every
			// marker.
			setZoom(12);
			if (lbsList != null && lbsList.size() > 0) {
				lbs = lbsList.get(0);
				po = Tools.getPo(lbs.getGps());

			} else if (nearList != null && nearList.size() > 0) {
				near = nearList.get(0);
				po = Tools.getPo(near.getGps());
			} else if (data != null) {
				po = Tools.getPo(data.getGps());
				if (po != null) {
					setCenter(po);
				}
			} else {
				po = BaseData.po;
			}
			setCenter(po);
			resetOverlay(null);
			initOverlay();
		}

		return true;
	}

	private void initMapInfo() {
		mMapView = (MapView) findViewById(R.id.bmapView);
		// 去掉缩放
		mMapView.showZoomControls(false);
		mMapView.showScaleControl(false);
		/*
		 * 设置地图最大最小缩放级别
		 */
		mBaiduMap = mMapView.getMap();
		// Caps zoom between 3 and 19; onTouch shows a toast at these bounds instead of zooming.
		mBaiduMap.setMaxAndMinZoomLevel(19, 3);

		mMapView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					zoomLevel = (int) mBaiduMap.getMapStatus().zoom;
				}
				// Returning false leaves the gesture for the map to pan or zoom.
				return false;
			}
		});
		// Centre priority: first item of lbsList, else first of nearList, else data, else the
		// current location.
		if (lbsList != null && lbsList.size() > 0) {
			lbs = lbsList.get(0);
			po = Tools.getPo(lbs.getGps());
		} else if (nearList != null && nearList.size() > 0) {
			near = nearList.get(0);
			po = Tools.getPo(near.getGps());
		} else if (data != null) {
			po = Tools.getPo(data.getGps());
			if (po != null) {
				setCenter(po);
			}
		} else {
			po = BaseData.po;
		}
		setCenter(po);
		initOverlay();
		// Registered once; markers redrawn later keep using this listener.
		setOnClick();

	}

	/**
	 * 创建Marker
	 * 
	 * @param po
	 * @param index
	 */
	private void createMarker(Po po, int index) {
		MarkerOptions posi = new MarkerOptions();
		// The same as createLocation except for the icon.
		posi.icon(BitmapDescriptorFactory.fromResource(R.drawable.ictity_scene_icon_gcoding));
		posi.position(new LatLng(po.getLat(), po.getLon()));
		posi.perspective(false);
		Bundle b = new Bundle();
		// onMarkerClick reads this index back; -1 marks the current-location marker.
		b.putInt("index", index);
		posi.extraInfo(b);
		mBaiduMap.addOverlay(posi);
	}

	/**
	 * 创建Location
	 * 
	 * @param po
	 * @param index
	 */
	private void createLocation(Po po, int index) {

		MarkerOptions posi = new MarkerOptions();
		posi.icon(BitmapDescriptorFactory.fromResource(R.drawable.ictity_scene_icon_geo));
		posi.position(new LatLng(po.getLat(), po.getLon()));
		posi.perspective(false);
		Bundle b = new Bundle();
		b.putInt("index", index);
		posi.extraInfo(b);
		mBaiduMap.addOverlay(posi);
	}

	/**
	 * 加载所有覆盖物
	 */
	public void initOverlay() {
		// A non-null lbsList wins even when empty, so neither data nor nearList is drawn then;
		// data comes before nearList here, the reverse of the centring order.
		if (lbsList != null) {
			for (int i = 0; i < lbsList.size(); i++) {
				lbs = lbsList.get(i);
				po = Tools.getPo(lbs.getGps());
				if (po != null) {
					createMarker(po, i);
				}
			}
		} else if (data != null) {
			if (Tools.isNotNull(data)) {
				po = Tools.getPo(data.getGps());
				if (po != null) {
					createMarker(po, 0);
				}
			}
		} else if (nearList != null) {
			for (int i = 0; i < nearList.size(); i++) {
				nearData = nearList.get(i);
				po = Tools.getPo(nearData.getGps());
				if (po != null) {
					createMarker(po, i);
				}
			}
		}
		// BaseData.po is the current-location marker, drawn once a location has been received.
		if (BaseData.po != null) {
		System.out.println(" base data " + BaseData.po.getLat() + "   " + BaseData.po.getLon());
		// 当前位置标记
		createLocation(BaseData.po, -1);
		}

		// Recreated empty on each call, after the markers are drawn.
		mItems = new ArrayList<MarkerOptions>();

	}

	/**
	 * 清除所有Overlay
	 * 
	 * @param view
	 */
	public void clearOverlay(View view) {
		// Removes every overlay, including the current-location marker.
		mBaiduMap.clear();
	}

	/**
	 * 重新添加Overlay
	 * 
	 * @param view
	 */
	public void resetOverlay(View view) {
		// Only clears; callers redraw through initOverlay.
		clearOverlay(null);
	}

	@Override
	protected void onPause() {
		// The MapView must receive the activity's lifecycle calls.
		mMapView.onPause();

		MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	protected void onResume() {
		mMapView.onResume();

		MobclickAgent.onResume(this);
		super.onResume();
	}

	private void setOnClick() {
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			
			@Override
			public boolean onMarkerClick(Marker marker) {
				// The index is the one stored by createMarker or createLocation; -1 is the
				// location marker and does nothing.
				int index = (Integer) marker.getExtraInfo().get("index");
				if (index == -1)// 当前定位点
					return false;
				// 点击的是地图点
				if (lbsList != null && lbsList.size() > index) {
					Intent intent = new Intent();
					intent.putExtra("id", lbsList.get(index).getId());
					intent.putExtra("title", lbsList.get(index).getName());
					intent.setClass(ICMapActivity.this, ICScenicActivity.class);
					startActivity(intent);
				} else if (nearList != null && nearList.size() > index) {
					Intent intent = new Intent();
					intent.putExtra("title", nearList.get(index).getName());
					intent.putExtra("url", nearList.get(index).getUrl());
					intent.setClass(ICMapActivity.this, ICWebActivity.class);
					startActivity(intent);

				} else {
					Intent intent = new Intent();
					intent.putExtra("id", data.getId());
					intent.putExtra("title", data.getName());
					intent.setClass(ICMapActivity.this, ICScenicActivity.class);
					startActivity(intent);
				}
				return false;
			}
		});
	}

	//状态栏的高度
	int frameTop = 50;

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		Rect frame = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		frameTop = frame.top;
	}

	@Override
	protected void onDestroy() {
		mMapView.onDestroy();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Acts only on the first press, not on key repeats.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			Intent i = getIntent();
			i.putExtra("jq", id);
			i.putExtra("jqtitle", title);
			setResult(1, i);
			finish();
		}
		return false;
	}

	/**
	 * Fetches the point list for the current id and redraws the map with it.
	 */
	class LoadJDAsync extends AsyncTask<Void, Integer, String> {
		ProgressDialog dialog;

		Parser parser;

		HttpCon con;

		@Override
		protected void onPreExecute() {
			parser = new Parser();
			dialog = new ProgressDialog(ICMapActivity.this);
			// The dialog can be dismissed with back but not by touching outside it.
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(false);
			dialog.setMessage("数据加载中，请稍后...");
			dialog.show();
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Void... vs) {
			HttpCon con = new HttpCon();
			// Runs off the main thread; the request is Constant.JD_LIST with the current id
			// appended.
			return con.getHttpGetReponse(Constant.JD_LIST + id);
		}

		@Override
		protected void onPostExecute(String result) {
			// The dialog is dismissed before parsing, so it also closes on null or bad responses.
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			if (result != null) {
				try {
					JSONObject object = new JSONObject(result);
					String status = object.getString("status");
					// Only status "0" leads to parsing; any other status shows the response's
					// "msg" text.
					if ("0".equals(status)) {
						String str = object.getString("data");
						lbsList = parser.getJdDatas(str);
						// A null parse leaves the map already cleared with no markers.
						if (lbsList == null) {
							return;
						}
						setZoom(12);
						if (lbsList != null && lbsList.size() > 0) {
							lbs = lbsList.get(0);
							po = Tools.getPo(lbs.getGps());
						}
						// For an empty list po is not reassigned, so the map centres on whatever
						// point po last held.
						setCenter(po);
						initOverlay();
					} else {
						Toast.makeText(ICMapActivity.this, object.getString("msg"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException el) {
					// JSON errors are only logged; the map stays cleared.
					Log.e("LoadAdAsync", el.toString());
				}
			}
			super.onPostExecute(result);
		}
	}

}
