/*
 * Runs the home screen, which shows a carousel and a list of attractions for one selected area. On
 * creation it settles a device id, completes the shared base URL and rebuilds the endpoint
 * addresses, then starts two background loads: carousel images and areas. The area load picks the
 * first area, sets the title and chains the attraction load for it, and that load fills the list.
 * Choosing an area from the title popup, getting a different area back from the map screen, and
 * pull-to-refresh each clear the attraction lists and start the loads again. The callbacks share
 * the fields id, title, jdList, list, jqList and dialog.
 */
package com.britedex.external.scene.ac;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.britedex.external.scene.adapter.ListViewAdapter;
import com.britedex.external.scene.entity.AD;
import com.britedex.external.scene.entity.JDData;
import com.britedex.external.scene.entity.JQ;
import com.britedex.external.scene.entity.ListViewItemData;
import com.britedex.external.scene.net.HttpCon;
import com.britedex.external.scene.net.Parser;
import com.britedex.external.scene.utils.BaseData;
import com.britedex.external.scene.utils.Constant;
import com.britedex.external.scene.utils.SDCard;
import com.britedex.external.scene.utils.Screen;
import com.britedex.external.scene.utils.Tools;
import com.britedex.external.scene.views.AdView;
import com.britedex.external.scene.views.ListPopupWindow;
import com.britedex.external.scene.views.MorePopWindow;
import com.britedex.external.scene.views.RefreshView;
import com.britedex.external.scene.views.TitleBar;
import com.britedex.external.scene.views.item.HomeItem;
import com.britedex.external.scene.views.item.ListViewItem;
import com.icity.activity.R;
import com.umeng.analytics.MobclickAgent;
import com.zkmm.adsdk.AdListener;
import com.zkmm.adsdk.ErrorCode;
import com.zkmm.adsdk.ZKMMAdView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页
 */
public class ICHomeActivity extends FragmentActivity {

	private LocationClient mLocClient;
	private TitleBar titleBar;
	private AdView adView;
	private View homeTitle;
	/**
	 * Static, so the area list is held by the class rather than by one activity instance. initView
	 * replaces it with a new empty list on each creation, and LoadJQAsync appends to it.
	 */
	public static List<ListViewItemData> jqList;
	
	/**
	 * One progress dialog shared by the area and attraction loads. It is never reset to null, so
	 * LoadJQAsync shows it only on its first load, while LoadJDAsync builds a new one every time
	 * isShow is true.
	 */
	ProgressDialog dialog;
	/**
	 * Attractions for the selected area, replaced by each successful LoadJDAsync. Row clicks and
	 * the map button index into it, so it has to stay in step with list.
	 */
	private List<JDData> jdList;

	/** ListView */
	private ListView listView;
	private ListViewAdapter listViewAdapter;
	private ListViewItem listViewItem;
	/**
	 * Backing list of the adapter. LoadJDAsync fills it with the same items as jdList, so row n
	 * shows jdList entry n.
	 */
	private List<ListViewItemData> list;

	private MorePopWindow morePopWindow;

	/**
	 * Id of the selected area. LoadJDAsync appends it to Constant.JD_LIST, so it must be set
	 * before that task starts.
	 */
	private String id;
	private String title;
	/**
	 * Top of the visible window frame in pixels, used as the y offset for popups. It starts at 50
	 * and is overwritten in onWindowFocusChanged.
	 */
	int frameTop = 50;
	private RefreshView refreshView;
	private ListPopupWindow listPopupWindow;

