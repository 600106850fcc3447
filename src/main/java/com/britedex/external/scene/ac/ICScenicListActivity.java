/*
 * Lists scenic spots fetched from the server. These are the user's favourites when the
 * "isCollectList" extra is true, and otherwise the sub-spots of the spot given by the "id" extra.
 * onCreate registers a receiver for "RemoveCollect" broadcasts, builds the list view and adapter,
 * then starts LoadSubJDAsync, which fills both the adapter's list and the parallel datas list.
 * Tapping a row opens ICScenicActivity with that row's position, id and name. The receiver deletes
 * the row at a broadcast index from both lists, so the two lists must stay the same length and
 * order.
 */
package com.britedex.external.scene.ac;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.britedex.external.scene.adapter.ListViewAdapter;
import com.britedex.external.scene.entity.JDData;
import com.britedex.external.scene.entity.ListViewItemData;
import com.britedex.external.scene.net.HttpCon;
import com.britedex.external.scene.net.Parser;
import com.britedex.external.scene.utils.Constant;
import com.britedex.external.scene.views.CornerListView;
import com.britedex.external.scene.views.TitleBar;
import com.britedex.external.scene.views.item.ListViewItem;
import com.britedex.external.scene.views.item.ScenicListItem;
import com.icity.activity.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @descirption  : 功能描述：景点列表页
 */ 
public class ICScenicListActivity extends Activity {

	static final String TAG = "ICScenicListActivity";
	private TitleBar titleBar;

	private CornerListView listView;
	private ListViewAdapter listViewAdapter;
	private ListViewItem listViewItem;
	/**
	 * Holds the same records as datas in the same order, so a position in the list view indexes
	 * both.
	 */
	private List<ListViewItemData> list;
	private List<JDData> datas;
	private String id;
	/**
	 * Defaults to false, so a caller that omits the extra gets the sub-spot list.
	 */
	private boolean isCollectList = false;
	@Override
	protected void onDestroy() {
		// Unregistering here matches the registration in onCreate. Without it the receiver would
		// outlive the activity.
		super.unregisterReceiver(receiver);
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered for the whole life of the activity, so removals that arrive while a detail
		// screen is open still update this list.
		super.registerReceiver(receiver, new IntentFilter("RemoveCollect"));
		setContentView(R.layout.ictity_scene_ac_scenic_list);

		titleBar = new TitleBar();
		titleBar.setTitleBarSytle(this, "景点列表", R.drawable.ictity_scene_btn_back, 0, true, false,
				new TitleBar.ClickListener() {

					@Override
					public void clickRightButton() {
					}

					@Override
					public void clickLeftButton() {
						finish();
					}
				});

		isCollectList = getIntent().getBooleanExtra("isCollectList", false);
		id = getIntent().getStringExtra("id");
		// The favourites list ignores the "title" extra and always shows the fixed favourites
		// caption.
		titleBar.setTitle(isCollectList?"收藏夹":getIntent().getStringExtra("title"));
		initListView();
		new LoadSubJDAsync().execute();
	}

	private void initListView() {
		listView = (CornerListView) findViewById(R.id.ictity_scene_clv);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Ignores taps before the data has loaded, or positions beyond the parsed records.
				if (datas != null && datas.size() > position) {
					Intent intent = new Intent();
					// The position goes out under "index", the same key the receiver reads from
					// "RemoveCollect" broadcasts to find the row to delete.
					intent.putExtra("index", position);
					intent.putExtra("id",datas.get(position).getId());
					intent.putExtra("title",datas.get(position).getName());
					intent.setClass(ICScenicListActivity.this, ICScenicActivity.class);
					startActivity(intent);
				}
			}
		});

		list = new ArrayList<ListViewItemData>();
		listViewItem = new ScenicListItem(this, false);
		listViewAdapter = new ListViewAdapter(listViewItem);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	class LoadSubJDAsync extends AsyncTask<Void, Integer, String> {

		Parser parser;
		HttpCon con;
		ProgressDialog dialog;

		@Override
		protected void onPreExecute() {
			parser = new Parser();
			dialog = new ProgressDialog(ICScenicListActivity.this);
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(false);
			dialog.setMessage("数据加载中，请稍后...");
			dialog.show();
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Void... params) {
			HttpCon con = new HttpCon();
			// Favourites use the fixed COLLECT_LIST URL. Otherwise the spot id is appended to
			// JD_LIST.
			return con.getHttpGetReponse(isCollectList?Constant.COLLECT_LIST:(Constant.JD_LIST + id));
		}

		@Override
		protected void onPostExecute(String result) {
			// The dialog is dismissed before any parsing, so it closes on the null, error and
			// success paths alike.
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			if (result != null) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					String status = jsonObject.getString("status");
					if ("0".equals(status)) {
						String data = jsonObject.getString("data");
						datas = parser.getJdDatas(data);
						// When parsing yields no list, this returns early and the list view never
						// gets an adapter, so the screen stays empty.
						if (datas == null)
							return;
						// Appends rather than replaces. Only one load runs per onCreate, so list
						// starts empty here.
						for (int i = 0; i < datas.size(); i++)
							list.add(datas.get(i));
						listViewAdapter.setData(list);
						// The adapter is attached only once data exists, so the list view has no
						// adapter until the first successful load.
						listView.setAdapter(listViewAdapter);
					} else {
						Toast.makeText(ICScenicListActivity.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					Log.e("LoadAdAsync", e.toString());
				}
			}
			super.onPostExecute(result);
		}
	}
	
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			if("RemoveCollect".equals(intent.getAction())){
				int index = intent.getIntExtra("index", -1);
				// The index must fit both lists. With three rows, index 2 removes the third row,
				// while index 3 or the default of -1 for a missing extra is ignored.
				if(index > -1 && datas != null && index < list.size() && index < datas.size()){
					list.remove(index);
					datas.remove(index);
					listViewAdapter.notifyDataSetChanged();
				}
			}
		}
	};
}