	private ZKMMAdView zkmmAdView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ictity_scene_ac_home);
		Screen.getScreenSize(this);
		String cache = SDCard.getSDCardPath() + "/MEYEE/ICITY/cache_image/";
		File file = new File(cache);
		if (!file.exists()) {
			file.mkdirs();
		}
		MobclickAgent.updateOnlineConfig(this);
		// Takes the first non-empty id in this order: the value Tools.findDeviceInfo returns, the
		// telephony device id, the secure Android id, and finally a random UUID with its dashes
		// removed (32 hex characters). The chosen id is then stored through Tools.saveDeviceInfo.
		String deviceId = Tools.findDeviceInfo(ICHomeActivity.this);
		if (Tools.isNotNull(deviceId)) {
			BaseData.deviceId = deviceId;
		} else {
			TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			deviceId = tm.getDeviceId();
			if (Tools.isNotNull(deviceId)) {
				BaseData.deviceId = deviceId;
			} else {
				deviceId = Settings.Secure.getString(
						ICHomeActivity.this.getContentResolver(),
						Settings.Secure.ANDROID_ID);
				if (Tools.isNotNull(deviceId)) {
					BaseData.deviceId = deviceId;
				} else {
					deviceId = UUID.randomUUID().toString().replace("-", "");
					BaseData.deviceId = deviceId;
				}
			}
		}
		Tools.saveDeviceInfo(ICHomeActivity.this, deviceId);
		// Appends the device id and "&c=main" to the shared BASE_URL once per process, then
		// rebuilds Constant's addresses from it.
		if (!BaseData.BASE_URL.endsWith("&c=main")) BaseData.BASE_URL += BaseData.deviceId + "&c=main";
		Constant.init();
		titleBar = new TitleBar();
		
		titleBar.setTitleBarSytle(this, "成都 ", R.drawable.ictity_scene_btn_map,
				R.drawable.ictity_scene_btn_more, true, true, true,
				new TitleBar.ClickListener() {

					@Override
					public void clickRightButton() {
						// Places the menu below the title bar: the frame top plus the dimen_48
						// resource in pixels.
						morePopWindow.show(
								findViewById(R.id.ac_home_con),
								(int) (frameTop + getResources().getDimension(
										R.dimen.dimen_48)));
					}

					@Override
					public void clickLeftButton() {
						// The map opens only once attractions are loaded. It uses request code 1,
						// which onActivityResult checks when the user picks an area there.
						if(jdList!=null && jdList.size()>0){
							Intent intent = new Intent();
							intent.putExtra("title", title);
							intent.putExtra("id", id);
							intent.putExtra("isFromHome", true);
							intent.putParcelableArrayListExtra("data",(ArrayList<? extends Parcelable>) jdList);
							intent.setClass(ICHomeActivity.this, ICMapActivity.class);
							startActivityForResult(intent, 1);
						}else{
							Toast.makeText(ICHomeActivity.this, "没有找到景点信息", Toast.LENGTH_SHORT).show();
						}
					}
				},new TitleBar.TitleClickListener() {

					@Override
					public void clickTitle() {
						if (jqList != null) {
							listPopupWindow.show(homeTitle, frameTop, jqList);
						}
					}
				});

		initView();
	}

	private void initView() {
		homeTitle = findViewById(R.id.home_title);
		zkmmAdView = (ZKMMAdView) findViewById(R.id.adView);
		// The banner is shown only after an ad arrives and is hidden when the request fails, so a
		// failed ad takes no space.
		zkmmAdView.setListener(new AdListener() {

			@Override
			public void onReceiveAd(ZKMMAdView adView) {
				adView.setVisibility(View.VISIBLE);
			}

			@Override
			public void onFailedToReceiveAd(ZKMMAdView adView, ErrorCode error) {
				adView.setVisibility(View.GONE);
			}
		});
		listPopupWindow = new ListPopupWindow(this);
		listPopupWindow
				.setLoadDataListener(new ListPopupWindow.LoadDataListener() {
					@Override
					public void update(int position) {
						if (jqList != null) {
							id = jqList.get(position).getId();
							titleBar.setTitle(jqList.get(position).getName());
							title = jqList.get(position).getName();
							if (jdList == null) {
								jdList = new ArrayList<JDData>();
							}
							jdList.clear();
							if (list == null) {
								list = new ArrayList<ListViewItemData>();
							}
							list.clear();
							new LoadJDAsync(true).execute();
						}
					}
				});
		refreshView = (RefreshView) findViewById(R.id.refresh_root);
		refreshView.setRefreshListener(new RefreshView.RefreshListener() {
			@Override
			public void onRefresh(RefreshView refreshView) {
				if (jdList == null) {
					jdList = new ArrayList<JDData>();
				}
				jdList.clear();
				if (list == null) {
					list = new ArrayList<ListViewItemData>();
				}
				list.clear();
				if (jqList == null) {
					jqList = new ArrayList<ListViewItemData>();
				}
				jqList.clear();
				new LoadAdAsync(false).execute();
				new LoadJQAsync(false).execute();
			}
		});

		adView = new AdView(this);
		// The first loads show a progress dialog. The area request's result later selects an area
		// and triggers the attraction load.
		new LoadAdAsync(true).execute();
		new LoadJQAsync(true).execute(); // 加载景区数据

		morePopWindow = new MorePopWindow(ICHomeActivity.this);
		// The location client belongs to the application object. It is configured by
		// setLocationOption before start is called.
		mLocClient = ((ICityApp) getApplication()).mLocationClient;
		listView = (ListView) findViewById(R.id.ac_home_lv);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (jdList != null && jdList.size() > position) {
					Intent intent = new Intent();
					intent.putExtra("id", jdList.get(position).getId());
					intent.putExtra("title", jdList.get(position).getName());
					intent.setClass(ICHomeActivity.this, ICScenicActivity.class);
					startActivity(intent);
				}
			}
		});
		// The loads above deliver results through the main thread after onCreate returns, so they
		// append to this new list, not an older one.
		jqList = new ArrayList<ListViewItemData>();

		list = new ArrayList<ListViewItemData>();
		listViewItem = new HomeItem(ICHomeActivity.this);
		listViewAdapter = new ListViewAdapter(listViewItem);
		// The adapter keeps this list instance, and later loads mutate it in place.
		listViewAdapter.setData(list);
		listView.setAdapter(listViewAdapter);

		setLocationOption();
		mLocClient.start();

	}
	
	@Override
	protected void onResume() {
		// The carousel advances only while the screen is resumed and is stopped in onPause.
		adView.startAutoSlider();
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		adView.stopSlider();
		MobclickAgent.onPause(this);
		super.onPause();
	}

	private void setLocationOption() {
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
		// Asks for positions in the bd09ll coordinate type, every 10000 ms (10 seconds), with
		// address and device direction.
		option.setCoorType("bd09ll");
		option.setScanSpan(10000);
		option.setIsNeedAddress(true);
		option.setNeedDeviceDirect(true);
		mLocClient.setLocOption(option);
	}

	@Override
	protected void onDestroy() {
		if (mLocClient != null) {
			mLocClient.stop(); // 关闭定位SDK
		}
		super.onDestroy();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		Rect outRect = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect);
		// Records where visible content starts, for example below the status bar, so popups are
		// placed under it.
		frameTop = outRect.top;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 is the map screen, and result code 1 carries a chosen area. Attractions
		// are reloaded only when the returned id differs from the current one.
		if(requestCode == 1 && resultCode == 1 && data != null){
			String jqId = data.getStringExtra("jq");
			title = data.getStringExtra("jqtitle");
			if(!jqId.equals(id)){
				id = jqId;
				if (jqList != null) {
					titleBar.setTitle(title);
					if (jdList == null) {
						jdList = new ArrayList<JDData>();
					}
					jdList.clear();
					if (list == null) {
						list = new ArrayList<ListViewItemData>();
					}
					list.clear();
					new LoadJDAsync(true).execute();
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 加载景点列表数据
	 */
	class LoadJDAsync extends AsyncTask<Void, Integer, String> {
		HttpCon con;
		Parser parser;
		private boolean isShow;

		public LoadJDAsync(boolean isShow) {
			this.isShow = isShow;
		}

		@Override
		protected void onPreExecute() {
			parser = new Parser();
			if (isShow) {
				dialog = new ProgressDialog(ICHomeActivity.this);
				dialog.setCancelable(true);
				dialog.setCanceledOnTouchOutside(false);
				dialog.setMessage("数据加载中，请稍后...");
				dialog.show();
			}
			// Clears HomeItem's myViewMap and the list before the request, so no entries from the
			// previous area remain while it runs.
			HomeItem homeItem = ((HomeItem) listViewItem);
			homeItem.myViewMap.clear();
			list.clear();
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Void... params) {
			HttpCon con = new HttpCon();
			return con.getHttpGetReponse(Constant.JD_LIST + id);
		}

		@Override
		protected void onPostExecute(String result) {
			if (dialog != null && dialog.isShowing())
				dialog.dismiss();
			if (result != null) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					String status = jsonObject.getString("status");
					// Status "0" means success. Any other status shows the server's msg field as a
					// toast.
					if ("0".equals(status)) {
						String str = jsonObject.getString("data");
						// The field is replaced by the parsed list. If the parse gives null, the
						// refresh ends with nothing added.
						jdList = parser.getJdDatas(str);
						if (jdList == null) {
							refreshView.finishRefresh();
							return;
						}
						for (int i = 0; i < jdList.size(); i++) {
							list.add(jdList.get(i));
						}
						// Setting the adapter again makes the list view rebuild its rows from the
						// refilled list.
						listViewAdapter.setData(list);
						listView.setAdapter(listViewAdapter);
					} else {
						Toast.makeText(ICHomeActivity.this,
								jsonObject.getString("msg"),
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					Log.e("LoadAdAsync", e.toString());
				}
			}
			// Ends the refresh spinner on success and on every failure.
			refreshView.finishRefresh();
			super.onPostExecute(result);
		}
	}

	/**
	 * 加载景区数据
	 */
	class LoadJQAsync extends AsyncTask<Void, Integer, String> {
		HttpCon con;
		Parser parser;
		private boolean isShow;

		public LoadJQAsync(boolean isShow) {
			this.isShow = isShow;
		}

		@Override
		protected void onPreExecute() {
			parser = new Parser();
			if (dialog == null && isShow) {
				dialog = new ProgressDialog(ICHomeActivity.this);
				dialog.setCancelable(true);
				dialog.setCanceledOnTouchOutside(false);
				dialog.setMessage("数据加载中，请稍后...");
				dialog.show();
			}
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Void... params) {
			HttpCon con = new HttpCon();
			return con.getHttpGetReponse(Constant.JQ_LIST);
		}

		@Override
		protected void onPostExecute(String result) {
			// LoadJDAsync ends a refresh once the attractions are back; without areas it ends here.
			boolean loadingJD = false;
			if (dialog != null && dialog.isShowing())
				dialog.dismiss();
			if (result != null) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					String status = jsonObject.getString("status");
					if ("0".equals(status)) {
						String str = jsonObject.getString("data");
						List<JQ> JQs = parser.getJqs(str);
						if (JQs == null || JQs.size() == 0) {
							refreshView.finishRefresh();
							return;
						}
						// The first area becomes the selection. Its attractions load with the same
						// isShow flag, so the initial load shows a fresh dialog while a refresh
						// shows none.
						id = JQs.get(0).getId();
						title = JQs.get(0).getName();
						titleBar.setTitle(title);
						new LoadJDAsync(isShow).execute();
						loadingJD = true;
						// Areas are appended, so callers clear jqList first (as onRefresh does) to
						// avoid duplicates.
						for (int i = 0; i < JQs.size(); i++) {
							jqList.add(JQs.get(i));
						}
					} else {
						Toast.makeText(ICHomeActivity.this,
								jsonObject.getString("msg"),
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					Log.e("LoadAdAsync", e.toString());
				}
			}
			if (!loadingJD) {
				refreshView.finishRefresh();
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * 加载轮播图片数据
	 */
	class LoadAdAsync extends AsyncTask<Void, Integer, String> {
		HttpCon con;
		Parser parser;
		private boolean isShow;

		public LoadAdAsync(boolean isShow) {
			this.isShow = isShow;
		}

		@Override
		protected void onPreExecute() {
			parser = new Parser();
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Void... params) {
			HttpCon con = new HttpCon();
			return con.getHttpGetReponse(Constant.AD);
		}

		@Override
		protected void onPostExecute(String result) {
			if (result != null) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					String status = jsonObject.getString("status");
					if ("0".equals(status)) {
						String str = jsonObject.getString("data");
						imageInfos = parser.getAd(str);
						// The gallery is rebuilt from the parsed entries on each successful load,
						// including refreshes.
						adView.initContentGallery(imageInfos);
					} else {
						Toast.makeText(ICHomeActivity.this,
								jsonObject.getString("msg"),
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					Log.e("LoadAdAsync", e.toString());
				}
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * Carousel entries from the latest successful LoadAdAsync.
	 */
	private List<AD> imageInfos;

}
